package com.valvirex.sdk.module.data;

/**
 * Name, number and local profile of a user or device, nested in the login answer.
 */
public class BaseUriInfo {

    /**
     * Public fields with no logic; they take whatever the login answer holds.
     */
    public String displayName;
    public String number;
    public String localProfile;
}
