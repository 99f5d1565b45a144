package com.obvivex.appnest.moments.model;

import android.app.Dialog;

import com.obvivex.appnest.moments.widget.NSInputLinearLayout;

/**
 * Comment input helpers of the moments pages.
 */
public class NSCommentFun {

    /**
     * Told when the user publishes a comment or reply from NSInputLinearLayout.
     */
    public interface CommentDialogListener {
        /**
         * isReply with replyId names the comment answered, isNickname signs with the nickname
         * instead of the real name, and articleId is the article commented on.
         */
        void onClickPublish(Dialog dialog, NSInputLinearLayout view, String content, boolean isReply,
                            String replyId, boolean isNickname, String articleId);
    }
}
