/*
 * Root node of the site tree: TreeNode supplies id, name, alias, order, status and level, and the
 * children are region nodes that in turn hold machine-set nodes.
 */
package com.landetix.mpd.entity.site;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.region.RegionDto;
import com.landetix.mpd.entity.tree.TreeNode;
import com.landetix.mpd.entity.tree.TreeNodeLevel;

import java.util.Collection;

/**
 * 站点树
 */

public class SiteDto extends TreeNode {
	/**
	 * Stored as passed without copying; it stays null after the no-argument constructor.
	 */
	private Collection<RegionDto> children;

	public Collection<RegionDto> getChildren() {
		return children;
	}

	public void setChildren(Collection<RegionDto> children) {
		this.children = children;
	}

	public SiteDto() {
	}

	public SiteDto(String id, String name, String alias, int order, AlarmSeverity status, TreeNodeLevel level, Collection<RegionDto> children) {
		super(id, name, alias, order, status, level);

		this.children = children;
	}
}
