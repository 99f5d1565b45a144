/*
 * A title bar built from an inflated layout with back, title, suffix and right-side controls,
 * first configured from XML attributes in the constructor. A TitleBarHost is attached with
 * initTitleBar, which gives the bar its back-click handling, its title and the left portrait. The
 * portrait depends on global policy and user info, and it is redrawn when policy or avatar events
 * arrive. initTitleBar must run before showLeftPortrait, which reads host without a null check.
 */
package com.obvivex.appnest.base.view;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.appnest.base.event.NSMyAvatarEventDispatcher;
import com.obvivex.appnest.base.event.NSPolicyEventDispatcher;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSModuleInfo;
import com.obvivex.appnest.sdk.R;

public class NSTitleBar extends FrameLayout {

    /**
     * Shared by the back image and back text. The null check covers clicks that come before
     * initTitleBar sets host.
     */
    private View.OnClickListener defaultBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != host) {
                host.handleLeftButtonClick(NSTitleBar.this);
            }
        }
    };

    private TitleBarHost host;

    public ViewGroup titleLayout;

    public TextView rightText;
    public ImageView rightImage1;
    public ImageView rightImage2;
    public NSCirclePortraitLayout logo;
    public ViewGroup root;
    public View titleBarBorder;
    public ImageView leftImage;

    public TextView leftText;

    public ViewGroup leftLayout;

    public TextView title;

    public ViewGroup rightLayout;

    public View rightRoundPoint;

    public TextView titleSuffixTxt;
    public ImageView titleSuffixImg;

    public NSTitleBar(Context context) {
        this(context, null);
    }

    public NSTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NSTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching to this view lets the findViewById calls below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.ns_sdk_title_bar, this, true);

        root = (ViewGroup) findViewById(R.id.root);
        titleBarBorder = findViewById(R.id.top_bar_divider);

        leftImage = (ImageView) findViewById(R.id.ns_sdk_img_back);
        leftText = (TextView) findViewById(R.id.ns_sdk_img_back_text);
        leftLayout = (ViewGroup) findViewById(R.id.ns_sdk_img_back_layout);
        rightImage1 = (ImageView) findViewById(R.id.ns_sdk_img_rigthimage);
        rightImage2 = (ImageView) findViewById(R.id.ns_sdk_img_rigthimage2);
        rightRoundPoint = findViewById(R.id.ns_sdk_popup_item_unread);
        rightText = (TextView) findViewById(R.id.ns_sdk_righttitle);
        rightLayout = (ViewGroup) findViewById(R.id.ns_sdk_topbar_layout_right);
        title = (TextView) findViewById(R.id.ns_sdk_topbar_centertitle);
        titleSuffixTxt = (TextView) findViewById(R.id.ns_sdk_topbar_title_txt_suffix);
        titleSuffixImg = (ImageView) findViewById(R.id.ns_sdk_topbar_title_img_suffix);
        titleLayout = (ViewGroup) findViewById(R.id.ns_topbar_layout_center);
        logo = (NSCirclePortraitLayout) findViewById(R.id.ns_sdk_img_mine_logo);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NSTitleBar);
            // Back button and bottom border default to visible when the attribute is absent.
            boolean showBack = a.getBoolean(R.styleable.NSTitleBar_ns_tb_show_back, true);
            if (showBack) {
                leftImage.setVisibility(View.VISIBLE);
            } else {
                leftImage.setVisibility(View.GONE);
            }

            String backText = a.getString(R.styleable.NSTitleBar_ns_tb_back_text);
            // Empty or missing strings leave the view's text and visibility as the layout defines
            // them.
            if (!TextUtils.isEmpty(backText)) {
                leftText.setText(backText);
                leftText.setVisibility(View.VISIBLE);
            }

            String titleStr = a.getString(R.styleable.NSTitleBar_ns_tb_title);
            if (!TextUtils.isEmpty(titleStr)) {
                title.setText(titleStr);
            }

            Drawable rightImage1Drawable = a.getDrawable(R.styleable.NSTitleBar_ns_tb_right_image1);
            if (rightImage1Drawable != null) {
                rightImage1.setImageDrawable(rightImage1Drawable);
                rightImage1.setVisibility(View.VISIBLE);
            }

            Drawable rightImage2Drawable = a.getDrawable(R.styleable.NSTitleBar_ns_tb_right_image2);
            if (rightImage2Drawable != null) {
                rightImage2.setImageDrawable(rightImage2Drawable);
                rightImage2.setVisibility(View.VISIBLE);
            }

            String rightTextStr = a.getString(R.styleable.NSTitleBar_ns_tb_right_text);
            if (!TextUtils.isEmpty(rightTextStr)) {
                rightText.setText(rightTextStr);
                rightText.setVisibility(View.VISIBLE);
            }

            Drawable rootBg = a.getDrawable(R.styleable.NSTitleBar_ns_tb_background);
            if (rootBg != null) {
                root.setBackground(rootBg);
            }

            boolean showBar = a.getBoolean(R.styleable.NSTitleBar_ns_tb_show_border, true);
            if (!showBar) {
                titleBarBorder.setVisibility(GONE);
            }
            // Releases the TypedArray after all attributes are read.
            a.recycle();
        }

    }

    /**
     * 主窗口获得标题栏对象之后，必须尽快调用此接口初始化标题栏
     */
    public void initTitleBar(TitleBarHost host) {
        this.host = host;

        // Replaces any click listeners set on the back views before this call.
        leftImage.setOnClickListener(defaultBackListener);
        leftText.setOnClickListener(defaultBackListener);
        // Module info may be null, in which case the title from XML or the layout stays.
        if (null != host.getModuleInfo()) {
            title.setText(host.getModuleInfo().getTitle());
        }

        showLeftPortrait();
        // Both subscriptions pass the host as LifecycleOwner and re-run showLeftPortrait on each
        // policy or avatar change.
        NSPolicyEventDispatcher.subscribe(host, new NSPolicyEventDispatcher.OnPolicyChangeListener() {
            @Override
            public void onPolicyChanged() {
                showLeftPortrait();
            }
        });
        NSMyAvatarEventDispatcher.subscribe(host, new NSMyAvatarEventDispatcher.OnMyAvatarChangeListener() {
            @Override
            public void onAvatarChanged() {
                showLeftPortrait();
            }
        });
    }

    /**
     * 显示左上角个人头像
     */
    public void showLeftPortrait() {

        // Only acts when module info asks for the portrait. The logo is hidden when there is no
        // policy or when its personal flag is 0.
        if (null != host.getModuleInfo() && host.getModuleInfo().isShowLeftPortrait()) {
            if (null == NSGlobalSet.getInstance().getPolicy()) {
                logo.setVisibility(View.GONE);
                return;
            } else if (NSGlobalSet.getInstance().getPolicy().getPersonalFlag() == 0) {
                logo.setVisibility(View.GONE);
                return;
            } else {
                logo.setVisibility(View.VISIBLE);
            }

            // User name and photo stay empty strings when there is no user info.
            String photoId = "";
            String nickName = "";
            if (NSGlobalSet.getInstance().getUserInfo() != null) {
                photoId = NSGlobalSet.getInstance().getUserInfo().getPhotoId();
                nickName = NSGlobalSet.getInstance().getUserInfo().getUserName();
            }
            int textColor = getResources().getColor(R.color.ns_title_bar_left_icon_text_color);
            int bgColor = getResources().getColor(R.color.ns_title_bar_left_icon_bg_color);
            // A photo URL is built only for a non-empty photo id. Otherwise setData gets null for
            // the URL along with the nickname.
            if (null != photoId && !photoId.equals("")) {
                String photoUrl = NSConstants.getPhotoUrlByPhotoId(photoId);
                logo.setData(12, textColor, bgColor, null, nickName, photoUrl);
            } else {
                logo.setData(12, textColor, bgColor, null, nickName, null);
            }
        }
    }

    /**
     * 标题栏宿主：提供模块信息，并处理左侧“返回”按钮的点击
     */
    public interface TitleBarHost extends LifecycleOwner {
        /**
         * Invoked for clicks on both the back image and the back text.
         */
        void handleLeftButtonClick(NSTitleBar titleBar);

        /**
         * May return null. The title and portrait steps then skip their work.
         */
        NSModuleInfo getModuleInfo();
    }
}
