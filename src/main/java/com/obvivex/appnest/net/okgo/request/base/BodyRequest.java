package com.obvivex.appnest.net.okgo.request.base;

import com.obvivex.appnest.net.okgo.model.HttpParams;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request with a body (POST, PUT, DELETE, PATCH, OPTIONS, upload). Without any body set, an
 * empty body is sent.
 */
@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    private static final long serialVersionUID = -6459175248476927501L;

    /**
     * Transient, so it is null after deserialization. In that case generateRequestBody falls
     * through to the empty body.
     */
    protected transient MediaType mediaType;
    protected String content;
    protected byte[] bs;

    public BodyRequest(String url) {
        super(url);
    }

    /** JSON text body, Content-Type application/json. */
    public R upJson(String json) {
        this.content = json;
        this.mediaType = HttpParams.MEDIA_TYPE_JSON;
        return (R) this;
    }

    public R upJson(JSONObject jsonObject) {
        // A null object is sent as "{}".
        return upJson(jsonObject == null ? "{}" : jsonObject.toString());
    }

    /** Raw byte body, Content-Type application/octet-stream. */
    public R upBytes(byte[] bs) {
        this.bs = bs;
        this.mediaType = HttpParams.MEDIA_TYPE_STREAM;
        return (R) this;
    }

    @Override
    public RequestBody generateRequestBody() {
        // content is checked before bs, while mediaType is set by whichever up call ran last.
        if (content != null && mediaType != null) return RequestBody.create(mediaType, content);
        if (bs != null && mediaType != null) return RequestBody.create(mediaType, bs);
        // An empty body without a content type, so methods that need a body still get one.
        return RequestBody.create(null, new byte[0]);
    }
}
