package com.landetix.mpd.entity.role;

/**
 * The role an invitation offers, held as its authority.
 */
public class RolesDescription {
    private Role authority;

    public Role getAuthority() {
        return authority;
    }

    /**
     * Name of the given role, or an empty text when there is none.
     */
    public String getRole(Role authority) {
        return authority == null ? "" : authority.name();
    }
}
