/*
 * Shows the signed-in user's QR code card and lets the user save it to the gallery. When the view
 * is created, initView binds the views and wires the title bar's right icon to an action sheet. It
 * then fills the name and portrait from the global user info, and draws the QR bitmap and contact
 * lines from the stored vCard string. Choosing the save item renders the whole card view, not just
 * the QR bitmap, to a PNG through createQRImageFile and registers that file with the media store.
 * share writes the same kind of image to another folder and hands it to a send chooser.
 */
package com.obvivex.appnest.more.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSVCardInfo;
import com.obvivex.appnest.base.popwindow.NSPopItemAction;
import com.obvivex.appnest.base.popwindow.NSPopWindow;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.util.NSQrcodeUtil;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NSMyBarcodeFragment extends NSBaseBackFragment {
    @BindView(com.obvivex.appnest.more.R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(com.obvivex.appnest.more.R2.id.ns_more_barcode_fragment_portrait_layout)
    NSPortraitLayout nsMoreBarcodeFragmentPortraitLayout;
    @BindView(com.obvivex.appnest.more.R2.id.ns_more_barcode_fragment_user_name)
    TextView nsMoreBarcodeFragmentUserName;

    @BindView(com.obvivex.appnest.more.R2.id.ns_more_barcode_fragment_image)
    ImageView nsMoreBarcodeFragmentImage;
    @BindView(com.obvivex.appnest.more.R2.id.qr_vcard)
    View vcardView;
    @BindView(com.obvivex.appnest.more.R2.id.org)
    TextView vcardOrg;
    @BindView(com.obvivex.appnest.more.R2.id.phone)
    TextView vcardPhone;
    @BindView(com.obvivex.appnest.more.R2.id.email)
    TextView vcardEmail;
    /**
     * Built once per fragment instance and kept across onDestroyView, so a recreated view reuses
     * it instead of encoding the vCard again.
     */
    Bitmap nsMoreBarcodeBitMap;
    /**
     * Returned by bind in initView and released in onDestroyView; after unbind every bound view
     * field is null.
     */
    Unbinder unbinder;
    public static NSMyBarcodeFragment newInstance() {
        // The arguments bundle is empty, and no code here reads it.
        Bundle args = new Bundle();
        NSMyBarcodeFragment fragment = new NSMyBarcodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_barcode_fragment, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        // Binding must come first: every view field used below stays null until it is assigned
        // from this view.
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.rightImage1.setImageResource(R.drawable.ns_ic_nav_more_normal);
        nsTitleBar.rightImage1.setVisibility(View.VISIBLE);
        // The right title icon is the only way into the action sheet, and through it to saving the
        // card.
        nsTitleBar.rightImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionSheet();
            }
        });
        refreshUserInfo();
        createBarcode();
        nsTitleBar.title.setText(R.string.ns_more_barcode_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a second unbind on the same binding throws, so this must
        // run once per created view.
        unbinder.unbind();
    }

    private void createBarcode() {
        // The stored vCard text is both encoded into the QR image and parsed for the organization,
        // mobile and email lines shown under it.
        String vcard = NSAppPreferences.getInstance().getVcard();
        // Only the first call encodes; later calls reuse the bitmap even if the stored vCard has
        // changed since.
        if(nsMoreBarcodeBitMap == null){
            // The side length is 280 dp, converted to pixels for the current activity.
            nsMoreBarcodeBitMap = NSQrcodeUtil.createQRCodeBitmap(vcard, NSUtils.convertDpToPixel(280, mActivity));
        }
        nsMoreBarcodeFragmentImage.setImageBitmap(nsMoreBarcodeBitMap);

        NSVCardInfo nsVCardInfo = NSVCardInfo.parse(vcard);
        vcardOrg.setText(nsVCardInfo.getOrganization());
        vcardPhone.setText(nsVCardInfo.getMobile());
        vcardEmail.setText(nsVCardInfo.getEmail());
    }

    private void refreshUserInfo() {
        String photoId = NSGlobalSet.getInstance().getUserInfo().getPhotoId();
        String userName = NSGlobalSet.getInstance().getUserInfo().getUserName();
        // Null and empty photo ids both take the else branch.
        if (photoId != null && !photoId.equals("")){
            String userPhotoUrl = NSConstants.getPhotoUrlByPhotoId(photoId);
            nsMoreBarcodeFragmentPortraitLayout.setData(null, userName, userPhotoUrl);
        } else {
            // Without a photo, the portrait gets size 16 white text, the user name and a null
            // photo URL.
            nsMoreBarcodeFragmentPortraitLayout.setFont(16, mActivity.getResources().getColor(R.color.ns_sdk_white));
            nsMoreBarcodeFragmentPortraitLayout.setData(null, userName, null);
        }
        nsMoreBarcodeFragmentUserName.setText(userName);

    }

    private void showActionSheet() {
        NSPopWindow.Builder builder = new NSPopWindow.Builder(mActivity);
        builder.setStyle(NSPopWindow.PopWindowStyle.PopUp);
        // Title and message are empty strings; the sheet holds only a save item and a cancel item.
        builder.setTitle("");
        builder.setMessage("");
        // set buttons
        builder.addItemAction(new NSPopItemAction(getString(R.string.ns_more_save_to_album), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
            @Override
            public void onClick() {
                saveGallery();
            }
        }));
        // The cancel item has no listener of its own.
        builder.addItemAction(new NSPopItemAction(getResources().getString(R.string.ns_sdk_cancel),
                NSPopItemAction.PopItemStyle.Cancel));
        builder.create().show();
    }

    private void saveGallery(){
        // Saved images go under DCIM/Screenshots on shared external storage; createQRImageFile
        // creates the folder when needed.
        String rootPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Screenshots" + File.separator;
        try {
            File file = createQRImageFile(rootPath);

            // The MediaStore row points at the written file through its absolute path in the DATA
            // column and marks it as PNG.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            Uri url = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            
            // 通知图库更新
            Intent intent =  new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan broadcast carries the content Uri returned by insert, not the file path.
            intent.setData(url);
            mActivity.sendBroadcast(intent);
            NSToast.show(getString(R.string.ns_more_save_success));

        } catch (Exception e) {
            // Any failure, from writing the file to inserting the row, ends here with a printed
            // stack trace and a failure toast; a file already written stays on disk.
            e.printStackTrace();
            NSToast.show(getString(R.string.ns_more_save_failed));
        }
    }

    private void share(){
        // Sharing writes to a Pictures/appnest folder, separate from where the gallery save puts
        // its files.
        String rootPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsoluteFile() + File.separator + "appnest" + File.separator;
        try {
            File imageFile = createQRImageFile(rootPath);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //API 24
                uri = FileProvider.getUriForFile(mActivity, NSGlobal.getInstance().getFileProvider(), imageFile);
            } else {
                uri = Uri.fromFile(imageFile);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.ns_more_share)));

        } catch (Exception e) {
            e.printStackTrace();
            // The toast shows the exception's own message, which Throwable allows to be null.
            NSToast.show(e.getMessage());
        }
    }

    private File createQRImageFile(String filePath) throws IOException {
        // The image is a snapshot of the whole vCard card view from its drawing cache, so it
        // matches the screen, text lines included.
        vcardView.buildDrawingCache();
        Bitmap cacheBitmap = vcardView.getDrawingCache();
        File newFile = null;
        FileOutputStream fos = null;
        try {
            File existFile = new File(filePath);

            // A plain file sitting at the folder path is deleted so that mkdirs can create a
            // directory there; an existing directory is kept.
            if (existFile.exists() && !existFile.isDirectory()) { //判断存放图片的文件夹是否存在,不存在就创建
                existFile.delete();
            }
            // If the folder still cannot be made, the FileOutputStream below fails with an
            // IOException that reaches the caller.
            existFile.mkdirs();

            // 文件名使用当前时间
            newFile = new File(existFile, "ANP_QR_" + System.currentTimeMillis() + ".png");
            fos = new FileOutputStream(newFile);
            // PNG is lossless, so compress ignores the quality value 90.
            cacheBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
        } finally {
            // The stream is closed whether or not opening or compressing succeeded; a failure to
            // close is only printed and does not replace the result.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the written file; any exception from the try block is thrown to the caller
        // instead.
        return newFile;
    }

}
