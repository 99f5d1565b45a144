package com.valvirex.sdk.module.rest.model;

/**
 * Answer of sdk/user: the credentials of the temporary account made for an external user.
 */
public class CreateUserResponse {

    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    /**
     * Returned in clear text. Keep it out of logs, as toString does.
     */
    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // the password stays out of logs
        return "CreateUserResponse{userName='" + userName + "', password=***}";
    }
}
