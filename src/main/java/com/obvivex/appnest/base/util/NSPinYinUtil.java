/*
 * Converts Chinese text to pinyin, either as full syllables or as one initial letter per
 * character, using a shared pinyin4j format set up once in the static block. Both public
 * converters walk the string one char at a time and call toPinyin. toPinyin first filters by
 * Unicode block, then takes the first reading pinyin4j offers. A char without a reading is
 * lowercased and kept.
 */
package com.obvivex.appnest.base.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j，小写、无声调、ü 写作 v；多音字取第一个读音）。
 * 非汉字字符原样保留（字母转小写）。
 */
public class NSPinYinUtil {

    /**
     * This format is configured only in the static block below, which runs before any method can
     * use it. toPinyin reads it on every call.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 becomes "lv" and the pinyin parts stay within ASCII letters.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private NSPinYinUtil() {
    }

    /**
     * 每个汉字的拼音首字母，如 "张三a1" -&gt; "zsa1"；null 返回空串。
     */
    public static String getPinYinHeadChar(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Iteration is by UTF-16 char, so a character outside the Basic Multilingual Plane arrives
        // as two surrogate halves. Neither half is in the checked blocks, so both are copied
        // unchanged.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String pinyin = toPinyin(c);
            if (pinyin != null && pinyin.length() > 0) {
                sb.append(pinyin.charAt(0));
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * 全拼，如 "张三" -&gt; "zhangsan"；null 返回空串。
     */
    public static String getPinYin(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String pinyin = toPinyin(c);
            // No separator is inserted between characters, so "张A" gives "zhanga".
            sb.append(pinyin != null ? pinyin : String.valueOf(Character.toLowerCase(c)));
        }
        return sb.toString();
    }

    /**
     * 是否 CJK 统一汉字（含扩展 A 区和兼容汉字）。
     */
    public static boolean isChineseChar(char c) {
        // Extension B and later blocks lie outside the char range, so a single char can never fall
        // in them.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    /**
     * 单个汉字的拼音；不是汉字时为 null。
     */
    static String toPinyin(char c) {
        if (!isChineseChar(c)) {
            return null;
        }
        try {
            // The array can hold several readings of one character. Only index 0 is used, so the
            // choice follows pinyin4j's own order.
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (all != null && all.length > 0) {
                return all[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination ignored) {
        }
        // A null or empty array, or a format error, ends here. The caller then keeps the original
        // character.
        return null;
    }
}
