/*
 * Feeds one mixed list of worktable items into a RecyclerView, picking a holder class from each
 * item's type code and letting that holder draw the item through bindView. Items arrive through
 * setData or remove, and both redraw the whole list. Download and to-do events instead find the
 * single desk app entry by app id and redraw only its row. The adapter keeps every banner and
 * broadcast holder it creates so onDestroy can call destroy on each, and it exposes edit mode, the
 * listener and the destroyed flag for holders to read.
 */
package com.obvivex.appnest.worktable.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.event.todo.NSToDoToWorkbenchEvent;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.adapter.data.NSBannerModel;
import com.obvivex.appnest.worktable.adapter.data.NSDeskAppItem;
import com.obvivex.appnest.worktable.adapter.data.NSNewsItem;
import com.obvivex.appnest.worktable.adapter.data.NSWorktableItem;
import com.obvivex.appnest.worktable.adapter.holder.NSBannerHolder;
import com.obvivex.appnest.worktable.adapter.holder.NSBroadcastHolder;
import com.obvivex.appnest.worktable.adapter.holder.NSCategoryHolder;
import com.obvivex.appnest.worktable.adapter.holder.NSDeskAppHolder;
import com.obvivex.appnest.worktable.adapter.holder.NSDividerHolder;
import com.obvivex.appnest.worktable.adapter.holder.NSNewsHorizontalHolder;
import com.obvivex.appnest.worktable.adapter.holder.NSNewsNoneHolder;
import com.obvivex.appnest.worktable.adapter.holder.NSNewsVerticalHolder;
import com.obvivex.appnest.worktable.adapter.holder.NSWorktableVH;
import com.obvivex.appnest.worktable.appmanage.NSDeskApp;

import java.util.ArrayList;
import java.util.List;

public class NSWorktableItemAdapter extends RecyclerView.Adapter<NSWorktableVH> {
    /**
     * Type codes returned by NSWorktableItem.getType. onCreateViewHolder uses them to pick a
     * holder, the update methods use them to find desk apps, and NSNewsItem maps its server style
     * onto the last three.
     */
    public static final int TYPE_DIVIDER = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_DESK_APP = 2;
    public static final int TYPE_CATEGORY = 3;
    public static final int TYPE_BROADCAST = 4;
    public static final int TYPE_NEWS_STYLE_VERTICAL = 5;
    public static final int TYPE_NEWS_STYLE_HORIZONTAL = 6;
    public static final int TYPE_NEWS_STYLE_NONE = 7;

    /**
     * Column count of the grid. getSpanSize gives this full count to every row that is not a desk
     * app, so with 4 a row of desk apps holds four icons.
     */
    public static final int SPAN_COUNT = 4;

    /**
     * Holders are added when they are created and stay listed, so onDestroy can still reach them.
     */
    private List<NSBannerHolder> bannerHolders = new ArrayList<>();
    private List<NSBroadcastHolder> broadcastHolders = new ArrayList<>();

    private boolean deskAppEditMode = false;
    /**
     * Set by onDestroy. The broadcast rotation task reads it through isDestroyed and stops
     * rescheduling itself.
     */
    private boolean destroyed = false;
    private List<NSWorktableItem> mData = new ArrayList<>();
    private ActionListener actionListener;

    /**
     * Callbacks that holders forward user actions to. The banner and broadcast holders check for
     * null before calling, so the listener may be left unset.
     */
    public interface ActionListener {
        void onBannerClick(NSBannerModel model);

        void onBroadcastClick(String link);

        void onNewsClick(NSNewsItem newsItem);

        void onOpenApp(NSDeskAppItem deskAppItem);

        void onAppDelete(NSDeskAppItem deskAppItem);
    }

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list
     * don't reach the adapter. Null just clears the list. The full notify rebinds every row.
     */
    public void setData(List<NSWorktableItem> data) {
        mData.clear();

        if (data != null) {
            mData.addAll(data);
        }
        NSWorktableItemAdapter.this.notifyDataSetChanged();
    }

    /**
     * Removes the first equal item and redraws only when something was actually removed.
     */
    public void remove(NSWorktableItem worktableItem) {
        if (mData.remove(worktableItem)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public NSWorktableVH onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_DIVIDER:
                return new NSDividerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_worktable_item_divider, parent, false), this);
            case TYPE_HEADER:
                // Recorded so onDestroy can clear this banner.
                NSBannerHolder nsBannerHolder = new NSBannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_worktable_fragment_list_header, parent, false), this);
                bannerHolders.add(nsBannerHolder);

                return nsBannerHolder;
            case TYPE_DESK_APP:
                return new NSDeskAppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_worktable_item_desk_app, parent, false), this);
            case TYPE_CATEGORY:
                return new NSCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_worktable_item_category, parent, false), this);

            case TYPE_BROADCAST:
                // Recorded so onDestroy can stop this holder's rotation timer.
                NSBroadcastHolder broadcastHolder = new NSBroadcastHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_worktable_item_broadcast, parent, false), this);
                broadcastHolders.add(broadcastHolder);

                return broadcastHolder;
            case TYPE_NEWS_STYLE_VERTICAL:
                return new NSNewsVerticalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_worktable_item_news_vertical, parent, false), this);
            case TYPE_NEWS_STYLE_HORIZONTAL:
                return new NSNewsHorizontalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_worktable_item_news_horizontal, parent, false), this);
            case TYPE_NEWS_STYLE_NONE:
                return new NSNewsNoneHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_worktable_item_news_none, parent, false), this);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(NSWorktableVH holder, int position) {
        if (holder != null) {
            // The position indexes mData directly. Holders cast the item, so its runtime class
            // must match the holder its type code chose.
            holder.bindView(mData.get(position), position);
        }
    }

    @Override
    public void onViewRecycled(NSWorktableVH holder) {
        // Lets the holder drop per-item state. The broadcast holder stops its timer and forgets
        // its item here.
        holder.onRecycled();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own code picks the holder, so each data class and its type constant must
        // agree with the switch in onCreateViewHolder.
        return mData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Desk app rows take 1 of SPAN_COUNT grid cells and every other type fills the row. For
     * example, a category title takes all 4 cells.
     */
    public int getSpanSize(int position) {
        if (getItemViewType(position) != TYPE_DESK_APP) {
            return SPAN_COUNT;
        } else {
            return 1;
        }
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public boolean isDeskAppEditMode() {
        return deskAppEditMode;
    }

    // 设置桌面应用是否处于编辑状态
    public void setDeskAppEditMode(boolean deskAppEditMode) {
        // Only a real change triggers a full redraw, and rebinding holders can then read the new
        // value through isDeskAppEditMode.
        if (this.deskAppEditMode != deskAppEditMode) {
            this.deskAppEditMode = deskAppEditMode;
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the first desk app whose appid matches the task's, ignoring case. On COMPLETE it only
     * copies a non-empty downloaded version into the model, without redrawing. Any other state
     * redraws that row.
     */
    public void updateDownloadState(NSDownloadTask task) {
        String appid = task.nsDownloadItemInfo.appid;
        if (TextUtils.isEmpty(appid)) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            NSWorktableItem nsWorktableItem = mData.get(i);
            // The NSDeskAppItem cast below relies on this type check.
            if (nsWorktableItem.getType() != NSWorktableItemAdapter.TYPE_DESK_APP) {
                continue;
            }
            NSDeskApp deskApp = ((NSDeskAppItem) nsWorktableItem).getDeskApp();
            if (deskApp.appid != null && deskApp.appid.equalsIgnoreCase(appid)) {
                if (task.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
                    if (NSStringUtils.isNotEmpty(task.nsDownloadItemInfo.appversion)) {
                        deskApp.appversion = task.nsDownloadItemInfo.appversion;
                    }
                } else {
                    this.notifyItemChanged(i);
                }
                // Stops at the first match, so a duplicate appid later in the list is not updated.
                break;
            }
        }
    }

    /**
     * Same search as updateDownloadState, but it always stores the event's count and redraws the
     * matched row.
     */
    public void updateAppTodoState(NSToDoToWorkbenchEvent event) {
        String appId = event.getAppId();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            NSWorktableItem nsWorktableItem = mData.get(i);
            if (nsWorktableItem.getType() != NSWorktableItemAdapter.TYPE_DESK_APP) {
                continue;
            }
            NSDeskApp deskApp = ((NSDeskAppItem) nsWorktableItem).getDeskApp();
            if (deskApp.appid != null && deskApp.appid.equalsIgnoreCase(appId)) {
                deskApp.toDoNumber = event.getNumber();
                this.notifyItemChanged(i);
                break;
            }
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Marks the adapter destroyed first, then clears every banner and stops every broadcast
     * rotation created so far.
     */
    public void onDestroy() {
        destroyed = true;
        for (NSBannerHolder holder : bannerHolders) {
            holder.destroy();
        }

        for (NSBroadcastHolder holder : broadcastHolders) {
            holder.destroy();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an item's id shifts when rows before it are inserted or
        // removed.
        return position;
    }
}
