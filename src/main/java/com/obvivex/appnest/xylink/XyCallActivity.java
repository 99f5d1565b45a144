package com.obvivex.appnest.xylink;

import android.log.L;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obvivex.appnest.R;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.OpenGLTextureView;
import com.valvirex.sdk.otf.RecordCallback;
import com.valvirex.sdk.otf.SimpleNemoSDkListener;
import com.valvirex.sdk.otf.VideoInfo;

import java.util.List;

/**
 * The in-call screen, started by the join pages once the cloud has resolved the meeting number,
 * or by the meeting service for an incoming call. Setting the SDK listener here dials the
 * meeting; the screen shows the number, the call state and the first remote video, offers
 * microphone/camera toggles, recording, hand up/down and hang-up, and closes when the call ends.
 * Extras: "number", and "muteAudio"/"muteVideo" when the user joins muted; for an incoming call
 * "callIndex" and "caller", with answer and decline until it is answered.
 */
public class XyCallActivity extends AppCompatActivity {

    private static final String TAG = "XyCallActivity";
    /** Number of the call in progress, "" when there is none. */
    static volatile String underwayNumber = "";

    private String number;
    private boolean recording;

    private TextView callState;
    private OpenGLTextureView remoteVideo;
    private final NemoSDK nemoSDK = NemoSDK.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xy_call_activity);
        number = getIntent().getStringExtra("number");
        boolean muteAudio = getIntent().getBooleanExtra("muteAudio", false);
        boolean muteVideo = getIntent().getBooleanExtra("muteVideo", false);

        ((TextView) findViewById(R.id.call_number)).setText(number);
        callState = findViewById(R.id.call_state);
        callState.setText(R.string.xy_call_connecting);
        remoteVideo = findViewById(R.id.remote_video);

        ToggleButton micButton = findViewById(R.id.cb_mute_audio);
        micButton.setChecked(muteAudio);
        micButton.setOnCheckedChangeListener((v, checked) -> nemoSDK.enableMic(checked, true));
        ToggleButton videoButton = findViewById(R.id.cb_mute_video);
        videoButton.setChecked(muteVideo);
        videoButton.setOnCheckedChangeListener((v, checked) -> nemoSDK.setVideoMute(checked));
        findViewById(R.id.hangup).setOnClickListener(v -> {
            nemoSDK.hangup();
            finish();
        });
        TextView recordButton = findViewById(R.id.record);
        recordButton.setOnClickListener(v -> {
            if (recording) {
                nemoSDK.stopRecord();
                recording = false;
                recordButton.setText(R.string.xy_record);
            } else {
                nemoSDK.startRecord(number, new RecordCallback() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(() -> {
                            recording = true;
                            recordButton.setText(R.string.xy_record_stop);
                        });
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        runOnUiThread(() -> Toast.makeText(XyCallActivity.this,
                                getString(R.string.xy_record_failed, errorCode), Toast.LENGTH_SHORT).show());
                    }
                });
            }
        });
        ToggleButton handButton = findViewById(R.id.cb_hand_up);
        handButton.setOnCheckedChangeListener((v, checked) -> {
            if (checked) {
                nemoSDK.handUp();
            } else {
                nemoSDK.handDown();
            }
        });
        int callIndex = getIntent().getIntExtra("callIndex", -1);
        View incoming = findViewById(R.id.incoming);
        if (callIndex >= 0) {
            callState.setText(getString(R.string.xy_call_incoming, getIntent().getStringExtra("caller")));
            incoming.setVisibility(View.VISIBLE);
            findViewById(R.id.answer).setOnClickListener(v -> {
                incoming.setVisibility(View.GONE);
                callState.setText(R.string.xy_call_connecting);
                nemoSDK.answerCall(callIndex, true);
            });
            findViewById(R.id.decline).setOnClickListener(v -> {
                nemoSDK.answerCall(callIndex, false);
                finish();
            });
        }

        nemoSDK.setNemoSDKListener(new SimpleNemoSDkListener() {
            @Override
            public void onCallStateChange(CallState state, String reason) {
                runOnUiThread(() -> onState(state, reason));
            }

            @Override
            public void onVideoDataSourceChange(List<VideoInfo> dataSources, boolean audioOnly) {
                runOnUiThread(() -> {
                    if (!dataSources.isEmpty()) {
                        remoteVideo.setSourceID(dataSources.get(0).getDataSourceID());
                        remoteVideo.requestRender();
                    }
                });
            }

            @Override
            public void onKickOut(int direction, int participantId) {
                runOnUiThread(() -> finish());
            }
        });
        if (muteAudio) {
            nemoSDK.enableMic(true, true);
        }
        if (muteVideo) {
            nemoSDK.setVideoMute(true);
        }
    }

    private void onState(SimpleNemoSDkListener.CallState state, String reason) {
        L.i(TAG, "call state " + state + ", reason " + reason);
        switch (state) {
            case CONNECTING:
                callState.setText(R.string.xy_call_connecting);
                break;
            case CONNECTED:
                callState.setText(R.string.xy_call_connected);
                underwayNumber = number;
                nemoSDK.requestCamera();
                break;
            case DISCONNECTED:
                underwayNumber = "";
                if (reason != null && !reason.isEmpty()) {
                    Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        underwayNumber = "";
        nemoSDK.releaseCamera();
        super.onDestroy();
    }
}
