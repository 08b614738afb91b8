/*
 * Holds one company member as parsed from the reply, exposed through getters only.
 */
package com.landetix.mpd.entity.member;

/**
 * A member of a company. roles holds upper-case names such as "ADMINISTRATOR".
 */
public class Member {
    private String userId;
    private String name;
    private String department;
    private String position;
    private String mobile;
    /**
     * getRoles returns this array itself, not a copy, so changing an element changes the member.
     * The array is null when the reply has no roles.
     */
    private Role[] roles;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public String getMobile() {
        return mobile;
    }

    public Role[] getRoles() {
        return roles;
    }
}
