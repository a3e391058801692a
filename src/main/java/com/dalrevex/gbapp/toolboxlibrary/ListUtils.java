/*
 * Copies the array into a new ArrayList, which, unlike the fixed-size Arrays.asList view, can grow
 * and shrink.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

    public static List<String> arrayStringToList(String[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }
}
