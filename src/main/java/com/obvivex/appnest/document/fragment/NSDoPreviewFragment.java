/*
 * Shows an online preview of a document or notice attachment in a WebView. The title comes from
 * the bundle's name, and the page loads the preview URL built from the bundle's id. Without a
 * preview bundle, nothing is loaded.
 */
package com.obvivex.appnest.document.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.bean.NSPreviewBundle;

/**
 * 在线预览云盘文档或公告附件：在页面内打开文件预览地址
 */
public class NSDoPreviewFragment extends NSBaseBackFragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_document_preview_fragment, container, false);
        NSTitleBar titleBar = (NSTitleBar) view.findViewById(R.id.ns_document_preview_title_bar);
        titleBar.initTitleBar(this);
        webView = (WebView) view.findViewById(R.id.ns_document_preview_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        if (mNSBaseBundleInfo instanceof NSPreviewBundle) {
            NSPreviewBundle bundle = (NSPreviewBundle) mNSBaseBundleInfo;
            titleBar.title.setText(bundle.name);
            webView.loadUrl(NSConstants.getFilePreviewUrl(bundle.id));
        }
        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView when the view goes away and drops the reference; the null check
        // lets a repeat call pass harmlessly.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
