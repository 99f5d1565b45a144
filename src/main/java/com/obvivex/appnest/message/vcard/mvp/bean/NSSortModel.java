/*
 * A plain serializable bean holding one contact's account, name, phone and sort letter for the
 * business-card picker list.
 */
package com.obvivex.appnest.message.vcard.mvp.bean;

import java.io.Serializable;

/**
 * A contact of the business-card picker, with the letter it is sorted under.
 */
public class NSSortModel implements Serializable {
    /**
     * A fixed version id lets serialized contacts be read back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private long imAccount;
    private String name;
    private String telephone;
    private String sortLetters;

    public long getImAccount() { return imAccount; }

    public void setImAccount(long imAccount) { this.imAccount = imAccount; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getTelephone() { return telephone; }

    public void setTelephone(String telephone) { this.telephone = telephone; }

    public String getSortLetters() { return sortLetters; }

    public void setSortLetters(String sortLetters) { this.sortLetters = sortLetters; }
}
