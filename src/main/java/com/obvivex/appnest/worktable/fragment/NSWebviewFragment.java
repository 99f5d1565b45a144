package com.obvivex.appnest.worktable.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obvivex.appnest.base.bean.NSAppParam;
import com.obvivex.appnest.base.bean.NSWebviewBundle;
import com.obvivex.appnest.base.fragment.NSBaseMainFragment;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSModuleInfo;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.appmanage.NSAppManager;

/**
 * Web container: shows a web page or a packaged H5 application in a WebView.
 * <p>
 * Opened as a page (NSWebviewActivity, route ".../webview/activity") it reads an
 * {@link NSWebviewBundle}: url to load, appid of the workbench app (kept in {@link #localAppId}),
 * launch parameters (hiddentitlebutton 1 hides the title bar). The title follows the page title.
 * <p>
 * As a main tab (module types local_html5 / remote_html5) it reads the {@link NSModuleInfo}:
 * the scheme is the address (${username} ${token} ${tokentimeout} ${ecid} are filled in; a
 * relative local_html5 address is taken from the local H5 app folder), the title is the module
 * title. A tab loads its page the first time it is shown: when the main page marks it as the
 * first shown tab ({@link #needTabShow}), on {@link #tabShow()} or when it becomes visible.
 * <p>
 * Back goes back in the page history first.
 */
public class NSWebviewFragment extends NSBaseMainFragment {

    /** Module type of a local H5 tab (NSAppConfig's module name "local_html5"). */
    private static final String MODULE_LOCAL_H5 = "local_html5";

    /** Set by the main page when this tab is the one shown at start. */
    public boolean needTabShow;
    /** Appid of the workbench application shown, null for plain pages and tabs. */
    public String localAppId;

    protected NSTitleBar mTitleBar;
    protected WebView mWebView;
    protected ProgressBar mProgressBar;

    private String mUrl;
    /**
     * True once a load was attempted, even with no address. It is reset when the view is
     * destroyed.
     */
    private boolean mLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_worktable_webview_fragment_layout, container, false);
        mTitleBar = view.findViewById(R.id.ns_titlebar);
        mProgressBar = view.findViewById(R.id.ns_worktable_webview_progress);
        mWebView = view.findViewById(R.id.ns_worktable_webview);
        mTitleBar.initTitleBar(this);
        initWebView();
        initData();
        // A page loads at once. A tab waits for tabShow or visibility unless the main page marked
        // it as the first shown tab.
        if (!isTab() || needTabShow) {
            loadPage();
        }
        return view;
    }

    /** True when this fragment is a main tab (module info, no window bundle). */
    public boolean isTab() {
        // A NSWebviewBundle wins: with one, the fragment is a page even if module info is set.
        return !(mNSBaseBundleInfo instanceof NSWebviewBundle) && mModuleInfo != null;
    }

    /** The address this container loads (null when there is none). */
    public String getUrl() {
        return mUrl;
    }

    private void initData() {
        boolean hideTitle = false;
        if (mNSBaseBundleInfo instanceof NSWebviewBundle) {
            NSWebviewBundle bundle = (NSWebviewBundle) mNSBaseBundleInfo;
            mUrl = bundle.url;
            // An empty appid keeps the localAppId set earlier.
            if (!TextUtils.isEmpty(bundle.appid)) {
                localAppId = bundle.appid;
            }
            NSAppParam appParam = bundle.nsAppParam;
            // The title bar is hidden only when hiddentitlebutton is exactly 1.
            hideTitle = appParam != null && appParam.hiddentitlebutton == 1;
        } else if (mModuleInfo != null) {
            mUrl = moduleUrl(mModuleInfo);
            hideTitle = mModuleInfo.getHiddentitlebutton() == 1;
            // A tab has nowhere to go back to.
            mTitleBar.leftLayout.setVisibility(View.GONE);
        }
        mTitleBar.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
    }

    private static String moduleUrl(NSModuleInfo moduleInfo) {
        String url = moduleInfo.getScheme();
        // An empty module scheme leaves nothing to load.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            url = NSAppManager.getInstance().getHtmlUrlScheme(url);
        } catch (RuntimeException e) {
            // Not logged in yet: the placeholders stay.
            NSLog.w("NSWebviewFragment: " + e);
        }
        if (MODULE_LOCAL_H5.equals(moduleInfo.getType()) && !hasScheme(url)) {
            String h5Path = null;
            try {
                h5Path = NSAppManager.getInstance().getLocalH5AppPath();
            } catch (RuntimeException e) {
                NSLog.w("NSWebviewFragment: " + e);
            }
            if (h5Path != null) {
                // h5Path is joined directly, so it must end with '/'. For example "/data/h5/" and
                // "/app/index.html" give "file:/data/h5/app/index.html".
                url = "file:" + h5Path + (url.startsWith("/") ? url.substring(1) : url);
            }
        }
        return url;
    }

    private static boolean hasScheme(String url) {
        return url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading that address itself.
                return openOutside(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides at 100 as well as on onPageFinished, whichever comes first.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Tabs keep their module title. Only pages follow the page title.
                if (!isTab() && title != null && mTitleBar != null) {
                    mTitleBar.title.setText(title);
                }
            }
        });
    }

    /**
     * Web addresses stay in the page; other schemes (tel:, mailto:, sms:, intents of other apps)
     * are handed to the system. Returns true when the address was handled outside.
     */
    protected boolean openOutside(String url) {
        // Web, about: and javascript: addresses stay in the WebView.
        if (url == null || hasScheme(url) || url.startsWith("about:") || url.startsWith("javascript:")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            NSLog.w("NSWebviewFragment: no app for " + url);
        }
        return true;
    }

    /** Loads the address once; later calls do nothing. */
    private void loadPage() {
        if (mLoaded || mWebView == null) {
            return;
        }
        // Set before the empty check, so an empty address is logged once, not on every visibility
        // change.
        mLoaded = true;
        if (TextUtils.isEmpty(mUrl)) {
            NSLog.w("NSWebviewFragment: nothing to load");
            return;
        }
        mWebView.loadUrl(mUrl);
    }

    /** The tab of this page was selected: loads the page the first time, resumes it after. */
    public void tabShow() {
        if (mWebView == null) {
            // Remembered until onCreateView, which then loads the page.
            needTabShow = true;
            return;
        }
        loadPage();
        // Resumes a page paused by tabHiden.
        mWebView.onResume();
    }

    /** The tab of this page was left: pauses the page. */
    public void tabHiden() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Does nothing after the first load, because loadPage checks mLoaded.
        loadPage();
    }

    @Override
    public void onLeftButtonClick() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        // A tab without page history does nothing here, since it has no page to go back to.
        if (!isTab()) {
            super.onLeftButtonClick();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.stopLoading();
            // The WebView is taken out of its parent before destroy, as WebView requires.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        // Reset so a recreated view loads its page again.
        mLoaded = false;
        super.onDestroyView();
    }
}
