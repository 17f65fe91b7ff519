/*
 * Declares the repository connection fields as static schema constants: location, required
 * username and password, an optional unassigned-user identity, and proxy and throttling settings.
 */
package com.selvovo.connector.ibm.rtc.repository;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;

import java.net.URI;

public class RtcRepositorySchema extends DefineRepositorySchemaOperation {
	public static final Field<URI> LOCATION = Fields.newRepositoryLocationField().create();

	/**
	 * The username and password map onto the standard repository credential fields, and both are
	 * required before a connection can be defined.
	 */
	public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME)
			.description("Please enter your user ID, even if you normally use an email to log in.").required().create(); //$NON-NLS-1$
	public static final Field<String> PASSWORD = Fields.newStringField().mapsTo(RepositoryFields.PASSWORD).required()
			.create();
	/**
	 * Optional. Its identity "unassigned-id" keys the stored value, and the label documents the
	 * fallback used when it is left empty.
	 */
	public static final Field<String> UNASSIGNED_USER_ID = Fields.newStringField()
			.identity("unassigned-id") //$NON-NLS-1$
			.label("Unassigned User ID (default: Unassigned)") //$NON-NLS-1$
			.description("In a non-English server set up, the unassigned user ID is localized and needs to be entered (case insensitive)") //$NON-NLS-1$
			.create();
	public static final Field<ProxySettings> PROXY_SETTINGS = Fields.newProxySettingsField().create();
	public static final Field<ThrottlingSettings> THROTTLING_SETTINGS = Fields.newThrottlingSettingsField().create();
}
