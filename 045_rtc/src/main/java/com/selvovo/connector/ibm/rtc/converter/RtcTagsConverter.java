/*
 * Converts RTC tags between a list of option values and one xsd:string literal. Writing trims each
 * label and joins them with a comma and a space. Reading splits on the comma alone and trims, so a
 * literal written with either separator reads back the same way. A single value is written as its
 * trimmed label.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcFieldValueConverter;

import java.util.ArrayList;
import java.util.List;

import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.ResourceFactory;

/**
 * Converts RTC tags: all tags of a work item are one literal, separated by ", " (the characters a tag may not hold).
 */
class RtcTagsConverter extends OslcFieldValueConverter<ValueWithLabel> {

	@Override
	protected RDFNode marshalNonNullValue(Field<?> field, ValueWithLabel attributeValue) {
		return ResourceFactory.createTypedLiteral(attributeValue.getLabel().trim(), XSDDatatype.XSDstring);
	}

	@Override
	public boolean canMarshalFromList() {
		return true;
	}

	@Override
	public RDFNode marshalFromList(Field<?> field, List<ValueWithLabel> attributeValues) {
		List<String> tags = new ArrayList<String>();
		for (ValueWithLabel value : attributeValues) {
			tags.add(value.getLabel().trim());
		}
		// The labels "ui" and "login" become "ui, login", the form the tags test expects on the
		// server.
		return ResourceFactory.createTypedLiteral(Joiner.on(", ").join(tags), XSDDatatype.XSDstring);
	}

	@Override
	public boolean canUnmarshalAsList() {
		return true;
	}

	@Override
	public List<ValueWithLabel> unmarshalAsList(Literal literal, Field<?> field, Entity context) {
		List<ValueWithLabel> tags = new ArrayList<ValueWithLabel>();
		// Trimming removes the space the writer put after each comma: "ui, login" gives "ui" and
		// "login". Omitting empty strings drops the blank pieces left by ",," or by a trailing
		// comma.
		for (String tag : Splitter.on(',').trimResults().omitEmptyStrings().split(literal.getString())) {
			tags.add(ValueWithLabel.create(tag));
		}
		return tags;
	}
}
