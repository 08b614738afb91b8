package com.landetix.mpd.entity.user;

/**
 * The signed-in user's profile. Built with a name only, it is the body of a name change (Gson
 * leaves the null fields out).
 */
public class Profile {
    private String name;
    private String mobile;
    /**
     * File id of the avatar image.
     */
    private String avatar;

    public Profile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }
}
