/*
 * Null-safe string check; a string of only whitespace counts as not empty.
 */
package com.velsato.tools.common.string;

public class StringUtil {

    /**
     * null 或空字符串返回 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

}
