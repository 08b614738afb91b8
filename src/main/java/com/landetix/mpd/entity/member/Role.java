/*
 * Declares three member roles as upper-case constants: ADMINISTRATOR, OPERATOR, VIEWER.
 */
package com.landetix.mpd.entity.member;

/**
 * 成员角色
 */
public enum Role {
	ADMINISTRATOR, OPERATOR, VIEWER
}
