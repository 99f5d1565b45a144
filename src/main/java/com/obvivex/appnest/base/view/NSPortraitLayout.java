package com.obvivex.appnest.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Round avatar. Underneath, a coloured circle shows the person's short name (see
 * {@link #getShowText}); on top, the photo from a URL is loaded with Glide and cut to a circle.
 * While the photo loads, or when it fails, the name circle stays visible.
 */
public class NSPortraitLayout extends FrameLayout {

    /** Background colours picked by name when no colour was set with setBackgroundColor. */
    private static final int[] PALETTE = {
            Color.parseColor("#4A90E2"), Color.parseColor("#50B7C1"), Color.parseColor("#F5A623"),
            Color.parseColor("#7ED321"), Color.parseColor("#9B7FE6"), Color.parseColor("#F26D6D")
    };

    private final TextView textView;
    private final ImageView imageView;
    private final GradientDrawable circle;
    /**
     * Set by setBackgroundColor; once true, setData no longer picks the circle colour from the
     * name.
     */
    private boolean customBackground = false;

    public NSPortraitLayout(Context context) {
        this(context, null);
    }

    public NSPortraitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NSPortraitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // First palette colour until setData or setBackgroundColor chooses one.
        circle.setColor(PALETTE[0]);

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setBackground(circle);
        // The text is added before the image so the image draws on top; with no drawable set, the
        // name circle shows through.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the name circle and, when photoUrl is not empty, loads the photo over it.
     *
     * @param shortName pinyin initials of the name (may be null); used for the colour when given
     * @param name      display name; its short form is drawn in the circle
     * @param photoUrl  photo address, or null/empty for the name circle only
     */
    public void setData(String shortName, String name, String photoUrl) {
        textView.setText(getShowText(shortName, name));
        if (!customBackground) {
            // Short name first, then name, then "" so hashCode is never called on null.
            String key = !TextUtils.isEmpty(shortName) ? shortName : (name == null ? "" : name);
            // Masking the sign bit keeps the index non-negative: a hash of -7 becomes 2147483641,
            // and 2147483641 % 6 = 1.
            circle.setColor(PALETTE[(key.hashCode() & 0x7fffffff) % PALETTE.length]);
            textView.setBackground(circle);
        }
        // Clearing first cancels a request still running for this ImageView, so an older photo
        // cannot land over this one, and an empty URL leaves only the name circle.
        clearImage();
        if (!TextUtils.isEmpty(photoUrl)) {
            try {
                Glide.with(getContext()).load(photoUrl).apply(RequestOptions.circleCropTransform()).into(imageView);
            } catch (IllegalArgumentException e) {
                // Glide refuses a destroyed activity; the name circle is enough then.
            }
        }
    }

    /**
     * Shows a local image resource (cut to a circle) instead of the name.
     */
    public void setImageSource(int resId) {
        clearImage();
        // The text is emptied so that only the image shows; the coloured circle stays underneath.
        textView.setText("");
        try {
            Glide.with(getContext()).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
        } catch (IllegalArgumentException e) {
            // Without Glide the resource is shown as is, not cut to a circle.
            imageView.setImageResource(resId);
        }
    }

    /**
     * Size (sp) and colour of the name text.
     */
    public void setFont(float sizeSp, int color) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
    }

    /**
     * Colours the name circle; after this call the colour is no longer picked by name.
     */
    @Override
    public void setBackgroundColor(int color) {
        customBackground = true;
        circle.setColor(color);
        textView.setBackground(circle);
    }

    private void clearImage() {
        try {
            Glide.with(getContext()).clear(imageView);
        } catch (IllegalArgumentException e) {
            // destroyed activity: nothing to clear
        }
        // Runs even when Glide threw, so no old photo stays visible.
        imageView.setImageDrawable(null);
    }

    /**
     * Text drawn in the circle: the last two characters of a Chinese name ("欧阳修" gives "阳修"),
     * the first letter of a Latin name in upper case ("alice" gives "A"), otherwise the first
     * letter of the short name; empty when there is nothing.
     */
    public static String getShowText(String shortName, String name) {
        if (!TextUtils.isEmpty(name)) {
            String trimmed = name.trim();
            if (trimmed.length() > 0) {
                char last = trimmed.charAt(trimmed.length() - 1);
                // 0x4E00 to 0x9FFF is the CJK Unified Ideographs block. Only the last character
                // decides, so a name that ends in one such character takes this branch.
                if (last >= 0x4E00 && last <= 0x9FFF) {
                    // A name of two characters or fewer is returned whole.
                    return trimmed.length() > 2 ? trimmed.substring(trimmed.length() - 2) : trimmed;
                }
                return trimmed.substring(0, 1).toUpperCase();
            }
        }
        if (!TextUtils.isEmpty(shortName)) {
            // Reached only when name is null, empty or blank.
            return shortName.substring(0, 1).toUpperCase();
        }
        return "";
    }
}
