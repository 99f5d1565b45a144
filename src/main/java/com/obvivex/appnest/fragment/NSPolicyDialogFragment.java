/*
 * Shows a dialog without a title, containing policy text and agree and disagree buttons; each
 * button dismisses the dialog and then reports the choice through OnPolicyListener. In
 * onActivityCreated, every URL span in the string resource is replaced with NSURLSpan. As a
 * result, any link opens the bundled policy.html through the worktable web view route, not the
 * link's own target, and is drawn in a fixed blue with no underline. The listener is optional and
 * is set with setPolicyListener.
 */
package com.obvivex.appnest.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.R;
import com.obvivex.appnest.base.bean.NSAppParam;
import com.obvivex.appnest.base.bean.NSWebviewBundle;
import com.obvivex.appnest.base.router.NSRouter;

public class NSPolicyDialogFragment extends DialogFragment {

    private OnPolicyListener listener;
    private TextView policyTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style is in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.ns_policy_dialog, container, false);
        policyTextView = view.findViewById(R.id.policy_text);
        view.findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener hears the choice, in both buttons.
                dismiss();
                if (listener != null) {
                    listener.onPolicyAgreed(false);
                }
            }
        });
        view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onPolicyAgreed(true);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CharSequence text = getText(R.string.ns_policy_content);
        // getText keeps resource markup; only a Spanned value can carry URL spans, so plain text
        // is set without any link handling.
        if (text instanceof Spanned) {
            Spanned spannedText = (Spanned) text;
            SpannableStringBuilder builder = new SpannableStringBuilder(spannedText);
            URLSpan[] urlSpans = builder.getSpans(0, spannedText.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                // Range and flags are read first because they are gone once the span is removed.
                int start = builder.getSpanStart(urlSpan);
                int end = builder.getSpanEnd(urlSpan);
                int flags = builder.getSpanFlags(urlSpan);
                // Replaces each URL span with a clickable span over the same range.
                builder.removeSpan(urlSpan);
                builder.setSpan(new NSURLSpan(), start, end, flags);
            }
            policyTextView.setText(builder);
            // Without LinkMovementMethod, taps on the clickable spans would not be delivered.
            policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            policyTextView.setText(text);
        }
    }

    public void setPolicyListener(OnPolicyListener l) {
        listener = l;
    }

    private class NSURLSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // Every link opens this same asset, whatever URL it held in the resource.
            NSWebviewBundle bundle = new NSWebviewBundle("file:///android_asset/policy.html");
            bundle.nsAppParam = new NSAppParam();
            NSRouter.navigateToActivity(getContext(), "/worktable/appnest/worktable/webview/activity", bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Replaces the default link color with a fixed blue and turns the underline off.
            ds.setColor(Color.parseColor("#1890FF"));
            ds.setUnderlineText(false);
        }
    }

    public interface OnPolicyListener {
        void onPolicyAgreed(boolean isAgreed);
    }
}
