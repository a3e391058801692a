/*
 * Parses colour text into an Android colour int. It accepts # forms and rgb(r, g, b) after
 * trimming, and falls back to a default for null or unreadable text.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.graphics.Color;

/**
 * 颜色文本转颜色值
 */
public class ColorUtils {

    /**
     * 读 "#D9001B"、" #CCCCCC"、"rgb(204, 204, 204)"，读不了时返回 defaultColor
     */
    public static int backColor(String colorText, int defaultColor) {
        if (colorText == null) {
            return defaultColor;
        }
        String text = colorText.trim();
        try {
            if (text.startsWith("rgb(") && text.endsWith(")")) {
                String[] parts = text.substring(4, text.length() - 1).split(",");
                // "rgb(204, 204, 204)" splits into 204, 204, 204. Fewer than three parts or
                // non-numbers throw and return defaultColor. Values are not range-checked here.
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            // parseColor throws IllegalArgumentException for unknown text, which the catch below
            // turns into defaultColor.
            return Color.parseColor(text);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }
}
