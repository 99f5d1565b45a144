package com.obvivex.appnest.base.view.recyclerview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;
import com.obvivex.appnest.sdk.R;

/**
 * Load-more footer of {@link NSRefreshRecyclerView}: a spinner with "loading" while the next page
 * is asked for, "no more" at the end of the list, nothing (zero height) otherwise.
 */
public class NSLoadingFooter extends LinearLayout {

    public enum State {
        Normal, Loading, NoMore
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private final int footerHeight;
    private State state = State.Normal;

    public NSLoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Kept so show() can restore the full height after folding the row to 0.
        footerHeight = NSDensityUtil.dp2px(context, 50);
        // Layout params are set before setState() below, so show() already finds them non-null
        // from the first call.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight));

        int size = NSDensityUtil.dp2px(context, 20);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(size, size));

        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = NSDensityUtil.dp2px(context, 10);
        addView(textView, textParams);
        // Starts hidden: Normal folds the row to zero height.
        setState(State.Normal);
    }

    /**
     * Only the system spinner is drawn; the style is accepted for every value (-1 = system).
     */
    public void setProgressStyle(int style) {
    }

    public State getState() {
        return state;
    }

    public void setState(State newState) {
        // State is stored before the switch; every value other than Loading and NoMore falls to
        // the hidden default.
        state = newState;
        switch (newState) {
            case Loading:
                show(true);
                // Set back to visible because an earlier NoMore may have hidden the spinner.
                progressBar.setVisibility(VISIBLE);
                textView.setText(R.string.ns_sdk_view_load_more_loading);
                break;
            case NoMore:
                show(true);
                // NoMore keeps the row and its text and drops only the spinner.
                progressBar.setVisibility(GONE);
                textView.setText(R.string.ns_sdk_view_load_more_no_more);
                break;
            default:
                show(false);
                break;
        }
    }

    /**
     * A list row keeps its height even when GONE, so the height is folded to 0 as well.
     */
    private void show(boolean shown) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = shown ? footerHeight : 0;
            setLayoutParams(lp);
        }
        setVisibility(shown ? VISIBLE : GONE);
    }
}
