/*
 * Part of the stand-in for the company backend (NSStubBackendServer): the moments circle requests
 * (appnest.client.moments.concernlist, circlecreate, circlemodify, circlefollow,
 * circlefollowusers). It keeps the circles (id, type, name, remark, cover file id, owner) and who
 * follows each; every answer is built from that state and the server's accounts. Rules: the owner
 * of a circle follows it and cannot unfollow it; only the owner may modify it; name and remark are
 * required.
 */
package com.obvivex.appnest.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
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

    private final NSStubBackendServer server;
    private final Map<String, Circle> circles = new LinkedHashMap<>();
    private int nextCircleId = 1;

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

    /** Id of the circle with this name, or null. */
    public String circleIdByName(String name) {
        synchronized (server) {
            for (Circle circle : circles.values()) {
                if (circle.name.equals(name)) {
                    return circle.id;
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
}
