package com.obvivex.appnest.base.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A comment of a moments article: who wrote it (real name or nickname, as chosen), to whom it
 * replies (null for a comment on the article itself) and its text.
 */
public class NSArticleComment implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The name strings are the server's lowercase JSON keys. A Java field can be renamed freely,
     * but changing a name string stops that key from being parsed.
     */
    @JSONField(name = "commentid")
    private String commentId;
    @JSONField(name = "username")
    private String userName;
    /**
     * Null when the comment replies to the article itself rather than to another comment.
     */
    @JSONField(name = "replyname")
    private String replyName;
    @JSONField(name = "content")
    private String content;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
