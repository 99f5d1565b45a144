/*
 * Converts a business-card message between JSON and its type, name and phone fields. Parsing goes
 * through NSMediaContent.parse and so never throws on bad input.
 */
package com.obvivex.appnest.imsdk.store.content;

import org.json.JSONObject;

/**
 * Content of a business-card message: card type, name and phone.
 */
public class NSVCardContent {
    private int type;
    private String name;
    private String telephone;

    /**
     * A missing "type" reads as 0. A missing name or phone stays null.
     */
    public static NSVCardContent parseContent(String content) {
        NSVCardContent c = new NSVCardContent();
        JSONObject json = NSMediaContent.parse(content);
        c.type = json.optInt("type");
        c.name = json.optString("name", null);
        c.telephone = json.optString("telephone", null);
        return c;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // type is always written. Null name or phone becomes "", which a parse then returns
            // instead of null.
            json.put("type", type);
            json.put("name", name == null ? "" : name);
            json.put("telephone", telephone == null ? "" : telephone);
        } catch (Exception e) {
            // keys are plain strings
        }
        return json.toString();
    }
}
