/*
 * The two media kinds that recognisers take; RulesTest shows that every recogniser there refuses a
 * null kind.
 */
package com.velsato.tools.file.type;

/**
 * 媒体文件类型
 */
public enum MediaFileType {
    IMAGE,
    VIDEO
}
