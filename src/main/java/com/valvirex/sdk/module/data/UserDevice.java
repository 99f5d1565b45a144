/*
 * Holds one device record as public mutable fields, filled either from a BaseUriInfo alone or from
 * a full set of values, with plain getters and setters over them. The display name and local
 * profile are tied to the BaseUriInfo the record holds: setDisplayName writes the name into it as
 * well, and the local profile has no field here and is read from and written to that object. Any
 * other holder of the same BaseUriInfo instance sees these changes.
 */
package com.valvirex.sdk.module.data;

public class UserDevice {

    public long id;

    public int type;
    public boolean special;
    public boolean privacy;
    public long userProfileID;
    public BaseUriInfo baseUriInfo;
    public String displayName;
    public String avatar;
    public String deviceSN;
    public String number;
    public String securityKey;
    public long expirationTime;
    public int privilege;

    public UserDevice() {}

    /**
     * Copies displayName and number from baseUriInfo only when it is non-null; with null, both
     * stay null and the record carries little more than its id.
     */
    public UserDevice(long id, BaseUriInfo baseUriInfo) {
        this.id = id;
        this.baseUriInfo = baseUriInfo;
        if (baseUriInfo != null) {
            displayName = baseUriInfo.displayName;
            number = baseUriInfo.number;
        }
    }

    /**
     * Unlike the two-argument constructor, this one reads baseUriInfo.displayName without a check,
     * so baseUriInfo must be non-null. The number comes from its own argument, so it may differ
     * from baseUriInfo.number.
     */
    public UserDevice(long id,
                      int type,
                      BaseUriInfo baseUriInfo,
                      long userProfileID,
                      String avatar,
                      String deviceSN,
                      String number,
                      String securityKey,
                      long expirationTime,
                      int privilege,
                      boolean privacy,
                      boolean special) {
        this.id = id;
        this.type = type;
        this.displayName = baseUriInfo.displayName;
        this.baseUriInfo = baseUriInfo;
        this.userProfileID = userProfileID;
        this.avatar = avatar;
        this.deviceSN = deviceSN;
        this.number = number;
        this.securityKey = securityKey;
        this.expirationTime = expirationTime;
        this.privilege = privilege;
        this.privacy = privacy;
        this.special = special;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public long getUserProfileID() {
        return userProfileID;
    }

    public String getDisplayName() {
        return displayName;
    }


    /**
     * Also writes the name into baseUriInfo so both copies stay equal; baseUriInfo must be
     * non-null when this is called.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        baseUriInfo.displayName = this.displayName;
    }

    /**
     * No field of its own: the value lives in baseUriInfo.localProfile, so baseUriInfo must be set
     * before this getter or the setter below is used.
     */
    public String getLocalProfile() {
        return baseUriInfo.localProfile;
    }

    public void setLocalProfile(String localProfile) {
        this.baseUriInfo.localProfile = localProfile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDeviceSN() {
        return deviceSN;
    }


    /**
     * Sets the same number field that getNumber returns.
     */
    public void setNemoNumber(String number) {
        this.number = number;
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNumber() {
        return number;
    }

    public String getSecurityKey() {
        return securityKey;
    }


    public long getExpirationTime() {
        return expirationTime;
    }

    public int getPrivilege() {
        return privilege;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public boolean isSpecial() {
        return special;
    }
}
