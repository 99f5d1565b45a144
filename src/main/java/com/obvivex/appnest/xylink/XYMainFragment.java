/*
 * Shows the member's meeting history and offers two actions: starting a meeting, which routes to a
 * create page, and joining one, which logs into NemoSDK with an external account and then routes
 * to a join page. On creation two requests run side by side. A member lookup passes the login id
 * and user name to the fields through a Handler message. A token exchange saves an app token to
 * preferences, then fetches the history list and meeting settings with it. The settings request
 * needs loginId, so if the token wins the race it sets a pending flag that the Handler acts on.
 */
package com.obvivex.appnest.xylink;

import android.app.Activity;
import android.content.Context;
import android.log.L;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.sdk.otf.ConnectNemoCallback;
import com.valvirex.sdk.otf.LoginResponseData;
import com.valvirex.sdk.otf.NemoSDK;
import com.google.gson.Gson;
import com.obvivex.appnest.R;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberReqInfo;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.base.net.getmemberinfo.req.NSGetMemberReq;
import com.obvivex.appnest.base.net.getmemberinfo.rsp.NSGetMemberRsp;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.net.okgo.utils.HttpUtils;
import com.obvivex.appnest.xylink.bean.MeetHistoryBean;
import com.obvivex.appnest.xylink.bean.MeetHistoryResultBean;
import com.obvivex.appnest.xylink.bean.MeetingSettingBean;
import com.obvivex.appnest.xylink.http.OkHttpUtils;
import com.obvivex.appnest.xylink.utils.Bean_SP_TranslateUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYMainFragment extends NSBaseBackFragment {
    /**
     * Tag for the L calls in the login callbacks; every other log line in this class uses the
     * fixed tag "xydebug".
     */
    private static final String TAG = "XYMainFragment";
    NSTitleBar nsTitleBar;
    /**
     * Preference key for the base URL of all three HTTP requests. If nothing is stored, the empty
     * default makes each request hide its progress bar and return before sending anything.
     */
    public static final String XYLINK_SCHEME = "XYLINK_SCHEME";
    /**
     * Preference key for the token returned by the exchange call. The history and settings
     * requests read it back, getting an empty string if it was never saved.
     */
    public static final String APPTOKEN = "appToken";
    /**
     * Sent as the appPackageName field of the history request body.
     */
    public static final String APP_PACKAGE_NAME = "com.appsys.xylink";

    /**
     * This key and MEETINGSETTING_INFO are the two names passed to
     * Bean_SP_TranslateUtils.saveBean2Sp when parsed settings are stored.
     */
    public static final String MEETINGSETTING_SP = "meetingsetting_sp";
    public static final String MEETINGSETTING_INFO = "meetingsetting_info";


    /**
     * Fetched once when the fragment is built and used only by xyLoginExternalAccount.
     */
    private NemoSDK nemoSDK = NemoSDK.getInstance();
    /**
     * Stays null until the Handler stores the member lookup result. getMeetingSetting reads null
     * as "not known yet" and defers itself.
     */
    private String loginId;
    private String userName;
    /**
     * Assigned from getActivity in onCreate. The adapter uses it to inflate rows and the settings
     * parser uses it to save, so both need onCreate to have run.
     */
    public Context context;
    /**
     * Message code shared by the sender in refreshMemberInfo and the check in handleMessage. Only
     * the match between the two matters, not the number itself.
     */
    private int memberInfoInt = 10000;
    /**
     * Set when getMeetingSetting runs before loginId is known. The Handler clears it and retries
     * the request once the member info message arrives.
     */
    private boolean meetingSettingPending;
    /**
     * Member info arrives from an observer callback and is handed over through this handler, so
     * loginId and userName are set on the handler's thread. Until that message is handled, both
     * fields are null. The join actions use whatever value is there at that moment; the settings
     * request waits until it is set.
     */
    private Handler handler = new Handler() {
        // A Handler made with the no-argument constructor binds to the Looper of the thread that
        // builds the fragment, so this runs on that thread, not on the observer's thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only the member info code is handled; any other message falls through with just the
            // base call.
            if (msg.what == memberInfoInt) {

                Bundle data = msg.getData();
                String loginId2 = data.getString("loginId");
                String userName2 = data.getString("userName");

                // Both fields are overwritten even when the bundle holds null, so a lookup reply
                // without a login id resets loginId to null.
                loginId = loginId2;
                userName = userName2;

                Log.e("xydebug", "loginId:" + loginId + "------userName:" + userName);
                // The flag is cleared before the retry. If loginId is still null,
                // getMeetingSetting sets it again and waits for a later message instead of
                // dropping the request.
                if (meetingSettingPending) {
                    meetingSettingPending = false;
                    getMeetingSetting();
                }
            }
        }
    };
    /**
     * Bound to the adapter in initView; its item clicks read the same list the adapter shows.
     */
    private ListView meet_history;

    /**
     * Starts empty, so the list shows no rows until the history reply is parsed. That reply swaps
     * in a new list object rather than adding to this one.
     */
    private List<MeetHistoryResultBean> meetHistoryResultBean_listview = new ArrayList<>();

    /**
     * Created along with the fragment. Because it reads the list field on every call, reassigning
     * the field and then calling notifyDataSetChanged is enough to refresh it.
     */
    private MeetHistoryAdapter adapter = new MeetHistoryAdapter();

    /**
     * Inner, non-static class, so each method reads the outer fragment's current list and context.
     */
    class MeetHistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows whichever list object the field points to at the moment.
            return meetHistoryResultBean_listview.size();
        }

        @Override
        public Object getItem(int position) {
            return meetHistoryResultBean_listview.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id; the entries' own id field is not used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Meeting_ViewHolder viewHolder;
            // A null convertView means a fresh row: inflate it and cache its child views.
            // Otherwise the holder cached earlier comes back from the tag.
            if (convertView == null) {
                viewHolder = new Meeting_ViewHolder();
                // With a null root the attach flag has no effect and the layout root gets no
                // parent layout params; the ListView supplies its own when the row is added.
                convertView = LayoutInflater.from(context).inflate(R.layout.meeting_history_list_item, null, true);
                viewHolder.meetingName = convertView
                        .findViewById(R.id.meetingName);
                viewHolder.meetingTime = convertView
                        .findViewById(R.id.meetingTime);

                viewHolder.meetingNumber = convertView
                        .findViewById(R.id.meetingNumber);
                viewHolder.meetingPic = convertView
                        .findViewById(R.id.meetingPic);

                // Stores the holder on the row so the else branch can find it when the row is
                // recycled.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Meeting_ViewHolder) convertView.getTag();
            }

            viewHolder.meetingName.setText(meetHistoryResultBean_listview.get(position).getMeetingName());
            viewHolder.meetingNumber.setText(meetHistoryResultBean_listview.get(position).getMeetingNumber());

            // start time is "date time"; show only the time for today's meetings, else only the date
            String meetingTime = meetHistoryResultBean_listview.get(position).getMeetingTimeBean().getStartTime();
            // Today's date in the yyyy-MM-dd form that getDate produces, in the default time zone.
            String currentDate = getDate(new Date());
            // The first part of the split is the date and the second is the time of day, taken
            // from the text before and after the first space.
            String[] split = meetingTime.split(" ");
            Log.e("xydebug", split[0] + "-----" + split[1]);

            Log.e("xydebug", "meetingTime:" + meetingTime + "-----currentDate:" + currentDate);
            // A plain text prefix test: a meeting counts as today's only if its start time begins
            // with exactly the same yyyy-MM-dd text as currentDate.
            if (meetingTime.startsWith(currentDate)) {
                viewHolder.meetingTime.setText(split[1]);
            } else {
                viewHolder.meetingTime.setText(split[0]);
            }

            return convertView;
        }

        /**
         * Holds the four child views looked up for one row. The picture view is cached but no
         * value is set on it in getView.
         */
        class Meeting_ViewHolder {
            private TextView meetingName, meetingTime, meetingNumber;
            private ImageView meetingPic;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        refreshMemberInfo();

        getMeetingHistory_APPToken();
    }

    @Override
    public void onResume() {
        // When the visible hint is already true, setting it again runs any setUserVisibleHint
        // override once more on every resume.
        super.onResume();
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xy_main_fragment, container, false);

        initView(rootView);

        return attachToSwipeBack(rootView);
    }

    /**
     * Sets up the title bar, the two action buttons and the history list with its adapter and
     * click handler.
     */
    private void initView(View rootView) {
        nsTitleBar = rootView.findViewById(R.id.ns_titlebar);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.xy_title);

        // Starting a meeting needs no data from this page, so the route gets null as its argument.
        rootView.findViewById(R.id.xy_faqi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("xydebug", "\u53d1\u8d77\u4f1a\u8bae");

                NSRouter.navigateToFragment("/com/obvivex/appnest/xylink/XYCreateFragment", null);

            }
        });
        // Joining from the button passes empty meeting number and password, so the join page
        // receives blank meeting fields. The current loginId and userName are passed as they
        // stand, which may still be null if the lookup has not answered.
        rootView.findViewById(R.id.xy_jiaru).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("xydebug", "\u52a0\u5165\u4f1a\u8bae");
                xyLoginExternalAccount(loginId, userName, "", "");

            }
        });

        // The adapter is attached here, after onCreate has already started the requests that fill
        // its list.
        this.meet_history = rootView.findViewById(R.id.meet_history);
        meet_history.setAdapter(adapter);

        // A click reads the entry at the clicked position from the same list the adapter shows, so
        // the row and the data match as long as no notify is pending.
        meet_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("xydebug", "\u70b9\u51fb\u4e86" + position + "----" + meetHistoryResultBean_listview.get(position).getMeetingName());
                // join the meeting directly with its number and password
                String meetingNumber = meetHistoryResultBean_listview.get(position).getMeetingNumber();
                MeetHistoryResultBean.SdkCloudMeetingRoomRequestBean sdkRequest = meetHistoryResultBean_listview.get(position).getSdkCloudMeetingRoomRequest();
                // The SDK request is null when the history entry had no sdkCloudMeetingRoomRequest
                // object. If that object was present but a later key was missing, the bean is set
                // with only some fields, and the password may be null.
                String password = sdkRequest == null ? "" : sdkRequest.getPassword();
                xyLoginExternalAccount(loginId, userName, meetingNumber, password);

            }
        });


    }

    /**
     * Builds a new formatter on each call using the default locale and time zone. Its output is
     * compared with meeting start times in getView.
     */
    private String getDate(Date currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * Fetches the current member's login id and user name.
     */
    private  void refreshMemberInfo() {

        // The lookup is keyed by the login id held in the global user info, not by the loginId
        // field, which this request is what fills.
        NSGetMemberReqInfo memberReqInfo = new NSGetMemberReqInfo();
        memberReqInfo.setLoginId(NSGlobalSet.getInstance().getUserInfo().getLoginId());


        NSGetMemberReq getMemberReq = new NSGetMemberReq(memberReqInfo);

        // The request runs through NSHttpHandler with the host activity and is composed with the
        // base fragment's bindToDestroy before subscribing.
        NSHttpHandler.getInstance().request(getMemberReq, new NSGetMemberRsp(), mActivity)
                .compose(bindToDestroy())
                .subscribe(new NSObserver<NSGetMemberRsp>() {


                    @Override
                    public void onNext(NSGetMemberRsp getMemberRsp) {

                        NSGetMemberRspInfo nsGetMemberRspInfo = getMemberRsp.getNSGetMemberRspInfo();

                        Message msg = new Message();

                        Bundle bundle = new Bundle();
                        bundle.putString("loginId", nsGetMemberRspInfo.getLoginId());
                        bundle.putString("userName", nsGetMemberRspInfo.getUsername());
                        msg.setData(bundle);

                        msg.what = memberInfoInt;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        String message = e.getMessage();
                        NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);

                    }
                });
    }


    /**
     * Exchanges the login token for an app token, then loads the meeting history and settings.
     */
    private void getMeetingHistory_APPToken() {
        // The progress bar is shown before the URL check, so the early return below has to hide it
        // again.
        showProgressBar();
        // The base URL comes from preferences; nothing is requested when it is missing.
        String baseUrl = NSAppPreferences.getInstance().getString(XYLINK_SCHEME, "");
        if (TextUtils.isEmpty(baseUrl)) {
            Log.e("xydebug", "url\u4e3anull");
            hideProgressBar();
            return;
        }
        baseUrl = baseUrl + "/api/user-service/auth/exchange";
        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        JSONObject jsonObject = new JSONObject();

        // The body carries a fixed provider name and the current login token from the global login
        // info.
        try {
            jsonObject.put("provider", "appnest_v5");
            jsonObject.put("token", NSGlobalSet.getInstance().getLoginInfo().getToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("xydebug", e.getMessage());
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The progress bar is hidden here, on the callback thread, before the body is
                // read.
                hideProgressBar();

                // The body can be read only once; it is turned into a string here, on the callback
                // thread, and parsed later on the UI thread.
                final String responseResult = response.body().string();
                // the body carries the app token, so only its length is logged
                Log.e("xydebug", "response length:" + responseResult.length());
                Gson gson = new Gson();

                // Parsing and the follow-up requests run on the UI thread because they touch
                // fragment state and start more requests.
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("xydebug", "\u8bf7\u6c42\u6210\u529f");
                        try {

                            // Any parse error, or a missing or non-string "token", goes to the
                            // catch below and is only printed. In that case neither the history
                            // nor the settings request is made.
                            JSONObject testObject = new JSONObject(responseResult);
                            Log.e("xydebug", "getMeetingHistory_APPToken\u65b9\u6cd5===" + testObject.length());


                            String token = (String) testObject.get("token");
                            // Saved before the next two calls because both read the app token back
                            // from preferences, not from a variable.
                            NSAppPreferences.getInstance().saveString(APPTOKEN, token);

                            // Both calls are asynchronous, so history and settings replies can
                            // come back in either order.
                            getMeetingHistory();

                            getMeetingSetting();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        };

        OkHttpUtils.post(baseUrl, RequestBody.create(JSON, jsonObject.toString()), callback);
    }


    /**
     * Loads the meeting settings for loginId and stores them. It can be reached from the token
     * reply or from the Handler, and only the call made once loginId is set sends a request.
     */
    private void getMeetingSetting() {
        // If the token reply comes before the member lookup, loginId is still null: the flag is
        // set and the Handler calls this again. If the lookup came first, the flag stays false and
        // the token reply sends the request.
        if (loginId == null) {
            meetingSettingPending = true;
            return;
        }

        // Shown only after the deferral check, so a deferred call leaves no progress bar up while
        // it waits.
        showProgressBar();

        String baseUrl = NSAppPreferences.getInstance().getString(XYLINK_SCHEME, "");
        if (TextUtils.isEmpty(baseUrl)) {
            Log.e("xydebug", "url\u4e3anull");
            hideProgressBar();
            return;
        }
        // loginId is appended as a path segment as it stands. The request waits until the member
        // lookup has answered.
        baseUrl = baseUrl + "/api/xylink-service/client/meeting/v1/meetingConfig/getByAccount/" + loginId;
        Log.e("xydebug", "\u8bf7\u6c42\u4f1a\u8bae\u8bbe\u7f6e\uff0c\u62fc\u63a5\u540e\u7684url:" + baseUrl);

        // Sends the stored app token along with the URL; the token is empty if the exchange never
        // saved one.
        OkHttpUtils.get(baseUrl, NSAppPreferences.getInstance().getString(APPTOKEN, ""), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("xydebug", e.getMessage());
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String responseResult = response.body().string();
                Log.e("xydebug", "response length:" + responseResult.length());
                Gson gson = new Gson();

                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("xydebug", "\u8bf7\u6c42\u6210\u529f");
                        try {

                            JSONObject testObject = new JSONObject(responseResult);
                            Log.e("xydebug", "getMeetingSetting===" + testObject.length());

                            // The settings sit under "data". A missing or non-object value throws
                            // and goes to the catch, so nothing is saved.
                            JSONObject jsonObject = (JSONObject) testObject.get("data");


                            // Saving to preferences is the parser's side effect; the returned bean
                            // stays local to this method.
                            MeetingSettingBean meetingSettingBean = parseMeetingSettingInfoSaveToSP(jsonObject);


                            hideProgressBar();

                        } catch (Exception e) {
                            e.printStackTrace();
                            // a reply without settings ends the wait as well
                            hideProgressBar();
                        }
                    }
                });


            }
        }

        );
    }


    /**
     * Parses the meeting settings and saves them to shared preferences.
     *
     * @param responseResult the "data" object of the settings response
     * @return the parsed settings
     */
    private MeetingSettingBean parseMeetingSettingInfoSaveToSP(JSONObject responseResult) {
        // Fields are read in order and attached to the bean as they go. The first missing key or
        // wrong type jumps to the catch, which skips the save and returns a partly filled bean.
        MeetingSettingBean meetingSettingBean = new MeetingSettingBean();


        try {
            String id = (String) responseResult.get("id");
            meetingSettingBean.setId(id);

            String accountName = (String) responseResult.get("accountName");
            meetingSettingBean.setAccountName(accountName);

            MeetingSettingBean.ConfigInfoBean configInfoBean = new MeetingSettingBean.ConfigInfoBean();
            // The config bean is attached before it is filled, so values parsed before an error
            // are still in the returned bean.
            meetingSettingBean.setConfigInfo(configInfoBean);


            // The nested configInfo object holds the passwords, the quiet value and the tape
            // object.
            JSONObject configInfo = (JSONObject) responseResult.get("configInfo");


            MeetingSettingBean.TapeBean tapeBean = new MeetingSettingBean.TapeBean();
            configInfoBean.setTape(tapeBean);

            String hostPass = (String) configInfo.get("hostPass");
            configInfoBean.setHostPass(hostPass);

            String joinPass = (String) configInfo.get("joinPass");
            configInfoBean.setJoinPass(joinPass);

            // Cast to String, so a numeric or boolean quiet value raises ClassCastException and
            // goes to the catch.
            String quiet = (String) configInfo.get("quiet");
            configInfoBean.setQuiet(quiet);

            JSONObject tape = (JSONObject) configInfo.get("tape");

            // The tape flags must be JSON booleans; a string such as "true" fails the cast and
            // stops the parse here.
            Boolean onlyRecordMainImage = (Boolean) tape.get("onlyRecordMainImage");
            tapeBean.setOnlyRecordMainImage(onlyRecordMainImage);

            Boolean recordAddDeviceName = (Boolean) tape.get("recordAddDeviceName");
            tapeBean.setRecordAddDeviceName(recordAddDeviceName);

            Log.e("xydebug", "\u89e3\u6790\u540e\u7684\u4f1a\u8bae\u8bbe\u7f6e\u6570\u636e\uff1a" + id);

            // Reached only when every field above was parsed, so preferences are written only with
            // complete settings.
            Bean_SP_TranslateUtils.saveBean2Sp(context, meetingSettingBean, MEETINGSETTING_SP, MEETINGSETTING_INFO);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return meetingSettingBean;

    }


    /**
     * Fetches the member's meeting list and replaces the list the adapter shows, but only if the
     * whole reply parses.
     */
    private void getMeetingHistory() {
        showProgressBar();

        String baseUrl = NSAppPreferences.getInstance().getString(XYLINK_SCHEME, "");
        if (TextUtils.isEmpty(baseUrl)) {
            Log.e("xydebug", "url\u4e3anull");
            hideProgressBar();
            return;
        }
        // History lives at the findList path under the same base URL.
        baseUrl = baseUrl + "/api/xylink-service/client/meeting/v1/findList";

        Log.e("xydebug", "getMeetingHistory\u65b9\u6cd5\u8c03\u7528\u7684url:" + baseUrl);

        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        JSONObject jsonObject = new JSONObject();


        try {
            // Filter fields are sent as empty strings; the participant filter uses the global
            // login id.
            jsonObject.put("appPackageName", APP_PACKAGE_NAME);
            jsonObject.put("meetingName", "");
            jsonObject.put("status", "");

            JSONObject createUserJson = new JSONObject();
            createUserJson.put("userId", NSGlobalSet.getInstance().getLoginInfo().getUserInfo().getLoginId());
            createUserJson.put("userName", NSGlobalSet.getInstance().getLoginInfo().getUserInfo().getUserName());


            // The participant filter is a single object holding the login id from the global login
            // info, not from the loginId field.
            JSONObject participantsJsonObject = new JSONObject();
            participantsJsonObject.put("userId", NSGlobalSet.getInstance().getLoginInfo().getUserInfo().getLoginId());
            jsonObject.put("participants", participantsJsonObject);
            jsonObject.put("meetingType", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // runs on a background thread
                Log.e("xydebug", e.getMessage());
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // runs on a background thread as well
                hideProgressBar();
                // Read on the callback thread; parsing waits for the UI-thread task below.
                final String responseResult = response.body().string();
                Log.e("xydebug", "response length:" + responseResult.length());
                Gson gson = new Gson();

                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("xydebug", "\u8bf7\u6c42\u6210\u529f");
                        try {

                            JSONObject testObject = new JSONObject(responseResult);
                            Log.e("xydebug", "\u4f1a\u8bae\u5386\u53f2\u5217\u8868\u8fd4\u56de\u4fe1\u606f===" + testObject.length());

                            // getJSONObject throws when "data" is missing. The outer catch then
                            // leaves the current list and adapter as they were.
                            JSONObject jsonObject = testObject.getJSONObject("data");
                            MeetHistoryBean meetHistoryBean = new MeetHistoryBean();
                            // getString also accepts numbers and returns their text, so page,
                            // count and totalCount are kept as strings whatever their JSON type.
                            String page = jsonObject.getString("page");
                            meetHistoryBean.setPage(page);

                            String count = jsonObject.getString("count");
                            meetHistoryBean.setCount(count);

                            String totalCount = jsonObject.getString("totalCount");
                            meetHistoryBean.setTotalCount(totalCount);

                            List<MeetHistoryResultBean> meetHistoryResultBeanList = new ArrayList<>();
                            meetHistoryBean.setListMeetHistoryResult(meetHistoryResultBeanList);

                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            Log.e("xydebug", "\u5386\u53f2\u4f1a\u8baejsonArray\u7684\u4e2a\u6570-----" + jsonArray.length());
                            // Each entry needs every key read with getString, getJSONArray or
                            // getJSONObject outside the inner try blocks. One missing key throws
                            // out of the loop, and the whole reply is dropped.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

                                MeetHistoryResultBean resultBean = new MeetHistoryResultBean();
                                // Added before its fields are set. That only matters for the
                                // optional parts below, because a required-key failure discards
                                // the whole list.
                                meetHistoryResultBeanList.add(resultBean);

                                String id = jsonObject1.getString("id");
                                resultBean.setId(id);

                                String appPackageName = jsonObject1.getString("appPackageName");
                                resultBean.setAppPackageName(appPackageName);

                                String appName = jsonObject1.getString("appName");
                                resultBean.setAppName(appName);

                                String meetingName = jsonObject1.getString("meetingName");
                                resultBean.setMeetingName(meetingName);

                                String meetingNumber = jsonObject1.getString("meetingNumber");
                                resultBean.setMeetingNumber(meetingNumber);

                                String meetingId = jsonObject1.getString("meetingId");
                                resultBean.setMeetingId(meetingId);

                                String shareUrl = jsonObject1.getString("shareUrl");
                                resultBean.setShareUrl(shareUrl);

                                String meetingType = jsonObject1.getString("meetingType");
                                resultBean.setMeetingType(meetingType);

                                // Each participant needs both userId and userName, or the whole
                                // reply is dropped.
                                JSONArray participantJsonArray = jsonObject1.getJSONArray("participants");
                                List<MeetHistoryResultBean.ParticipantBean> participantBeanList = new ArrayList<>();

                                resultBean.setParticipants(participantBeanList);
                                for (int j = 0; j < participantJsonArray.length(); j++) {
                                    JSONObject participantJsonObject = (JSONObject) participantJsonArray.get(j);

                                    MeetHistoryResultBean.ParticipantBean participantBean = new MeetHistoryResultBean.ParticipantBean();
                                    participantBeanList.add(participantBean);

                                    String userId = participantJsonObject.getString("userId");
                                    participantBean.setUserId(userId);

                                    String userName = participantJsonObject.getString("userName");
                                    participantBean.setUserName(userName);


                                }


                                // startTime is required here, so any entry that reaches the
                                // adapter has a time bean with a start time for getView to split.
                                MeetHistoryResultBean.MeetingTimeBean meetingTimeBean = new MeetHistoryResultBean.MeetingTimeBean();
                                resultBean.setMeetingTimeBean(meetingTimeBean);

                                JSONObject meetingTimeJsonObject = jsonObject1.getJSONObject("meetingTime");

                                String startTime = meetingTimeJsonObject.getString("startTime");
                                meetingTimeBean.setStartTime(startTime);

                                String endTime = meetingTimeJsonObject.getString("endTime");
                                meetingTimeBean.setEndTime(endTime);


                                String status = jsonObject1.getString("status");
                                resultBean.setStatus(status);

                                String createdAt = jsonObject1.getString("createdAt");
                                resultBean.setCreatedAt(createdAt);

                                MeetHistoryResultBean.CreateUserBean createUserBean = new MeetHistoryResultBean.CreateUserBean();
                                resultBean.setCreateUserBean(createUserBean);

                                JSONObject createUserJsonObject = jsonObject1.getJSONObject("createUser");

                                String userId = createUserJsonObject.getString("userId");
                                createUserBean.setUserId(userId);
                                String userName = createUserJsonObject.getString("userName");
                                createUserBean.setUserName(userName);


                                // The reminder block has its own try, so a missing
                                // reminderMeeting, or any missing key inside it, affects only this
                                // entry's reminder and not the list.
                                try {
                                    JSONObject reminderMeetingJsonObject = jsonObject1.getJSONObject("reminderMeeting");

                                    if (reminderMeetingJsonObject != null) {
                                        MeetHistoryResultBean.ReminderMeetingBean reminderMeetingBean = new MeetHistoryResultBean.ReminderMeetingBean();
                                        // Attached before it is filled, so a failure partway
                                        // through leaves a reminder with only the earlier fields
                                        // set.
                                        resultBean.setReminderMeeting(reminderMeetingBean);

                                        String id1 = reminderMeetingJsonObject.getString("id");
                                        reminderMeetingBean.setId(id1);

                                        String startTime1 = reminderMeetingJsonObject.getString("startTime");
                                        reminderMeetingBean.setStartTime(startTime1);

                                        String endTime1 = reminderMeetingJsonObject.getString("endTime");
                                        reminderMeetingBean.setEndTime(endTime1);

                                        String title = reminderMeetingJsonObject.getString("title");
                                        reminderMeetingBean.setTitle(title);

                                        String address = reminderMeetingJsonObject.getString("address");
                                        reminderMeetingBean.setAddress(address);

                                        String details = reminderMeetingJsonObject.getString("details");
                                        reminderMeetingBean.setDetails(details);

                                        String owner = reminderMeetingJsonObject.getString("owner");
                                        reminderMeetingBean.setOwner(owner);

                                        String autoInvite = reminderMeetingJsonObject.getString("autoInvite");
                                        reminderMeetingBean.setAutoInvite(autoInvite);

                                        String conferenceNumber = reminderMeetingJsonObject.getString("conferenceNumber");
                                        reminderMeetingBean.setConferenceNumber(conferenceNumber);

                                        String createTime = reminderMeetingJsonObject.getString("createTime");
                                        reminderMeetingBean.setCreateTime(createTime);

                                        String password = reminderMeetingJsonObject.getString("password");
                                        reminderMeetingBean.setPassword(password);

                                        String conferenceControlPassword = reminderMeetingJsonObject.getString("conferenceControlPassword");
                                        reminderMeetingBean.setConferenceControlPassword(conferenceControlPassword);

                                        JSONArray participantsJsonArray = reminderMeetingJsonObject.getJSONArray("participants");
                                        List<String> participantsList1 = new ArrayList<>();
                                        for (int j = 0; j < participantsJsonArray.length(); j++) {
                                            // Participant ids are cast to String; a numeric id
                                            // throws ClassCastException, which the inner catch
                                            // swallows, leaving the later reminder fields unset.
                                            String userId1 = (String) participantsJsonArray.get(j);
                                            participantsList1.add(userId1);
                                        }
                                        reminderMeetingBean.setParticipants(participantsList1);

                                        JSONArray singleRecordParticipantsJsonArray = reminderMeetingJsonObject.getJSONArray("singleRecordParticipants");

                                        List<String> singleRecordParticipantsList = new ArrayList<>();
                                        for (int j = 0; j < singleRecordParticipantsJsonArray.length(); j++) {
                                            String userId1 = (String) singleRecordParticipantsJsonArray.get(j);
                                            singleRecordParticipantsList.add(userId1);
                                        }
                                        reminderMeetingBean.setSingleRecordParticipants(singleRecordParticipantsList);

                                        String week = reminderMeetingJsonObject.getString("week");
                                        reminderMeetingBean.setWeek(week);

                                        String meetingRoomType = reminderMeetingJsonObject.getString("meetingRoomType");
                                        reminderMeetingBean.setMeetingRoomType(meetingRoomType);

                                        String autoRecord = reminderMeetingJsonObject.getString("autoRecord");
                                        reminderMeetingBean.setAutoRecord(autoRecord);


                                        String mainImage = reminderMeetingJsonObject.getString("mainImage");
                                        reminderMeetingBean.setMainImage(mainImage);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                //sdkCloudMeetingRoomRequest
                                try {
                                    // Uses the same own-try pattern as the reminder block. The
                                    // password read here is what an item click passes on as the
                                    // meeting password.
                                    JSONObject sdkMeetingJsonObject = jsonObject1.getJSONObject("sdkCloudMeetingRoomRequest");
                                    if (sdkMeetingJsonObject != null) {
                                        MeetHistoryResultBean.SdkCloudMeetingRoomRequestBean sdkCloudMeetingRoomRequestBean = new MeetHistoryResultBean.SdkCloudMeetingRoomRequestBean();
                                        resultBean.setSdkCloudMeetingRoomRequest(sdkCloudMeetingRoomRequestBean);

                                        String meetingName1 = sdkMeetingJsonObject.getString("meetingName");
                                        sdkCloudMeetingRoomRequestBean.setMeetingName(meetingName1);

                                        String startTime1 = sdkMeetingJsonObject.getString("startTime");
                                        sdkCloudMeetingRoomRequestBean.setStartTime(startTime1);

                                        String endTime1 = sdkMeetingJsonObject.getString("endTime");
                                        sdkCloudMeetingRoomRequestBean.setEndTime(endTime1);

                                        String maxParticipant = sdkMeetingJsonObject.getString("maxParticipant");
                                        sdkCloudMeetingRoomRequestBean.setMaxParticipant(maxParticipant);

                                        String requirePassword = sdkMeetingJsonObject.getString("requirePassword");
                                        sdkCloudMeetingRoomRequestBean.setRequirePassword(requirePassword);

                                        String password = sdkMeetingJsonObject.getString("password");
                                        sdkCloudMeetingRoomRequestBean.setPassword(password);

                                        // The JSON key is controlPassword; it is stored through
                                        // setControlPassword.
                                        String conferenceControlPassword = sdkMeetingJsonObject.getString("controlPassword");
                                        sdkCloudMeetingRoomRequestBean.setControlPassword(conferenceControlPassword);

                                        String autoMute = sdkMeetingJsonObject.getString("autoMute");
                                        sdkCloudMeetingRoomRequestBean.setAutoMute(autoMute);

                                        String configs = sdkMeetingJsonObject.getString("configs");
                                        sdkCloudMeetingRoomRequestBean.setConfigs(configs);

                                        String depCode = sdkMeetingJsonObject.getString("depCode");
                                        sdkCloudMeetingRoomRequestBean.setDepCode(depCode);


                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                Log.e("xydebug", i + "----\u89e3\u6790\u540e\u7684resultBean\u5386\u53f2\u4f1a\u8bae\u6570\u636e------" + id);


                            }

                            Log.e("xydebug", "----\u89e3\u6790\u540e\u7684meetHistoryBean\u5386\u53f2\u4f1a\u8bae\u6570\u636e------" + meetHistoryResultBeanList.size());

                            // Swapping the reference is enough because the adapter reads the field
                            // on every call; notifyDataSetChanged then redraws the rows.
                            meetHistoryResultBean_listview = meetHistoryBean.getListMeetHistoryResult();
                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        };


        // Uses the OkHttpUtils.post overload that takes the stored app token first and the URL
        // second, unlike the exchange call, which takes the URL first.
        OkHttpUtils.post(NSAppPreferences.getInstance().getString(APPTOKEN, ""), baseUrl, RequestBody.create(JSON, jsonObject.toString()), callback);


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((Activity) getContext()).finish();
    }


    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        super.handleMessage(msg);

    }


    @Override
    protected String getPageName() {
        return NSUtils.getString(R.string.xy_title);
    }


    /**
     * Logs in anonymously with an external account, then opens the join page.
     */
    private void xyLoginExternalAccount(final String loginId, final String userName, String meetinNumber, String meetingPassword) {
        // The bar is hidden in onFailed and onSuccess, but not in the topology callback.
        showProgressBar();
        try {
            // userName goes first and loginId second, as the SDK method takes them. Both come from
            // the parameters, not from the fields.
            nemoSDK.loginExternalAccount(userName, loginId, new ConnectNemoCallback() {
                @Override
                public void onFailed(int errorCode) {
                    // Hides the bar, logs the code, and shows a toast with the code plus the text
                    // XY_Constant.getTipFromCode returns for it.
                    hideProgressBar();
                    L.e(TAG, "\u533f\u540d\u767b\u5f55\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + errorCode);
                    try {
                        // maybe UI is not more, it will throw exception;
                        getActivity().runOnUiThread(() -> {
                            Toast.makeText(getActivity(),
                                    "\u533f\u540d\u767b\u5f55\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + errorCode + "," + new XY_Constant().getTipFromCode(errorCode), Toast.LENGTH_SHORT).show();
                        });

                    } catch (Exception e) {
                        L.e(TAG, e.getMessage());
                    }

                }

                @Override
                public void onSuccess(LoginResponseData loginResponseData, boolean enableTopologyTest) {
                    hideProgressBar();
                    L.i(TAG, "\u533f\u540d\u767b\u5f55\u6210\u529f\uff0c\u53f7\u7801\u4e3a\uff1a" + loginResponseData);
                    try {
                        String loginString = "\u533f\u540d\u767b\u5f55\u6210\u529f";
                        if (enableTopologyTest) {
                            loginString += ", \u9700\u8981\u63a2\u6d4b\u7f51\u7edc";
                        }
                        // The lambda can capture only effectively final locals, and loginString
                        // may be reassigned above, so it gets a final copy.
                        String finalLoginString = loginString;
                        getActivity().runOnUiThread(() -> {
                            Toast.makeText(getActivity(), finalLoginString, Toast.LENGTH_SHORT).show();
                        });

                    } catch (Exception e) {
                        L.e(TAG, e.getMessage());
                    }


                    // Filled from this method's parameters and the login reply, so the join page
                    // gets the values captured at click time even if the fields change later.
                    NSXYJoinBundleInfo info = new NSXYJoinBundleInfo();

                    info.loginId = loginId;
                    info.userName = userName;


                    // The call number comes from the SDK login reply and is logged before routing.
                    info.callNumber = loginResponseData.getCallNumber();
                    Log.e("xydebug", "\u533f\u540d\u5165\u4f1a\u4f7f\u7528\u7684callNumber:" + loginResponseData.getCallNumber());

                    // Empty when joined from the button, and the history entry's number and
                    // password when joined from a list row.
                    info.meetingNumber = meetinNumber;
                    info.meetingPassword = meetingPassword;


                    // Navigation sits outside the toast's try, so it still happens if showing the
                    // toast fails.
                    NSRouter.navigateToFragment("/com/obvivex/appnest/xylink/XYJoinFragment", info);

                }

                @Override
                public void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData) {
                    L.i(TAG, "net detect onNetworkTopologyDetectionFinished 1");
                    try {
                        getActivity().runOnUiThread(() -> {
                            Toast.makeText(getActivity(), "\u63a2\u6d4b\u5b8c\u6210", Toast.LENGTH_SHORT).show();
                        });

                    } catch (Exception e) {
                        L.e(TAG, e.getMessage());

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
