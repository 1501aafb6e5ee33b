/*
 * Static helper for sleeping in loops without handling InterruptedException at each call.
 */
package com.velsato.tools.common;

public class ThreadUtil {

    /**
     * 休眠，不抛出受检异常；被中断时重新设置线程的中断标志，以便调用方的轮询循环结束
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

}
