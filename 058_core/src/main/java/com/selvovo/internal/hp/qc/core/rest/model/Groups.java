/*
 * Collects the repeated <Group> children of a <Groups> root into one list, in document order.
 */
package com.selvovo.internal.hp.qc.core.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ALM REST collection {@code <Groups><Group .../>...</Groups>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "group" })
@XmlRootElement(name = "Groups")
public class Groups {

	@XmlElement(name = "Group")
	protected List<Group> group;

	// Creates the list on first access and returns it live. There is no setter, so changes go
	// through this list.
	public List<Group> getGroup() {
		if (group == null) {
			group = new ArrayList<Group>();
		}
		return this.group;
	}
}
