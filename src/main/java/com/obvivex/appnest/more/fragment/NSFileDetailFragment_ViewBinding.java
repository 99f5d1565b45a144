/*
 * Connects NSFileDetailFragment's view fields and click handlers to a given root view, and undoes
 * that in unbind. The constructor looks up each required view by id and casts it to the field's
 * type, failing with the quoted field name if the view is missing or of the wrong type. The two
 * clickable views get listeners that forward to onDownloadViewClicked and
 * onDownloadOrPauseViewClicked. unbind works once: it nulls the target's fields and detaches both
 * listeners.
 */
package com.obvivex.appnest.more.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

public class NSFileDetailFragment_ViewBinding implements Unbinder {
    private NSFileDetailFragment target;

    /**
     * These are held only so unbind can clear their click listeners.
     */
    private View viewDownloadButton;
    private View viewDownloadOrPauseButton;

    public NSFileDetailFragment_ViewBinding(final NSFileDetailFragment target, View source) {
        this.target = target;

        target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
        target.fileTypeImage = Utils.findRequiredViewAsType(source, R.id.file_type_image, "field 'fileTypeImage'", ImageView.class);
        target.fileNameText = Utils.findRequiredViewAsType(source, R.id.file_name_text, "field 'fileNameText'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.download_view, "field 'downloadView' and method 'onDownloadViewClicked'");
        target.downloadView = Utils.castView(view, R.id.download_view, "field 'downloadView'", TextView.class);
        viewDownloadButton = view;
        // DebouncingOnClickListener drops a click that arrives while the previous one is still
        // being handled, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDownloadViewClicked();
            }
        });
        target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.download_or_pause_view, "field 'downloadOrPauseView' and method 'onDownloadOrPauseViewClicked'");
        target.downloadOrPauseView = Utils.castView(view, R.id.download_or_pause_view, "field 'downloadOrPauseView'", ImageView.class);
        viewDownloadOrPauseButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDownloadOrPauseViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        NSFileDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means any later unbind call fails the check above.
        this.target = null;

        target.nsTitleBar = null;
        target.fileTypeImage = null;
        target.fileNameText = null;
        target.downloadView = null;
        target.progressText = null;
        target.loadingView = null;
        target.downloadOrPauseView = null;

        viewDownloadButton.setOnClickListener(null);
        viewDownloadButton = null;
        viewDownloadOrPauseButton.setOnClickListener(null);
        viewDownloadOrPauseButton = null;
    }
}
