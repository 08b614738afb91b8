package com.landetix.mpd.entity.login;

/**
 * Request body asking for an SMS code to be sent to the principal (the phone number with its area
 * code).
 */
public class Phone {
    private String type;
    private String principal;

    public Phone(String type, String principal) {
        this.type = type;
        this.principal = principal;
    }
}
