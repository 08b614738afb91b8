/*
 * Ways a user gets in: registering, logging in by code, or by account.
 */
package com.landetix.mpd.utils.data.message;

public enum LoginType {
    Register,
    LoginByCode,
    LoginByAccount;
}
