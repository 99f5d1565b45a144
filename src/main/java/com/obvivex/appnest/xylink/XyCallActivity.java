package com.obvivex.appnest.xylink;

import android.log.L;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obvivex.appnest.R;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.OpenGLTextureView;
import com.valvirex.sdk.otf.SimpleNemoSDkListener;
import com.valvirex.sdk.otf.VideoInfo;

import java.util.List;

/**
 * The in-call screen, started by the join pages once the cloud has resolved the meeting number.
 * Setting the SDK listener here dials the meeting; the screen shows the number, the call state
 * and the first remote video, offers microphone/camera toggles and hang-up, and closes when the
 * call ends. Extras: "number", and "muteAudio"/"muteVideo" when the user joins muted.
 */
public class XyCallActivity extends AppCompatActivity {

    private static final String TAG = "XyCallActivity";

    private TextView callState;
    private OpenGLTextureView remoteVideo;
    private final NemoSDK nemoSDK = NemoSDK.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xy_call_activity);
        String number = getIntent().getStringExtra("number");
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
                nemoSDK.requestCamera();
                break;
            case DISCONNECTED:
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
        nemoSDK.releaseCamera();
        super.onDestroy();
    }
}
