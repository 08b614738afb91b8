package com.landetix.mpd.entity.login;

/**
 * Request body of an SMS login or registration. process is the data returned when the code was
 * requested and credential is the code the user typed. The field name userName is relied on: the
 * login request leaves it out by that name.
 */
public class User {
    private String type;
    private String principal;
    private String process;
    private String credential;
    private String userName;

    public User(String type, String principal, String process, String credential, String userName) {
        this.type = type;
        this.principal = principal;
        this.process = process;
        this.credential = credential;
        this.userName = userName;
    }
}
