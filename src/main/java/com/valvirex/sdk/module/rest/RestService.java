/*
 * Issues the SDK's REST calls and turns their responses into RxJava Observables. Every public
 * method except connectionTest gets a URI from Uris and builds a GET, POST or PUT request. It
 * stamps the request with the AppID header and hands it, with a body mapper, to observerConnect.
 * observerConnect awaits the request on the io scheduler, routes upstream errors through
 * RetryWithDelay and turns non-success responses into HttpFailException. The mappers decode the
 * body through JsonUtil, with toObject and toStringObject covering empty bodies. connectionTest
 * skips the header, the retry and the failure mapping, and reports a status string instead.
 */
package com.valvirex.sdk.module.rest;

import android.http.HttpConnector;
import android.http.request.GetRequest;
import android.http.request.HttpRequest;
import android.http.request.PostRequest;
import android.http.request.PutRequest;
import android.log.L;
import android.util.Log;

import com.valvirex.sdk.model.AiUserInfoResponse;
import com.valvirex.sdk.model.FaceInfo;
import com.valvirex.sdk.module.biz.model.RestMessage;
import com.valvirex.sdk.module.rest.model.CallUrlInfoResponse;
import com.valvirex.sdk.module.rest.model.CheckRecordingStorageModel;
import com.valvirex.sdk.module.rest.model.CreateUserResponse;
import com.valvirex.sdk.module.rest.model.LoginByTokenParams;
import com.valvirex.sdk.module.rest.model.LoginByTokenResponse;
import com.valvirex.sdk.module.rest.model.LoginParams;
import com.valvirex.sdk.module.rest.model.LoginResponse;
import com.valvirex.sdk.module.rest.model.RecordUrlInfoResponse;
import com.valvirex.sdk.module.rest.model.ServerConfig;
import com.valvirex.sdk.module.rest.model.UserConfig;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.util.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.UnresolvedAddressException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RestService {

    private static final String TAG = "RestService";
    /**
     * Mapper that ignores the response body and returns null.
     */
    public static Function<ByteBuffer, Void> VOID_MAPPER = byteBuffer -> null;

    /**
     * The future from HttpConnector.postExecute is awaited on the io scheduler. Errors raised
     * before the map step go to RetryWithDelay, built with the connector, 5 and 1000, which
     * decides whether to resubscribe. The map step sits below retryWhen, so an HttpFailException
     * it throws ends the stream through onError and is never retried. A success response goes to
     * mapper, and any other response becomes a failure.
     */
    static <T, R> Observable<R> observerConnect(
            HttpRequest<T> connector,
            Function<T, R> mapper) {
        return Observable.fromFuture(HttpConnector.postExecute(connector))
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(connector, 5, 1000))
                .subscribeOn(Schedulers.io())
                .map(res -> {
                    if (res.isSuccess()) {
                        ByteBuffer byteBuffer = res.getContent();
                        return mapper.apply(res.getContent());
                    }
                    // Failure path: a 400 with a ByteBuffer body is parsed as the server's
                    // RestMessage. Every other failure, including a 400 whose body is not a
                    // ByteBuffer, is reported as notExpectedResponse with the status code, e.g.
                    // 503 gives notExpectedResponse(503).
                    Object body = res.getContent();
                    if (body instanceof ByteBuffer) {
                        ByteBuffer buffer = (ByteBuffer) body;
                        // Logs the whole backing array decoded with the platform default charset,
                        // whatever the buffer's position and limit.
                        L.e(TAG, "Http request ByteBuffer: " + new String(buffer.array()));
                        if (res.getStatusCode() == 400) {
                            RestMessage msg = toObject(buffer, RestMessage.class);
                            throw new HttpFailException(msg);
                        }
                        L.e(TAG, "Http request failed: " + new String(buffer.array()));
                    }
                    throw new HttpFailException(RestMessage.notExpectedResponse(res.getStatusCode()));
                });
    }

    /**
     * Parses the whole backing array as JSON of tClass. An empty body returns Integer 0 whatever
     * tClass is, which is how the Integer endpoints such as logout and handup get 0 for an empty
     * success body. ByteBuffer.array() throws for a buffer without an accessible array.
     */
    static <T> T toObject(ByteBuffer buffer, Class<T> tClass) {

        if (buffer.array() == null || buffer.array().length == 0) {
            return (T) (Object) new Integer(0);
        }

        return JsonUtil.toObject(new ByteArrayInputStream(buffer.array()), tClass);
    }

    /**
     * Decodes the whole backing array with the platform default charset; a null buffer or an empty
     * array gives the empty string.
     */
    static String toStringObject(ByteBuffer buffer) {

        if (buffer == null || buffer.array().length == 0) {
            return "";
        }

        return new String(buffer.array());
    }

    /**
     * Parses the buffer as a JSON list through JsonUtil, using a Gson TypeToken for List<T>.
     */
    static <T> List<T> toList(ByteBuffer buffer) {
        return JsonUtil.toObject(buffer, new TypeToken<List<T>>() {
        }.getType());
    }
    /**
     * Arguments go to Uris.getCreateUserUrl by position. displayName fills extId, account fills
     * displayName, and externalUserId is added only when it is not empty.
     */
    public Observable<CreateUserResponse> createUser(String displayName, String account, String externalUserId) {
        URI createUserUrl = Uris.getCreateUserUrl(displayName, account, externalUserId);
        L.e(TAG, "createUser: " + createUserUrl);
        GetRequest connector = new GetRequest(createUserUrl);
        addOpenAPIFlag2HttpHeader(connector);
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, CreateUserResponse.class));
    }


    /**
     * Posts the JSON from getLoginRequestJson, encoded with the platform default charset, to the
     * login URI, which carries no security key.
     */
    public Observable<LoginResponse> login(LoginParams loginParams) {
        URI uri = Uris.getLogin();
        L.i(TAG, "getUserConfig url:" + uri);
        String json = loginParams.getLoginRequestJson();

        PostRequest connector = new PostRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        connector.setBody(json.getBytes());
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, LoginResponse.class));
    }

    /**
     * Posts the serialized params to a URI on ServerDefaults.getAuthServerAddress rather than on
     * the configured server address.
     */
    public Observable<LoginByTokenResponse> loginByToken (LoginByTokenParams params, String distributorId) {
        URI uri = Uris.getLoginByTokenUri(distributorId);
        L.i(TAG, "getUserConfig url:" + uri);
        String json = JsonUtil.toJson(params);
        PostRequest connector = new PostRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        connector.setBody(json.getBytes());
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, LoginByTokenResponse.class));
    }

    /**
     * The URI carries the current security key, or an empty key when none is set.
     */
    public Observable<ServerConfig> getServerConfig() {
        URI uri = Uris.getServerConfigUri();
        L.i(TAG, "getServerConfig url:" + uri.getPath());
        GetRequest connector = new GetRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, ServerConfig.class));
    }

    /**
     * The URI path holds the user id last given to Uris.setUserid.
     */
    public Observable<UserConfig> getUserConfig() {
        URI uri = Uris.getUserConfig();
        L.i(TAG, "getUserConfig url:" + uri.getPath());
        GetRequest connector = new GetRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, UserConfig.class));
    }

    public Observable<FaceInfo> getFaceInfo(String enterpriseId, long userId) {
        URI uri = Uris.getFaceInfoUri(enterpriseId, userId);
        L.i(TAG, "getFaceInfo url:" + uri);
        GetRequest connector = new GetRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, FaceInfo.class));
    }

    /**
     * Posts the id array as a JSON array and maps the JSON array reply element by element. Each
     * object is re-serialized, read as AiUserInfoResponse and copied into a FaceInfo: userId to
     * faceId, userName to name and userTitle to position. A null parse or an empty array yields an
     * empty list.
     */
    public Observable<List<FaceInfo>> getMultiFaceInfo(String enterpriseId, long[] userIds) {
        URI uri = Uris.getMultiFaceInfoUri(enterpriseId);
        L.i(TAG, "getMultiFaceInfo, URI:" + uri.toString());
        PostRequest connector = new PostRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        connector.setBody(JsonUtil.toJson(userIds).getBytes());

        return observerConnect(connector, byteBuffer -> {
            String data = toStringObject(byteBuffer);
            L.i(TAG, "data:" + data);
            JsonArray jsonArray = JsonUtil.toObject(data, JsonArray.class);
            List<FaceInfo> faceInfoList = new ArrayList<>();
            if (jsonArray == null || jsonArray.size() <= 0) {
                return faceInfoList;
            }
            for (int i = 0; i < jsonArray.size(); i++) {
                // Gson's getAsJsonObject throws IllegalStateException for an element that is not
                // an object, which fails the whole Observable.
                JsonObject object = jsonArray.get(i).getAsJsonObject();
                L.i(TAG, "object:" + object);
                AiUserInfoResponse response = JsonUtil.toObject(JsonUtil.toJson(object), AiUserInfoResponse.class);
                L.i(TAG, "response:" + object);
                FaceInfo faceInfo = new FaceInfo();
                faceInfo.setFaceId(response.getUserId());
                faceInfo.setName(response.getUserName());
                faceInfo.setPosition(response.getUserTitle());
                faceInfoList.add(faceInfo);
            }
            return faceInfoList;
        });
    }

    /**
     * Posts with no body to the logout URI for the current user id; an empty success body maps to
     * 0.
     */
    public Observable<Integer> logout() {

        URI uri = Uris.getLoginOut();
        PostRequest connector = new PostRequest(uri);
        L.i(TAG, "logout url:" + uri.getPath());
        addOpenAPIFlag2HttpHeader(connector);
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, Integer.class));
    }

    public Observable<CallUrlInfoResponse> getCallUrlInfo(String number) {
        URI uri = Uris.getCallUrlInfo(number);
        L.i(TAG, "getCallUrlInfo url:" + uri.getPath());
        GetRequest connector = new GetRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, CallUrlInfoResponse.class));
    }

    /**
     * The body is a JSON object with the keys number and passwd.
     */
    public Observable<Integer> checkCloudMeetingPwd(String number, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("number", number);
        params.put("passwd", password);
        String json = JsonUtil.toJson(params);

        URI uri = Uris.checkConferencePwd();
        L.i(TAG, "checkCloudMeetingPwd url:" + uri.getPath());

        PostRequest connector = new PostRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        connector.setBody(json.getBytes());
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, Integer.class));
    }

    /**
     * Creates a cloud meeting of the enterprise for the invitees (display names and ids, sent as
     * JSON "names" and "ids"); the answer names the meeting like a call URL lookup.
     */
    public Observable<CallUrlInfoResponse> createMeeting(String extId, List<String> names, List<Long> ids) {
        URI uri = Uris.getCreateMeetingUrl(extId);
        L.i(TAG, "createMeeting url:" + uri.getPath());
        Map<String, Object> params = new HashMap<>();
        params.put("names", names);
        params.put("ids", ids);
        PostRequest connector = new PostRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        connector.setBody(JsonUtil.toJson(params).getBytes());
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, CallUrlInfoResponse.class));
    }

    /**
     * Sends a PUT with no body. The meeting id, the di value Uris builds from the user id and the
     * security key travel in the query.
     */
    public Observable<Integer> handup(String sdi) {
        URI uri = Uris.handup(sdi);
        L.i(TAG, "handup url:" + uri.getPath());
        PutRequest connector = new PutRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, Integer.class));
    }

    // 取消举手
    public Observable<Integer> handDown(String sdi) {
        URI uri = Uris.handdown(sdi);
        L.i(TAG, "handDown url:" + uri.getPath());
        PutRequest connector = new PutRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, Integer.class));
    }
    
    /**
     * Same PUT pattern as handup, aimed at the mute path that Uris.endSpeech builds.
     */
    public Observable<Integer> endSpeech(String meetingId) {
        URI uri = Uris.endSpeech(meetingId);
        L.i(TAG, "endSpeech url:" + uri.getPath());
        PutRequest connector = new PutRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, Integer.class));
    }


    /**
     * 在请求头中添加AppID
     * 
     * @param request
     */
    private void addOpenAPIFlag2HttpHeader(HttpRequest request) {

        if (request == null) {
            return;
        }

        // Puts into the map returned by getHeaders and sets that map back, so other headers in it
        // are kept and any existing AppID is replaced.
        Map<String, String> header = request.getHeaders();
        header.put("AppID", NemoSDK.appId);
        request.setHeaders(header);
        Log.i(TAG, "addOpenAPIFlag2HttpHeader==" + header.toString());
    }

    /**
     * 
     * <br>Title:checkRecordingPermission
     * <br>Description: 为录制检验权限接口URL
     * <br>Param confNumber
     */
    public Observable<RecordUrlInfoResponse> checkRecordingPermission(String confNumber) {
        // GET carrying the conference number and the security key; the log prints only the URI
        // path.
        URI uri = Uris.getCheckRecordingPermission(confNumber);
        L.i(TAG, "checkRecordingPermission called, meetingNumber=" + uri.getPath());
        GetRequest connector = new GetRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, RecordUrlInfoResponse.class));
    }

    /**
     * GET carrying the recording URL and the security key in the query.
     */
    public Observable<CheckRecordingStorageModel> checkRecordingStorage(String recordingUrl) {
        L.e(TAG, "checkRecordingStorage called, meetingNumber=" + recordingUrl);
        URI uri = Uris.getCheckRecordingStorage(recordingUrl);
        L.e(TAG, "checkRecordingStorage called, meetingNumber=" + uri.getPath());
        GetRequest connector = new GetRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, CheckRecordingStorageModel.class));
    }

    /**
     * Probes addr with one GET and reports a status string. It returns the empty string when the
     * body equals expectResp ignoring case, TIMEOUT for a SocketTimeoutException and UNREACHABLE
     * for any other exception. UNPARSABLE_RESPONSE covers a mismatched body, a failure with no
     * exception and an addr that does not parse. Example: body "OK" with expectResp "ok" gives "".
     * It sends no AppID header, has no retry and never emits HttpFailException.
     */
    public Observable<String> connectionTest(final String addr, int timeout, final String expectResp, final int seq) {
        URI uri = null;

        try {
            // addr must not be null: the URI constructor throws NullPointerException for null, and
            // only URISyntaxException is caught here.
            uri = new URI(addr);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // A parse failure leaves uri null and returns at once, with no network access.
        if (uri == null) {
            L.i(TAG, "addr is null");
            return Observable.just("UNPARSABLE_RESPONSE");
        }

        GetRequest connector = new GetRequest(uri);
        connector.setTimeout(timeout);
        connector.setConnectionTest(true);
        return Observable.fromFuture(HttpConnector.postExecute(connector)).subscribeOn(Schedulers.io())
                .map(response -> {
                    if (response.isSuccess()) {
                        ByteBuffer byteBuffer = response.getContent();
                        String resp = new String(byteBuffer.array());
                        L.i(TAG, "connectTest respose data:" + resp);
                        if (resp.equalsIgnoreCase(expectResp)) {
                            return "";
                        } else {
                            return "UNPARSABLE_RESPONSE";
                        }
                    } else {
                        String reason = "";
                        // Only a timeout is told apart; an unresolved address and any other
                        // exception both give UNREACHABLE.
                        if (response.getException() != null) {
                            if (response.getException() instanceof SocketTimeoutException) {
                                reason = "TIMEOUT";
                                L.i(TAG, "onException reason:" + reason);
                            } else if (response.getException() instanceof UnresolvedAddressException) {
                                reason = "UNREACHABLE";
                                L.i(TAG, "onException reason:" + reason);
                            } else {
                                reason = "UNREACHABLE";
                                L.i(TAG, "onException reason:" + reason);
                            }
                            return reason;
                        }
                        return "UNPARSABLE_RESPONSE";
                    }
                });
    }

    /**
     * <p>将连接测试结果上报到管理后台</p>
     */
    public Observable<String> commitConnectionTestResult(int sequeue, String addr, String result, String reason) {
        URI uri = Uris.commitConnectionTestResult();
        L.i(TAG,
                String.format(Locale.US, "seq=%d, addr=%s, result=%s, reason=%s", sequeue, addr, result, reason));
        ServerConfig.TestCommit test = new ServerConfig.TestCommit();
        test.setAddr(addr);
        test.setReason(reason);
        test.setResult(result);
        ArrayList<ServerConfig.TestCommit> testList = new ArrayList<>();
        testList.add(test);

        ServerConfig.ResultCommit resultCommit = new ServerConfig.ResultCommit();
        resultCommit.setSequence(sequeue);
        resultCommit.setTest(testList);

        String json = JsonUtil.toJson(resultCommit);

        // 请求
        PostRequest connector = new PostRequest(uri);
        connector.setBody(json.getBytes());
        addOpenAPIFlag2HttpHeader(connector);
        return observerConnect(connector, byteBuffer -> toStringObject(byteBuffer));
    }

    /**
     * The password travels in the URI query of a POST with no body; an empty success body maps to
     * 0.
     */
    public Observable<Integer> restCmrPwd(String conferenceNumber, String password) {
        URI uri = Uris.getRestCmrPwd(conferenceNumber, password);
        L.i(TAG, "restCmrPwd url:" + uri.getPath());
        PostRequest connector = new PostRequest(uri);
        addOpenAPIFlag2HttpHeader(connector);
        return observerConnect(connector, byteBuffer -> toObject(byteBuffer, Integer.class));
    }

}
