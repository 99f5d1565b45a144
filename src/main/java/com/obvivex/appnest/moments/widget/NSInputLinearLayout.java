/*
 * A comment input bar for the moments screen. It holds a rich edit text, a send button, an emoji
 * panel paged by a ViewPager with page dots, and a round portrait button that switches between
 * posting under the real name or the nickname. After XML inflation, onFinishInflate prepares data,
 * views, listeners and animations. Callers then call showEditText to open the bar for a plain
 * comment or for a reply, which records the article id, reply id and identity choice. Send hands
 * those stored values and the trimmed text to the CommentDialogListener, and whether identity
 * switching is allowed is read from the global policy each time it is checked.
 */
package com.obvivex.appnest.moments.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginUser;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.util.NSImageUtil;
import com.obvivex.appnest.base.util.NSPinYinUtil;
import com.obvivex.appnest.base.view.NSEmojiConfig;
import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.base.view.bean.NSEmoji;
import com.obvivex.appnest.moments.R;
import com.obvivex.appnest.moments.adapter.NSEmojiGridAdapter;
import com.obvivex.appnest.moments.adapter.NSViewPagerAdapter;
import com.obvivex.appnest.moments.model.NSCommentFun;

import java.util.ArrayList;
import java.util.List;

public class NSInputLinearLayout extends LinearLayout {

    /**
     * True when the next send should go out under the nickname; changed by showEditText and by the
     * identity picker, and forced false whenever enableAnonymous() returns false.
     */
    private boolean mIsNickname = false;
    /**
     * Chooses between comment and reply hints and is passed to the listener on send.
     */
    private boolean mIsReply = false;
    /**
     * Mirrors the last show or hide call on the emoji panel; it is set even when the panel was
     * already in that state.
     */
    public boolean showEmoji = false;
    /**
     * Passed through to the listener on send; stays null unless setDialog is called.
     */
    private Dialog mDialog = null;

    private LinearLayout mCommentInputLayout;
    private TextView mSendText;

    private NSRichEditText mRichEditText;
    private ImageView mEmojiImage;
    private LinearLayout mEmojiLayout;
    private ViewPager mEmojiPager;
    private LinearLayout mEmojiDotsLayout;

    private LinearLayout mInputHeadLayout;
    private RelativeLayout mCircleButtonLayout;
    private NSPortraitLayout mCircleImage;
    private ImageView mCircleArrow;
    private LinearLayout mRealNameLayout;
    private NSPortraitLayout mRealNameImage;
    private TextView mRealNameText;
    private LinearLayout mNicknameLayout;
    private NSPortraitLayout mNicknameImage;
    private TextView mNicknameText;
    private NSRichEditText.OnTextWatchListener mOnTextWatchListener;

    private NSEmojiConfig mEmojiConfig;
    private List<List<NSEmoji>> mEmojis;
    /**
     * One GridView per emoji page, in the same order as mEmojis; the page dots are created one per
     * entry.
     */
    private List<View> mEmojiViews;// GridView
    private List<ImageView> mEmojiDotViews;
    /**
     * Set only by the reply overload of showEditText.
     */
    private String mReplyId;

    private TranslateAnimation mShowAnim;
    private TranslateAnimation mHideAnim;

    /**
     * Kept so the identity picker can rebuild the reply hint as prefix plus this name.
     */
    private String mAcceptorName;
    private String mArticleId;
    private Context mContext;
    /**
     * When null, pressing send only clears the text.
     */
    private NSCommentFun.CommentDialogListener mListener;

    /**
     * Child view fields stay null until onFinishInflate, which Android calls only when this view
     * is inflated from XML, so showEditText needs that inflation first.
     */
    public NSInputLinearLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public NSInputLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public NSInputLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public void setOnCircleSendCommentListener(NSCommentFun.CommentDialogListener listener) {
        this.mListener = listener;
    }

    /**
     * Show the input box
     */
    public void showEditText(String articleId, boolean isNickname) {
        // The bar is made visible and focused first; the identity and hint are then derived from
        // the requested mode and the policy.
        mCommentInputLayout.setVisibility(View.VISIBLE);
        mRichEditText.requestFocus();

        mIsNickname = isNickname;
        NSLoginUser userInfo = NSGlobalSet.getInstance().getUserInfo();
        // The policy overrides the request: with anonymous posting disabled, isNickname true still
        // ends as a real-name comment with the plain comments hint.
        if (!enableAnonymous()) {
            mIsNickname = false;
        }
        if (mIsNickname) {
            // The nickname portrait is a local image resource picked from the nickname, or from
            // null when no user is logged in.
            int nickNameImageId = NSImageUtil.getNicknamePhoto(userInfo != null ? userInfo.getNickName() : null);
            mCircleImage.setImageSource(nickNameImageId);
            mRichEditText.setHint(mContext.getString(R.string.ns_moments_comment_via_nickname));
        } else {
            String realName = userInfo != null ? userInfo.getUserName() : null;
            String circlePhotoId = NSConstants.getPhotoUrlByPhotoId(userInfo != null ? userInfo.getPhotoId() : null);
            // The portrait gets the pinyin initial, the name and the photo URL; with no logged-in
            // user the initial and name are null.
            mCircleImage.setData(realName != null ? NSPinYinUtil.getPinYinHeadChar(realName) : null, realName, circlePhotoId);
            if (enableAnonymous()) {
                mRichEditText.setHint(mContext.getString(R.string.ns_moments_comment_via_real_name));
            } else {
                mRichEditText.setHint(mContext.getString(R.string.ns_moments_comments));
            }
        }

        // Marks the bar as a plain comment; mReplyId and mAcceptorName keep their earlier values.
        mIsReply = false;
        mArticleId = articleId;
    }

    /**
     * Show the input box
     */
    public void showEditText(String acceptor, String articleId, String replyId, boolean isNickname) {
        // Same flow as the comment overload, except each hint ends with the acceptor name and the
        // reply fields are recorded.
        mCommentInputLayout.setVisibility(View.VISIBLE);
        mRichEditText.requestFocus();

        mIsNickname = isNickname;
        NSLoginUser userInfo = NSGlobalSet.getInstance().getUserInfo();
        if (!enableAnonymous()) {
            mIsNickname = false;
        }

        if (mIsNickname) {
            int nickNameImageId = NSImageUtil.getNicknamePhoto(userInfo !=null ? userInfo.getNickName() : null);
            mCircleImage.setImageSource(nickNameImageId);
            // The hint is the localized prefix with acceptor appended directly, with no separator
            // added here.
            mRichEditText.setHint(mContext.getResources().getString(R.string.ns_moments_reply_via_nickname) + acceptor);
        } else {
            String realName = userInfo != null ? userInfo.getUserName() : null;
            String circlePhotoId = NSConstants.getPhotoUrlByPhotoId(userInfo != null ? userInfo.getPhotoId() : null);
            mCircleImage.setData(realName != null ? NSPinYinUtil.getPinYinHeadChar(realName) : null, realName, circlePhotoId);
            if (enableAnonymous()) {
                mRichEditText.setHint(mContext.getResources().getString(R.string.ns_moments_reply_via_real_name) + acceptor);
            } else {
                mRichEditText.setHint(mContext.getResources().getString(R.string.ns_moments_reply) + acceptor);
            }
        }

        // Stored so the identity picker listeners can append it to the hint later.
        mAcceptorName = acceptor;
        mIsReply = true;
        mReplyId = replyId;
        mArticleId = articleId;
    }

    /**
     * init circle button layout
     */
    public void initCircleButtonLayout() {
        // Every call resets the identity to real name. With no logged-in user it returns before
        // any listener is set, so the portrait button then does nothing.
        mIsNickname = false;
        NSLoginUser userInfo = NSGlobalSet.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }

        final String realName = userInfo.getUserName();
        final String nickName = userInfo.getNickName();
        final String realPhotoUrl = NSConstants.getPhotoUrlByPhotoId(userInfo.getPhotoId());
        // These values are captured by the listeners below, so a later change of user is only seen
        // after this method runs again.
        final int nicknamePhotoResId = NSImageUtil.getNicknamePhoto(nickName);

        mRealNameImage.setData(realName != null ? NSPinYinUtil.getPinYinHeadChar(realName) : null, realName, realPhotoUrl);
        mRealNameText.setText(realName);
        mNicknameImage.setImageSource(nicknamePhotoResId);
        mNicknameText.setText(nickName);

        mInputHeadLayout.setVisibility(View.GONE);

        // mIsNickname was reset just above, so the real-name portrait is what gets shown here.
        if (mIsNickname) {
            mCircleImage.setImageSource(nicknamePhotoResId);
        } else {
            mCircleImage.setData(realName != null ? NSPinYinUtil.getPinYinHeadChar(realName) : null, realName, realPhotoUrl);
        }
        // set listener for button
        mCircleButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The policy is read at click time; when it forbids anonymous posting the picker
                // never opens.
                if (!enableAnonymous()) {
                    return;
                }
                if (mInputHeadLayout.getVisibility() == View.VISIBLE) {
                    mInputHeadLayout.setVisibility(View.GONE);
                } else {
                    mInputHeadLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // nickname listener
        mNicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing nickname closes the picker, swaps the portrait and picks the comment or
                // reply hint from mIsReply.
                mInputHeadLayout.setVisibility(View.GONE);
                mCircleImage.setImageSource(nicknamePhotoResId);
                mIsNickname = true;

                if(!mIsReply){
                    mRichEditText.setHint(mContext.getString(R.string.ns_moments_comment_via_nickname));
                } else {
                    mRichEditText.setHint(mContext.getString(R.string.ns_moments_reply_via_nickname) + mAcceptorName);
                }
            }
        });

        // real name
        mRealNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing real name mirrors the nickname branch with the real-name portrait and
                // hints.
                mInputHeadLayout.setVisibility(View.GONE);
                mIsNickname = false;
                mCircleImage.setData(realName != null ? NSPinYinUtil.getPinYinHeadChar(realName) : null, realName, realPhotoUrl);

                if (!mIsReply) {
                    mRichEditText.setHint(mContext.getString(R.string.ns_moments_comment_via_real_name));
                } else {
                    mRichEditText.setHint(mContext.getString(R.string.ns_moments_reply_via_real_name) + mAcceptorName);
                }
            }
        });

        // The arrow signals that the picker can open; its visibility is set only here, from the
        // policy at this moment.
        if (enableAnonymous()) {
            mCircleArrow.setVisibility(VISIBLE);
        } else {
            mCircleArrow.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Order matters: initData fills mEmojis and the lists that initEvent's emoji setup reads,
        // and initLayout binds the views that initEvent and the rest use.
        initData();
        initLayout();
        initEvent();
        initAnim();
    }

    private void initEvent() {
        mOnTextWatchListener = new NSRichEditText.OnTextWatchListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Send is only enabled when there is non-blank text
                if (mRichEditText.getText().toString().trim().length() < 1) {
                    mSendText.setEnabled(false);
                } else {
                    mSendText.setEnabled(true);
                }
            }
        };
        mRichEditText.setOnTextWatchListener(mOnTextWatchListener);
        initEmoji();//Initialize the expression content
        mEmojiImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel also hides the keyboard so both are not open at once; closing
                // it does not bring the keyboard back.
                if (mEmojiLayout.getVisibility() == VISIBLE) {
                    hideEmojiView();
                } else if (mEmojiLayout.getVisibility() == GONE) {
                    showEmojiView();//Display emoticons
                    hideKeyboard();//Turn off the keyboard
                }
            }
        });
        mSendText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The text is trimmed before it is handed on, and it is cleared whether or not
                    // a listener is set.
                    mListener.onClickPublish(mDialog, NSInputLinearLayout.this, mRichEditText.getText().toString().trim(), mIsReply, mReplyId, mIsNickname, mArticleId);
                }
                // Clearing the field triggers afterTextChanged, which disables send again.
                mRichEditText.setText("");
            }
        });
        mRichEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the edit text still handle the touch, for the cursor and
                // keyboard, after the emoji panel is closed.
                if (mEmojiLayout.getVisibility() == VISIBLE) {
                    hideEmojiView();
                }
                return false;
            }
        });
    }

    /**
     * Show the expression layout
     */
    private void showEmojiView() {
        showEmoji = true;
        // The animation only plays when the panel actually changes state.
        if (mEmojiLayout.getVisibility() == GONE) {
            mEmojiLayout.setVisibility(VISIBLE);
            mEmojiLayout.setAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.ns_moments_push_bottom_in));
        }
    }

    /**
     * Hide the expression interface
     */
    private void hideEmojiView() {
        showEmoji = false;
        if (mEmojiLayout.getVisibility() == VISIBLE) {
            mEmojiLayout.setVisibility(GONE);
            mEmojiLayout.setAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.ns_moments_push_bottom_out));
        }
    }

    public void setDialog(Dialog dialog) {
        this.mDialog = dialog;
    }

    /**
     * Close the soft keyboard
     */
    public void hideKeyboard() {
        hideKeyboard(mRichEditText);
    }

    /**
     * Close the soft keyboard
     */
    private void hideKeyboard(View v) {
        // The keyboard is hidden through the window token of the given view, which is the edit
        // text in all calls here.
        InputMethodManager mInputKeyManger =
                (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputKeyManger != null)
            mInputKeyManger.hideSoftInputFromWindow(v.getWindowToken(), 0); // hide the soft keyboard
    }

    private void initEmoji() {
        // Each emoji list from the config becomes one seven-column page.
        for (int i = 0; i < mEmojis.size(); i++) {
            GridView gridView = new GridView(mContext);
            NSEmojiGridAdapter emojiGridAdapter = new NSEmojiGridAdapter(mContext, mEmojis.get(i));
            gridView.setAdapter(emojiGridAdapter);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setNumColumns(7);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setPadding(5, 0, 5, 0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    NSEmoji emoji = (NSEmoji) adapterView.getItemAtPosition(position);
                    // The emoji is inserted at, or text deleted before, the start of the current
                    // selection.
                    int selectionCursor = mRichEditText.getSelectionStart();//Gets the position of the cursor
                    Editable editable = mRichEditText.getText();//Current text
                    // delete click
                    if (emoji.getId() == R.drawable.mobark_face_del_ico_dafeult) {
                        String content = editable.toString();
                        // At cursor 0 there is nothing to delete.
                        if (selectionCursor > 0) {
                            //If an emoji tag ends right before the cursor, delete the whole tag
                            if ("]".equals(content.substring(selectionCursor - 1, selectionCursor))) {
                                int lastIndexCursor = content.lastIndexOf("[", selectionCursor - 1);
                                if (lastIndexCursor >= 0) {
                                    editable.delete(lastIndexCursor, selectionCursor);
                                    return;
                                }
                            }
                            editable.delete(selectionCursor - 1, selectionCursor);
                        }
                    }
                    // Any item with non-empty text is inserted. The limit keeps the result at 200
                    // characters or fewer: at 195 characters a 7-character tag fails 195 <= 193
                    // and shows a toast instead.
                    if (!TextUtils.isEmpty(emoji.getTxt())) {
                        if (editable.length() <= 200 - emoji.getTxt().length()) {
                            // The inserted value is built by the emoji config from the drawable id
                            // and the text.
                            editable.insert(selectionCursor, mEmojiConfig.addEmoji(emoji.getId(), emoji.getTxt()));
                        } else {
                            NSToast.show(R.string.ns_moments_area_of_comment_full);
                        }
                    }
                }
            });
            mEmojiViews.add(gridView);
        }
        mEmojiPager.setAdapter(new NSViewPagerAdapter(mEmojiViews));
        mEmojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With one page or fewer there is no dot selection to update.
                if (mEmojiDotViews.size() > 1) {
                    for (int i = 0; i < mEmojiDotViews.size(); i++) {
                        if (i == position) {
                            mEmojiDotViews.get(i).setSelected(true);
                        } else {
                            mEmojiDotViews.get(i).setSelected(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mEmojiPager.setCurrentItem(0);
        // Dots are built after the pages so their count matches mEmojiViews.
        initEmojiDots();
    }

    private void initEmojiDots() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ImageView imageView;
        int count = mEmojiViews.size();
        for (int i = 0; i < count; i++) {
            imageView = (ImageView) inflater.inflate(R.layout.ns_moments_view_dot, mEmojiDotsLayout, false);
            mEmojiDotsLayout.addView(imageView);
            mEmojiDotViews.add(imageView);
        }

        // With 0 pages the dots row is hidden, and with 1 page it is shown and then hidden by the
        // next check. With 3 pages it stays visible with the first dot selected.
        if (count > 0) {
            mEmojiDotsLayout.setVisibility(VISIBLE);
            mEmojiDotViews.get(0).setSelected(true);
        }
        if (count <= 1) {
            mEmojiDotsLayout.setVisibility(GONE);
        }
    }

    private void initAnim() {
        // Show slides from one own height below into place over 1000 ms; hide is the reverse.
        mShowAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        mShowAnim.setDuration(1000);

        mHideAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        mHideAnim.setDuration(1000);
    }

    private void initLayout() {
        // With attachToRoot true, inflate returns this layout itself. The touch listener therefore
        // swallows touches on the bar so they do not reach views behind it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ns_moments_input_linear_layout, this,
                true);
        //Consume all touches on the layout
        view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        mCommentInputLayout = (LinearLayout) view.findViewById(R.id.comment_input_layout);

        mSendText = (TextView) view.findViewById(R.id.comment_send_text);
        // Send stays disabled until afterTextChanged sees non-blank text.
        mSendText.setEnabled(false);

        mRichEditText = (NSRichEditText) view.findViewById(R.id.rich_edit);
        mEmojiImage = (ImageView) view.findViewById(R.id.emoji_image);

        mEmojiLayout = (LinearLayout) view.findViewById(R.id.emoji_layout);
        mEmojiPager = (ViewPager) view.findViewById(R.id.emoji_pager);
        mEmojiDotsLayout = (LinearLayout) view.findViewById(R.id.emoji_dots_layout);

        mInputHeadLayout = (LinearLayout) view.findViewById(R.id.comment_input_head);
        mCircleButtonLayout = (RelativeLayout) view.findViewById(R.id.input_button_layout);
        mCircleImage = (NSPortraitLayout) view.findViewById(R.id.input_button_image);
        mCircleArrow = (ImageView) view.findViewById(R.id.input_button_arrow);
        mRealNameLayout = (LinearLayout) view.findViewById(R.id.real_name_layout);
        mRealNameImage = (NSPortraitLayout) view.findViewById(R.id.real_image);
        mRealNameText = (TextView) view.findViewById(R.id.real_name_text);
        mNicknameLayout = (LinearLayout) view.findViewById(R.id.nickname_layout);
        mNicknameImage = (NSPortraitLayout) view.findViewById(R.id.nickname_image);
        mNicknameText = (TextView) view.findViewById(R.id.nickname_text);

        // Runs once here so portraits and picker listeners exist before showEditText is called.
        initCircleButtonLayout();
    }

    private void initData() {
        mEmojiConfig = NSEmojiConfig.getInstance(mContext);
        // The number of emoji lists sets the number of pager pages and dots.
        mEmojis = mEmojiConfig.getEmojiLists();
        mEmojiViews = new ArrayList<>();
        mEmojiDotViews = new ArrayList<>();
    }

    private boolean enableAnonymous() {
        NSPolicy policy = NSGlobalSet.getInstance().getPolicy();
        // A missing policy counts as allowed, and any non-zero value enables anonymous posting.
        int mCanAnonymous = policy != null ? policy.getMomentsAnonymous() : 1;
        return mCanAnonymous != 0;
    }
}
