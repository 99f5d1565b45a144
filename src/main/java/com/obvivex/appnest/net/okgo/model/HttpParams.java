/*
 * Holds the two shared media types: upJson in BodyRequest sends MEDIA_TYPE_JSON, and upBytes sends
 * MEDIA_TYPE_STREAM.
 */
package com.obvivex.appnest.net.okgo.model;

import java.io.Serializable;

import okhttp3.MediaType;

/**
 * Media types used for request bodies.
 */
public class HttpParams implements Serializable {

    private static final long serialVersionUID = 7369819159227055048L;

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
}
