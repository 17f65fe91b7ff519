/*
 * Binds an <Item> element with Value and LogicalName attributes and any number of nested <Item>
 * children, so items form a tree of any depth.
 */
package com.selvovo.internal.hp.qc.core.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ALM REST element {@code <Item>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Item")
public class Item {

	@XmlAttribute(name = "Value")
	protected String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@XmlAttribute(name = "LogicalName")
	protected String logicalName;

	public String getLogicalName() {
		return logicalName;
	}

	public void setLogicalName(String value) {
		this.logicalName = value;
	}

	/**
	 * Holds the nested items in document order. For a leaf item, getItem returns an empty list
	 * rather than null, so recursive walks can iterate without a null check.
	 */
	@XmlElement(name = "Item")
	protected List<Item> item;

	public List<Item> getItem() {
		if (item == null) {
			item = new ArrayList<Item>();
		}
		return this.item;
	}
}
