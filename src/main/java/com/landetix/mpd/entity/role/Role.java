/*
 * Three roles as lower-case constants; name() returns lower case, such as "operator".
 */
package com.landetix.mpd.entity.role;

/**
 * 成员角色
 */
public enum Role {
    administrator, operator, viewer
}
