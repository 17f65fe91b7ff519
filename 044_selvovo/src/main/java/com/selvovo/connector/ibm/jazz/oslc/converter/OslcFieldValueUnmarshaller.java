/*
 * Contract for reading a field value from an RDF node, with an optional options provider, and for
 * splitting one literal into a list of values when canUnmarshalAsList reports support.
 */
package com.selvovo.connector.ibm.jazz.oslc.converter;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;

import java.util.List;

import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.eclipse.jdt.annotation.Nullable;

public interface OslcFieldValueUnmarshaller<T> {

	@Nullable
	T unmarshal(RDFNode rdfObject, Field<?> field, Entity context,
			ArtifactService service, @Nullable ArtifactOptionsProvider optionsProvider);

	@Nullable
	List<T> unmarshalAsList(Literal literal, Field<?> field,
			Entity context) ;

	boolean canUnmarshalAsList();

}
