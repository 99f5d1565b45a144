/*
 * Part of the stand-in for the company backend (NSStubBackendServer): the moments requests
 * (appnest.client.moments.concernlist, circlecreate, circlemodify, circlefollow,
 * circlefollowusers, circletransfer, articlelist, articledetail, articlepublish, articlereply,
 * articlefav, latestarticle). It keeps the circles (id, type, name, remark, cover file id, owner)
 * and who follows each, and the articles (circle, author, text, link card, time, comments, who
 * keeps it among the favourites) and when each user last saw the followed circles' newest ones;
 * every answer is built from that state and the server's accounts. Rules: the owner of a circle
 * follows it and cannot unfollow it; only the owner may modify it or hand it to one of its
 * followers; name and remark are required; only followers post in a circle.
 */
package com.obvivex.appnest.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NSStubMomentsService {

    /** the circle does not exist */
    public static final int RESULT_CIRCLE_NOT_FOUND = 1801;
    /** only the owner may do this / the owner may not do this */
    public static final int RESULT_NOT_ALLOWED = 1802;
    /** the article does not exist */
    public static final int RESULT_ARTICLE_NOT_FOUND = 1803;
    /** articles per page of a list */
    static final int ARTICLE_PAGE = 10;

    private final NSStubBackendServer server;
    private final Map<String, Circle> circles = new LinkedHashMap<>();
    private int nextCircleId = 1;
    /** articles by id, oldest first */
    private final Map<String, Article> articles = new LinkedHashMap<>();
    private int nextArticleId = 1;
    private int nextCommentId = 1;
    /** account uuid -> time of the newest article when the user last saw the followed circles' newest */
    private final Map<String, Long> seen = new HashMap<>();

    NSStubMomentsService(NSStubBackendServer server) {
        this.server = server;
    }

    // ------------------------------------------------------------------ API

    /**
     * Adds a circle owned by an account (type 1 = default circle, 2 = user circle); the owner
     * follows it. Returns its id.
     */
    public String addCircle(String ownerLoginId, int type, String name, String remark) {
        synchronized (server) {
            NSStubBackendServer.Account owner = server.accounts.get(ownerLoginId);
            if (owner == null) {
                throw new IllegalArgumentException("unknown account " + ownerLoginId);
            }
            return create(owner, type, name, remark, null).id;
        }
    }

    /** Makes an account follow a circle. */
    public void follow(String loginId, String circleId) {
        synchronized (server) {
            NSStubBackendServer.Account account = server.accounts.get(loginId);
            circles.get(circleId).followers.add(account.uuid);
        }
    }

    /** Whether an account follows a circle. */
    public boolean isFollowing(String loginId, String circleId) {
        synchronized (server) {
            NSStubBackendServer.Account account = server.accounts.get(loginId);
            Circle circle = circles.get(circleId);
            return account != null && circle != null && circle.followers.contains(account.uuid);
        }
    }

    /** Ids of the circles with this name. */
    public List<String> circleIdsByName(String name) {
        synchronized (server) {
            List<String> ids = new ArrayList<>();
            for (Circle circle : circles.values()) {
                if (circle.name.equals(name)) {
                    ids.add(circle.id);
                }
            }
            return ids;
        }
    }

    /** Adds an article written by an account into a circle; returns its id. */
    public String addArticle(String loginId, String circleId, String content) {
        synchronized (server) {
            return publish(server.accounts.get(loginId), circles.get(circleId), content, null, null).id;
        }
    }

    /** The texts of a circle's articles, oldest first. */
    public List<String> articlesOf(String circleId) {
        synchronized (server) {
            List<String> list = new ArrayList<>();
            for (Article article : articles.values()) {
                if (article.circleId.equals(circleId)) {
                    list.add(article.content);
                }
            }
            return list;
        }
    }

    /** The texts of an article's comments, oldest first. */
    public List<String> commentsOf(String articleId) {
        synchronized (server) {
            List<String> list = new ArrayList<>();
            for (JSONObject comment : articles.get(articleId).comments) {
                list.add(comment.getString("content"));
            }
            return list;
        }
    }

    /** Login id of a circle's owner. */
    public String ownerOf(String circleId) {
        synchronized (server) {
            Circle circle = circles.get(circleId);
            for (NSStubBackendServer.Account a : server.accounts.values()) {
                if (a.uuid.equals(circle.ownerId)) {
                    return a.loginId;
                }
            }
            return null;
        }
    }

    // ------------------------------------------------------------------ requests

    /** concernlist: the circles the user follows and the others (recommended). */
    JSONObject concernList(NSStubBackendServer.Account account) {
        JSONArray concerns = new JSONArray();
        JSONArray recommends = new JSONArray();
        for (Circle circle : circles.values()) {
            (circle.followers.contains(account.uuid) ? concerns : recommends).add(circle.toJson());
        }
        JSONObject reply = reply(NSStubBackendServer.RESULT_OK, "");
        reply.put("concerns", concerns);
        reply.put("recommends", recommends);
        return reply;
    }

    /** circlecreate {circlename, remark, type, coverimg} */
    JSONObject createCircle(NSStubBackendServer.Account account, JSONObject body) {
        String name = body.getString("circlename");
        String remark = body.getString("remark");
        if (name == null || name.trim().isEmpty() || remark == null || remark.trim().isEmpty()) {
            return reply(NSStubBackendServer.RESULT_BAD_REQUEST, "circle name and description are required");
        }
        Circle circle = create(account, body.getIntValue("type"), name.trim(), remark.trim(), body.getString("coverimg"));
        JSONObject reply = reply(NSStubBackendServer.RESULT_OK, "");
        reply.put("circleid", circle.id);
        return reply;
    }

    /** circlemodify {circleid, circlename, remark, coverimg} */
    JSONObject modifyCircle(NSStubBackendServer.Account account, JSONObject body) {
        Circle circle = circles.get(body.getString("circleid"));
        if (circle == null) {
            return reply(RESULT_CIRCLE_NOT_FOUND, "circle does not exist");
        }
        if (!circle.ownerId.equals(account.uuid)) {
            return reply(RESULT_NOT_ALLOWED, "only the owner may modify the circle");
        }
        String name = body.getString("circlename");
        String remark = body.getString("remark");
        if (name == null || name.trim().isEmpty() || remark == null || remark.trim().isEmpty()) {
            return reply(NSStubBackendServer.RESULT_BAD_REQUEST, "circle name and description are required");
        }
        circle.name = name.trim();
        circle.remark = remark.trim();
        String cover = body.getString("coverimg");
        if (cover != null && !cover.isEmpty()) {
            circle.coverImg = cover;
        }
        return reply(NSStubBackendServer.RESULT_OK, "");
    }

    /** circlefollow {circleid, type: 1 follow, 0 unfollow} */
    JSONObject followCircle(NSStubBackendServer.Account account, JSONObject body) {
        Circle circle = circles.get(body.getString("circleid"));
        if (circle == null) {
            return reply(RESULT_CIRCLE_NOT_FOUND, "circle does not exist");
        }
        if (body.getIntValue("type") == 1) {
            circle.followers.add(account.uuid);
        } else {
            if (circle.ownerId.equals(account.uuid)) {
                return reply(RESULT_NOT_ALLOWED, "the owner cannot unfollow the circle");
            }
            circle.followers.remove(account.uuid);
        }
        return reply(NSStubBackendServer.RESULT_OK, "");
    }

    /** circlefollowusers {circleid}: the members following the circle. */
    JSONObject followUsers(JSONObject body) {
        Circle circle = circles.get(body.getString("circleid"));
        if (circle == null) {
            return reply(RESULT_CIRCLE_NOT_FOUND, "circle does not exist");
        }
        JSONArray users = new JSONArray();
        for (NSStubBackendServer.Account a : server.accounts.values()) {
            if (circle.followers.contains(a.uuid)) {
                JSONObject user = new JSONObject(true);
                user.put("userid", a.uuid);
                user.put("username", a.name);
                user.put("photoid", a.photoId);
                users.add(user);
            }
        }
        JSONObject reply = reply(NSStubBackendServer.RESULT_OK, "");
        reply.put("total", users.size());
        reply.put("followusers", users);
        return reply;
    }

    /** circletransfer {circleid, userid}: the owner hands the circle to one of its followers. */
    JSONObject transferCircle(NSStubBackendServer.Account account, JSONObject body) {
        Circle circle = circles.get(body.getString("circleid"));
        if (circle == null) {
            return reply(RESULT_CIRCLE_NOT_FOUND, "circle does not exist");
        }
        if (!circle.ownerId.equals(account.uuid)) {
            return reply(RESULT_NOT_ALLOWED, "only the owner may hand the circle over");
        }
        String userId = body.getString("userid");
        if (userId == null || !circle.followers.contains(userId)) {
            return reply(NSStubBackendServer.RESULT_BAD_REQUEST, "the new owner must follow the circle");
        }
        circle.ownerId = userId;
        return reply(NSStubBackendServer.RESULT_OK, "");
    }

    /**
     * articlelist {circleid | userid | type 1 | none of these, timestamp}: the articles older than
     * timestamp (0 = the newest), newest first, one page: of the circle (with its circledetail), of
     * the member (with userinfo), the user's favourites, or those of the circles the user follows (a
     * first page of these counts as seen). The reply's timestamp is the last article's.
     */
    JSONObject articleList(NSStubBackendServer.Account account, JSONObject body) {
        String circleId = body.getString("circleid");
        String userId = body.getString("userid");
        boolean favourites = body.getIntValue("type") == 1;
        long before = body.getLongValue("timestamp");
        Circle circle = circleId == null ? null : circles.get(circleId);
        if (circleId != null && circle == null) {
            return reply(RESULT_CIRCLE_NOT_FOUND, "circle does not exist");
        }
        JSONArray page = new JSONArray();
        long last = 0;
        List<Article> all = new ArrayList<>(articles.values());
        for (int i = all.size() - 1; i >= 0 && page.size() < ARTICLE_PAGE; i--) {
            Article article = all.get(i);
            boolean mine = circle != null ? article.circleId.equals(circleId)
                    : userId != null ? article.authorId.equals(userId)
                    : favourites ? article.favouriteOf.contains(account.uuid)
                    : circles.get(article.circleId).followers.contains(account.uuid);
            if (mine && (before == 0 || article.time < before)) {
                page.add(article.toJson(account));
                last = article.time;
            }
        }
        JSONObject reply = reply(NSStubBackendServer.RESULT_OK, "");
        reply.put("articlelist", page);
        reply.put("timestamp", last);
        if (circle != null) {
            reply.put("circledetail", circle.toJson());
        } else if (userId != null) {
            JSONObject user = new JSONObject(true);
            user.put("userid", userId);
            user.put("username", nameOf(userId));
            reply.put("userinfo", user);
        } else if (!favourites && before == 0) {
            seen.put(account.uuid, all.isEmpty() ? 0L : all.get(all.size() - 1).time);
        }
        return reply;
    }

    /** articledetail {articleid} */
    JSONObject articleDetail(NSStubBackendServer.Account account, JSONObject body) {
        Article article = articles.get(body.getString("articleid"));
        if (article == null) {
            return reply(RESULT_ARTICLE_NOT_FOUND, "article does not exist");
        }
        JSONObject reply = reply(NSStubBackendServer.RESULT_OK, "");
        reply.put("articledetail", article.toJson(account));
        return reply;
    }

    /** articlepublish {circleid, content, linktitle, linktext}: a follower posts into the circle. */
    JSONObject publishArticle(NSStubBackendServer.Account account, JSONObject body) {
        Circle circle = circles.get(body.getString("circleid"));
        if (circle == null) {
            return reply(RESULT_CIRCLE_NOT_FOUND, "circle does not exist");
        }
        if (!circle.followers.contains(account.uuid)) {
            return reply(RESULT_NOT_ALLOWED, "only the circle's followers may post in it");
        }
        String content = body.getString("content") == null ? "" : body.getString("content").trim();
        String linkTitle = body.getString("linktitle");
        String linkText = body.getString("linktext");
        if (content.isEmpty() && (linkTitle == null || linkTitle.isEmpty()) && (linkText == null || linkText.isEmpty())) {
            return reply(NSStubBackendServer.RESULT_BAD_REQUEST, "the article is empty");
        }
        JSONObject reply = reply(NSStubBackendServer.RESULT_OK, "");
        reply.put("articleid", publish(account, circle, content, linkTitle, linkText).id);
        return reply;
    }

    /**
     * articlereply {articleid, content, replyid, isnickname}: a comment on the article, or a reply
     * to one of its comments, signed with the real name or (isnickname 1) the user's nickname.
     */
    JSONObject replyArticle(NSStubBackendServer.Account account, JSONObject body) {
        Article article = articles.get(body.getString("articleid"));
        if (article == null) {
            return reply(RESULT_ARTICLE_NOT_FOUND, "article does not exist");
        }
        String content = body.getString("content");
        if (content == null || content.trim().isEmpty()) {
            return reply(NSStubBackendServer.RESULT_BAD_REQUEST, "the comment is empty");
        }
        String replyId = body.getString("replyid");
        JSONObject replied = null;
        for (JSONObject comment : article.comments) {
            if (comment.getString("commentid").equals(replyId)) {
                replied = comment;
            }
        }
        if (replyId != null && replied == null) {
            return reply(NSStubBackendServer.RESULT_BAD_REQUEST, "no such comment");
        }
        JSONObject comment = new JSONObject(true);
        comment.put("commentid", "r" + (nextCommentId++));
        comment.put("username", body.getIntValue("isnickname") == 1 ? server.more.nicknameOf(account.loginId, false) : account.name);
        comment.put("replyname", replied == null ? null : replied.getString("username"));
        comment.put("content", content.trim());
        article.comments.add(comment);
        return reply(NSStubBackendServer.RESULT_OK, "");
    }

    /**
     * articlefav {articleid, type 1 keep | 0 drop}: the user's favourite articles; a kept one is
     * also added to the user's favourites (kind 4, article) of the "more" part.
     */
    JSONObject favouriteArticle(NSStubBackendServer.Account account, JSONObject body) {
        Article article = articles.get(body.getString("articleid"));
        if (article == null) {
            return reply(RESULT_ARTICLE_NOT_FOUND, "article does not exist");
        }
        if (body.getIntValue("type") == 1) {
            if (article.favouriteOf.add(account.uuid)) {
                JSONObject content = new JSONObject(true);
                content.put("title", article.content.isEmpty() ? article.linkTitle : article.content);
                content.put("articleType", 3);
                content.put("content", article.id);
                server.more.addFavourite(account.loginId, 4, content, nameOf(article.authorId));
            }
        } else {
            article.favouriteOf.remove(account.uuid);
        }
        return reply(NSStubBackendServer.RESULT_OK, "");
    }

    /** Number of articles the account wrote. */
    int articleCount(NSStubBackendServer.Account account) {
        int count = 0;
        for (Article article : articles.values()) {
            count += article.authorId.equals(account.uuid) ? 1 : 0;
        }
        return count;
    }

    /** latestarticle: hasnew 1 when others posted in the followed circles since the user last saw them. */
    JSONObject latestArticle(NSStubBackendServer.Account account) {
        Long seenTime = seen.get(account.uuid);
        boolean hasNew = false;
        for (Article article : articles.values()) {
            hasNew |= (seenTime == null || article.time > seenTime) && !article.authorId.equals(account.uuid)
                    && circles.get(article.circleId).followers.contains(account.uuid);
        }
        JSONObject reply = reply(NSStubBackendServer.RESULT_OK, "");
        reply.put("hasnew", hasNew ? 1 : 0);
        return reply;
    }

    private Article publish(NSStubBackendServer.Account author, Circle circle, String content, String linkTitle, String linkText) {
        Article article = new Article();
        article.id = "a" + (nextArticleId++);
        article.circleId = circle.id;
        article.authorId = author.uuid;
        article.content = content;
        article.linkTitle = linkTitle;
        article.linkText = linkText;
        long newest = 0;
        for (Article a : articles.values()) {
            newest = a.time;
        }
        article.time = Math.max(System.currentTimeMillis(), newest + 1);
        articles.put(article.id, article);
        return article;
    }

    private String nameOf(String uuid) {
        for (NSStubBackendServer.Account a : server.accounts.values()) {
            if (a.uuid.equals(uuid)) {
                return a.name;
            }
        }
        return null;
    }

    private Circle create(NSStubBackendServer.Account owner, int type, String name, String remark, String cover) {
        Circle circle = new Circle();
        circle.id = "c" + (nextCircleId++);
        circle.type = type;
        circle.name = name;
        circle.remark = remark;
        circle.coverImg = cover;
        circle.ownerId = owner.uuid;
        circle.followers.add(owner.uuid);
        circles.put(circle.id, circle);
        return circle;
    }

    private static JSONObject reply(int code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("resultcode", code);
        reply.put("resultmessage", message);
        return reply;
    }

    private static final class Circle {
        String id;
        int type;
        String name;
        String remark;
        String coverImg;
        String ownerId;
        final Set<String> followers = new LinkedHashSet<>();

        JSONObject toJson() {
            JSONObject json = new JSONObject(true);
            json.put("circleid", id);
            json.put("type", type);
            json.put("circlename", name);
            json.put("remark", remark);
            json.put("coverimg", coverImg);
            json.put("ownerid", ownerId);
            return json;
        }
    }

    private final class Article {
        String id;
        String circleId;
        String authorId;
        String content;
        String linkTitle;
        String linkText;
        long time;
        final List<JSONObject> comments = new ArrayList<>();
        final Set<String> favouriteOf = new LinkedHashSet<>();

        JSONObject toJson(NSStubBackendServer.Account viewer) {
            JSONObject json = new JSONObject(true);
            json.put("articleid", id);
            json.put("circleid", circleId);
            json.put("circlename", circles.get(circleId).name);
            json.put("userid", authorId);
            json.put("username", nameOf(authorId));
            json.put("content", content);
            json.put("linktitle", linkTitle);
            json.put("linktext", linkText);
            json.put("createtime", time);
            json.put("isfavourite", favouriteOf.contains(viewer.uuid));
            json.put("comments", new JSONArray(new ArrayList<Object>(comments)));
            return json;
        }
    }
}
