/*
 * Builds log and message text from label and value strings: a pair renders as "label: value " and
 * a lone label as "label ", always with a trailing space. The overloads take one to eleven
 * strings, and each longer overload delegates to a shorter one, so all output comes from the one-
 * and two-argument forms.
 */
package com.landetix.mpd.utils.common;

public class StringFormatterUtils {
    /**
     * %s renders null as "null", so format(null) gives "null " instead of throwing.
     */
    public static String format(String content) {
        return String.format("%s ", content);
    }

    /**
     * Example: format("Speed", "12") returns "Speed: 12 ".
     */
    public static String format(String content, String value) {
        return String.format("%s: %s ", content, value);
    }

    /**
     * Odd-length overloads append a lone label to the pairs before it: format("a", "1", "b") gives
     * "a: 1 b ".
     */
    public static String format(String content1, String value1, String content2) {
        return format(content1, value1) + format(content2);
    }

    /**
     * Even-length overloads append one more pair: format("a", "1", "b", "2") gives "a: 1 b: 2 ".
     */
    public static String format(String content1, String value1, String content2, String value2) {
        return format(content1, value1) + format(content2, value2);
    }

    public static String format(String content1, String value1, String content2, String value2, String content3) {
        return format(content1, value1, content2, value2) + format(content3);
    }

    public static String format(String content1, String value1, String content2, String value2, String content3, String value3) {
        return format(content1, value1, content2, value2) + format(content3, value3);
    }

    public static String format(String content1, String value1, String content2, String value2,
                                String content3, String value3, String content4) {
        return format(content1, value1, content2, value2, content3, value3) + format(content4);
    }

    public static String format(String content1, String value1, String content2, String value2,
                                String content3, String value3, String content4, String value4) {
        return format(content1, value1, content2, value2, content3, value3) + format(content4, value4);
    }

    public static String format(String content1, String value1, String content2, String value2,
                                String content3, String value3, String content4, String value4, String content5) {
        return format(content1, value1, content2, value2, content3, value3, content4, value4) + format(content5);
    }

    public static String format(String content1, String value1, String content2, String value2,
                                String content3, String value3, String content4, String value4, String content5, String value5) {
        return format(content1, value1, content2, value2, content3, value3, content4, value4) + format(content5, value5);
    }

    /**
     * The longest form, five pairs and a closing label, is built by nesting down through the ten-,
     * eight-, six- and four-argument overloads.
     */
    public static String format(String content1, String value1, String content2, String value2,
                                String content3, String value3, String content4, String value4, String content5, String value5, String content6) {
        return format(content1, value1, content2, value2, content3, value3, content4, value4, content5, value5) + format(content6);
    }
}
