/*
 * Region node of the site tree: TreeNode supplies id, name, alias, order, status and level, and
 * this class adds the machine-set nodes beneath the region.
 */
package com.landetix.mpd.entity.region;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.machine.MachineSetDto;
import com.landetix.mpd.entity.tree.TreeNode;
import com.landetix.mpd.entity.tree.TreeNodeLevel;

import java.util.Collection;

/**
 * 分组树
 */
public final class RegionDto extends TreeNode {
	/**
	 * Stored as passed, so callers share the same collection; it stays null after the no-argument
	 * constructor.
	 */
	private Collection<MachineSetDto> children;

	public Collection<MachineSetDto> getChildren() {
		return children;
	}

	public void setChildren(Collection<MachineSetDto> children) {
		this.children = children;
	}

	public RegionDto() {
	}

	public RegionDto(String id, String name, String alias, int order, AlarmSeverity status, TreeNodeLevel level, Collection<MachineSetDto> children) {
		super(id, name, alias, order, status, level);

		this.children = children;
	}
}
