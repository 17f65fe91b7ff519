/*
 * Supplies partly built, read-only string field builders that the person and person-handle schemas
 * share; each call returns a fresh builder, which callers extend and then finish with create().
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;

/**
 * Fields common to person and person handle schemas
 */
@SuppressWarnings({ "unchecked" })
final class TfsPersonFields {
	// Maps to the person ID and is the only builder here that sets an identity key, so the account
	// name is what identifies the person.
	static StringFieldBuilder accountName() {
		return Fields.newStringField().mapsTo(PersonFields.ID).identity("account-name").required().readOnly();
	}

	static StringFieldBuilder displayName() {
		// Callers choose the mapping of the display name
		return Fields.newStringField().readOnly();
	}

	static StringFieldBuilder domain() {
		return Fields.newStringField().mapsTo(TfsFieldTemplates.DOMAIN).required().readOnly();
	}

	static StringFieldBuilder email() {
		return Fields.newStringField().mapsTo(PersonFields.EMAIL).readOnly();
	}

	private TfsPersonFields() {
	}
}
