/*
 * Shared base for converting one field value between the artifact model and RDF nodes. marshal
 * sends a null value to emptyRdfNode, which returns null unless a subclass overrides it, and a
 * non-null value to marshalNonNullValue. unmarshal picks one of four protected hooks by node kind
 * (literal or resource) and by whether the field has options; each hook throws
 * UnsupportedOperationException until a subclass overrides it. List conversion is unsupported
 * here, and canMarshalFromList and canUnmarshalAsList return false to match.
 */
package com.selvovo.connector.ibm.jazz.oslc.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;

import java.text.MessageFormat;
import java.util.List;

import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.eclipse.jdt.annotation.Nullable;

public abstract class OslcFieldValueConverter<T> implements OslcFieldValueMarshaller<T>, OslcFieldValueUnmarshaller<T> {

	@Override
	public final @Nullable
	RDFNode marshal(Field<?> field, @Nullable T attributeValue) {
		// Subclasses never see null in marshalNonNullValue, because null is routed to emptyRdfNode
		// here.
		if (attributeValue == null) {
			return emptyRdfNode();
		}
		return marshalNonNullValue(field, attributeValue);
	}

	/**
	 * Receives a non-null value and must build the RDF node for it.
	 */
	protected abstract RDFNode marshalNonNullValue(Field<?> field, T attributeValue);

	@Override
	public @Nullable
	RDFNode marshalFromList(Field<?> field, List<T> attributeValues) {
		// Thrown by default; subclasses that override this should also make canMarshalFromList
		// return true.
		throw new UnsupportedOperationException("Converter does not support marshalling a list of values into a single RDFNode.");
	}

	@Override
	public @Nullable
	T unmarshal(RDFNode rdfObject, Field<?> field, Entity context, ArtifactService service,
			@Nullable ArtifactOptionsProvider optionsProvider)  {
		// Options-free fields are tested first: a literal on a field without options goes to
		// unmarshalRdfLiteral, and a literal on a field with options falls through to
		// unmarshalRdfLiteralWithOptions.
		if (rdfObject.isLiteral() && !field.hasOptions()) {
			return unmarshalRdfLiteral(rdfObject.asLiteral(), field, context, service);
		} else if (rdfObject.isResource() && !field.hasOptions()) {
			return unmarshalRdfResource(rdfObject.asResource(), field, context, service);
		} else if (rdfObject.isLiteral()) {
			// The options branches need a provider; a null optionsProvider fails here with
			// NullPointerException before the hook runs.
			return unmarshalRdfLiteralWithOptions(rdfObject.asLiteral(), field, context,
					Preconditions.checkNotNull(optionsProvider));
		} else if (rdfObject.isResource()) {
			return unmarshalRdfResourceWithOptions(rdfObject.asResource(), field, context,
					Preconditions.checkNotNull(optionsProvider));
		}
		// Reached only when the node is neither a literal nor a resource.
		throw new IllegalStateException(MessageFormat.format(
				"Converter cannot unmarshal RDFNode ''{0}'' for field ''{1}''", rdfObject, field.getLabel()));
	}

	@Override
	public @Nullable
	List<T> unmarshalAsList(Literal literal, Field<?> field, Entity context) {
		throw new UnsupportedOperationException(
				MessageFormat.format(
						"Converter does not support unmarshalling a single RDFNode into a list of values. Field: ''{0}''",
						field.getLabel()));
	}

	@Override
	public boolean canMarshalFromList() {
		return false;
	}

	@Override
	public boolean canUnmarshalAsList() {
		return false;
	}

	/**
	 * Default hooks throw UnsupportedOperationException, so a converter supports only the node
	 * kinds whose hooks it overrides.
	 */
	protected @Nullable
	T unmarshalRdfLiteral(@Nullable Literal rdfLiteral, Field<?> field, Entity context, ArtifactService service) {
		throw new UnsupportedOperationException(MessageFormat.format(
				"Converter does not support unmarshalling RDF literal values. Field: ''{0}''.", field.getLabel()));
	}

	protected @Nullable
	T unmarshalRdfResource(Resource rdfResource, Field<?> field, Entity context, ArtifactService service) {
		throw new UnsupportedOperationException(MessageFormat.format(
				"Converter does not support unmarshalling RDF resource values. Field: ''{0}''.", field.getLabel()));
	}

	protected @Nullable
	T unmarshalRdfResourceWithOptions(Resource rdfResource, Field<?> field, Entity context,
			ArtifactOptionsProvider optionsProvider) {
		throw new UnsupportedOperationException(MessageFormat.format(
				"Converter does not support unmarshalling RDF resource values. Field: ''{0}''.", field.getLabel()));
	}

	protected @Nullable
	T unmarshalRdfLiteralWithOptions(@Nullable Literal rdfLiteral, Field<?> field, Entity context,
			ArtifactOptionsProvider optionsProvider) {
		throw new UnsupportedOperationException(MessageFormat.format(
				"Converter does not support unmarshalling RDF literal values with options. Field: ''{0}''.",
				field.getLabel()));
	}

	/**
	 * Result that marshal returns for a null value; subclasses may override it to return an empty
	 * literal instead of null.
	 */
	protected @Nullable
	RDFNode emptyRdfNode() {
		return null;
	}

}
