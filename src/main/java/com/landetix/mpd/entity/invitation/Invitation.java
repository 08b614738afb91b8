package com.landetix.mpd.entity.invitation;

import com.landetix.mpd.entity.role.RolesDescription;
import com.landetix.mpd.entity.site.LiteSiteRole;

/**
 * An invitation to join a company (site) with a role, a department and a position.
 */
public class Invitation {
    private String id;
    private String name;
    private String department;
    private String position;
    private LiteSiteRole company;
    private RolesDescription role;

    public String getId() {
        return id;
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

    public LiteSiteRole getCompany() {
        return company;
    }

    public RolesDescription getRole() {
        return role;
    }
}
