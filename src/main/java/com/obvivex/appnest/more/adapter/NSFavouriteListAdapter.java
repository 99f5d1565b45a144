/*
 * Feeds a RecyclerView with favourite items: each NSCollectionInfo's numeric collection type picks
 * a row layout and holder, and its JSON content is parsed into NSCollectionContent to fill that
 * row. Outside search mode, position 0 is a search-bar header and each data row sits one position
 * past its list index; in search mode positions map directly. User actions go out through
 * OnItemClickListener. Voice rows start downloads through NSDownloadManager, and an observer
 * registered in the constructor plays the newest one once it completes.
 */
package com.obvivex.appnest.more.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.obvivex.appnest.base.download.DownloadObserver;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.download.NSDownloadTask.NSDownloadState;
import com.obvivex.appnest.base.entity.NSMyURLSpan;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.util.NSColorUtils;
import com.obvivex.appnest.base.util.NSDateUtil;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.util.NSImageUtil;
import com.obvivex.appnest.base.util.NSShareUtil;
import com.obvivex.appnest.base.view.NSEmojiConfig;
import com.obvivex.appnest.base.view.NSMovementMethod;
import com.obvivex.appnest.base.view.NSSearchButton;
import com.obvivex.appnest.base.view.NSVideoLayout;
import com.obvivex.appnest.base.view.recyclerview.listener.NSSmoothCloseAnimatorListener;
import com.obvivex.appnest.base.view.recyclerview.view.NSSwipeMenuView;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;
import com.obvivex.appnest.more.net.bean.NSCollectionContent;
import com.obvivex.appnest.more.net.bean.NSCollectionInfo;
import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NSFavouriteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned for positions with no data or an unmapped collection type; onCreateViewHolder then
     * yields an empty placeholder holder.
     */
    private static final int UNKNOWN = -1;
    /**
     * View type ids; the ITEM_* values equal the collection types they come from in
     * getItemViewType, e.g. collection type 3 yields ITEM_VOICE (3).
     */
    private static final int HEADER = 0;
    private static final int ITEM_IMAGE = 1;
    private static final int ITEM_VIDEO = 2;
    private static final int ITEM_VOICE = 3;
    private static final int ITEM_ARTICLE = 4;
    private static final int ITEM_CONTACT_CARD = 5;
    private static final int ITEM_TEXT = 6;
    private static final int ITEM_LOCATION = 7;
    private static final int ITEM_FILE = 8;
    private static final int ITEM_SHARE = 9;


    /**
     * Held by reference from setData; appendData adds to it and deleteData removes from it in
     * place, so the caller's list changes too.
     */
    private List<NSCollectionInfo> collectionInfoList;
    /**
     * Set only in the constructor, so one adapter is either in search mode (no header, no swipe)
     * or in normal mode for its whole life.
     */
    private boolean search;
    private Context context;
    /**
     * Passed to NSColorUtils.highlight when binding in search mode; it only affects rows bound
     * after it is set, because the setter does not notify.
     */
    private String searchedText;
    /**
     * Maps a voice file code to the icon of the row last clicked for it, so the download observer
     * can find the view to hand to voiceViewClicked.
     */
    private Map<String, ImageView> voiceViewMap;
    private OnItemClickListener onItemClickListener;
    private DownloadObserver downloadObserver;
    /**
     * Last download started by a voice-row click; each click replaces it, so the observer reacts
     * only to the newest one.
     */
    private NSDownloadTask downloadTask;

    /**
     * Registers the observer with the download singleton right away, so each adapter constructed
     * adds one registration.
     */
    public NSFavouriteListAdapter(Context context, boolean isSearch) {
        this.context = context;
        this.search = isSearch;
        voiceViewMap = new HashMap<>();
        // Called by the download manager with task updates; any task whose id differs from the
        // current downloadTask is ignored.
        downloadObserver = new DownloadObserver() {
            @Override
            public void update(NSDownloadTask task) {
                if (NSFavouriteListAdapter.this.downloadTask == null) return;
                if (NSFavouriteListAdapter.this.downloadTask.nsDownloadItemInfo.id.equals(task.nsDownloadItemInfo.id)) {
                    if (NSFavouriteListAdapter.this.downloadTask.downloadState == NSDownloadState.ERROR) {
                    } else if (NSFavouriteListAdapter.this.downloadTask.downloadState == NSDownloadState.COMPLETE) {
                        // Reads the state from the stored downloadTask; on COMPLETE it hands the
                        // saved file path and the icon found by file id to playVoice.
                        playVoice(NSFavouriteListAdapter.this.downloadTask.nsDownloadItemInfo.getSaveFileFullPath(),voiceViewMap.get(NSFavouriteListAdapter.this.downloadTask.nsDownloadItemInfo.fileId));
                    }
                }
            }
        };
        // The observer is an inner class holding this adapter, so it stays registered with the
        // singleton until removeObserver is called.
        NSDownloadManager.getInstance().addObserver(downloadObserver);
    }

    /**
     * Replaces the list reference and redraws every row; null is accepted and leaves only the
     * header, or nothing in search mode.
     */
    public void setData(List<NSCollectionInfo> collectionInfoList) {
        this.collectionInfoList = collectionInfoList;
        notifyDataSetChanged();
    }

    public void appendData(List<NSCollectionInfo> infoList) {
        // Skipped when no list has been set yet or the new list is null or empty, so appendData
        // cannot start a list by itself.
        if (collectionInfoList != null && infoList != null && infoList.size() > 0) {
            collectionInfoList.addAll(infoList);
            // Signals a full data change rather than an inserted range.
            notifyDataSetChanged();
        }
    }

    public void deleteData(String collectionId, OnNoDataListener listener) {
        if (collectionInfoList != null && collectionInfoList.size() > 0) {
            int position = -1;
            int index = 0;
            // Scans the whole list without breaking, so if the id appears more than once the last
            // match is the one removed.
            for (NSCollectionInfo collectionInfo : collectionInfoList) {
                // Every entry must have a non-null collection id, since equals is called on it.
                if (collectionInfo.getCollectionId().equals(collectionId)) {
                    position = index;
                }
                index++;
            }
            if (position > -1) {
                collectionInfoList.remove(position);
                // The adapter position is the list index plus one, the header offset; e.g.
                // removing index 2 notifies position 3.
                notifyItemRemoved(position + 1);
                // The listener fires only when this removal empties the list.
                if (collectionInfoList.size() == 0 && listener != null)
                    listener.onNoData();
            }
        }
    }

    public void setSearchedText(String searchedText) {
        this.searchedText = searchedText;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        onItemClickListener = clickListener;
    }

    /**
     * After this, finished voice downloads no longer trigger playback through this adapter.
     */
    public void removeObserver() {
        if (downloadObserver != null) {
            NSDownloadManager.getInstance().removeObserver(downloadObserver);
        }
    }

    /**
     * Returns an empty placeholder holder for unknown types, which onBindViewHolder leaves unbound.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getLayoutResId returns UNKNOWN for any unmapped type, which also sends it to the
        // placeholder branch.
        int layoutId = getLayoutResId(viewType);
        if (viewType == UNKNOWN || layoutId == UNKNOWN){
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
        }

        // Inflates the layout and wraps it in the holder class that matches the view type.
        return getViewHolder(parent, viewType, layoutId);
    }

    /**
     * Maps a view type to its row layout; anything outside HEADER to ITEM_SHARE, including
     * UNKNOWN, returns UNKNOWN.
     */
    private int getLayoutResId(int viewType) {
        int layoutId = UNKNOWN;
        switch (viewType) {
            case HEADER:
                layoutId = R.layout.ns_more_favourite_item_search_bar;
                break;
            case ITEM_IMAGE:
                layoutId = R.layout.ns_more_favourite_item_image;
                break;
            case ITEM_VIDEO:
                layoutId = R.layout.ns_more_favourite_item_video;
                break;
            case ITEM_VOICE:
                layoutId = R.layout.ns_more_favourite_item_voice;
                break;
            case ITEM_ARTICLE:
                layoutId = R.layout.ns_more_favourite_item_article;
                break;
            case ITEM_CONTACT_CARD:
                layoutId = R.layout.ns_more_favourite_item_contact_card;
                break;
            case ITEM_TEXT:
                layoutId = R.layout.ns_more_favourite_item_text;
                break;
            case ITEM_LOCATION:
                layoutId = R.layout.ns_more_favourite_item_location;
                break;
            case ITEM_FILE:
                layoutId = R.layout.ns_more_favourite_item_file;
                break;
            case ITEM_SHARE:
                layoutId = R.layout.ns_more_favourite_item_share;
                break;
            default:
                break;
        }
        return layoutId;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType, int resId) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // passed only so the layout params are built for it.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        // Stays null only for a type with no case, which onCreateViewHolder filters out before
        // calling here.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case HEADER:
                viewHolder = new HeaderHolder(rootView);
                break;
            case ITEM_IMAGE:
                viewHolder = new ImageHolder(rootView);
                break;
            case ITEM_VIDEO:
                viewHolder = new VideoHolder(rootView);
                break;
            case ITEM_VOICE:
                viewHolder = new VoiceHolder(rootView);
                break;
            case ITEM_ARTICLE:
                viewHolder = new ArticleHolder(rootView);
                break;
            case ITEM_CONTACT_CARD:
                viewHolder = new ContactCardHolder(rootView);
                break;
            case ITEM_TEXT:
                viewHolder = new TextHolder(rootView);
                break;
            case ITEM_LOCATION:
                viewHolder = new LocationHolder(rootView);
                break;
            case ITEM_FILE:
                viewHolder = new FileHolder(rootView);
                break;
            case ITEM_SHARE:
                viewHolder = new ShareHolder(rootView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Picks the binder by the holder's class; every data row is first filled with name, date
        // and swipe handling through bindCommonItem.
        if (holder == null){
            return;
        }
        // The header reads no list data and only needs its search-bar click wired.
        if (holder instanceof HeaderHolder){
            ((HeaderHolder) holder).searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.searchBarClicked();
                    }
                }
            });
        }else if (holder instanceof ImageHolder){
            ImageHolder viewHolder = (ImageHolder) holder;
            NSCollectionInfo collectionInfo;
            // Search mode maps position straight to list index; otherwise position 0 is the
            // header, so position 1 reads index 0.
            if (search){
                collectionInfo = collectionInfoList.get(position);
            }else {
                collectionInfo = collectionInfoList.get(position - 1);
            }
            bindCommonItem(viewHolder, collectionInfo);
            bindImage(viewHolder, collectionInfo);
        }else if (holder instanceof VideoHolder){
            VideoHolder viewHolder = (VideoHolder)holder;
            NSCollectionInfo collectionInfo;
            if (search){
                collectionInfo = collectionInfoList.get(position);
            }else {
                collectionInfo = collectionInfoList.get(position - 1);
            }
            bindCommonItem(viewHolder, collectionInfo);
            bindVideo(viewHolder, collectionInfo);
        }else if (holder instanceof VoiceHolder){
            VoiceHolder viewHolder = (VoiceHolder)holder;
            NSCollectionInfo collectionInfo;
            if (search){
                collectionInfo = collectionInfoList.get(position);
            }else {
                collectionInfo = collectionInfoList.get(position - 1);
            }
            bindCommonItem(viewHolder, collectionInfo);
            bindVoice(viewHolder, collectionInfo);
        }else if (holder instanceof ArticleHolder){
            ArticleHolder viewHolder = (ArticleHolder)holder;
            NSCollectionInfo collectionInfo;
            if (search){
                collectionInfo = collectionInfoList.get(position);
            }else {
                collectionInfo = collectionInfoList.get(position - 1);
            }
            bindCommonItem(viewHolder, collectionInfo);
            bindArticle(viewHolder, collectionInfo);
        }else if (holder instanceof ContactCardHolder){
            ContactCardHolder viewHolder = (ContactCardHolder)holder;
            NSCollectionInfo collectionInfo;
            if (search){
                collectionInfo = collectionInfoList.get(position);
            }else {
                collectionInfo = collectionInfoList.get(position - 1);
            }
            bindCommonItem(viewHolder, collectionInfo);
            bindContactCard(viewHolder, collectionInfo);
        }else if (holder instanceof TextHolder){
            TextHolder viewHolder = (TextHolder)holder;
            NSCollectionInfo collectionInfo;
            if (search){
                collectionInfo = collectionInfoList.get(position);
            }else {
                collectionInfo = collectionInfoList.get(position - 1);
            }
            bindCommonItem(viewHolder, collectionInfo);
            bindText(viewHolder, collectionInfo);
        }else if (holder instanceof LocationHolder){
            LocationHolder viewHolder = (LocationHolder)holder;
            NSCollectionInfo collectionInfo;
            if (search){
                collectionInfo = collectionInfoList.get(position);
            }else {
                collectionInfo = collectionInfoList.get(position - 1);
            }
            bindCommonItem(viewHolder, collectionInfo);
            bindLocation(viewHolder, collectionInfo);
        }else if (holder instanceof FileHolder){
            FileHolder viewHolder = (FileHolder)holder;
            NSCollectionInfo collectionInfo;
            if (search){
                collectionInfo = collectionInfoList.get(position);
            }else {
                collectionInfo = collectionInfoList.get(position - 1);
            }
            bindCommonItem(viewHolder, collectionInfo);
            bindFile(viewHolder, collectionInfo);
        }else if (holder instanceof ShareHolder){
            ShareHolder viewHolder = (ShareHolder)holder;
            NSCollectionInfo collectionInfo;
            if (search){
                collectionInfo = collectionInfoList.get(position);
            }else {
                collectionInfo = collectionInfoList.get(position - 1);
            }
            bindCommonItem(viewHolder, collectionInfo);
            bindShareLink(viewHolder, collectionInfo);
        }
    }

    private NSCollectionContent getCollectionContent(NSCollectionInfo collectionInfo){
        // Parsed from the item's JSON string on every bind; binders then read title, content, file
        // codes and other fields from the result.
        String collectionContent = collectionInfo.getCollectionContent();
        NSCollectionContent content = JSON.parseObject(collectionContent, NSCollectionContent.class);
        return content;
    }

    private void bindImage(ImageHolder viewHolder, NSCollectionInfo collectionInfo) {
        NSCollectionContent latestContent = getCollectionContent(collectionInfo);

        String imageUrl = NSConstants.getPhotoUrlByFileId(latestContent.getFileCode());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
        // Appends the view's layout size to the photo URL, e.g. a 300 by 200 view adds
        // "&resolution=300x200"; the params must be LinearLayout.LayoutParams or the cast throws.
        String resolution = "&resolution=" + layoutParams.width + "x" + layoutParams.height;
        // override with one value sets both target width and height to the layout width, and the
        // placeholder shows until the load finishes.
        Glide.with(context).load(imageUrl + resolution)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ns_sdk_background_placeholder)
                        .override(layoutParams.width)
                ).into(viewHolder.imageView);
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.imageViewClicked(latestContent.getFileCode(), viewHolder.imageView);
                }
            }
        });
    }

    private void bindVideo(VideoHolder viewHolder, NSCollectionInfo collectionInfo) {
        NSCollectionContent content = getCollectionContent(collectionInfo);
        // The snapshot is loaded from the image code, while the video itself is identified by the
        // file code passed on click.
        String coverImageUrl = NSConstants.getPhotoUrlByFileId(content.getImageCode());
        viewHolder.videoLayout.showSnapshot(coverImageUrl);

        Context context = viewHolder.itemView.getContext();
        // A 40 dp square play button, converted to pixels for the device's density.
        int widthHeight = NSDensityUtil.dp2px(context, 40);
        viewHolder.videoLayout.setWidthHeightOfPlayButton(widthHeight, widthHeight);

        // A tap before playback and a tap on the row report the same file and image codes; taps
        // during playback are ignored.
        viewHolder.videoLayout.setOnVideoClickListener(new NSVideoLayout.OnVideoClickListener() {
            @Override
            public void onVideoPlayingClick(View v, String fileUrl) {
                // do nothing
            }

            @Override
            public void onVideoBeforePlayClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.videoLayoutClicked(content.getFileCode(), content.getImageCode());
                }
            }
        });
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.videoLayoutClicked(content.getFileCode(), content.getImageCode());
                }
            }
        });
    }

    private void bindVoice(VoiceHolder viewHolder, NSCollectionInfo collectionInfo) {
        NSCollectionContent content = getCollectionContent(collectionInfo);

        // The duration label shows the content field exactly as stored.
        viewHolder.durationText.setText(content.getContent());
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 文件名格式固定
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.US);
                // Locale.US keeps the formatted digits and separators the same on any device
                // locale.
                String msgtime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                String saveFile = "voice_" + msgtime;
                // Stored before the download starts so the observer can find the icon when the
                // task later completes.
                voiceViewMap.put(content.getFileCode(), viewHolder.voiceView);
                // Replacing downloadTask means an earlier download still running no longer
                // triggers playback when it finishes.
                downloadTask = NSDownloadManager.getInstance().downloadFile(content.getFileCode(), saveFile, NSUserFileAccessor.FAVOURITES_PATH);
                // A file already downloaded plays at once; otherwise playback waits for the
                // observer's COMPLETE update.
                if (downloadTask.downloadState == NSDownloadState.COMPLETE) {
                    playVoice(downloadTask.nsDownloadItemInfo.getSaveFileFullPath(), voiceViewMap.get(content.getFileCode()));
                }
            }
        });
    }

    private void bindArticle(ArticleHolder viewHolder, NSCollectionInfo collectionInfo) {
        NSCollectionContent content = getCollectionContent(collectionInfo);

        String portraitUrl = NSConstants.getPhotoUrlByFileId(content.getImageCode());
        // The portrait view must sit in a RelativeLayout; its layout width and height size the
        // rendered image.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.portraitView.getLayoutParams();
        NSImageUtil.renderImageView(context, viewHolder.portraitView, portraitUrl, layoutParams.width, layoutParams.height);

        viewHolder.articleContentText.setText(content.getTitle());
        // Highlight runs after setText so it works on the title just shown.
        if (search){
            NSColorUtils.highlight(searchedText, content.getTitle(),
                    NSColorUtils.getHighlightColor(context), viewHolder.articleContentText);
        }

        Drawable drawable;
        int articleType = content.getArticleType();
        // Type 1 shows the picture-and-text label and type 2 the video label; any other value, 0
        // included, falls back to the link label and icon.
        if (articleType == 1) {
            drawable = context.getResources().getDrawable(R.drawable.ns_ic_moments_subscript_picture);
            viewHolder.articleTypeView.setText(context.getString(R.string.ns_moments_picture_and_text));
        } else if (articleType == 2) {
            drawable = context.getResources().getDrawable(R.drawable.ns_ic_moments_subscript_video);
            viewHolder.articleTypeView.setText(context.getString(R.string.ns_moments_video));
        } else {
            drawable = context.getResources().getDrawable(R.drawable.ns_ic_moments_subscript_link);
            viewHolder.articleTypeView.setText(context.getString(R.string.ns_moments_link));
        }
        // setCompoundDrawables uses the drawable's own bounds, so without this the icon would have
        // zero size and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        viewHolder.articleTypeView.setCompoundDrawables(drawable, null, null, null);

        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    // The article's content field is what goes out as the url argument.
                    onItemClickListener.articleViewClicked(content.getContent());
                }
            }
        });
    }

    private void bindContactCard(ContactCardHolder viewHolder, NSCollectionInfo collectionInfo) {
        final NSCollectionContent content = getCollectionContent(collectionInfo);

        viewHolder.contactNameView.setText(content.getTitle());
        if (search){
            NSColorUtils.highlight(searchedText, content.getTitle(),
                    NSColorUtils.getHighlightColor(context), viewHolder.contactNameView);
        }
        viewHolder.contactPhoneView.setText(content.getContent());

        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    // Passes the title as the contact name and the content, shown as the phone
                    // text, as the contact id argument.
                    onItemClickListener.contactCardClicked(content.getTitle(), content.getContent());
                }
            }
        });
    }

    private void bindText(TextHolder viewHolder, NSCollectionInfo collectionInfo) {
        // Text items keep their message in the title field, not in the content field.
        String collectContent = getCollectionContent(collectionInfo).getTitle();
        NSEmojiConfig emojiConfig = NSEmojiConfig.getInstance(context);
        // Builds the displayed SpannableString from the title through NSEmojiConfig.
        final SpannableString spannableString = emojiConfig.getEmojiString(collectContent, 0, 16);
        viewHolder.textView.setText(spannableString);
        if (search){
            // Search highlighting works on the view's current text as a plain string, and no links
            // are added in search mode.
            NSColorUtils.highlight(searchedText, viewHolder.textView.getText().toString(),
                    NSColorUtils.getHighlightColor(context), viewHolder.textView);
        }else {
            // Link spans are set on spannableString itself, so the same spanned text is later
            // passed to textViewClicked.
            addLinks(viewHolder.textView, collectionInfo.getFromUsername(), spannableString);

        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.textViewClicked(spannableString);
                }
            }
        };
        // The movement method receives the same listener the row uses, so both paths report the
        // same SpannableString.
        NSMovementMethod movementMethod = new NSMovementMethod(clickListener);
        viewHolder.textView.setMovementMethod(movementMethod);

        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.textViewClicked(spannableString);
                }
            }
        });
    }

    private void addLinks(TextView textView, String userId, SpannableString sp) {
        // Each call lets Linkify mark matches of one pattern in the view's current text with
        // URLSpans.
        Linkify.addLinks(textView, NSMyURLSpan.WEB_URL, null);
        Linkify.addLinks(textView, NSMyURLSpan.EMAIL_ADDRESS, null);
        Linkify.addLinks(textView, NSMyURLSpan.PHONE_URL, null);
        if (textView.getText() instanceof Spannable) {
            int end = textView.getText().length();
            Spannable sp2 = (Spannable) textView.getText();
            // The URLSpans Linkify added are read back and re-created as NSMyURLSpan on sp at the
            // same offsets, which line up because the view's text was set from sp.
            URLSpan[] urls = sp2.getSpans(0, end, URLSpan.class);
            for (URLSpan span : urls) {
                String url = span.getURL();
                NSMyURLSpan myspan = new NSMyURLSpan(url, userId, context);
                // Spans with a null or empty URL are skipped.
                if ((url != null) && (url.length() > 0)) {
                    int start = sp2.getSpanStart(span);
                    end = sp2.getSpanEnd(span);
                    try {
                        // SPAN_EXCLUSIVE_INCLUSIVE extends the link over text inserted at its end;
                        // a failure on one span is logged and the loop goes on.
                        sp.setSpan(myspan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } catch (Exception e) {
                        NSLog.w(e.getMessage());
                    }
                }
            }
            // The view ends up showing sp, carrying NSMyURLSpan links in place of Linkify's
            // URLSpans; if the text was not Spannable, Linkify's result stays.
            textView.setText(sp);
        }
    }

    private void bindLocation(LocationHolder viewHolder, NSCollectionInfo collectionInfo) {
        final NSCollectionContent content = getCollectionContent(collectionInfo);

        viewHolder.addressText.setText(content.getTitle());
        if (search){
            NSColorUtils.highlight(searchedText, content.getTitle(),
                    NSColorUtils.getHighlightColor(context), viewHolder.addressText);
        }
        viewHolder.locationText.setText(content.getContent());

        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (onItemClickListener != null){
                // Longitude comes before latitude, the same order as in the interface.
                onItemClickListener.locationViewClicked(content.getLongitude(), content.getLatitude(),
                        content.getTitle(), content.getContent());
            }
            }
        });
    }

    private void bindFile(FileHolder viewHolder, NSCollectionInfo collectionInfo) {
        final NSCollectionContent content = getCollectionContent(collectionInfo);

        // The icon is chosen by NSFileUtils from the title, which also fills the file name label.
        viewHolder.fileTypeImage.setImageResource(NSFileUtils.getFileResourceByName(content.getTitle()));
        viewHolder.fileNameText.setText(content.getTitle());
        if (search){
            NSColorUtils.highlight(searchedText, content.getTitle(),
                    NSColorUtils.getHighlightColor(context), viewHolder.fileNameText);
        }

        // The size label shows the content field as stored.
        viewHolder.fileSizeText.setText(content.getContent());
        // Only the value 1 shows the encryption flag; any other value hides it with GONE, so it
        // takes no space.
        viewHolder.encryptFlag.setVisibility(content.getSrcFileEncrypt() == 1 ? View.VISIBLE : View.GONE);

        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    // The encrypt value passed is the raw int, not the visibility derived from it.
                    onItemClickListener.fileViewClicked(content.getFileCode(), content.getTitle(), content.getSrcFileEncrypt());
                }
            }
        });
    }

    private void bindShareLink(ShareHolder viewHolder, NSCollectionInfo collectionInfo) {
        final NSCollectionContent content = getCollectionContent(collectionInfo);
        processLinkMsgImage(content, viewHolder.linkSourceImage);
        viewHolder.linkTitleText.setText(content.getTitle());
        if (search){
            NSColorUtils.highlight(searchedText, content.getTitle(),
                    NSColorUtils.getHighlightColor(context), viewHolder.linkTitleText);
        }

        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.shareViewClicked(content.getLinkUrl());
                }
            }
        });
    }

    private void processLinkMsgImage(NSCollectionContent content, final ImageView imageView) {
        // Decides whether the link image is local, in which case NSShareUtil turns it into an
        // Integer model, or is passed to Glide as the string itself.
        boolean isLocalImage = NSShareUtil.isLocalImage(content.getLinkImage());

        // Both branches are cast to Object so Glide's load(Object) takes either model type; the
        // shared options skip the disk cache and load at original size.
        Glide.with(context).asBitmap().apply(requestOptionsDefWithoutCache).load(isLocalImage ? (Object) Integer.valueOf(NSShareUtil.getLocalImageUrl(content.getLinkImage())) : (Object) content.getLinkImage()).into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // A null bitmap leaves the view unchanged.
                if(null == bitmap){
                    return;
                } else {
                    ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                    // The bitmap is scaled to the view's layout width and height before display
                    // rather than set as delivered.
                    Bitmap bitmapTemp = NSImageUtil.zoomBitmap(bitmap, imageParams.width, imageParams.height);
                    imageView.setImageBitmap(bitmapTemp);
                }
            }
        });
    }

    /**
     * Used by every load in processLinkMsgImage: no disk cache, memory cache still used, and the
     * original image size requested so zoomBitmap does the scaling.
     */
    public static RequestOptions requestOptionsDefWithoutCache = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(false)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

    private void bindCommonItem(CommonHolder viewHolder, final NSCollectionInfo collectionInfo){
        viewHolder.usernameText.setText(collectionInfo.getFromUsername());
        // Date treats the timestamp as epoch milliseconds; the pattern prints month and day
        // without leading zeros.
        viewHolder.dateText.setText(NSDateUtil.formatDate(new Date(collectionInfo.getTimestamp()),"yyyy/M/d"));

        if (search){
            // Search rows cannot be swiped either way, so the delete action cannot be revealed by
            // swiping there.
            viewHolder.swipeMenuView.setIos(false)
                    .setLeftSwipe(false)
                    .setRightSwipe(false);

            // Returns false so the touch is not consumed and click handling still runs; the
            // listener only learns that a row was touched.
            viewHolder.contentLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onItemClickListener != null){
                        onItemClickListener.itemTouched();
                    }
                    return false;
                }
            });
        }else {
            viewHolder.swipeMenuView.setIos(false)
                    .setLeftSwipe(true)
                    .setRightSwipe(true);
        }

        viewHolder.deleteActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes ahead only while NSSwipeMenuView's static view cache is non-null;
                // otherwise the tap does nothing.
                if (NSSwipeMenuView.getViewCache() != null) {
                    // The collection id is reported only after the close animation finishes, so
                    // the menu is shut before the listener acts.
                    viewHolder.swipeMenuView.smoothClose(new NSSmoothCloseAnimatorListener() {
                        @Override
                        public void onFinish() {
                            if (onItemClickListener != null){
                                onItemClickListener.deleteActionClicked(collectionInfo.getCollectionId());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Both playback paths, the direct one and the observer, end here; without a listener nothing
     * is played.
     */
    private void playVoice(String filePath, ImageView voiceView){
        if (onItemClickListener != null){
            onItemClickListener.voiceViewClicked(filePath, voiceView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before the list so the header shows in normal mode even when there is no data.
        if (!search && position == 0){
            return HEADER;
        }
        if (collectionInfoList == null){
            return UNKNOWN;
        }

        int viewType = UNKNOWN;
        NSCollectionInfo collectionInfo;
        if (search){
            collectionInfo = collectionInfoList.get(position);
        }else {
            // Example: in normal mode position 3 reads list index 2, and a collection type of 6
            // there gives ITEM_TEXT.
            collectionInfo = collectionInfoList.get(position - 1);
        }
        // Types outside 1 to 9 keep UNKNOWN, so the row gets an empty placeholder holder.
        int collectionType = collectionInfo.getCollectionType();
        switch (collectionType){
            case 1:
                viewType = ITEM_IMAGE;
                break;
            case 2:
                viewType = ITEM_VIDEO;
                break;
            case 3:
                viewType = ITEM_VOICE;
                break;
            case 4:
                viewType = ITEM_ARTICLE;
                break;
            case 5:
                viewType = ITEM_CONTACT_CARD;
                break;
            case 6:
                viewType = ITEM_TEXT;
                break;
            case 7:
                viewType = ITEM_LOCATION;
                break;
            case 8:
                viewType = ITEM_FILE;
                break;
            case 9:
                viewType = ITEM_SHARE;
                break;
                default:
                    break;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // Search mode counts only items; normal mode adds one for the header, so a null list still
        // shows the header alone.
        if (search){
            return collectionInfoList == null ? 0 : collectionInfoList.size();
        }else {
            return collectionInfoList == null ? 1 : collectionInfoList.size() + 1;
        }
    }

    /**
     * Base of every data row; ButterKnife.bind looks up the binding by the runtime class, so
     * subclasses get their own binding, chained to the common one, without calling bind.
     */
    class CommonHolder extends RecyclerView.ViewHolder {
        /**
         * Annotations use R2 ids because annotation values must be constants; the binding classes
         * look views up by the matching R ids.
         */
        @BindView(R2.id.content_layout)
        LinearLayout contentLayout;
        @BindView(R2.id.swipe_view)
        NSSwipeMenuView swipeMenuView;
        @BindView(R2.id.delete_action)
        TextView deleteActionView;
        @BindView(R2.id.username_text)
        TextView usernameText;
        @BindView(R2.id.date_text)
        TextView dateText;

        public CommonHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Stands alone because the header layout has none of the shared row views.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.search_bar)
        NSSearchButton searchButton;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ImageHolder extends CommonHolder {
        @BindView(R2.id.image_view)
        ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
        }
    }

    class VideoHolder extends CommonHolder {
        @BindView(R2.id.video_layout)
        NSVideoLayout videoLayout;

        public VideoHolder(View itemView) {
            super(itemView);
        }
    }

    class VoiceHolder extends CommonHolder {
        @BindView(R2.id.voice_view)
        ImageView voiceView;
        @BindView(R2.id.duration_text)
        TextView durationText;

        public VoiceHolder(View itemView) {
            super(itemView);
        }
    }

    class ArticleHolder extends CommonHolder {
        @BindView(R2.id.portrait_view)
        ImageView portraitView;
        @BindView(R2.id.article_content_text)
        TextView articleContentText;
        @BindView(R2.id.article_type_view)
        TextView articleTypeView;

        public ArticleHolder(View itemView) {
            super(itemView);
        }
    }

    class ContactCardHolder extends CommonHolder {
        @BindView(R2.id.contact_name)
        TextView contactNameView;
        @BindView(R2.id.contact_phone)
        TextView contactPhoneView;

        public ContactCardHolder(View itemView) {
            super(itemView);
        }
    }

    class TextHolder extends CommonHolder {
        @BindView(R2.id.text_view)
        TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
        }
    }

    class LocationHolder extends CommonHolder {
        @BindView(R2.id.address_text)
        TextView addressText;
        @BindView(R2.id.location_text)
        TextView locationText;

        public LocationHolder(View itemView) {
            super(itemView);
        }
    }

    class FileHolder extends CommonHolder {
        @BindView(R2.id.file_type_image)
        ImageView fileTypeImage;
        @BindView(R2.id.file_name_text)
        TextView fileNameText;
        @BindView(R2.id.file_size_text)
        TextView fileSizeText;
        @BindView(R2.id.encrypt_flag)
        ImageView encryptFlag;

        public FileHolder(View itemView) {
            super(itemView);
        }
    }

    class ShareHolder extends CommonHolder {
        @BindView(R2.id.link_source_image)
        ImageView linkSourceImage;
        @BindView(R2.id.link_title_text)
        TextView linkTitleText;

        public ShareHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called by deleteData once a removal leaves the list empty.
     */
    public interface OnNoDataListener {
        void onNoData();
    }

    /**
     * Receives every user action from the list; the adapter skips each callback while no listener
     * is set.
     */
    public interface OnItemClickListener {
        void searchBarClicked();

        void itemTouched();

        /**
         * Called on a row tap with the file code and the row's image view.
         */
        void imageViewClicked(String fileId, ImageView imageView);

        void videoLayoutClicked(String fileId, String snapFileId);

        /**
         * Called with the local path of a downloaded voice file and the icon of the row that
         * requested it.
         */
        void voiceViewClicked(String saveFileFullPath, ImageView imageView);

        void articleViewClicked(String url);

        void contactCardClicked(String contactName, String contactId);

        void textViewClicked(CharSequence charSequence);

        void locationViewClicked(double longitude, double latitude, String poiName, String address);

        /**
         * Receives the file code, the title as file name, and the raw encrypt flag.
         */
        void fileViewClicked(String cacheFileCode, String cacheFileName, int cacheFileEncrypted);

        void shareViewClicked(String link);

        /**
         * Called only after the swipe menu has finished closing.
         */
        void deleteActionClicked(String collectionId);
    }
}
