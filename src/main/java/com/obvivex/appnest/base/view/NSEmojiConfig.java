package com.obvivex.appnest.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.obvivex.appnest.base.view.bean.NSEmoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji table shared by the input panels and the text views. An emoji is written into text as its
 * code, e.g. "[微笑]", and drawn as an image span in its place.
 * <p>
 * The picture of emoji n is the drawable "ns_sdk_emoji_n" (n from 1) when the app packs one;
 * otherwise the matching Unicode emoji is drawn as text. The panel is cut into pages of 20
 * emojis, each followed by the delete key (drawable "mobark_face_del_ico_dafeult", empty text),
 * when the app packs that drawable.
 */
public class NSEmojiConfig {

    private static final int PAGE_SIZE = 20;
    /**
     * Matches 1 to 6 characters between brackets with no inner bracket. A table code longer than 6
     * characters inside the brackets would never be found.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,6}\\]");

    /** Code -> Unicode emoji, in panel order. */
    private static final String[][] TABLE = {
            {"[微笑]", "\uD83D\uDE42"}, {"[撇嘴]", "\uD83D\uDE15"}, {"[色]", "\uD83D\uDE0D"},
            {"[发呆]", "\uD83D\uDE33"}, {"[得意]", "\uD83D\uDE0E"}, {"[流泪]", "\uD83D\uDE22"},
            {"[害羞]", "\uD83D\uDE0A"}, {"[闭嘴]", "\uD83E\uDD10"}, {"[睡]", "\uD83D\uDE34"},
            {"[大哭]", "\uD83D\uDE2D"}, {"[尴尬]", "\uD83D\uDE05"}, {"[发怒]", "\uD83D\uDE21"},
            {"[调皮]", "\uD83D\uDE1C"}, {"[呲牙]", "\uD83D\uDE01"}, {"[惊讶]", "\uD83D\uDE32"},
            {"[难过]", "\uD83D\uDE41"}, {"[冷汗]", "\uD83D\uDE30"}, {"[抓狂]", "\uD83D\uDE2B"},
            {"[吐]", "\uD83E\uDD2E"}, {"[偷笑]", "\uD83E\uDD2D"}, {"[可爱]", "\uD83E\uDD70"},
            {"[白眼]", "\uD83D\uDE44"}, {"[傲慢]", "\uD83D\uDE12"}, {"[困]", "\uD83E\uDD71"},
            {"[惊恐]", "\uD83D\uDE31"}, {"[憨笑]", "\uD83D\uDE04"}, {"[大兵]", "\uD83D\uDC82"},
            {"[奋斗]", "\uD83D\uDCAA"}, {"[疑问]", "\u2753"}, {"[嘘]", "\uD83E\uDD2B"},
            {"[晕]", "\uD83D\uDE35"}, {"[再见]", "\uD83D\uDC4B"}, {"[擦汗]", "\uD83D\uDE13"},
            {"[鼓掌]", "\uD83D\uDC4F"}, {"[坏笑]", "\uD83D\uDE0F"}, {"[强]", "\uD83D\uDC4D"},
            {"[弱]", "\uD83D\uDC4E"}, {"[握手]", "\uD83E\uDD1D"}, {"[玫瑰]", "\uD83C\uDF39"},
            {"[爱心]", "\u2764\uFE0F"}
    };

    private static volatile NSEmojiConfig instance;

    private final Context context;
    private final Map<String, String> unicodeByCode = new LinkedHashMap<>();
    private final Map<String, Integer> drawableByCode = new LinkedHashMap<>();
    private final List<List<NSEmoji>> pages = new ArrayList<>();

    private NSEmojiConfig(Context context) {
        // The application context is kept so the singleton holds no activity. Only the first
        // caller's context is ever used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String pkg = this.context.getPackageName();
        List<NSEmoji> all = new ArrayList<>();
        for (int i = 0; i < TABLE.length; i++) {
            String code = TABLE[i][0];
            // getIdentifier returns 0 when the app packs no such drawable. That 0 makes
            // newDrawable draw the Unicode emoji instead.
            int resId = this.context.getResources().getIdentifier("ns_sdk_emoji_" + (i + 1), "drawable", pkg);
            unicodeByCode.put(code, TABLE[i][1]);
            drawableByCode.put(code, resId);
            all.add(new NSEmoji(resId, code));
        }
        int deleteId = this.context.getResources().getIdentifier("mobark_face_del_ico_dafeult", "drawable", pkg);
        // The 40 table entries make 2 pages of 20. With the delete key packed, each page has 21
        // items.
        for (int start = 0; start < all.size(); start += PAGE_SIZE) {
            List<NSEmoji> page = new ArrayList<>(all.subList(start, Math.min(all.size(), start + PAGE_SIZE)));
            if (deleteId != 0) {
                // The delete key has empty text, which no code matches, and its resId is never 0
                // here.
                page.add(new NSEmoji(deleteId, ""));
            }
            pages.add(Collections.unmodifiableList(page));
        }
    }

    public static NSEmojiConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NSEmojiConfig.class) {
                if (instance == null) {
                    instance = new NSEmojiConfig(context);
                }
            }
        }
        return instance;
    }

    /** The emoji panel pages, each a list of emojis ending with the delete key (if packed). */
    public List<List<NSEmoji>> getEmojiLists() {
        return pages;
    }

    /**
     * The code of one emoji drawn as its picture, ready to insert into an edit text (about 20dp).
     */
    public CharSequence addEmoji(int resId, String txt) {
        SpannableString span = new SpannableString(txt);
        Drawable drawable = newDrawable(txt, resId, dp(20));
        if (drawable != null) {
            span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, txt.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Text with every known emoji code from index start on drawn as its picture; unknown
     * bracketed words stay as text.
     *
     * @param sizeDp size of the pictures in dp
     */
    public SpannableString getEmojiString(String text, int start, int sizeDp) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (text == null || start >= text.length()) {
            return span;
        }
        Matcher matcher = CODE_PATTERN.matcher(text);
        // A negative start is treated as 0.
        int from = Math.max(0, start);
        while (matcher.find(from)) {
            String code = matcher.group();
            // Every code is in unicodeByCode, so this tests membership even when a packed picture
            // exists.
            if (unicodeByCode.containsKey(code)) {
                Drawable drawable = newDrawable(code, drawableByCode.get(code), dp(sizeDp));
                if (drawable != null) {
                    span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Matching resumes after the whole code, so codes never overlap.
            from = matcher.end();
            if (from >= text.length()) {
                break;
            }
        }
        return span;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private Drawable newDrawable(String code, int resId, int sizePx) {
        Drawable drawable = null;
        if (resId != 0) {
            drawable = context.getResources().getDrawable(resId);
        } else {
            String unicode = unicodeByCode.get(code);
            if (unicode != null) {
                drawable = new TextEmojiDrawable(unicode);
            }
        }
        if (drawable != null) {
            // ImageSpan sizes and places the picture by these bounds, so they must be set before
            // the span is drawn.
            drawable.setBounds(0, 0, sizePx, sizePx);
        }
        return drawable;
    }

    /** Draws a Unicode emoji centred in its bounds, for emojis without a packed picture. */
    private static class TextEmojiDrawable extends Drawable {
        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TextEmojiDrawable(String text) {
            this.text = text;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // The text size is 85% of the box height, e.g. 51px in a 60px box. The baseline
            // offsets by half of ascent plus descent to centre the glyph vertically.
            paint.setTextSize(b.height() * 0.85f);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = b.centerY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, b.centerX(), baseline, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The glyph covers only part of its bounds.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
