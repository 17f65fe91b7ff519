/*
 * Plain immutable holder for a folder's id, name, parent id and hierarchical path, set once in the
 * constructor; it carries no XML mapping, so instances are built by code.
 */
package com.selvovo.connector.hp.alm.model;

public class HpAlmFolder {
	private final String id;

	private final String hierarchicalPath;

	private final String parentId;

	private final String name;
	
	public HpAlmFolder(String id, String name, String parentId, String hierarchicalPath) {
		super();
		this.id = id;
		this.name = name;
		this.parentId = parentId;
		this.hierarchicalPath = hierarchicalPath;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParentId() {
		return parentId;
	}

	public String getHierarchicalPath() {
		return hierarchicalPath;
	}
}
