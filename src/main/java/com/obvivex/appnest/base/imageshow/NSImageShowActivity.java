/*
 * Shows one image full screen from a serializable config passed in the intent, and closes when the
 * image or background is tapped. A save action crosses from the static openActivity overload to
 * the new instance through the static nextSave field, which onCreate takes and clears on a fresh
 * start; after a configuration change it comes back through onRetainNonConfigurationInstance
 * instead. The save button runs that action if there is one, or else saveImage, which copies
 * Glide's file on a worker thread and toasts the outcome.
 */
package com.obvivex.appnest.base.imageshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;
import com.obvivex.appnest.sdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Full-screen image viewer on black: the image fitted to the screen, closed by a tap. Optional
 * "tap to close" hint at the bottom and a "save" button that copies the image into the pictures
 * folder.
 */
public class NSImageShowActivity extends Activity {

    static final String EXTRA_CONFIG = "ns_image_show_config";

    public static void openActivity(Context context, NSImageShowConfigInfo configInfo) {
        Intent intent = new Intent(context, NSImageShowActivity.class);
        intent.putExtra(EXTRA_CONFIG, configInfo);
        // A context that is not an Activity has no task to start into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK here or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * As openActivity(context, configInfo); the "save" button runs onSave (for example saving to
     * the user's documents) instead of copying the image into the pictures folder.
     */
    public static void openActivity(Context context, NSImageShowConfigInfo configInfo, Runnable onSave) {
        // Must be set before openActivity because the new activity reads it in onCreate; a second
        // call made before that onCreate replaces the first action.
        nextSave = onSave;
        openActivity(context, configInfo);
    }

    /** the save action handed to the viewer being opened */
    private static Runnable nextSave;

    private NSImageShowConfigInfo config;
    private Runnable onSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be dropped before any content is set, and setContentView only
        // runs at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Object extra = getIntent().getSerializableExtra(EXTRA_CONFIG);
        // A missing or foreign extra falls back to a fresh config, so config is never null below.
        config = extra instanceof NSImageShowConfigInfo ? (NSImageShowConfigInfo) extra : new NSImageShowConfigInfo();
        // On recreation nextSave was already cleared by the first onCreate, so the action comes
        // from the retained instance; after process death nothing is retained and the button falls
        // back to saveImage.
        if (savedInstanceState != null) {
            Object retained = getLastNonConfigurationInstance();
            onSave = retained instanceof Runnable ? (Runnable) retained : null;
        } else {
            // Clearing it keeps a later plain openActivity from picking up this action.
            onSave = nextSave;
            nextSave = null;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        imageView.setOnClickListener(close);
        // The hint has no click listener, so taps on it fall through to the root and close as
        // well.
        root.setOnClickListener(close);

        // The 24 dp margin is shared by the hint and the save button to keep both off the bottom
        // edge.
        int margin = NSDensityUtil.dp2px(this, 24);
        if (config.isShowHint()) {
            TextView hint = new TextView(this);
            hint.setText(R.string.ns_sdk_view_image_show_hint);
            hint.setTextColor(Color.LTGRAY);
            hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = margin;
            root.addView(hint, lp);
        }
        // The button only appears with a URL, since saveImage needs one to fetch the file.
        if (config.isShowSave() && !TextUtils.isEmpty(config.getImageUrl())) {
            TextView save = new TextView(this);
            save.setText(R.string.ns_sdk_view_image_show_save);
            save.setTextColor(Color.WHITE);
            save.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = NSDensityUtil.dp2px(this, 8);
            // With 8 dp as the base, the padding is 16 dp at the sides and 8 dp at the top and
            // bottom, and the corner radius is 8 dp.
            save.setPadding(pad * 2, pad, pad * 2, pad);
            GradientDrawable bg = new GradientDrawable();
            // Alpha 0x66 is 102 of 255, about 40 percent, so the mid grey lets the image show
            // through.
            bg.setColor(Color.argb(0x66, 0x80, 0x80, 0x80));
            bg.setCornerRadius(pad);
            save.setBackground(bg);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSave != null) {
                        onSave.run();
                    } else {
                        saveImage();
                    }
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            lp.bottomMargin = margin;
            lp.rightMargin = margin;
            root.addView(save, lp);
        }
        setContentView(root);

        // With an empty URL the image view stays blank and only tap to close works.
        if (!TextUtils.isEmpty(config.getImageUrl())) {
            Glide.with(this).load(config.getImageUrl()).into(imageView);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the caller's action to the recreated instance, which reads it back with
        // getLastNonConfigurationInstance.
        return onSave;
    }

    /**
     * Copies the image (from Glide's cache, fetching it if needed) to
     * Pictures/&lt;time&gt;.jpg off the main thread, asks the media scanner to list it, and
     * toasts the result.
     */
    private void saveImage() {
        // The application context keeps the worker thread and Glide's request from being tied to
        // this activity, which may finish while the save runs.
        final Context appContext = getApplicationContext();
        final String url = config.getImageUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    // get() blocks until Glide has the file, which is why this runs off the main
                    // thread; a download failure throws into the catch.
                    File source = Glide.with(appContext).asFile().load(url).submit().get();
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File target = new File(dir, System.currentTimeMillis() + ".jpg");
                    copy(source, target);
                    // The media scanner broadcast makes gallery apps list the new file.
                    appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                // Reached on both paths; ok is true only if the fetch, copy and broadcast all
                // finished.
                NSToast.show(ok ? R.string.ns_sdk_view_image_show_save_success : R.string.ns_sdk_view_image_show_save_failed);
            }
        }).start();
    }

    /**
     * Streams in 8 KB chunks until read returns -1; the nested finally blocks close the output
     * before the input, and still close the input when opening the output fails.
     */
    private static void copy(File source, File target) throws java.io.IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
