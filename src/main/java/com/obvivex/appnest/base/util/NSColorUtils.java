package com.obvivex.appnest.base.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Locale;

/**
 * 颜色与搜索关键字高亮。
 */
public class NSColorUtils {

    /** 搜索结果关键字的高亮色 */
    public static final int HIGHLIGHT_COLOR = 0xFF2D7BF4;

    private NSColorUtils() {
    }

    /**
     * "#RRGGBB" / "#AARRGGBB"（可省略 #）转颜色值；格式不对时为黑色。
     */
    public static int HextoColor(String hex) {
        if (hex == null) {
            return Color.BLACK;
        }
        String value = hex.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    public static int getHighlightColor(Context context) {
        return HIGHLIGHT_COLOR;
    }

    /**
     * text 中 [start, end) 着色；范围越界时截到 text 内，无效范围时不着色。
     */
    public static CharSequence createHighlightText(String text, int color, int start, int end) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        int s = Math.max(0, start);
        int e = Math.min(text.length(), end);
        if (s < e) {
            spannable.setSpan(new ForegroundColorSpan(color), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 把 text 显示到 textView，第一次出现的 keyword（不区分大小写）高亮。
     */
    public static void highlight(String keyword, String text, int color, TextView textView) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            textView.setText("");
            return;
        }
        int start = indexOfIgnoreCase(text, keyword);
        if (start < 0) {
            textView.setText(text);
        } else {
            textView.setText(createHighlightText(text, color, start, start + keyword.length()));
        }
    }

    /**
     * 按文字或拼音匹配高亮：先找 keyword 在 text 中的位置；找不到时按拼音匹配——
     * 每个字的拼音取自 pinyinDesc（以 "|" 分隔，如 "wei|zhi|ren|yuan"），缺少时用 pinyin4j 生成：
     * keyword 是连续若干字的首字母（如 "zr"），或从某个字开始的连续全拼（最后一个字可只写前缀，
     * 如 "zhiren"、"zhir"），则高亮这些字。都不匹配时原样显示。
     * 逐字匹配只用 pinyinDesc（或 pinyin4j），shortPinyin/fullPinyin 是整串的简拼/全拼，不参与定位。
     */
    public static void highlightWithPinyin(String keyword, String text, String shortPinyin, String fullPinyin,
                                           String pinyinDesc, int color, TextView textView) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            textView.setText("");
            return;
        }
        if (keyword == null || keyword.length() == 0) {
            textView.setText(text);
            return;
        }
        int start = indexOfIgnoreCase(text, keyword);
        if (start >= 0) {
            textView.setText(createHighlightText(text, color, start, start + keyword.length()));
            return;
        }
        String[] syllables = splitSyllables(text, pinyinDesc);
        if (syllables != null) {
            int[] range = matchPinyin(keyword.toLowerCase(Locale.US), syllables);
            if (range != null) {
                textView.setText(createHighlightText(text, color, range[0], range[1]));
                return;
            }
        }
        textView.setText(text);
    }

    /**
     * 每个字一个拼音；拿不到与字数相符的拼音时为 null。
     */
    static String[] splitSyllables(String text, String pinyinDesc) {
        if (pinyinDesc != null && pinyinDesc.length() > 0) {
            String[] parts = pinyinDesc.split("\\|", -1);
            if (parts.length == text.length()) {
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = parts[i].trim().toLowerCase(Locale.US);
                }
                return parts;
            }
        }
        String[] parts = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String pinyin = NSPinYinUtil.toPinyin(c);
            parts[i] = pinyin != null ? pinyin : String.valueOf(Character.toLowerCase(c));
        }
        return parts;
    }

    /**
     * @return 匹配到的字的范围 {start, end}，不匹配时为 null
     */
    static int[] matchPinyin(String keyword, String[] syllables) {
        // 首字母
        StringBuilder heads = new StringBuilder();
        for (String s : syllables) {
            heads.append(s.length() > 0 ? s.charAt(0) : ' ');
        }
        int idx = heads.indexOf(keyword);
        if (idx >= 0) {
            return new int[]{idx, idx + keyword.length()};
        }
        // 连续全拼，最后一个字可为前缀
        for (int i = 0; i < syllables.length; i++) {
            int pos = 0;
            int j = i;
            while (j < syllables.length && pos < keyword.length()) {
                String s = syllables[j];
                if (s.length() == 0) {
                    break;
                }
                int remain = keyword.length() - pos;
                if (remain >= s.length()) {
                    if (!keyword.startsWith(s, pos)) {
                        break;
                    }
                    pos += s.length();
                    j++;
                } else {
                    if (!s.startsWith(keyword.substring(pos))) {
                        break;
                    }
                    pos = keyword.length();
                    j++;
                }
            }
            if (pos == keyword.length() && j > i) {
                return new int[]{i, j};
            }
        }
        return null;
    }

    private static int indexOfIgnoreCase(String text, String keyword) {
        if (text == null || keyword == null || keyword.length() == 0) {
            return -1;
        }
        return text.toLowerCase(Locale.US).indexOf(keyword.toLowerCase(Locale.US));
    }
}
