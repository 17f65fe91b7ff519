/*
 * Holds one table row as a mutable list of attribute values that starts empty; the getter returns
 * the live list, so callers can add to it in place.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web.domain;

import java.util.ArrayList;
import java.util.List;

public class TableRow {
	private List<AttributeValueHolder> attributeValues = new ArrayList<AttributeValueHolder>();

	public List<AttributeValueHolder> getAttributeValues() {
		return attributeValues;
	}

	public void setAttributeValues(List<AttributeValueHolder> attributeValues) {
		this.attributeValues = attributeValues;
	}

}
