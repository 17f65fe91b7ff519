/*
 * Defines a fixed set of role areas, each an abbreviation plus a localized label taken from
 * Messages, and groups them into static lists that are handed out as read-only views. Instances
 * compare by value, so two nodes with equal abbreviation and label are equal even when they are
 * not the same constant.
 */
package com.selvovo.internal.sync.architect.model;

import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Abstraction for "body of TaskMappings" in a DSM view */
public class RoleAreaNode {

	public static final RoleAreaNode DEVELOPMENT = new RoleAreaNode("DEV", Messages.RoleAreaNode_Development); //$NON-NLS-1$
	
	public static final RoleAreaNode REQUIREMENT = new RoleAreaNode("REQ", Messages.RoleAreaNode_Requirement); //$NON-NLS-1$
	
	public static final RoleAreaNode TESTING = new RoleAreaNode("QA", Messages.RoleAreaNode_Testing); //$NON-NLS-1$
	
	public static final RoleAreaNode OSLC = new RoleAreaNode("Link", Messages.RoleAreaNode_OSLCLinking); //$NON-NLS-1$
	
	public static final RoleAreaNode SYNC = new RoleAreaNode("Sync", Messages.RoleAreaNode_Synchronization); //$NON-NLS-1$

	public static final RoleAreaNode DATA = new RoleAreaNode("Data", Messages.RoleAreaNode_Data); //$NON-NLS-1$

	private static final List<RoleAreaNode> ALL_CONCERNS = new ArrayList<RoleAreaNode>();

	private static final List<RoleAreaNode> SINGLE_CONCERNS;

	private static final List<RoleAreaNode> SYSTEM_CONCERNS;

	static {
		// ALL_CONCERNS holds requirement, development and testing in that order. SYNC alone makes
		// up the other two lists, and OSLC and DATA belong to none of them.
		ALL_CONCERNS.add(REQUIREMENT);
		ALL_CONCERNS.add(DEVELOPMENT);
		ALL_CONCERNS.add(TESTING);

		SINGLE_CONCERNS = new ArrayList<RoleAreaNode>();
		SINGLE_CONCERNS.add(SYNC);

		SYSTEM_CONCERNS = new ArrayList<RoleAreaNode>();
		SYSTEM_CONCERNS.add(SYNC);
	}

	/**
	 * Leaves abbreviation and name null, while equals and hashCode dereference both fields.
	 */
	public RoleAreaNode() {
	}

	public RoleAreaNode(String abbreviation, String name) {
		this.abbreviation = abbreviation;
		this.name = name;
	}

	public static List<RoleAreaNode> getAll() {
		return Collections.unmodifiableList(ALL_CONCERNS);
	}
	
	public static List<RoleAreaNode> getSyncOnly() {
		return Collections.unmodifiableList(SINGLE_CONCERNS);
	}
	
	public static List<RoleAreaNode> getSystemAreas() {
		return Collections.unmodifiableList(SYSTEM_CONCERNS);
	}

	String abbreviation;
	
	String name;
	
	public String getAbbreviation() {
		return abbreviation;
	}

	public String getLabel() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RoleAreaNode){
			RoleAreaNode other = (RoleAreaNode) obj;
			if (abbreviation.equals(other.abbreviation) && name.equals(other.name)){
				return true;
			}
			return false;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// For example, an abbreviation hash of 5 and a name hash of 2 give 5 + 2 * 27 = 59.
		return abbreviation.hashCode() + name.hashCode() * 27;
	}

	public boolean owns(TaskMapping taskMapping) {
		// Every branch returns true, so each node owns any mapping, including null.
		if (this == SYNC) {
			return true;
		}
		if (this == OSLC) {
			return true;
		}
		return true;
	}
	
	
}
