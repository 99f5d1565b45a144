package com.obvivex.appnest.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.obvivex.appnest.base.log.NSLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通讯录与拨号：拨打电话，新建联系人，添加到已有联系人。都是打开系统界面，由用户确认。
 */
public class NSContactUtils {

    private NSContactUtils() {
    }

    /**
     * 打开拨号界面并填好号码（不直接拨出）。
     */
    public static void dial(Activity activity, String phone) {
        if (activity == null || NSStringUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        start(activity, intent);
    }

    public static void insertContact(Activity activity, String name, String phone) {
        start(activity, buildInsert(name, null, single(phone), null, null, null));
    }

    public static void insertContact(Activity activity, String name, List<String> mobiles,
                                     List<String> telephones, List<String> emails) {
        start(activity, buildInsert(name, null, mobiles, telephones, null, emails));
    }

    /**
     * 名片信息新建联系人：手机、单位电话、住宅电话、邮箱，空值略过。
     */
    public static void insertContact(Activity activity, String name, String organization, String mobile,
                                     String workTel, String homeTel, String email) {
        start(activity, buildInsert(name, organization, single(mobile), single(workTel), single(homeTel), single(email)));
    }

    public static void insertOrEditContact(Activity activity, String name, String phone) {
        start(activity, toInsertOrEdit(buildInsert(name, null, single(phone), null, null, null)));
    }

    public static void insertOrEditContact(Activity activity, String name, List<String> mobiles,
                                           List<String> telephones, List<String> emails) {
        start(activity, toInsertOrEdit(buildInsert(name, null, mobiles, telephones, null, emails)));
    }

    public static void insertOrEditContact(Activity activity, String name, String organization, String mobile,
                                           String workTel, String homeTel, String email) {
        start(activity, toInsertOrEdit(buildInsert(name, organization, single(mobile), single(workTel),
                single(homeTel), single(email))));
    }

    private static Intent buildInsert(String name, String organization, List<String> mobiles,
                                      List<String> workTels, List<String> homeTels, List<String> emails) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        if (NSStringUtils.isNotEmpty(name)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        }
        if (NSStringUtils.isNotEmpty(organization)) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, organization);
        }
        ArrayList<ContentValues> data = new ArrayList<>();
        addPhones(data, mobiles, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        addPhones(data, workTels, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        addPhones(data, homeTels, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
        if (emails != null) {
            for (String email : emails) {
                if (NSStringUtils.isNotEmpty(email)) {
                    ContentValues row = new ContentValues();
                    row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                    row.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email.trim());
                    row.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                    data.add(row);
                }
            }
        }
        if (!data.isEmpty()) {
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        }
        return intent;
    }

    private static void addPhones(ArrayList<ContentValues> data, List<String> phones, int type) {
        if (phones == null) {
            return;
        }
        for (String phone : phones) {
            if (NSStringUtils.isNotEmpty(phone)) {
                ContentValues row = new ContentValues();
                row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.trim());
                row.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
                data.add(row);
            }
        }
    }

    private static Intent toInsertOrEdit(Intent insert) {
        insert.setAction(Intent.ACTION_INSERT_OR_EDIT);
        insert.setDataAndType(null, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        return insert;
    }

    private static List<String> single(String value) {
        List<String> list = new ArrayList<>();
        if (NSStringUtils.isNotEmpty(value)) {
            list.add(value);
        }
        return list;
    }

    private static void start(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NSLog.w("no activity for " + intent.getAction());
        }
    }
}
