/*
 * Shows a QR code and the plain text of the client download address, built from the server host,
 * port and ecid in the global settings, so another device can scan it.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.util.NSQrcodeUtil;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

/**
 * Client download QR code (/more/appnest/more/client/barcode/fragment): a code of the app
 * server's client download address, for colleagues to install the app.
 */
public class NSClientBarcodeFragment extends NSBaseBackFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_client_barcode_fragment, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(R.string.ns_more_client_barcode_title);
        NSOaSetInfo oaSetInfo = NSGlobal.getInstance().getOaSetInfo();
        // Without settings the image and text keep their layout defaults and no code is drawn.
        if (oaSetInfo != null) {
            // Plain string concatenation, so a null host or ecid appears as the text "null" in
            // both the code and the label.
            String url = "https://" + oaSetInfo.getIp() + ":" + oaSetInfo.getPort() + "/cas/downloadclient?ecid=" + oaSetInfo.getEcid();
            ImageView image = view.findViewById(R.id.ns_more_client_barcode_image);
            // The bitmap size is given in pixels converted from 240 dp, so the code has the same
            // physical size on screens of any density.
            image.setImageBitmap(NSQrcodeUtil.createQRCodeBitmap(url, NSUtils.convertDpToPixel(240, mActivity)));
            TextView text = view.findViewById(R.id.ns_more_client_barcode_text);
            text.setText(url);
        }
        return attachToSwipeBack(view);
    }
}
