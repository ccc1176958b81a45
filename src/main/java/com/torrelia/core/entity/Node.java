/*
 * Serializable tree node for choosing notification recipients. Each node holds a name, type, id,
 * icon, phone, expand and selection flags, and links to its parent and children. Its depth is
 * fixed when the node is built, at one more than the parent's depth.
 */
package com.torrelia.core.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知对象树的节点（分组或个人/班级）
 */
public class Node implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean isExpand;
	private String name;
	/**
	 * Serializing a node also writes its parent and children, and through them the whole connected
	 * tree.
	 */
	private Node parent;
	/** 根节点为1，每往下一层加1 */
	private int level;
	/** 1老师 2家长 3班级 */
	private int type;
	private String messageid;
	private String icon;
	private String tel;
	private boolean selected;
	private List<Node> children = new ArrayList<Node>();

	public Node(boolean isExpand, String name, Node parent) {
		this.isExpand = isExpand;
		this.name = name;
		this.parent = parent;
		// A root node gets 1, and a child of a level-2 node gets 3. The constructor does not add
		// this node to the parent's children list, so the caller has to do that.
		this.level = parent == null ? 1 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public String getName() {
		return name;
	}

	public Node getParent() {
		return parent;
	}

	public int getLevel() {
		return level;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<Node> getChildren() {
		return children;
	}

	/**
	 * Replaces the list by reference, and the levels of the new children are not recalculated.
	 */
	public void setChildren(List<Node> children) {
		this.children = children;
	}
}
