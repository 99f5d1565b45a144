/*
 * Adapter for the app store lists. It keeps its own copy of the entries and creates one Holder per
 * row. Each bind asks NSAppStoreActions.stateOf for the button text, so redrawing the adapter is
 * enough to show new download or install states. Row and button taps go to the Listener, which the
 * page implements.
 */
package com.obvivex.appnest.worktable.appmanage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.worktable.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the app store pages: name, category and version, and the action button (install,
 * update, open, download progress). A tap on the row shows the detail, the button acts.
 */
public class NSAppStoreAdapter extends RecyclerView.Adapter<NSAppStoreAdapter.Holder> {

    public interface Listener {
        void onItemClick(NSApplicationInfo info);

        void onActionClick(NSApplicationInfo info);
    }

    /**
     * The entries are copied into this list, so later changes to the caller's list do not affect
     * the rows until setData is called again.
     */
    private final List<NSApplicationInfo> data = new ArrayList<>();
    private final Listener listener;

    public NSAppStoreAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setData(List<NSApplicationInfo> list) {
        // Clearing first means a null list leaves the adapter empty.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_worktable_appstore_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** Text of the action button for the app's state (percent while downloading). */
    public static String actionText(View view, NSApplicationInfo info) {
        switch (NSAppStoreActions.stateOf(info)) {
            case NSAppStoreActions.STATE_OPEN:
                return view.getContext().getString(R.string.ns_worktable_appstore_open);
            case NSAppStoreActions.STATE_UPDATE:
                return view.getContext().getString(R.string.ns_worktable_appstore_update);
            case NSAppStoreActions.STATE_DOWNLOADING:
                // The task exists here, because stateOf reported DOWNLOADING from it.
                NSDownloadTask task = NSDownloadManager.getInstance().getTaskByAppid(info.appid);
                long total = task.nsDownloadItemInfo.totalSize > 0 ? task.nsDownloadItemInfo.totalSize : info.filesize;
                return (total > 0 ? task.nsDownloadItemInfo.downloadedSize * 100 / total : 0) + "%";
            case NSAppStoreActions.STATE_PAUSED:
                return view.getContext().getString(R.string.ns_worktable_appstore_resume);
            default:
                return view.getContext().getString(R.string.ns_worktable_appstore_install);
        }
    }

    class Holder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView info;
        private final Button action;
        /**
         * The entry last bound, read by both click listeners; null until the first bind.
         */
        private NSApplicationInfo current;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ns_worktable_appstore_item_name);
            info = itemView.findViewById(R.id.ns_worktable_appstore_item_info);
            action = itemView.findViewById(R.id.ns_worktable_appstore_item_action);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (current != null && listener != null) {
                        listener.onItemClick(current);
                    }
                }
            });
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (current != null && listener != null) {
                        listener.onActionClick(current);
                    }
                }
            });
        }

        void bind(NSApplicationInfo app) {
            current = app;
            name.setText(app.appname);
            // Joins category and version with two spaces, for example "Office  1.2". When either
            // is empty only the other is shown, and when both are empty the line is blank.
            StringBuilder text = new StringBuilder();
            if (NSStringUtils.isNotEmpty(app.appcategoryname)) {
                text.append(app.appcategoryname).append("  ");
            }
            if (NSStringUtils.isNotEmpty(app.appversion)) {
                text.append(app.appversion);
            }
            info.setText(text.toString());
            // Works out the button text again on each bind, so a notifyDataSetChanged after a
            // download update refreshes the percentage.
            action.setText(actionText(action, app));
        }
    }
}
