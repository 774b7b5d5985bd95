package com.garritor.quickmatch51.util;

/**
 * 日志工具, under the name WaitingForConfirmAdapter uses; logs through Logger2.
 */
public class LogUtil {

    /**
     * Logs under the tag "Logger2", and only while Logger2.enabled is true.
     */
    public static void log(String msg) {
        Logger2.log(msg);
    }
}
