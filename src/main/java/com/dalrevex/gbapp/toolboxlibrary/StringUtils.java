/*
 * String checks for emptiness and for a URL's file name or extension, with the extension compared
 * case-insensitively.
 */
package com.dalrevex.gbapp.toolboxlibrary;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 是否为 null 或空串
     */
    public static boolean isStringToNUll(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 地址指向的文件是否为该类型，如 ("http://a/b.apk?v=1", "apk") 为 true
     */
    public static boolean checkIsHasFileTypeUrl(String url, String fileType) {
        return !isStringToNUll(url) && getNameFromUrl(url).toLowerCase().endsWith("." + fileType.toLowerCase());
    }

    /**
     * 地址最后一段（去掉 ? 与 # 之后部分）作为文件名
     */
    public static String getNameFromUrl(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
