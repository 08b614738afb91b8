package com.landetix.mpd.entity.login;

/**
 * Request body with a principal (the phone number with its area code) and a credential (the
 * password). Gson leaves a null field out of the body.
 */
public class Account {
    private String principal;
    private String credential;

    public Account(String principal, String credential) {
        this.principal = principal;
        this.credential = credential;
    }

    /**
     * Carries only the credential, for a password change.
     */
    public Account(String credential) {
        this.credential = credential;
    }
}
