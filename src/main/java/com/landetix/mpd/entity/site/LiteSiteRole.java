/*
 * Compact site summary paired with the user's role, logo, picture and early-report flag. Fields
 * are set only by the seven-argument constructor and read through getters; there are no setters,
 * so values do not change after construction.
 */
package com.landetix.mpd.entity.site;

/**
 * 精简的站点信息包含用户的角色
 */
public final class LiteSiteRole {
    private String id;
    private String name;
    private String alias;
    /**
     * Held as a plain String rather than a Role enum, so any text is accepted.
     */
    private String role;
    private String logo;        // 站点logo
    private String picture;
    private boolean showEarly;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getRole() {
        return role;
    }

    public String getLogo() {
        return logo;
    }

    public String getPicture() {
        return picture;
    }

    public boolean isShowEarly() {
        return showEarly;
    }


    public LiteSiteRole(String id, String name, String alias, String role, String logo, String picture, boolean showEarly) {
        this.id = id;
        this.name = name;
        this.alias = alias;
        this.role = role;
        this.logo = logo;
        this.picture = picture;
        this.showEarly = showEarly;
    }

    public LiteSiteRole() {
    }
}
