package com.landetix.mpd.entity.token;

import com.google.gson.annotations.SerializedName;

/**
 * Payload (the second part) of the JWT: {"exp":seconds,"userName":"...","avatar":"..."}.
 */
public class SecondOfToken {
    /**
     * Expiry time in seconds since the epoch.
     */
    @SerializedName("exp")
    private long expirationTime;
    private String userName;
    private String avatar;

    public long getExpirationTime() {
        return expirationTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }
}
