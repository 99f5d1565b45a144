/*
 * Parses the publish answer: after the base parsing, it reads the new document's id from the
 * documentid key. The answer is tagged with message number 1506.
 */
package com.obvivex.appnest.document.net;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

/**
 * 发布文件应答：新文档的 documentid
 */
public class NSDocumentPublishRsp extends NSBaseResponseMsg {

    private String documentId;

    public NSDocumentPublishRsp() {
        setMsgno(1506);
    }

    public String getDocumentId() {
        return documentId;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // optString with a null fallback makes getDocumentId return null when the key is
            // absent. It also stays null when jObj itself is null.
            documentId = jObj.optString("documentid", null);
        }
    }
}
