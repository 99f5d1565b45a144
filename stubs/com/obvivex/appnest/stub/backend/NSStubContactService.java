/*
 * Part of the stand-in for the company backend (NSStubBackendServer): the contact requests
 * (appnest.client.contact.*). It keeps the organisation tree (departments added by a test or the
 * start command under the root department "d1", which bears the organisation's name), which
 * departments each account belongs to (the first is its main one; an account in none belongs to
 * the root), and each user's starred contacts. Every answer is built from that state and the
 * server's accounts.
 */
package com.obvivex.appnest.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NSStubContactService {

    /** the organisation itself: the department the login reply names as the user's */
    public static final String ROOT_ID = "d1";

    private final NSStubBackendServer server;
    private final Map<String, Department> departments = new LinkedHashMap<>();
    private final Map<String, List<String>> memberDepartments = new HashMap<>();
    /** login id of the user -> uuids of the members the user starred, in starring order */
    private final Map<String, Set<String>> stars = new HashMap<>();

    NSStubContactService(NSStubBackendServer server) {
        this.server = server;
    }

    // ------------------------------------------------------------------ API

    /** Adds or renames a department under parentId (null = the organisation). */
    public void addDepartment(String id, String name, String parentId) {
        synchronized (server) {
            if (id == null || id.isEmpty() || ROOT_ID.equals(id)) {
                throw new IllegalArgumentException("department id");
            }
            String parent = parentId == null ? ROOT_ID : parentId;
            if (!ROOT_ID.equals(parent) && !departments.containsKey(parent)) {
                throw new IllegalArgumentException("unknown parent department " + parent);
            }
            Department department = new Department();
            department.id = id;
            department.name = name;
            department.parentId = parent;
            departments.put(id, department);
        }
    }

    /** The departments of an account: the first is its main department, the others secondary. */
    public void setMemberDepartments(String loginId, String... departmentIds) {
        synchronized (server) {
            for (String id : departmentIds) {
                if (!ROOT_ID.equals(id) && !departments.containsKey(id)) {
                    throw new IllegalArgumentException("unknown department " + id);
                }
            }
            memberDepartments.put(loginId, new ArrayList<>(Arrays.asList(departmentIds)));
        }
    }

    /** Login ids of the members the user starred, in starring order. */
    public List<String> starredBy(String loginId) {
        synchronized (server) {
            List<String> ids = new ArrayList<>();
            Set<String> uuids = stars.get(loginId);
            if (uuids != null) {
                for (String uuid : uuids) {
                    NSStubBackendServer.Account account = byUuid(uuid);
                    if (account != null) {
                        ids.add(account.loginId);
                    }
                }
            }
            return ids;
        }
    }

    // ------------------------------------------------------------------ requests

    /**
     * getmemberinfo / getmemberinfos answers: each member gets its departments from the tree and
     * its star state as the asking user set it.
     */
    JSONObject withContactData(NSStubBackendServer.Account viewer, JSONObject reply) {
        if (reply.getIntValue("resultcode") != NSStubBackendServer.RESULT_OK) {
            return reply;
        }
        JSONArray list = reply.getJSONArray("userinfolist");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                decorate(viewer, list.getJSONObject(i));
            }
        } else {
            decorate(viewer, reply);
        }
        return reply;
    }

    /** {departmentid} -> {departments: direct sub-departments, members: its members} */
    JSONObject getContact(NSStubBackendServer.Account viewer, JSONObject body) {
        String id = body.getString("departmentid");
        if (id == null || id.isEmpty()) {
            id = ROOT_ID;
        }
        if (!ROOT_ID.equals(id) && !departments.containsKey(id)) {
            return error(NSStubBackendServer.RESULT_NOT_FOUND, "department does not exist");
        }
        JSONArray members = new JSONArray();
        for (NSStubBackendServer.Account account : server.accounts.values()) {
            if (departmentsOf(account.loginId).contains(id)) {
                members.add(member(viewer, account));
            }
        }
        JSONArray subs = new JSONArray();
        for (Department department : departments.values()) {
            if (id.equals(department.parentId)) {
                subs.add(department(department.id, 0));
            }
        }
        JSONObject reply = ok();
        reply.put("departments", subs);
        reply.put("members", members);
        return reply;
    }

    /** {} -> {members: the asking user's starred contacts} */
    JSONObject searchStarContact(NSStubBackendServer.Account viewer) {
        JSONArray members = new JSONArray();
        Set<String> uuids = stars.get(viewer.loginId);
        if (uuids != null) {
            for (String uuid : uuids) {
                NSStubBackendServer.Account account = byUuid(uuid);
                if (account != null) {
                    members.add(member(viewer, account));
                }
            }
        }
        JSONObject reply = ok();
        reply.put("members", members);
        return reply;
    }

    /** {type: 1 star | 0 unstar, uuid} -> {uuid, star} */
    JSONObject operateStarContact(NSStubBackendServer.Account viewer, JSONObject body) {
        String uuid = body.getString("uuid");
        Integer type = body.getInteger("type");
        if (type == null || (type != 0 && type != 1)) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "type must be 0 or 1");
        }
        if (uuid == null || byUuid(uuid) == null) {
            return error(NSStubBackendServer.RESULT_MEMBER_NOT_FOUND, "member does not exist");
        }
        Set<String> set = stars.get(viewer.loginId);
        if (set == null) {
            set = new LinkedHashSet<>();
            stars.put(viewer.loginId, set);
        }
        if (type == 1) {
            set.add(uuid);
        } else {
            set.remove(uuid);
        }
        JSONObject reply = ok();
        reply.put("uuid", uuid);
        reply.put("star", type);
        return reply;
    }

    /** {keyword} -> {members whose name, login id or initials contain the keyword} */
    JSONObject searchMember(JSONObject body) {
        String keyword = body.getString("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "keyword missing");
        }
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        JSONArray members = new JSONArray();
        for (NSStubBackendServer.Account account : server.accounts.values()) {
            JSONObject member = server.member(account);
            if (account.name.toLowerCase(Locale.ROOT).contains(key)
                    || account.loginId.toLowerCase(Locale.ROOT).contains(key)
                    || member.getString("jianpin").toLowerCase(Locale.ROOT).contains(key)) {
                members.add(member(null, account));
            }
        }
        JSONObject reply = ok();
        reply.put("members", members);
        return reply;
    }

    /**
     * {departments:[{departmentid}], uuids, loginids, imaccounts} -> {members}: every member of the
     * departments (sub-departments included) and the members named, each once.
     */
    JSONObject searchUser(JSONObject body) {
        Map<String, NSStubBackendServer.Account> found = new LinkedHashMap<>();
        JSONArray depts = body.getJSONArray("departments");
        if (depts != null) {
            for (int i = 0; i < depts.size(); i++) {
                String id = depts.getJSONObject(i).getString("departmentid");
                if (!ROOT_ID.equals(id) && !departments.containsKey(id)) {
                    return error(NSStubBackendServer.RESULT_NOT_FOUND, "department does not exist: " + id);
                }
                Set<String> tree = subtree(id);
                for (NSStubBackendServer.Account account : server.accounts.values()) {
                    if (!Collections.disjoint(tree, departmentsOf(account.loginId))) {
                        found.put(account.loginId, account);
                    }
                }
            }
        }
        JSONArray uuids = body.getJSONArray("uuids");
        if (uuids != null) {
            for (int i = 0; i < uuids.size(); i++) {
                NSStubBackendServer.Account account = byUuid(uuids.getString(i));
                if (account != null) {
                    found.put(account.loginId, account);
                }
            }
        }
        JSONArray loginIds = body.getJSONArray("loginids");
        if (loginIds != null) {
            for (int i = 0; i < loginIds.size(); i++) {
                NSStubBackendServer.Account account = server.accounts.get(loginIds.getString(i));
                if (account != null) {
                    found.put(account.loginId, account);
                }
            }
        }
        JSONArray imAccounts = body.getJSONArray("imaccounts");
        if (imAccounts != null) {
            for (int i = 0; i < imAccounts.size(); i++) {
                long im = imAccounts.getLongValue(i);
                for (NSStubBackendServer.Account account : server.accounts.values()) {
                    if (account.imAccount == im) {
                        found.put(account.loginId, account);
                    }
                }
            }
        }
        JSONArray members = new JSONArray();
        for (NSStubBackendServer.Account account : found.values()) {
            members.add(member(null, account));
        }
        JSONObject reply = ok();
        reply.put("members", members);
        return reply;
    }

    /** {departmentids} -> {departments}; without ids: the whole tree, organisation first. */
    JSONObject getDepartments(JSONObject body) {
        JSONArray ids = body.getJSONArray("departmentids");
        JSONArray list = new JSONArray();
        if (ids == null || ids.isEmpty()) {
            list.add(department(ROOT_ID, 0));
            for (String id : departments.keySet()) {
                list.add(department(id, 0));
            }
        } else {
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.getString(i);
                if (ROOT_ID.equals(id) || departments.containsKey(id)) {
                    list.add(department(id, 0));
                }
            }
        }
        JSONObject reply = ok();
        reply.put("departments", list);
        return reply;
    }

    /** {keyword} -> {departments whose name contains it} */
    JSONObject searchDepartment(JSONObject body) {
        String keyword = body.getString("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "keyword missing");
        }
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        JSONArray list = new JSONArray();
        if (server.orgName.toLowerCase(Locale.ROOT).contains(key)) {
            list.add(department(ROOT_ID, 0));
        }
        for (Department department : departments.values()) {
            if (department.name.toLowerCase(Locale.ROOT).contains(key)) {
                list.add(department(department.id, 0));
            }
        }
        JSONObject reply = ok();
        reply.put("departments", list);
        return reply;
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject member(NSStubBackendServer.Account viewer, NSStubBackendServer.Account account) {
        JSONObject member = server.member(account);
        decorate(viewer, member);
        return member;
    }

    private void decorate(NSStubBackendServer.Account viewer, JSONObject member) {
        String loginId = member.getString("loginid");
        List<String> ids = departmentsOf(loginId);
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            list.add(department(ids.get(i), i == 0 ? 0 : 1));
        }
        member.put("departments", list);
        Set<String> starred = viewer == null ? null : stars.get(viewer.loginId);
        member.put("star", starred != null && starred.contains(member.getString("uuid")) ? 1 : 0);
    }

    private JSONObject department(String id, int type) {
        JSONObject json = new JSONObject(true);
        json.put("departmentid", id);
        json.put("departmentname", name(id));
        json.put("departmentfullname", fullName(id));
        json.put("departmenttype", type);
        int size = 0;
        Set<String> tree = subtree(id);
        for (NSStubBackendServer.Account account : server.accounts.values()) {
            if (!Collections.disjoint(tree, departmentsOf(account.loginId))) {
                size++;
            }
        }
        json.put("membersize", size);
        json.put("pinyin", name(id));
        return json;
    }

    private String name(String id) {
        return ROOT_ID.equals(id) ? server.orgName : departments.get(id).name;
    }

    /** "org@dept@sub", as the client shows with the @ replaced */
    private String fullName(String id) {
        if (ROOT_ID.equals(id)) {
            return server.orgName;
        }
        return fullName(departments.get(id).parentId) + "@" + departments.get(id).name;
    }

    private Set<String> subtree(String id) {
        Set<String> tree = new LinkedHashSet<>();
        tree.add(id);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (Department department : departments.values()) {
                if (tree.contains(department.parentId) && tree.add(department.id)) {
                    grown = true;
                }
            }
        }
        return tree;
    }

    private List<String> departmentsOf(String loginId) {
        List<String> ids = memberDepartments.get(loginId);
        return ids == null || ids.isEmpty() ? Collections.singletonList(ROOT_ID) : ids;
    }

    private NSStubBackendServer.Account byUuid(String uuid) {
        for (NSStubBackendServer.Account account : server.accounts.values()) {
            if (account.uuid.equals(uuid)) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject ok() {
        return error(NSStubBackendServer.RESULT_OK, "");
    }

    private static JSONObject error(int code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("resultcode", code);
        reply.put("resultmessage", message);
        return reply;
    }

    private static final class Department {
        String id;
        String name;
        String parentId;
    }
}
