/*
 * Contract for turning a field value, or a list of values, into a single RDF node, with
 * canMarshalFromList telling whether the list form is supported.
 */
package com.selvovo.connector.ibm.jazz.oslc.converter;

import com.selvovo.artifacts.schema.Field;

import java.util.List;

import org.apache.jena.rdf.model.RDFNode;
import org.eclipse.jdt.annotation.Nullable;

public interface OslcFieldValueMarshaller<T> {
	public @Nullable
	RDFNode marshal(Field<?> field, @Nullable T attributeValue) ;

	public @Nullable
	RDFNode marshalFromList(Field<?> field, List<T> attributeValues);

	public boolean canMarshalFromList();
}
