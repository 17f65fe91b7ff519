/*
 * Converts between a list of option values and one xsd:string literal that holds their labels
 * joined by bare commas. Writing trims each label and joins them. Reading splits the literal on
 * commas, trims each piece, drops empty ones and makes a value from each remaining label. A single
 * value is written as a literal of its trimmed label alone.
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
 * Converts a string list held in a single literal node, its entries separated by commas (servers before 6.0.3;
 * {@link RtcMultiEntryStringListConverter} writes one literal per entry).
 */
class RtcSingleEntryStringListConverter extends OslcFieldValueConverter<ValueWithLabel> {

	@Override
	protected RDFNode marshalNonNullValue(Field<?> field, ValueWithLabel attributeValue) {
		// Only the label is written, trimmed; the value's id is not part of the literal.
		return ResourceFactory.createTypedLiteral(attributeValue.getLabel().trim(), XSDDatatype.XSDstring);
	}

	@Override
	public boolean canMarshalFromList() {
		return true;
	}

	@Override
	public RDFNode marshalFromList(Field<?> field, List<ValueWithLabel> attributeValues) {
		List<String> entries = new ArrayList<String>();
		for (ValueWithLabel value : attributeValues) {
			entries.add(value.getLabel().trim());
		}
		// For labels " x " and "y" this writes "x,y". An empty list still writes a literal, which
		// reads back as no entries because empty pieces are omitted.
		return ResourceFactory.createTypedLiteral(Joiner.on(',').join(entries), XSDDatatype.XSDstring);
	}

	@Override
	public boolean canUnmarshalAsList() {
		return true;
	}

	@Override
	public List<ValueWithLabel> unmarshalAsList(Literal literal, Field<?> field, Entity context) {
		List<ValueWithLabel> entries = new ArrayList<ValueWithLabel>();
		// A label that holds a comma does not survive a round trip: "a, b ,,c" reads back as the
		// three values "a", "b" and "c", and the empty piece between the two commas is dropped.
		for (String entry : Splitter.on(',').trimResults().omitEmptyStrings().split(literal.getString())) {
			entries.add(ValueWithLabel.create(entry));
		}
		return entries;
	}
}
