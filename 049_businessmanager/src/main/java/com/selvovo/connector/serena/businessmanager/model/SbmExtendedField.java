/*
 * Models one extended field for the urn:sbmappservices72 XML: a field identifier built from a
 * database-name string, an optional setValueBy mode and a list of values. The two-argument
 * constructor fills these for sending. The no-argument one leaves them null, and getValues then
 * turns the null list into an empty one.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "extendedField", namespace = "urn:sbmappservices72")
public class SbmExtendedField {

	private static final String INTERNAL_VALUE = "INTERNAL-VALUE";

	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	@Nullable
	private SbmFieldIdentifier id;

	@XmlElement(name = "setValueBy", namespace = "urn:sbmappservices72")
	@Nullable
	private String setValueBy;

	@XmlElement(name = "value", namespace = "urn:sbmappservices72")
	@Nullable
	private List<SbmFieldValue> values;

	public SbmExtendedField(@Nullable String fieldId, @Nullable List<SbmFieldValue> values) {
		this.id = new SbmFieldIdentifier(fieldId);
		// With no values given, one empty SbmFieldValue is sent and setValueBy is set to
		// INTERNAL-VALUE. Otherwise setValueBy stays null and the caller's list is copied, so
		// later changes to that list do not reach this field.
		if (values == null || values.isEmpty()) {
			this.values = new ArrayList<SbmFieldValue>(Arrays.asList(new SbmFieldValue()));
			this.setValueBy = INTERNAL_VALUE;
		} else {
			this.values = new ArrayList<SbmFieldValue>(values);
		}
	}

	public SbmExtendedField() {
	}

	@Nullable
	public SbmFieldIdentifier getFieldId() {
		return id;
	}

	public List<SbmFieldValue> getValues() {
		// Returns an empty immutable list when values is null, as after the no-argument
		// constructor.
		return MoreObjects.firstNonNull(values, ImmutableList.<SbmFieldValue> of());
	}
}
