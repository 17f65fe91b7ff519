/*
 * Stores rich text in a task attribute as its bare content and restores it with the media type
 * that the field's constraints configure.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.RichTextFieldConstraints;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;

import org.eclipse.jdt.annotation.Nullable;

public class RichTextSerializer extends TaskAttributeValueSerializer<RichText> {

	@Override
	public String serialize(RichText value, SerializationContext serializationContext) {
		// The media type is dropped here; deserialize takes it from the field instead.
		return value.getContent();
	}

	@Override
	public @Nullable
	RichText deserialize(String value, SerializationContext serializationContext) {
		Field<?> field = serializationContext.getField();
		MediaType mediaType = field.getConstraints().getConfiguration(RichTextFieldConstraints.MEDIA_TYPE_RANGE).getType();
		RichText richText = RichText.create(value, mediaType);
		// Empty text deserializes to null, so the field ends up with no value.
		return richText.isEmpty() ? null : richText;
	}

	@Override
	public Class<RichText> getType() {
		return RichText.class;
	}

}
