/*
 * Abstract list adapter that chat message lists build on. It keeps items in a list, and the
 * mutators change that list under one static lock, then refresh the view unless notification is
 * suspended. getView gets a holder for a fixed layout or a per-view-type layout, and the subclass
 * convert fills it. Several helpers cast items to NSIMCommNormalMessage, so they assume T is that
 * message type. Most lifecycle and data hooks here do nothing, and subclasses override them.
 */
package com.obvivex.appnest.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvivex.appnest.base.util.NSKAesUtil;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.message.holder.NSViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class NSCommonBaseAdapter<T> extends BaseAdapter {

    /**
     * The lock is static, so every instance of every subclass shares it. Operations on separate
     * adapters therefore wait on each other.
     */
    protected static final Object LOCK_DATA = new Object();

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mData;

    protected boolean mShowNewMessageTip = false;

    protected boolean isSecretChat = false;

    /**
     * A value of 0 means the layout is chosen per item through getItemLayoutIdByItemViewType.
     */
    private int mItemLayoutId;

    /**
     * When false, the mutators skip notifyDataSetChanged. notifyDataSetChanged sets it back to
     * true.
     */
    private boolean mNotifyOnChange;

    /**
     * These constants come in left/right pairs, and their values are 0–9, 12–19 and 30–44. The
     * platform requires every view type to be below getViewTypeCount, so a subclass that returns
     * these needs a count of at least 45.
     */
    protected static final int TYPE_AUDIO_LEFT = 0;
    protected static final int TYPE_AUDIO_RIGHT = 1;

    protected static final int TYPE_FILE_LEFT = 2;
    protected static final int TYPE_FILE_RIGHT = 3;

    protected static final int TYPE_IMAGE_LEFT = 4;
    protected static final int TYPE_IMAGE_RIGHT = 5;

    protected static final int TYPE_MAP_LEFT = 6;
    protected static final int TYPE_MAP_RIGHT = 7;

    protected static final int TYPE_TEXT_LEFT = 8;
    protected static final int TYPE_TEXT_RIGHT = 9;

    protected static final int TYPE_UNKNOW_LEFT = 30;
    protected static final int TYPE_UNKNOW_RIGHT = 31;

    protected static final int TYPE_REPLY_LEFT = 32;
    protected static final int TYPE_REPLY_RIGHT = 33;

    protected static final int TYPE_CLOUDIMAGE_LEFT = 34;//云盘图片
    protected static final int TYPE_CLOUDIMAGE_RIGHT = 35;

    protected static final int TYPE_APPMSG_LEFT = 36;//应用消息
    protected static final int TYPE_APPMSG_RIGHT = 37;

    protected static final int TYPE_VCARD_LEFT = 38;
    protected static final int TYPE_VCARD_RIGHT = 39;

    protected static final int TYPE_LINKMSG_LEFT = 40;
    protected static final int TYPE_LINKMSG_RIGHT = 41;

    protected static final int TYPE_GROUPNOTICE_LEFT = 42;
    protected static final int TYPE_GROUPNOTICE_RIGHT = 43;

    protected static final int TYPE_REVOKE = 44;


    protected static final int TYPE_GROUP = 12;
    protected static final int TYPE_FILEDOWN_LEFT = 13;
    protected static final int TYPE_VIDEO_LEFT = 14;
    protected static final int TYPE_VIDEO_RIGHT = 15;
    protected static final int TYPE_BIGVIDEO_LEFT = 16;
    protected static final int TYPE_BIGVIDEO_RIGHT = 17;
    protected static final int TYPE_CLOUDFILE_LEFT = 18;
    protected static final int TYPE_CLOUDFILE_RIGHT = 19;
    //消息搜索
    NSIMCommNormalMessage searchMessage;

    public HashMap<Long, NSIMCommNormalMessage> mMoreChoseMap = new HashMap<>();

    /**
     * Caches spanned emoji text by message id; removeEmojiTextMap drops single entries.
     */
    protected HashMap<Long, SpannableString> mEmojiTextMap = new HashMap<>();
    protected long firstUnreadMessageId;
    protected long sessionId;//会话id

    public NSCommonBaseAdapter(Context context, boolean isSecretChat) {
        this(context, 0, isSecretChat);
    }

    public NSCommonBaseAdapter(Context context, int itemLayoutId, boolean isSecretChat) {
        this(context, itemLayoutId, new ArrayList<T>(), isSecretChat);
    }

    /**
     * The given list is kept as is, not copied, so later adapter changes alter the caller's list
     * too.
     */
    public NSCommonBaseAdapter(Context context, int itemLayoutId, List<T> datas, boolean isSecretChat) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
        this.isSecretChat = isSecretChat;
        synchronized (LOCK_DATA) {
            mData = datas;
        }
        mInflater = LayoutInflater.from(mContext);
        mNotifyOnChange = true;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * The clear and the addAll form one locked step; the lock is re-entrant, so the nested lock in
     * addAll does not block. The refresh comes from addAll.
     */
    public void setData(Collection<T> datas) {
        synchronized (LOCK_DATA) {
            mData.clear();
            addAll(datas);
        }
    }

    public void add(T object) {
        synchronized (LOCK_DATA) {
            mData.add(object);
        }
        // The notify runs after the lock is released.
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void add(int index, T object) {
        synchronized (LOCK_DATA) {
            mData.add(index, object);
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void addAll(Collection<T> collection) {
        synchronized (LOCK_DATA) {
            mData.addAll(collection);
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * Does nothing for a null or empty collection, and then no refresh happens either.
     */
    public void addAll(int index, Collection<T> collection) {
        if (collection != null && collection.size() > 0) {
            synchronized (LOCK_DATA) {
                mData.addAll(index, collection);
            }
            if (mNotifyOnChange) notifyDataSetChanged();
        }
    }

    /**
     * Assumes the context is an Activity; any other context type throws ClassCastException. With a
     * null context the runnable never runs.
     */
    public void runOnUiThread(Runnable runnable){
        if(mContext!=null){
            ((Activity)mContext).runOnUiThread(runnable);
        }
    }
    public void startTimeCountDown(){

    }
    /** 将未读状态消息刷新成已读状态 */
    void setSessionReaded(long time, long msgid, int boxtype) {
        synchronized (LOCK_DATA) {
            if (mData != null && mData.size() > 0) {
                for (NSIMCommNormalMessage msg : (List<NSIMCommNormalMessage>)mData) {
                	if(msg.getMsgid() <= msgid
                			&& msg.getRead_status() != 2
                			&& msg.getBox_type() == boxtype) {
                        msg.setExtend10(time);
                        msg.setRead_status(2);
                    }
                }
            }
		}
    }
    /** 如果聊天记录里有已读消息，就需要刷新一下 */
    boolean checkRefresh() {
        synchronized (LOCK_DATA) {
            if (mData != null && mData.size() > 0) {
                for (NSIMCommNormalMessage msg : (List<NSIMCommNormalMessage>)mData) {
                	if(msg.getRead_status() == 2) {
                		return true;
                	}
                }
            }
		}
        return false;
    }

    /**
     * Finds the first item whose id and local sequence both match the object. It replaces that
     * item and refreshes if allowed, returning the index, or -1 with no change.
     */
    public int replace(T object) {
        synchronized (LOCK_DATA) {
            int index = -1;
            if (mData != null && mData.size() > 0) {
                NSIMCommNormalMessage message;
                for (int i = 0; i < mData.size(); i++) {
                    message = (NSIMCommNormalMessage) mData.get(i);
                    if ((((NSIMCommNormalMessage) object).getId()) == (message.getId()) && ((NSIMCommNormalMessage) object).getLocalseq() == (message.getLocalseq())) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    mData.set(index, object);
                    if (mNotifyOnChange) notifyDataSetChanged();
                }
            }
            return index;
        }
    }

    public void clear() {
        synchronized (LOCK_DATA) {
            mData.clear();
            if (mNotifyOnChange) notifyDataSetChanged();
        }
    }

    /**
     * An index at or past the end is ignored. The refresh still runs whether or not anything was
     * removed.
     */
    public void remove(int index) {
        synchronized (LOCK_DATA) {
            if (mData != null && mData.size() > index) {
                mData.remove(index);
            }
            if (mNotifyOnChange) notifyDataSetChanged();
        }
    }

    /**
     * Removes the first element equal to the given message.
     */
    public void remove(NSIMCommNormalMessage object) {
        synchronized (LOCK_DATA) {
            mData.remove(object);
            if (mNotifyOnChange) notifyDataSetChanged();
        }
    }

    /**
     * Each message is removed once by equality, and a null or empty list only triggers the
     * refresh.
     */
    public void remove(List<NSIMCommNormalMessage> object) {
        synchronized (LOCK_DATA) {
            if (object != null && object.size() > 0) {
                for (NSIMCommNormalMessage message : object) {
                    mData.remove(message);
                }
            }
            if (mNotifyOnChange) notifyDataSetChanged();
        }
    }

    /**
     * 暂停刷新
     *
     * @param shouldNotify
     */
    public void shouldNotify(boolean shouldNotify) {
        mNotifyOnChange = shouldNotify;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mNotifyOnChange = true;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null for a null or empty list; a position past the end still throws.
        synchronized (LOCK_DATA) {
            if (mData==null||mData.size()==0){
                return null;
            }
            return mData.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items shift.
        return position;
    }

    /**
     * 如果重写 getItemViewType 方法,<br>
     * 必须重写 getViewTypeCount 方法.
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NSViewHolder holder = getViewHolder(position, convertView, parent);
        convert(holder, getItem(holder.getPosition()));
        return holder.getConvertView();
    }

    private NSViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        // A fixed layout id wins. Otherwise the layout comes from the item's view type, which is 0
        // here unless a subclass overrides getItemViewType.
        if (mItemLayoutId != 0) {
            return NSViewHolder.getViewHolder(mContext, position, convertView, parent, mItemLayoutId);
        } else {
            return NSViewHolder.getViewHolder(mContext, position, convertView, parent, getItemLayoutIdByItemViewType(getItemViewType(position)));
        }
    }

    /**
     * 获取item的layoutId，itemViewType职密切相关
     *
     * @param itemViewType
     * @return
     */
    public int getItemLayoutIdByItemViewType(int itemViewType) {
        return 0;
    }

    abstract void convert(NSViewHolder helper, T item);

    /**
     * This method and the two that follow are defaults for subclasses, and the base lookup returns
     * position 0.
     */
    public void addData(List<NSIMCommNormalMessage> msgList) {
    }

    public void setMdataProgress(long id, float p) {
    }

    public int getPositionByMessageId(long messageId) {
        return 0;
    }

    public void setSearchMessage(NSIMCommNormalMessage message) {
        searchMessage = message;
    }

    public NSIMCommNormalMessage getSearchMessage() {
        return searchMessage;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * Removing an absent id is a no-op.
     */
    public void removeEmojiTextMap(long id) {
        if (mEmojiTextMap != null && mEmojiTextMap.containsKey(id)) {
            mEmojiTextMap.remove(id);
        }
    }

    public void setShowNewMessageTip(boolean isShowNewMessageTip) {
        mShowNewMessageTip = isShowNewMessageTip;
    }

    public void setFirstUnReadMessageId(long firstUnreadMessageId) {
        this.firstUnreadMessageId = firstUnreadMessageId;
    }

    /**
     * 缩略图下载URL
     *
     * @param url
     * @return
     */
    public String getDownImageUrl(String url) {
        String params = NSIMGlobal.getInstance().getmAccountid() + "," + NSIMGlobal.getInstance().getmSkey() + "," + url;

        try {
            String encodeUrl = NSKAesUtil.encrypt(params);
            return NSIMUtil.getSmallImageDownLoadUrl(encodeUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
