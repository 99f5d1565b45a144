/*
 * Cloud drive of the stand-in backend (appnest.client.document.*): folders and documents of the
 * public space, of each user's personal space and the shares between users, kept in memory.
 * A document is a file stored by the server (/cas/uploadfile or addFile) put into a folder by the
 * publish request; /cas/downloadfile serves its bytes.
 *
 * Rules: a user lists, renames, moves, copies, deletes and shares only what he owns; folder names
 * are unique among their siblings; a folder cannot move into itself or below itself; a share goes
 * to known users only and replaces the earlier one (no users and no departments = not shared);
 * shared items (and what is inside shared folders) are visible to the users shared with, who may
 * save copies into their personal space. The public space belongs to the company: every user lists
 * it, except the folders kept for some users (and what is inside them), which others may neither
 * open nor save.
 */
package com.obvivex.appnest.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NSStubDocumentService {

    /** the user may not change this item */
    public static final int RESULT_NO_PERMISSION = 1310;
    /** a sibling folder already has this name */
    public static final int RESULT_NAME_EXISTS = 1311;
    /** move target is the folder itself or inside it */
    public static final int RESULT_INVALID_TARGET = 1312;

    static final String ROOT = "-1";
    static final int SPACE_PUBLIC = 1;
    static final int SPACE_PERSONAL = 2;
    static final int SPACE_SHARE = 3;

    private final NSStubBackendServer server;
    private final Map<String, Folder> folders = new LinkedHashMap<>();
    private final Map<String, Doc> docs = new LinkedHashMap<>();
    private long nextId = 1;

    NSStubDocumentService(NSStubBackendServer server) {
        this.server = server;
    }

    // ------------------------------------------------------------------ API for tests and start

    /** Adds a folder to the user's personal space (parent null = root); returns its id. */
    public String addFolder(String loginId, String parentId, String name) {
        synchronized (server) {
            return newFolder(loginId, SPACE_PERSONAL, parent(parentId), name).id;
        }
    }

    /** Adds a folder to the public space (parent null = root), kept for these users (none = everybody); returns its id. */
    public String addPublicFolder(String parentId, String name, String... readers) {
        synchronized (server) {
            Folder folder = newFolder("", SPACE_PUBLIC, parent(parentId), name);
            Collections.addAll(folder.readers, readers);
            return folder.id;
        }
    }

    /** Stores the bytes and adds them as a document of a public folder (null = root); returns the document id. */
    public String addPublicDocument(String folderId, String name, byte[] data) {
        synchronized (server) {
            String fileId = server.addFile(name, data);
            return newDoc("", SPACE_PUBLIC, parent(folderId), name, fileId, data.length).id;
        }
    }

    /** Stores the bytes and adds them as a document of the user's personal folder; returns the document id. */
    public String addDocument(String loginId, String folderId, String name, byte[] data) {
        synchronized (server) {
            String fileId = server.addFile(name, data);
            return newDoc(loginId, SPACE_PERSONAL, parent(folderId), name, fileId, data.length).id;
        }
    }

    /** Names of the documents in a personal folder of the user (null = root), in order. */
    public List<String> documentNames(String loginId, String folderId) {
        synchronized (server) {
            List<String> names = new ArrayList<>();
            for (Doc doc : docs.values()) {
                if (doc.owner.equals(loginId) && doc.space == SPACE_PERSONAL && doc.folder.equals(parent(folderId))) {
                    names.add(doc.name);
                }
            }
            return names;
        }
    }

    /** Names of the folders in a personal folder of the user (null = root), in order. */
    public List<String> folderNames(String loginId, String folderId) {
        synchronized (server) {
            List<String> names = new ArrayList<>();
            for (Folder folder : folders.values()) {
                if (folder.owner.equals(loginId) && folder.space == SPACE_PERSONAL && folder.parent.equals(parent(folderId))) {
                    names.add(folder.name);
                }
            }
            return names;
        }
    }

    /** Shares a document or folder of its owner with these users (as the share request does). */
    public void share(String id, String... loginIds) {
        synchronized (server) {
            Item item = docs.containsKey(id) ? docs.get(id) : folders.get(id);
            item.users.clear();
            for (String loginId : loginIds) {
                item.users.add(server.accounts.get(loginId).uuid);
            }
        }
    }

    /** Login ids the item (document or folder id) is shared with. */
    public List<String> sharedWith(String id) {
        synchronized (server) {
            Item item = docs.containsKey(id) ? docs.get(id) : folders.get(id);
            List<String> loginIds = new ArrayList<>();
            if (item != null) {
                for (String uuid : item.users) {
                    NSStubBackendServer.Account account = byUuid(uuid);
                    loginIds.add(account == null ? uuid : account.loginId);
                }
            }
            return loginIds;
        }
    }

    // ------------------------------------------------------------------ requests

    /** getdocuments {type, folderid, onlyfolder} → folderlist, documentlist, fullfolderid, fullfoldername */
    JSONObject getDocuments(NSStubBackendServer.Account me, JSONObject body) {
        int type = body.getIntValue("type");
        String folderId = parent(body.getString("folderid"));
        boolean onlyFolder = body.getIntValue("onlyfolder") == 1;
        List<Item> children = new ArrayList<>();
        List<Folder> path = new ArrayList<>();
        if (type == SPACE_SHARE) {
            if (ROOT.equals(folderId)) {
                for (Item item : allItems()) {
                    if (!item.users.isEmpty() && (item.owner.equals(me.loginId) || item.users.contains(me.uuid))) {
                        children.add(item);
                    }
                }
            } else {
                Folder folder = folders.get(folderId);
                if (folder == null || !visible(me, folder)) {
                    return error(NSStubBackendServer.RESULT_NOT_FOUND, "folder not found");
                }
                children.addAll(childrenOf(folderId));
                // the breadcrumb starts at the folder that was shared
                for (Folder f = folder; f != null; f = folders.get(f.parent)) {
                    path.add(0, f);
                    if (!f.users.isEmpty() && (f.owner.equals(me.loginId) || f.users.contains(me.uuid))) {
                        break;
                    }
                }
            }
        } else if (type == SPACE_PERSONAL || type == SPACE_PUBLIC) {
            if (!ROOT.equals(folderId)) {
                Folder folder = folders.get(folderId);
                if (folder == null || folder.space != type || (type == SPACE_PERSONAL && !folder.owner.equals(me.loginId))) {
                    return error(NSStubBackendServer.RESULT_NOT_FOUND, "folder not found");
                }
                if (!visible(me, folder)) {
                    return error(RESULT_NO_PERMISSION, "no permission for this folder");
                }
                for (Folder f = folder; f != null; f = folders.get(f.parent)) {
                    path.add(0, f);
                }
            }
            for (Item item : allItems()) {
                if (item.space == type && item.parentId().equals(folderId)
                        && (type == SPACE_PUBLIC || item.owner.equals(me.loginId))) {
                    children.add(item);
                }
            }
        } else {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "unknown document type " + type);
        }
        JSONObject reply = ok();
        JSONArray folderList = new JSONArray();
        JSONArray documentList = new JSONArray();
        for (Item item : children) {
            if (item instanceof Folder) {
                folderList.add(json(me, (Folder) item));
            } else if (!onlyFolder) {
                documentList.add(json(me, (Doc) item));
            }
        }
        reply.put("folderlist", folderList);
        reply.put("documentlist", documentList);
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (Folder f : path) {
            ids.append(ids.length() == 0 ? "" : ":").append(f.id);
            names.append(names.length() == 0 ? "" : ":").append(f.name);
        }
        reply.put("fullfolderid", ids.toString());
        reply.put("fullfoldername", names.toString());
        return reply;
    }

    /** documentoperator {type, operatortype, documentids, folderids, destfolderid, newname} */
    JSONObject operate(NSStubBackendServer.Account me, JSONObject body) {
        int op = body.getIntValue("operatortype");
        List<Item> items = items(body);
        String newName = body.getString("newname");
        switch (op) {
            case 3: { // new folder
                if (isBlank(newName)) {
                    return error(NSStubBackendServer.RESULT_BAD_REQUEST, "the name cannot be empty");
                }
                String dest = parent(body.getString("destfolderid"));
                JSONObject check = checkDestination(me, dest);
                if (check != null) {
                    return check;
                }
                if (siblingNamed(me, dest, newName, null) != null) {
                    return error(RESULT_NAME_EXISTS, "a folder named " + newName + " already exists");
                }
                newFolder(me.loginId, SPACE_PERSONAL, dest, newName.trim());
                return ok();
            }
            case 4: { // rename
                if (isBlank(newName)) {
                    return error(NSStubBackendServer.RESULT_BAD_REQUEST, "the name cannot be empty");
                }
                if (items.size() != 1) {
                    return error(NSStubBackendServer.RESULT_BAD_REQUEST, "rename needs exactly one item");
                }
                Item item = items.get(0);
                JSONObject check = checkOwned(me, items);
                if (check != null) {
                    return check;
                }
                if (item instanceof Folder && siblingNamed(me, item.parentId(), newName, (Folder) item) != null) {
                    return error(RESULT_NAME_EXISTS, "a folder named " + newName + " already exists");
                }
                item.name = newName.trim();
                return ok();
            }
            case 0: { // delete
                JSONObject check = checkOwned(me, items);
                if (check != null) {
                    return check;
                }
                for (Item item : items) {
                    delete(item);
                }
                return ok();
            }
            case 1: { // move
                String dest = parent(body.getString("destfolderid"));
                JSONObject check = checkOwned(me, items);
                if (check == null) {
                    check = checkDestination(me, dest);
                }
                if (check != null) {
                    return check;
                }
                for (Item item : items) {
                    if (item instanceof Folder && (item.id.equals(dest) || isInside(dest, (Folder) item))) {
                        return error(RESULT_INVALID_TARGET, "a folder cannot be moved into itself");
                    }
                    if (item instanceof Folder && siblingNamed(me, dest, item.name, (Folder) item) != null) {
                        return error(RESULT_NAME_EXISTS, "a folder named " + item.name + " already exists");
                    }
                }
                for (Item item : items) {
                    item.setParent(dest);
                }
                return ok();
            }
            case 2:   // copy
            case 5: { // save a shared item into the personal space
                String dest = parent(body.getString("destfolderid"));
                JSONObject check = op == 2 ? checkOwned(me, items) : checkVisible(me, items);
                if (check == null) {
                    check = checkDestination(me, dest);
                }
                if (check != null) {
                    return check;
                }
                for (Item item : items) {
                    if (item instanceof Folder && (item.id.equals(dest) || isInside(dest, (Folder) item))) {
                        return error(RESULT_INVALID_TARGET, "a folder cannot be copied into itself");
                    }
                }
                for (Item item : items) {
                    copy(me, item, dest);
                }
                return ok();
            }
            default:
                return error(NSStubBackendServer.RESULT_BAD_REQUEST, "unknown operator type " + op);
        }
    }

    /** documentsearch {type 2|3, keyword} → folderlist, documentlist whose names contain the keyword */
    JSONObject search(NSStubBackendServer.Account me, JSONObject body) {
        int type = body.getIntValue("type");
        String keyword = body.getString("keyword");
        JSONObject reply = ok();
        JSONArray folderList = new JSONArray();
        JSONArray documentList = new JSONArray();
        if (!isBlank(keyword)) {
            String key = keyword.trim().toLowerCase(Locale.ROOT);
            for (Item item : allItems()) {
                boolean inSpace = type == SPACE_SHARE ? visible(me, item) && !isPersonalOnly(me, item)
                        : item.space == type && (type == SPACE_PUBLIC ? visible(me, item) : item.owner.equals(me.loginId));
                if (inSpace && item.name.toLowerCase(Locale.ROOT).contains(key)) {
                    if (item instanceof Folder) {
                        folderList.add(json(me, (Folder) item));
                    } else {
                        documentList.add(json(me, (Doc) item));
                    }
                }
            }
        }
        reply.put("folderlist", folderList);
        reply.put("documentlist", documentList);
        return reply;
    }

    /** sharedocument {useruuids, departmentids, folderids, documentids}: empty users and departments = stop sharing */
    JSONObject share(NSStubBackendServer.Account me, JSONObject body) {
        List<Item> items = items(body);
        if (items.isEmpty()) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "nothing to share");
        }
        JSONObject check = checkOwned(me, items);
        if (check != null) {
            return check;
        }
        Set<String> users = new LinkedHashSet<>();
        for (String uuid : strings(body.getJSONArray("useruuids"))) {
            if (byUuid(uuid) == null) {
                return error(NSStubBackendServer.RESULT_NOT_FOUND, "unknown user " + uuid);
            }
            if (!uuid.equals(me.uuid)) {
                users.add(uuid);
            }
        }
        List<String> departments = strings(body.getJSONArray("departmentids"));
        for (Item item : items) {
            item.users.clear();
            item.users.addAll(users);
            item.departments.clear();
            item.departments.addAll(departments);
        }
        return ok();
    }

    /** getsharedetail {folderid | documentid} → members, departments */
    JSONObject shareDetail(NSStubBackendServer.Account me, JSONObject body) {
        String id = body.getString("documentid");
        Item item = id != null ? docs.get(id) : folders.get(body.getString("folderid"));
        if (item == null || !visible(me, item)) {
            return error(NSStubBackendServer.RESULT_NOT_FOUND, "document not found");
        }
        JSONObject reply = ok();
        JSONArray members = new JSONArray();
        for (String uuid : item.users) {
            NSStubBackendServer.Account account = byUuid(uuid);
            if (account != null) {
                members.add(server.member(account));
            }
        }
        JSONArray departments = new JSONArray();
        for (String departmentId : item.departments) {
            JSONObject department = new JSONObject(true);
            department.put("departmentid", departmentId);
            departments.add(department);
        }
        reply.put("members", members);
        reply.put("departments", departments);
        return reply;
    }

    /**
     * publishdocument {fileid, type, folderid[, im_file, transfer]}: the stored file becomes a
     * document of the folder; its name is the IM file's name (im_file) or the stored file's.
     */
    JSONObject publish(NSStubBackendServer.Account me, JSONObject body) {
        String fileId = body.getString("fileid");
        NSStubBackendServer.StoredFile file = fileId == null ? null : server.files.get(fileId);
        String name = file == null ? null : file.name;
        long size = file == null ? 0 : file.data.length;
        String imFile = body.getString("im_file");
        if (!isBlank(imFile)) {
            try {
                JSONObject im = JSON.parseObject(new String(Base64.getMimeDecoder().decode(imFile), StandardCharsets.UTF_8));
                if (im != null) {
                    name = im.containsKey("name") ? im.getString("name") : im.getString("filename");
                    size = im.getLongValue("size");
                }
            } catch (RuntimeException e) {
                return error(NSStubBackendServer.RESULT_BAD_REQUEST, "im_file unreadable");
            }
        } else if (file == null) {
            return error(NSStubBackendServer.RESULT_NOT_FOUND, "file not found: " + fileId);
        }
        if (isBlank(name)) {
            name = fileId;
        }
        int type = body.containsKey("type") && body.getIntValue("type") == SPACE_PUBLIC ? SPACE_PUBLIC : SPACE_PERSONAL;
        String dest = parent(body.getString("folderid"));
        if (!ROOT.equals(dest)) {
            Folder folder = folders.get(dest);
            if (folder == null || folder.space != type) {
                return error(NSStubBackendServer.RESULT_NOT_FOUND, "folder not found");
            }
            if (type == SPACE_PERSONAL && !folder.owner.equals(me.loginId)) {
                return error(RESULT_NO_PERMISSION, "no permission for this folder");
            }
        }
        Doc doc = newDoc(me.loginId, type, dest, name, fileId, size);
        JSONObject reply = ok();
        reply.put("documentid", doc.id);
        return reply;
    }

    // ------------------------------------------------------------------ helpers

    private Folder newFolder(String owner, int space, String parent, String name) {
        Folder folder = new Folder();
        folder.id = "fd" + (nextId++);
        folder.owner = owner;
        folder.space = space;
        folder.parent = parent;
        folder.name = name;
        folder.createTime = System.currentTimeMillis();
        folders.put(folder.id, folder);
        return folder;
    }

    private Doc newDoc(String owner, int space, String folder, String name, String fileId, long size) {
        Doc doc = new Doc();
        doc.id = "dc" + (nextId++);
        doc.owner = owner;
        doc.space = space;
        doc.folder = folder;
        doc.name = name;
        doc.fileId = fileId;
        doc.size = size;
        doc.createTime = System.currentTimeMillis();
        docs.put(doc.id, doc);
        return doc;
    }

    private void copy(NSStubBackendServer.Account me, Item item, String dest) {
        if (item instanceof Doc) {
            Doc doc = (Doc) item;
            newDoc(me.loginId, SPACE_PERSONAL, dest, doc.name, doc.fileId, doc.size);
            return;
        }
        Folder folder = (Folder) item;
        String name = folder.name;
        for (int n = 2; siblingNamed(me, dest, name, null) != null; n++) {
            name = folder.name + " (" + n + ")";
        }
        Folder created = newFolder(me.loginId, SPACE_PERSONAL, dest, name);
        for (Item child : childrenOf(folder.id)) {
            copy(me, child, created.id);
        }
    }

    private void delete(Item item) {
        if (item instanceof Folder) {
            for (Item child : childrenOf(item.id)) {
                delete(child);
            }
            folders.remove(item.id);
        } else {
            docs.remove(item.id);
        }
    }

    private List<Item> childrenOf(String folderId) {
        List<Item> children = new ArrayList<>();
        for (Item item : allItems()) {
            if (item.parentId().equals(folderId)) {
                children.add(item);
            }
        }
        return children;
    }

    /** folders first, then documents, each in creation order */
    private List<Item> allItems() {
        List<Item> all = new ArrayList<Item>(folders.values());
        all.addAll(docs.values());
        return all;
    }

    private List<Item> items(JSONObject body) {
        List<Item> items = new ArrayList<>();
        for (String id : strings(body.getJSONArray("folderids"))) {
            Folder folder = folders.get(id);
            items.add(folder != null ? folder : Missing.of(id));
        }
        for (String id : strings(body.getJSONArray("documentids"))) {
            Doc doc = docs.get(id);
            items.add(doc != null ? doc : Missing.of(id));
        }
        return items;
    }

    private JSONObject checkOwned(NSStubBackendServer.Account me, List<Item> items) {
        for (Item item : items) {
            if (item instanceof Missing) {
                return error(NSStubBackendServer.RESULT_NOT_FOUND, "document not found: " + item.id);
            }
            if (!item.owner.equals(me.loginId)) {
                return error(RESULT_NO_PERMISSION, "no permission for " + item.name);
            }
        }
        return null;
    }

    private JSONObject checkVisible(NSStubBackendServer.Account me, List<Item> items) {
        for (Item item : items) {
            if (item instanceof Missing || !visible(me, item)) {
                return error(NSStubBackendServer.RESULT_NOT_FOUND, "document not found: " + item.id);
            }
        }
        return null;
    }

    /** the destination is the root or a personal folder of the user */
    private JSONObject checkDestination(NSStubBackendServer.Account me, String dest) {
        if (ROOT.equals(dest)) {
            return null;
        }
        Folder folder = folders.get(dest);
        if (folder == null || folder.space != SPACE_PERSONAL) {
            return error(NSStubBackendServer.RESULT_NOT_FOUND, "folder not found");
        }
        if (!folder.owner.equals(me.loginId)) {
            return error(RESULT_NO_PERMISSION, "no permission for this folder");
        }
        return null;
    }

    private Folder siblingNamed(NSStubBackendServer.Account me, String parent, String name, Folder except) {
        for (Folder folder : folders.values()) {
            if (folder != except && folder.space == SPACE_PERSONAL && folder.owner.equals(me.loginId)
                    && folder.parent.equals(parent) && folder.name.equalsIgnoreCase(name.trim())) {
                return folder;
            }
        }
        return null;
    }

    /** is folder id inside (below) the folder */
    private boolean isInside(String id, Folder folder) {
        for (Folder f = folders.get(id); f != null; f = folders.get(f.parent)) {
            if (f.parent.equals(folder.id)) {
                return true;
            }
        }
        return false;
    }

    /** owned, public and not kept for others, or the item or a folder above it is shared with the user */
    private boolean visible(NSStubBackendServer.Account me, Item item) {
        if (item.space == SPACE_PUBLIC) {
            for (Item i = item; i != null; i = folders.get(i.parentId())) {
                if (i instanceof Folder && !((Folder) i).readers.isEmpty() && !((Folder) i).readers.contains(me.loginId)) {
                    return false;
                }
            }
            return true;
        }
        if (item.owner.equals(me.loginId)) {
            return true;
        }
        for (Item i = item; i != null; i = folders.get(i.parentId())) {
            if (i.users.contains(me.uuid)) {
                return true;
            }
        }
        return false;
    }

    /** an item of the user that neither it nor a folder above it is shared */
    private boolean isPersonalOnly(NSStubBackendServer.Account me, Item item) {
        if (!item.owner.equals(me.loginId)) {
            return item.space == SPACE_PUBLIC;
        }
        for (Item i = item; i != null; i = folders.get(i.parentId())) {
            if (!i.users.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private JSONObject json(NSStubBackendServer.Account me, Folder folder) {
        JSONObject o = new JSONObject(true);
        o.put("folderid", folder.id);
        o.put("foldername", folder.name);
        o.put("isshare", folder.users.isEmpty() && folder.departments.isEmpty() ? 0 : 1);
        o.put("folderrole", folder.owner.equals(me.loginId) ? 1 : 0);
        return o;
    }

    private JSONObject json(NSStubBackendServer.Account me, Doc doc) {
        JSONObject o = new JSONObject(true);
        o.put("documentid", doc.id);
        o.put("fileid", doc.fileId);
        o.put("documentname", doc.name);
        o.put("size", doc.size);
        o.put("createtime", doc.createTime);
        o.put("preview", 0);
        o.put("isshare", doc.users.isEmpty() && doc.departments.isEmpty() ? 0 : 1);
        o.put("documentrole", doc.owner.equals(me.loginId) ? 1 : 0);
        return o;
    }

    private NSStubBackendServer.Account byUuid(String uuid) {
        for (NSStubBackendServer.Account account : server.accounts.values()) {
            if (account.uuid.equals(uuid)) {
                return account;
            }
        }
        return null;
    }

    private static String parent(String id) {
        return id == null || id.isEmpty() ? ROOT : id;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static List<String> strings(JSONArray array) {
        if (array == null) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            String s = array.getString(i);
            if (s != null && !s.isEmpty()) {
                list.add(s);
            }
        }
        return list;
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

    private abstract static class Item {
        String id;
        String name;
        String owner;
        int space;
        long createTime;
        final Set<String> users = new LinkedHashSet<>();
        final Set<String> departments = new LinkedHashSet<>();

        abstract String parentId();

        abstract void setParent(String parent);
    }

    private static final class Folder extends Item {
        String parent;
        /** public folder: login ids of the users it is kept for (none = everybody) */
        final Set<String> readers = new LinkedHashSet<>();

        @Override
        String parentId() {
            return parent;
        }

        @Override
        void setParent(String parent) {
            this.parent = parent;
        }
    }

    private static final class Doc extends Item {
        String folder;
        String fileId;
        long size;

        @Override
        String parentId() {
            return folder;
        }

        @Override
        void setParent(String parent) {
            this.folder = parent;
        }
    }

    /** an id the request named that does not exist */
    private static final class Missing extends Item {
        static Missing of(String id) {
            Missing missing = new Missing();
            missing.id = id;
            missing.name = id;
            missing.owner = "";
            return missing;
        }

        @Override
        String parentId() {
            return ROOT;
        }

        @Override
        void setParent(String parent) {
        }
    }
}
