/*
 * Reads a weblink field's link id out of a raw map from the remote service, and wraps a string
 * back into a RallyWebLink for writing. Reading works only for fields flagged as weblink fields.
 */
package com.selvovo.connector.rally.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.connector.rally.convert.fields.RallyFieldProperties;
import com.selvovo.connector.rally.model.RallyWebLink;

import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class RallyWeblinkAsStringConverter implements ToEntityValueConverter<Map<String, Object>, String>,
		ToModelValueConverter<String, RallyWebLink> {

	public static final String ELEMENT_NAME_LINKID = "LinkID";

	@Override
	@Nullable
	public String toEntityValue(Entity _entity, Field<String> field, Map<String, Object> modelValue) {
		// Fields without the weblink property are rejected with an IllegalStateException that
		// names the field.
		if (!field.hasProperty(RallyFieldProperties.IS_WEBLINK_FIELD)) {
			throw new IllegalStateException(MessageFormat.format(
					"Expected field {0} to be a weblink String field", field.logIdentity()));
		}
		// Returns null when the "LinkID" key is absent, and throws ClassCastException when its
		// value is not a String.
		return (String) modelValue.get(ELEMENT_NAME_LINKID);
	}

	@Override
	@Nullable
	public RallyWebLink toModelValue(Entity entity, Field<String> field, String entityValue) {
		// The same string is passed as both constructor arguments.
		return new RallyWebLink(entityValue, entityValue);
	}
}
