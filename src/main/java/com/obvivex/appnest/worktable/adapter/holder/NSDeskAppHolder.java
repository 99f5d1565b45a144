/*
 * Binds one desk app row of the workbench list and turns taps into adapter actions. bindView
 * stores the bound item, which the click listeners read later, so a tap before the first bind does
 * nothing. The edit mode lives in the adapter, so a long press on any row switches every row into
 * edit mode, and a tap on any row switches it back. The download state comes from
 * NSDownloadManager and whether the app can be deleted comes from NSAppManager, both at bind time.
 * A change to either shows only when the adapter binds the row again.
 */
package com.obvivex.appnest.worktable.adapter.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvivex.appnest.base.download.NSDownloadItemInfo;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;
import com.obvivex.appnest.worktable.adapter.data.NSDeskAppItem;
import com.obvivex.appnest.worktable.adapter.data.NSWorktableItem;
import com.obvivex.appnest.worktable.appmanage.NSAppManager;
import com.obvivex.appnest.worktable.appmanage.NSDeskApp;

/**
 * Holder for one desk app: name, to-do badge (count above 99 shows "99+"), progress of a running
 * or paused download of the app, and in edit mode a delete mark on apps installed here. A tap
 * opens the app (or leaves edit mode), a long press enters edit mode, the mark deletes.
 */
public class NSDeskAppHolder extends NSWorktableVH {
    private TextView nameView;
    private TextView todoView;
    private ProgressBar progressBar;
    private View deleteView;
    /**
     * Set by bindView; the click listeners read it because they are created once but the holder is
     * reused for other items.
     */
    private NSDeskAppItem currentItem;

    public NSDeskAppHolder(View itemView, final NSWorktableItemAdapter adapter) {
        super(itemView, adapter);
        nameView = itemView.findViewById(R.id.ns_worktable_app_name);
        todoView = itemView.findViewById(R.id.ns_worktable_app_todo);
        progressBar = itemView.findViewById(R.id.ns_worktable_app_progress);
        deleteView = itemView.findViewById(R.id.ns_worktable_app_delete);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentItem == null) {
                    return;
                }
                // While editing, a tap only leaves edit mode and does not open the app.
                if (adapter.isDeskAppEditMode()) {
                    adapter.setDeskAppEditMode(false);
                    return;
                }
                if (adapter.getActionListener() != null) {
                    adapter.getActionListener().onOpenApp(currentItem);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                adapter.setDeskAppEditMode(true);
                // Returning true consumes the press, so the click listener does not also run when
                // the finger is lifted.
                return true;
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentItem != null && adapter.getActionListener() != null) {
                    adapter.getActionListener().onAppDelete(currentItem);
                }
            }
        });
    }

    @Override
    public void bindView(NSWorktableItem worktableItem, int position) {
        currentItem = (NSDeskAppItem) worktableItem;
        NSDeskApp deskApp = currentItem.getDeskApp();
        nameView.setText(deskApp.appname);

        if (deskApp.toDoNumber > 0) {
            // Counts above 99 are capped to keep the badge small: 150 shows "99+", and 7 shows
            // "7".
            todoView.setText(deskApp.toDoNumber > 99 ? "99+" : String.valueOf(deskApp.toDoNumber));
            todoView.setVisibility(View.VISIBLE);
        } else {
            todoView.setVisibility(View.GONE);
        }

        NSDownloadTask task = NSDownloadManager.getInstance().getTaskByAppid(deskApp.appid);
        // Progress shows only for a running or paused download; a finished, failed or absent task
        // hides the bar.
        if (task != null && (task.downloadState == NSDownloadTask.NSDownloadState.DOWNLOADING
                || task.downloadState == NSDownloadTask.NSDownloadState.PAUSE)) {
            NSDownloadItemInfo info = task.nsDownloadItemInfo;
            // When the task does not yet know the total size, the app's listed file size is used.
            long total = info.totalSize > 0 ? info.totalSize : deskApp.filesize;
            // The percentage uses long arithmetic: 30,000,000 of 120,000,000 bytes gives 25. When
            // both sizes are 0, the bar shows 0 and no division happens.
            progressBar.setProgress(total > 0 ? (int) (info.downloadedSize * 100 / total) : 0);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Only apps installed on this device get the delete mark, and only while in edit mode.
        boolean deletable = adapter.isDeskAppEditMode() && NSAppManager.getInstance().isLocal(deskApp.appid);
        deleteView.setVisibility(deletable ? View.VISIBLE : View.GONE);
    }
}
