package com.garritor.quickmatch51.domain;

/**
 * The account part of a registration: role, user name (the phone number) and password.
 */
public class UserRegisterDomain {
    private String role_type;
    private String user_name;
    private String password;

    /**
     * There are no getters or setters. The values are fixed here and never changed in this class.
     */
    public UserRegisterDomain(String role_type, String user_name, String password) {
        this.role_type = role_type;
        this.user_name = user_name;
        this.password = password;
    }
}
