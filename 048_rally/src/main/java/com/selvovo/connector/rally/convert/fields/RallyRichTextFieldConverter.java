/*
 * Turns unconstrained TEXT attributes into rich text fields in the Rally HTML media type. The
 * Description element maps onto the shared rich text description field, and every field gets the
 * base converter's general constraints. A positive maximum length becomes a byte limit.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.connector.rally.RallyHtmlMarkupLanguageProvider;
import com.selvovo.connector.rally.model.AttributeResult;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class RallyRichTextFieldConverter extends RallyAbstractFieldConverter {

	public static final String ATTRIBUTE_TYPE_TEXT = "TEXT";

	public RallyRichTextFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult result) {
		return isRallyHtml(result);
	}

	private boolean isRallyHtml(AttributeResult result) {
		// Only unconstrained TEXT attributes are treated as Rally HTML
		return Objects.equals(result.getAttributeType(), ATTRIBUTE_TYPE_TEXT) && !result.isConstrained();
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		RichTextFieldBuilder builder = managedFields.newRichTextField().mediaType(
				RallyHtmlMarkupLanguageProvider.MEDIA_TYPE_RALLY_HTML);

		if (Objects.equals(result.getElementName(), "Description")) {
			builder.mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION);
		}
		applyGeneralFieldConstraints(builder, result, forQuerySearch);
		// A zero or negative maxLength sets no limit. The limit counts UTF-8 bytes, not
		// characters, so with maxLength 100 a text of two-byte characters such as é holds only 50.
		if (result.getMaxLength() > 0) {
			builder.maxLengthInBytes(result.getMaxLength(), StandardCharsets.UTF_8);
		}

		return builder;
	}
}
