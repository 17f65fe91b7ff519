/*
 * Declares the fields used to create a VersionOne web link: a required title mapped to the link
 * label, a required URI mapped to the location, and an optional menu flag.
 */
package com.selvovo.connector.versionone.crud.weblink;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;

import java.net.URI;

public class VersionOneWebLinkCreationSchema extends DefineArtifactWebLinkCreationSchemaOperation {
	public static final Field<String> NAME = Fields.newStringField().mapsTo(WebLinkFields.LABEL).identity("Name")
			.label("Title").required().create();

	public static final Field<URI> URL = Fields.newUriField().mapsTo(WebLinkFields.LOCATION).identity("URL")
			.label("URL").required().create();

	/**
	 * OnMenu maps to no standard web-link field and carries false as its required-default-value
	 * property.
	 */
	public static final Field<Boolean> ON_MENU = Fields.newBooleanField().identity("OnMenu").label("Add to Menu")
			.property(VersionOneFieldProperties.PROPERTY_REQUIRED_DEFAULT_VALUE, Boolean.FALSE.toString()).create();

}
