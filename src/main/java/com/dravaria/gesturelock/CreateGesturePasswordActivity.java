/*
 * Pattern enrollment screen built in code: a prompt above a square GestureView that reports each
 * finished gesture to this activity. The first gesture with at least four cells is kept in
 * firstGesture, and the next one must equal it. A match is stored through GestureValidator, the
 * gesture password flag is turned on and the screen finishes. A mismatch drops the first gesture,
 * so enrollment starts over.
 */
package com.dravaria.gesturelock;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravaria.IesNetUtil;

import java.util.List;

/**
 * Screen for setting the gesture password: the gesture is drawn twice; when both match it is
 * stored, the gesture password is turned on and the screen closes. Extra "path" (a background
 * image) is not used.
 */
public class CreateGesturePasswordActivity extends Activity implements GestureListener {

    private GestureView gestureView;
    private TextView messageText;
    /**
     * Raw List holding the first accepted gesture; it is null before one is drawn and after a
     * mismatch.
     */
    private List firstGesture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        messageText = new TextView(this);
        messageText.setTextSize(18f);
        messageText.setText("Draw an unlock pattern (at least 4 points)");
        root.addView(messageText);
        gestureView = new GestureView(this);
        // Converts 300 dp to pixels so the grid keeps its physical size; at density 2.0 it is 600
        // px square.
        int size = (int) (300 * getResources().getDisplayMetrics().density);
        root.addView(gestureView, new LinearLayout.LayoutParams(size, size));
        setContentView(root);
        gestureView.setGestureListener(this);
        // The path stays visible here so the user sees which cells were joined.
        gestureView.setPathVisible(true);
    }

    @Override
    public void onGestureStarted() {
    }

    @Override
    public void onGestureChanged() {
    }

    @Override
    public void onGestureCompleted(List list) {
        // A short gesture is marked Wrong without touching firstGesture, so a short confirmation
        // attempt keeps the first pattern.
        if (list == null || list.size() < 4) {
            gestureView.setGestureResult(GestureResult.Wrong);
            messageText.setText("Connect at least 4 points, try again");
            return;
        }
        if (firstGesture == null) {
            firstGesture = list;
            gestureView.clearPath();
            messageText.setText("Draw the pattern again to confirm");
            return;
        }
        // List.equals compares values in order, so [0,1,2,5] and [5,2,1,0] do not match.
        if (!firstGesture.equals(list)) {
            firstGesture = null;
            gestureView.setGestureResult(GestureResult.Wrong);
            messageText.setText("The patterns do not match, draw a new one");
            return;
        }
        // The list has at least four cells here, so saveGesture's own size check passes.
        GestureValidator.saveGesture(this, list);
        IesNetUtil.setGesturePasswordEnabled(true);
        finish();
    }
}
