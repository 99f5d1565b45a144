/*
 * Shows a one-line rotating notice. The first entry appears at once; when there are more, an inner
 * Task steps through them every 5 seconds on the main thread, sliding each new line up with a
 * fade. The shown entry's link is kept as the switcher's tag, and a tap passes a non-empty link to
 * the adapter's listener. Rebinding the same info object does nothing, while a new object stops
 * the old task first. onRecycled, destroy and the adapter's destroyed flag all halt the rotation.
 */
package com.obvivex.appnest.worktable.adapter.holder;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvivex.appnest.base.application.GlideOptions;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;
import com.obvivex.appnest.worktable.adapter.data.NSBroadcastItem;
import com.obvivex.appnest.worktable.adapter.data.NSWorktableItem;
import com.obvivex.appnest.worktable.net.NSGetTemplateRsp;

import java.util.List;

public class NSBroadcastHolder extends NSWorktableVH implements View.OnClickListener {
    private TextSwitcher textSwitcher;
    private ImageView icon;
    private GlideOptions glideOptions;
    private String baseUrl;

    /**
     * All rotation runs on the main looper, so switcher updates happen on the UI thread. Task.stop
     * clears everything queued on this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Task currentTask;
    /**
     * Compared by reference in bindView. It is cleared on recycle so the next bind always
     * restarts.
     */
    private NSGetTemplateRsp.BroadcastInfo currentItem;

    public NSBroadcastHolder(View itemView, NSWorktableItemAdapter adapter) {
        super(itemView, adapter);

        textSwitcher = itemView.findViewById(R.id.content);
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return makeTextView();
            }
        });
        applyAnimation(textSwitcher);

        icon = itemView.findViewById(R.id.icon);
        // The placeholder is the bundled notice drawable, shown while a remote icon loads.
        glideOptions = GlideOptions.noAnimation().centerInside().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ns_worktable_notice);
        // Read once per holder. Icon ids are appended to it in bindView.
        baseUrl = NSDownloadManager.getInstance().getDownloadBaseUrl();

        itemView.setOnClickListener(this);
    }

    /**
     * Builds the switcher's two child views: 16sp text, single line, cut with an ellipsis at the
     * end.
     */
    private TextView makeTextView() {
        TextView textView = new TextView(itemView.getContext());

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        return textView;
    }

    @Override
    public void bindView(NSWorktableItem worksheetItem, int position) {
        NSGetTemplateRsp.BroadcastInfo broadcastInfo = ((NSBroadcastItem) worksheetItem).getBroadcastInfo();

        // Reference equality, not content: a new info object with identical text still restarts
        // the rotation.
        if (currentItem == broadcastInfo) {
            return;
        } else {
            currentItem = broadcastInfo;
        }

        // Stops the old rotation before a new task posts to the same handler.
        if (currentTask != null) {
            currentTask.stop();
        }

        if (broadcastInfo.items != null && broadcastInfo.items.size() != 0) {
            // The first entry is shown without animation, and the task starts at index 1 after a 5
            // second wait. With 3 entries the order is 0 now, 1 at 5 s, 2 at 10 s, then 0 again at
            // 15 s.
            updateSwitcher(broadcastInfo.items.get(0), false);
            if (broadcastInfo.items.size() > 1) {
                currentTask = new Task(broadcastInfo.items);
                currentTask.start(1);
            }
        } else {
            // A missing or empty list blanks the text and its link tag, so onClick sees an empty
            // tag and does nothing.
            updateSwitcher(null, false);
        }

        // An empty icon id loads the bundled notice drawable instead of a URL.
        if (TextUtils.isEmpty(broadcastInfo.icon_id)) {
            Glide.with(itemView).load(R.drawable.ns_worktable_notice).apply(glideOptions).into(icon);
        } else {
            Glide.with(itemView).load(baseUrl + broadcastInfo.icon_id).apply(glideOptions).into(icon);
        }
    }

    @Override
    public void onRecycled() {
        destroy();
        currentItem = null;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the link of the entry currently shown, as set by updateSwitcher.
        if (adapter.getActionListener() != null && !TextUtils.isEmpty((String) textSwitcher.getTag())) {
            adapter.getActionListener().onBroadcastClick((String) textSwitcher.getTag());
        }
    }

    /**
     * With next true, setText plays the in and out animations. With next false, setCurrentText
     * replaces the visible line instantly.
     */
    private void updateSwitcher(NSGetTemplateRsp.BroadcastItem broadcastItem, boolean next) {
        if (broadcastItem == null) {
            textSwitcher.setCurrentText("");
            textSwitcher.setTag(null);
        } else {
            if (next) {
                textSwitcher.setText(broadcastItem.content);
            } else {
                textSwitcher.setCurrentText(broadcastItem.content);
            }
            textSwitcher.setTag(broadcastItem.link);
        }
    }

    private void applyAnimation(TextSwitcher textSwitcher) {
        // Before layout the height is 0, so the switcher is measured with both specs 0
        // (UNSPECIFIED) to get its natural height, which becomes the slide distance.
        int height = textSwitcher.getHeight();
        if (height <= 0) {
            textSwitcher.measure(0, 0);
            height = textSwitcher.getMeasuredHeight();
        }

        AnimationSet inAnimationSet = new AnimationSet(true);
        AnimationSet outAnimationSet = new AnimationSet(true);

        //入场动画，从透明到不透明，从Y轴的view高度处移到0
        Animation inAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        Animation inTranslateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, height, Animation.ABSOLUTE, 0);

        inAnimationSet.addAnimation(inAlphaAnimation);
        inAnimationSet.addAnimation(inTranslateAnimation);
        inAnimationSet.setDuration(500);

        //出场动画，从不透明到透明，从Y轴的0，移到起始点的负方向view高度处
        Animation outAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        Animation outTranslateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -height);

        outAnimationSet.addAnimation(outAlphaAnimation);
        outAnimationSet.addAnimation(outTranslateAnimation);
        outAnimationSet.setDuration(500);

        textSwitcher.setInAnimation(inAnimationSet);
        textSwitcher.setOutAnimation(outAnimationSet);
    }

    public void destroy() {
        if (currentTask != null) {
            currentTask.stop();
            currentTask = null;
        }
    }

    /**
     * Self-rescheduling rotation step. index is the next entry to show and wraps to 0 past the
     * end.
     */
    private class Task implements Runnable {
        private int index;
        private boolean stop = false;
        private List<NSGetTemplateRsp.BroadcastItem> items;

        Task(List<NSGetTemplateRsp.BroadcastItem> items) {
            this.items = items;
        }

        @Override
        public void run() {
            // Checked on every tick, so a stopped task or a destroyed adapter ends the chain.
            if (adapter.isDestroyed() || stop) {
                return;
            }
            if (items == null || items.size() == 0) {
                return;
            }
            if (items.size() == 1) {
                updateSwitcher(items.get(0), false);
                return;
            }
            if (index > items.size() - 1) {
                index = 0;
            }
            updateSwitcher(items.get(index), true);
            index++;
            // Removing before posting keeps only one pending run of this task.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 5000);
        }

        /**
         * bindView passes 1 because it has already shown entry 0.
         */
        void start(int index) {
            this.index = index;
            handler.postDelayed(this, 5000);
        }

        /**
         * removeCallbacksAndMessages(null) clears every pending post on this holder's handler, and
         * the flag makes any later run return early.
         */
        void stop() {
            stop = true;
            handler.removeCallbacksAndMessages(null);
        }
    }
}
