package com.landetix.mpd.entity.invitation;

/**
 * Request body of a new invitation. role is "administrator", "operator" or "viewer".
 */
public class InvitationV0 {
    private String mobilePhone;
    private String siteId;
    private String role;
    private String department;
    private String position;
    private String name;

    public InvitationV0(String mobilePhone, String siteId, String role, String department, String position, String name) {
        this.mobilePhone = mobilePhone;
        this.siteId = siteId;
        this.role = role;
        this.department = department;
        this.position = position;
        this.name = name;
    }
}
