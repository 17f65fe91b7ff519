/*
 * Links an item to its subtasks and its parent, each held as an ItemIdentifier and bound to the
 * subtask and parentItemId elements.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "subtasks", namespace = "urn:sbmappservices72")
public class SubtaskLinkInfo {

	@XmlElement(name = "subtask", namespace = "urn:sbmappservices72")
	@Nullable
	private List<ItemIdentifier> subtasks;

	@XmlElement(name = "parentItemId", namespace = "urn:sbmappservices72")
	@Nullable
	private ItemIdentifier parent;

	/**
	 * Returns an empty immutable list when no subtask elements were bound, so callers must not add
	 * to the result in that case.
	 */
	public List<ItemIdentifier> getSubtasks() {
		return MoreObjects.firstNonNull(subtasks, ImmutableList.<ItemIdentifier> of());
	}

	/**
	 * Null when no parentItemId element was present.
	 */
	@Nullable
	public ItemIdentifier getParent() {
		return parent;
	}

}
