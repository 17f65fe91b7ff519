/*
 * One report row: the item it refers to and that item's field values.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class ReportResult {

	@XmlElement(name = "item", namespace = "urn:sbmappservices72")
	@Nullable
	private ItemIdentifier itemIdentifier;

	@XmlElement(name = "fieldValue", namespace = "urn:sbmappservices72")
	@Nullable
	private List<FieldValue> fieldValues;

	@Nullable
	public ItemIdentifier getItemIdentifier() {
		return itemIdentifier;
	}

	/**
	 * Returns an empty immutable list instead of null when no fieldValue elements were present.
	 */
	public List<FieldValue> getFieldValues() {
		return MoreObjects.firstNonNull(fieldValues, ImmutableList.<FieldValue> of());
	}

}
