/*
 * Describes web links as read from VersionOne. Beyond the creation fields, it adds a derived,
 * read-only numeric id and a required, read-only creation date and creator.
 */
package com.selvovo.connector.versionone.crud.weblink;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;

import java.net.URI;
import java.util.Date;

public class VersionOneWebLinkSchema extends DefineArtifactWebLinkSchemaOperation {
	/**
	 * Mapped to WEB_LINK_ID, the attribute the handler reads when it deletes a link; no separate
	 * identity is set here.
	 */
	public static final Field<Long> ID = Fields.newLongField().mapsTo(VersionOneFieldTemplates.WEB_LINK_ID).required()
			.readOnly().property(VersionOneFieldProperties.PROPERTY_DERIVED_FIELD, Boolean.TRUE.toString()).create();

	/**
	 * Name, URL and OnMenu repeat the creation schema's definitions exactly.
	 */
	public static final Field<String> NAME = Fields.newStringField().mapsTo(WebLinkFields.LABEL).identity("Name")
			.label("Title").required().create();

	public static final Field<URI> URL = Fields.newUriField().mapsTo(WebLinkFields.LOCATION).identity("URL")
			.label("URL").required().create();

	public static final Field<Boolean> ON_MENU = Fields.newBooleanField().identity("OnMenu").label("Add to Menu")
			.property(VersionOneFieldProperties.PROPERTY_REQUIRED_DEFAULT_VALUE, Boolean.FALSE.toString()).create();

	public static final Field<Date> CREATED_DATE = Fields.newDateTimeField().mapsTo(WebLinkFields.CREATED)
			.identity("CreateDateUTC").readOnly().required().create();

	/**
	 * The creator uses the CreatedBy attribute and is flagged as a relation field; unlike the
	 * comment author, it sets no relation target type.
	 */
	public static final Field<PersonHandle> CREATED_BY = Fields.newPersonHandleField().mapsTo(WebLinkFields.CREATOR)
			.identity("CreatedBy").readOnly().required()
			.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD, Boolean.TRUE.toString()).create();

}
