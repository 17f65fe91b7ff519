/*
 * Converts rich text fields. Reads take the content of a PolarionRichText and tag it with the
 * Polarion HTML markup type, while writes send the content together with its media type. A null
 * rich text is written as empty content of type text/html. convertToPolarionRichText builds the
 * same content-and-type pair as a standalone object.
 */
package com.selvovo.connector.polarion.alm.convert.value;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.polarion.alm.PolarionConstants;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomFieldValue;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionRichText;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionRichTextConverter extends PolarionFieldValueConverter<RichText> {
	protected PolarionRichTextConverter(Field<RichText> field) {
		super(field);
	}

	@Override
	@Nullable
	protected RichText convertToTypedValue(@Nullable Object value, ArtifactService service, Entity entity) {
		// Null, or a value of any other type, reads as null rather than failing.
		if (!(value instanceof PolarionRichText)) {
			return null;
		}
		// Any markup type on the incoming object is ignored; every value that is read gets
		// POLARION_HTML_MARKUP.
		return RichText.create((((PolarionRichText) value).getContent()), PolarionConstants.POLARION_HTML_MARKUP);
	}

	@Nullable
	public static PolarionRichText convertToPolarionRichText(@Nullable RichText value) {
		return new PolarionRichText(getContent(value), getType(value));
	}

	@Override
	@Nullable
	protected PolarionCustomFieldValue convertToServerValue(@Nullable RichText value) {
		// Never returns null, so a null attribute still sends an empty HTML value.
		return new PolarionCustomFieldValue(getContent(value), getType(value));
	}

	private static String getContent(@Nullable RichText content) {
		return content == null ? "" : content.getContent();
	}

	private static String getType(@Nullable RichText content) {
		return content == null ? MediaType.TEXT_HTML.toString() : content.getMediaType().toString();
	}

}
