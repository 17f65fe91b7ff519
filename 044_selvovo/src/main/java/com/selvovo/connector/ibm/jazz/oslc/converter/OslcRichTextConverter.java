/*
 * Converts rich text to and from XML literals. Reading passes the literal text through
 * convertForArtifact and wraps it in RichText, with the media type taken from the field's
 * media-type-range constraint. Writing passes the content through convertForOslc and types it as
 * an XML literal. A null value is written as an empty XML literal instead of null. Both conversion
 * hooks return their input unchanged here, so overrides can rewrite the content in each direction.
 */
package com.selvovo.connector.ibm.jazz.oslc.converter;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.RichTextFieldConstraints;
import com.selvovo.artifacts.schema.constraint.RichTextMediaTypeRange;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;

import org.apache.jena.datatypes.xsd.impl.XMLLiteralType;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

public class OslcRichTextConverter extends OslcFieldValueConverter<RichText> {

	@Override
	protected @Nullable
	RichText unmarshalRdfLiteral(@Nullable Literal rdfLiteral, Field<?> field, Entity context, ArtifactService service)
			 {
		// The media type comes from the field schema rather than from the literal, so the same
		// text is tagged differently by field.
		return rdfLiteral == null ? null : RichText.create(convertForArtifact(rdfLiteral.getString()),
				getMediaType(field));
	}

	protected MediaType getMediaType(Field<?> field) {
		return field.getConstraints().getConfiguration(
				RichTextFieldConstraints.MEDIA_TYPE_RANGE).getType();
	}

	@Override
	protected Literal marshalNonNullValue(Field<?> field, RichText richTextValue) {
		return marshalToLiteral(richTextValue.getContent());
	}

	@Override
	protected @Nullable
	Literal emptyRdfNode() {
		// Overrides the base null result so that a cleared rich text is still sent as an XML
		// literal, built through the same conversion as real content.
		return marshalToLiteral("");
	}

	private Literal marshalToLiteral(String richTextContent) {
		// All rich text, including the empty case, is converted and typed here.
		return ResourceFactory.createTypedLiteral(convertForOslc(richTextContent), XMLLiteralType.theXMLLiteralType);
	}

	protected String convertForOslc(String content) {
		// Called on the way out, before the content is typed as XML.
		return content;
	}

	protected String convertForArtifact(String content) {
		// Called on the way in, before the text is wrapped in RichText.
		return content;
	}
}
