package com.obvivex.appnest.base.net;

import com.obvivex.appnest.net.okgo.callback.AbsCallback;
import com.obvivex.appnest.net.okgo.convert.StringConvert;
import com.obvivex.appnest.net.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有网络应答的基类
 * <p>
 * The server replies with one flat JSON object: the common fields {@code resultcode} (0 = OK)
 * and {@code resultmessage}, plus the payload. {@link #init(String)} reads the common fields and
 * hands the whole object to {@link #parseData(JSONObject)}, which subclasses extend.
 * NSHttpHandler fills the response before onSuccess runs and then posts it to the caller's
 * Handler as Message(what = msgno, obj = this). A request that never got a usable reply has
 * resultcode {@link #RESULT_NETWORK_ERROR}.
 * <p>
 * T is the body type of the okgo response: String for JSON requests, File for downloads.
 */
public class NSBaseResponseMsg<T> extends AbsCallback<T> {

    /** Client-side code: no reply or an unreadable reply. */
    public static final int RESULT_NETWORK_ERROR = -1;
    public static final int RESULT_OK = 0;

    public static final String KEY_RESULTCODE = "resultcode";
    public static final String KEY_RESULTMESSAGE = "resultmessage";

    /** Handler message number the reply is delivered with. */
    protected int msgno;
    /**
     * Starts at RESULT_OK, so a response that was never filled still reads as OK through isOK().
     */
    public int resultcode = RESULT_OK;
    protected String resultmessage;
    /** Whole reply body, set by init. */
    public JSONObject mDataJson;
    protected Response<T> mResponse;

    public NSBaseResponseMsg() {
    }

    public int getMsgno() {
        return msgno;
    }

    public void setMsgno(int msgno) {
        this.msgno = msgno;
    }

    public int getResultCode() {
        return resultcode;
    }

    public void setResultCode(int resultcode) {
        this.resultcode = resultcode;
    }

    public String getResultMessage() {
        return resultmessage;
    }

    public void setResultMessage(String resultmessage) {
        this.resultmessage = resultmessage;
    }

    public boolean isOK() {
        return resultcode == RESULT_OK;
    }

    public Response<T> getResponse() {
        return mResponse;
    }

    public void setResponse(Response<T> response) {
        this.mResponse = response;
    }

    /**
     * Parses the reply text: common fields, then parseData with the whole object. A reply that is
     * not a JSON object sets resultcode -1. A reply without resultcode counts as OK.
     */
    public void init(String body) {
        JSONObject json;
        try {
            // A null reply becomes "", which JSONObject rejects. It then takes the same -1 path as
            // unreadable text.
            json = new JSONObject(body == null ? "" : body);
        } catch (JSONException e) {
            resultcode = RESULT_NETWORK_ERROR;
            resultmessage = "invalid response";
            return;
        }
        // Set only after a successful parse. On the failure path above, mDataJson keeps its
        // earlier value, which is null for a fresh response.
        mDataJson = json;
        // A missing or non-numeric resultcode falls back to 0, i.e. OK. A numeric string such as
        // "3" is read as 3.
        resultcode = json.optInt(KEY_RESULTCODE, RESULT_OK);
        String message = json.optString(KEY_RESULTMESSAGE, null);
        if (message == null) {
            message = json.optString("message", null);
        }
        resultmessage = message;
        // Runs after resultcode and resultmessage are set, so subclasses can read them. A failing
        // parseData leaves them as the server sent them.
        try {
            parseData(json);
        } catch (RuntimeException e) {
            // A payload that does not fit the bean leaves the response without its info.
            e.printStackTrace();
        }
    }

    /**
     * Payload hook; receives the whole reply object. Subclasses call super and read their
     * fields.
     */
    public void parseData(JSONObject data) {
        if (data != null) {
            mDataJson = data;
        }
    }

    /** Marks the response as failed without a reply (network error, HTTP 404/5xx ...). */
    public void setNetworkError(Throwable throwable) {
        resultcode = RESULT_NETWORK_ERROR;
        // A null throwable gives a null message. A throwable without a message falls back to its
        // class name, e.g. "SocketTimeoutException".
        String message = throwable == null ? null : throwable.getMessage();
        if (message == null && throwable != null) {
            message = throwable.getClass().getSimpleName();
        }
        resultmessage = message;
    }

    @Override
    public void onSuccess(Response<T> response) {
        // Does not parse anything: the converter has already filled this response on the network
        // thread.
        setResponse(response);
    }

    @Override
    public void onError(Response<T> response) {
        setResponse(response);
        // The response is stored before super.onError runs, so getResponse() is already set for
        // anything that reacts to the error.
        super.onError(response);
    }

    /** Fallback conversion when the request has no converter: the body as text. */
    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // The cast is unchecked and always yields a String, so a subclass with another body type
        // must override this.
        return (T) new StringConvert().convertResponse(response);
    }
}
