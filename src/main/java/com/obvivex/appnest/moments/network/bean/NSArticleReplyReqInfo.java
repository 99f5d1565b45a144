package com.obvivex.appnest.moments.network.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of the comment request: the article, the text, the comment it replies to (null for
 * none) and isnickname 1 to sign it with the nickname instead of the real name.
 */
public class NSArticleReplyReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The article commented on. The comment may also answer another comment through replyId.
     */
    @JSONField(name = "articleid")
    private String articleId;

    @JSONField(name = "content")
    private String content;

    /**
     * Left null for a comment on the article itself; fastjson by default leaves null fields out of
     * the body.
     */
    @JSONField(name = "replyid")
    private String replyId;

    /**
     * 1 signs with the nickname, 0 with the real name. The boolean from CommentDialogListener has
     * to be turned into one of these.
     */
    @JSONField(name = "isnickname")
    private int isNickname;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public int getIsNickname() {
        return isNickname;
    }

    public void setIsNickname(int isNickname) {
        this.isNickname = isNickname;
    }
}
