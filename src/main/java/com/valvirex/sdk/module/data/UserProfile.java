/*
 * Holds one user profile as public mutable fields with getters and setters, built either from an
 * id plus a BaseUriInfo or from the full set of flags. The display name is mirrored into the
 * shared BaseUriInfo on every change, and the local profile is stored only in that BaseUriInfo, so
 * each holder of the same instance sees the same values.
 */
package com.valvirex.sdk.module.data;

public class UserProfile {


    /**
     * Equals the name of the profilePicture field below.
     */
    public static final String PROFILE_PICTURE_FIELD = "profilePicture";

    public long id;
    public String displayName;
    public String profilePicture;
    public BaseUriInfo baseUriInfo;
    public boolean hasObserverPermission;
    public String cellPhone;
    public boolean debug;
    public boolean privacy;
    public boolean isAdmin;
    public boolean special;

    public UserProfile() {
    }

    /**
     * Takes displayName and cellPhone from baseUriInfo, which must be non-null; profilePicture
     * stays null and every flag stays false.
     */
    public UserProfile(long id, BaseUriInfo baseUriInfo) {
        this.id = id;
        this.displayName = baseUriInfo.displayName;
        this.cellPhone = baseUriInfo.number;
        this.baseUriInfo = baseUriInfo;
    }

    /**
     * Here cellPhone comes from its own argument rather than baseUriInfo.number, while displayName
     * is still read from baseUriInfo, which must be non-null.
     */
    public UserProfile(long id,
                       BaseUriInfo baseUriInfo,
                       String cellPhone,
                       String profilePicture,
                       boolean debug,
                       boolean privacy,
                       boolean hasObserverPermission,
                       boolean isAdmin,
                       boolean special) {
        this.id = id;
        this.displayName = baseUriInfo.displayName;
        this.baseUriInfo = baseUriInfo;
        this.cellPhone = cellPhone;
        this.profilePicture = profilePicture;
        this.debug = debug;
        this.privacy = privacy;
        this.hasObserverPermission = hasObserverPermission;
        this.isAdmin = isAdmin;
        this.special = special;
    }

    public boolean isHasObserverPermission() {
        return hasObserverPermission;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Writes through to baseUriInfo so both copies of the name stay equal; baseUriInfo must be
     * non-null here.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        baseUriInfo.displayName = this.displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    /**
     * Reads and writes baseUriInfo.localProfile directly, so this and the setter below need
     * baseUriInfo to be set.
     */
    public String getLocalProfile() {
        return baseUriInfo.localProfile;
    }

    public void setLocalProfile(String localProfile) {
        this.baseUriInfo.localProfile = localProfile;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isSpecial() {
        return special;
    }
}
