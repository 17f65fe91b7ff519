/*
 * Declares the repository settings fields as shared constants: a location URI, a username and a
 * password, and proxy settings. The username and password are both required and mapped onto the
 * standard repository credential fields.
 */
package com.selvovo.connector.ibm.rtc;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.types.ProxySettings;

import java.net.URI;

public class RtcRepositorySchema extends DefineRepositorySchemaOperation {
	public static final Field<URI> LOCATION = //
	Fields
			.newRepositoryLocationField() //
			.create();
	/**
	 * The result of mapsTo is cast back to StringFieldBuilder so that required() can be chained
	 * before create(); PASSWORD is built the same way.
	 */
	public static final Field<String> USERNAME = //
	((StringFieldBuilder) Fields
			.newStringField() //
			.mapsTo(RepositoryFields.USERNAME)) //
			.required() //
			.create();
	public static final Field<String> PASSWORD = //
	((StringFieldBuilder) Fields
			.newStringField() //
			.mapsTo(RepositoryFields.PASSWORD)) //
			.required() //
			.create();
	public static final Field<ProxySettings> PROXY_SETTINGS = //
	Fields
			.newProxySettingsField() //
			.create();

}
