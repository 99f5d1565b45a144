/*
 * Collects a drawn signature, saves it as a PNG and hands the outcome to a caller-supplied
 * listener. A caller sets up the Builder with a host activity or fragment, optional colour strings
 * and a listener. start parses the colours and attaches a headless SignatureHelperFragment, which
 * passes them as intent extras when it launches this activity for a result. This activity applies
 * the colours to the drawing view, writes the file on save and returns its path and a message. The
 * helper fragment passes these to the listener and then removes itself.
 */
package com.obvivex.appnest.worktable.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.obvivex.appnest.base.activity.NSSupportActivity;
import com.obvivex.appnest.base.fragment.NSBaseFragment;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.worktable.R;
import com.obvivex.appnest.worktable.view.NSSignatureView;

import java.io.File;
import java.util.UUID;

public class NSSignatureActivity extends NSSupportActivity{
    /**
     * The RESULT_ keys carry the saved file's path and a status message back to the helper
     * fragment. The KEY_ keys are set in the helper's arguments and read here from the launching
     * intent.
     */
    static final String RESULT_MESSAGE = "RESULT_MESSAGE";
    static final String RESULT_PATH = "RESULT_PATH";

    static final String KEY_BG_COLOR = "KEY_BG_COLOR";
    static final String KEY_BRUSH_COLOR = "KEY_BRUSH_COLOR";

    private NSSignatureView signatureView;

    public interface OnSignListener{
        void onSignResult(String path,String message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NSLog.d("start activity " + NSSignatureActivity.this.getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ns_worktable_activty_signature);

        signatureView = (NSSignatureView) findViewById(R.id.signature);

        // A missing key falls back to a white background and a black pen. This happens for any
        // colour the Builder left unset or could not parse.
        int bgColor = getIntent().getIntExtra(KEY_BG_COLOR, Color.WHITE);
        int brushColor = getIntent().getIntExtra(KEY_BRUSH_COLOR, Color.BLACK);

        signatureView.setBackColor(bgColor);
        signatureView.setPenColor(brushColor);

        NSTitleBar nsTitleBar = (NSTitleBar)findViewById(R.id.ns_titlebar);
        nsTitleBar.initTitleBar(this);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Images go in a signatures folder under the app's external cache directory, which
                // is created when absent.
                File dir = new File(getExternalCacheDir(), "signatures");
                if (dir.isFile()) {
                    dir.delete();
                } else {
                    dir.mkdirs();
                }
                File file = new File(dir, UUID.randomUUID().toString() + ".png");
                Intent data = new Intent();
                try {
                    signatureView.save(file.getAbsolutePath());
                    data.putExtra(RESULT_PATH, file.getAbsolutePath());
                    data.putExtra(RESULT_MESSAGE, "success");
                } catch (Exception e) {
                    e.printStackTrace();
                    data.putExtra(RESULT_PATH, "");
                    data.putExtra(RESULT_MESSAGE, e.getMessage());
                }
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
    }

    /**
     * Collects launch options. Colours stay as strings until start parses them, and nothing is
     * launched until start is called.
     */
    public static class Builder{
        private String bgColor;
        private String brushColor;
        private OnSignListener signListener;

        private FragmentActivity activity;
        private Fragment fragment;

        public Builder with(FragmentActivity activity){
            this.activity = activity;
            return this;
        }

        public Builder with(Fragment fragment){
            this.fragment = fragment;
            return this;
        }

        public Builder bgColor(String bgColor){
            this.bgColor = bgColor;
            return this;
        }

        public Builder brushColor(String brushColor){
            this.brushColor = brushColor;
            return this;
        }

        public Builder signListener(OnSignListener signListener){
            this.signListener = signListener;
            return this;
        }

        public void start(){
            FragmentManager fragmentManager = null;
            // A fragment host takes precedence and its child fragment manager is used. The
            // activity's manager is used only when no fragment was given; with neither, start logs
            // a warning and returns.
            if(fragment!=null){
                fragmentManager = fragment.getChildFragmentManager();
            }
            if(fragmentManager==null&&activity!=null){
                fragmentManager = activity.getSupportFragmentManager();
            }
            if(fragmentManager==null){
                NSLog.w("Wrong state");
                return;
            }

            // Colours go through Color.parseColor, so "#FF0000" becomes 0xFFFF0000. Empty strings
            // stay null without parsing. A parse exception is printed and leaves that colour, and
            // any not yet parsed, as null.
            Integer bgColor=null,brushColor=null;
            try{
                if(!TextUtils.isEmpty(this.bgColor)){
                    bgColor = Color.parseColor(this.bgColor);
                }
                if(!TextUtils.isEmpty(this.brushColor)){
                    brushColor = Color.parseColor(this.brushColor);
                }
            }catch(Exception e){e.printStackTrace();}

            // Any helper already attached under the class-name tag is removed in the same
            // transaction, so each host has only one active helper and listener.
            SignatureHelperFragment signatureHelperFragment = (SignatureHelperFragment) fragmentManager.findFragmentByTag(SignatureHelperFragment.class.getName());
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if(signatureHelperFragment!=null){
                fragmentTransaction.remove(signatureHelperFragment);
            }
            signatureHelperFragment = SignatureHelperFragment.newInstance(bgColor,brushColor);
            signatureHelperFragment.setOnSignListener(signListener);
            fragmentTransaction.add(signatureHelperFragment,SignatureHelperFragment.class.getName());
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    /**
     * Headless fragment that launches the signature screen and passes its result to the listener.
     */
    public static class SignatureHelperFragment extends NSBaseFragment{
        private static final int REQUEST_CODE = 1000;
        private OnSignListener onSignListener;

        /**
         * Null colours are left out of the arguments bundle, so the activity's getIntExtra
         * defaults apply instead of a stored value.
         */
        public static SignatureHelperFragment newInstance(Integer bgColor,Integer brushColor){
            Bundle bundle = new Bundle();
            if(bgColor!=null){
                bundle.putInt(KEY_BG_COLOR,bgColor);
            }
            if(brushColor!=null){
                bundle.putInt(KEY_BRUSH_COLOR,brushColor);
            }

            SignatureHelperFragment signatureHelperFragment = new SignatureHelperFragment();
            signatureHelperFragment.setArguments(bundle);
            return signatureHelperFragment;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // On recreation the signature activity launched earlier is already running, so it is
            // not launched again. Only the first creation starts it, with the arguments copied
            // into the intent extras.
            if(savedInstanceState!=null){
                return;
            }
            Intent intent = new Intent(mActivity,NSSignatureActivity.class);
            intent.putExtras(getArguments());
            startActivityForResult(intent,REQUEST_CODE);
        }

        public void setOnSignListener(OnSignListener onSignListener){
            this.onSignListener = onSignListener;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Any result other than RESULT_OK, such as the user backing out, reports an empty path
            // and the message cancelled.
            String path="",message="cancelled";
            if(resultCode==Activity.RESULT_OK){
                path = data.getStringExtra(NSSignatureActivity.RESULT_PATH);
                message = data.getStringExtra(NSSignatureActivity.RESULT_MESSAGE);
            }
            if(onSignListener!=null){
                onSignListener.onSignResult(path,message);
            }

            // The helper removes itself after delivering one result, since it exists only to relay
            // a single launch.
            FragmentManager fragmentManager = getFragmentManager();
            if(fragmentManager!=null){
                fragmentManager.beginTransaction().remove(SignatureHelperFragment.this).commitAllowingStateLoss();
            }
        }
    }

}
