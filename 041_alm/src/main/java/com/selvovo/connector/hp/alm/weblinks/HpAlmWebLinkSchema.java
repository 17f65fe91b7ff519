/*
 * Defines the web-link fields of an artifact: a read-only id, plus a required name and URL. The
 * name and URL builders are shared with the creation schema and marked read-only here.
 */
package com.selvovo.connector.hp.alm.weblinks;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;

import java.net.URI;

public class HpAlmWebLinkSchema extends DefineArtifactWebLinkSchemaOperation {

	/**
	 * The name is used as the attachment filename, so characters such as slashes, colons, quotes
	 * and tabs are rejected.
	 */
	static final StringFieldBuilder LABEL_BUILDER = Fields.newStringField()//
			.mapsTo(WebLinkFields.LABEL)//
			.label("Name")//
			.volatility(Volatility.VOLATILE)
			.illegalCharacters("\n\t\u00A0\"*/:<>?\\{|}\u007F").required();

	static final UriFieldBuilder LOCATION_BUILDER = Fields.newUriField()//
			.mapsTo(WebLinkFields.LOCATION)//
			.label("URL")//
			.required();

	public static final Field<String> ID = Fields.newStringField()//
			.mapsTo(WebLinkFields.ID)
			.readOnly().required().create();
	/**
	 * Copying keeps the read-only flag off the shared builder, which the creation schema reuses.
	 */
	public static final Field<String> LABEL = LABEL_BUILDER.copy()//
			// not editable on requests
			.readOnly().create();
	public static final Field<URI> LOCATION = LOCATION_BUILDER.copy()//
			// not editable on requests
			.readOnly().create();

}
