/*
 * String constants: three category labels for image classification (nudity, sexy, normal) and a
 * semicolon separator.
 */
package com.velsato.modules.algorithm.sexy.vo;

/**
 * 
 * 描述：涉黄常量
 */
public class SexyConstant {

	/**
	 * 涉黄Dull图片类型
	 */
    public static final String DULL_TYPE_SEXY_LABEL = "nudity";
    public static final String DULL_TYPE_LOWSEXY_LABEL = "sexy";
    public static final String DULL_TYPE_NORMAL_LABEL = "normal";
	
    public static final String SPLITOR_SEMICOLON = ";";
}
