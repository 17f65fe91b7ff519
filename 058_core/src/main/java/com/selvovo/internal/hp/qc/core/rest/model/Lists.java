/*
 * Reads a <Lists> root into its List entries. Each entry has a Name, an Id and an Items wrapper,
 * whose Item children may nest further Items. The nested class is named List, so every use of the
 * collection type is written as java.util.List to avoid the name clash.
 */
package com.selvovo.internal.hp.qc.core.rest.model;

import java.math.BigInteger;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The customization lists: {@code <Lists><List><Name/><Id/><Items><Item .../></Items></List>...</Lists>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "list" })
@XmlRootElement(name = "Lists")
public class Lists {

	@XmlElement(name = "List")
	protected java.util.List<Lists.List> list;

	public java.util.List<Lists.List> getList() {
		if (list == null) {
			list = new ArrayList<Lists.List>();
		}
		return this.list;
	}

	// propOrder fixes Name, Id, Items as the order of marshalled elements.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "name", "id", "items" })
	public static class List {

		@XmlElement(name = "Name")
		protected String name;

		// BigInteger holds an id of any size and is null when the element is absent.
		@XmlElement(name = "Id")
		protected BigInteger id;

		@XmlElement(name = "Items")
		protected Lists.List.Items items;

		public String getName() {
			return name;
		}

		public void setName(String value) {
			this.name = value;
		}

		public BigInteger getId() {
			return id;
		}

		public void setId(BigInteger value) {
			this.id = value;
		}

		// Null when the list has no <Items> element. Only Items.getItem creates its list lazily.
		public Lists.List.Items getItems() {
			return items;
		}

		public void setItems(Lists.List.Items value) {
			this.items = value;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "item" })
		public static class Items {

			@XmlElement(name = "Item")
			protected java.util.List<Item> item;

			public java.util.List<Item> getItem() {
				if (item == null) {
					item = new ArrayList<Item>();
				}
				return this.item;
			}
		}
	}
}
