/*
 * Lists the fields a caller can fill in when creating a web link on a Jira artifact, each a
 * string, URI or boolean keyed by a hyphenated identity. Only URL and TITLE are required, and they
 * map onto the generic web link location and label. The rest carry link metadata such as global
 * ID, application, relationship, icon and status details, with no mapping target. Assembling the
 * schema is left to the parent class, and JiraWebLinkSchema builds its read schema from the
 * result.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.WebLink;

import java.net.URI;
import java.util.List;

public class JiraWebLinkCreationSchema extends DefineArtifactWebLinkCreationSchemaOperation {

	public static final Field<String> GLOBAL_ID = Fields.newStringField()
			.identity("global-id").label("Global ID")
			.create();

	public static final Field<String> APPLICATION_TYPE = Fields.newStringField()
			.identity("application-type").label("Application Type")
			.create();

	public static final Field<String> APPLICATION_NAME = Fields.newStringField()
			.identity("application-name").label("Application Name")
			.create();

	public static final Field<String> RELATIONSHIP = Fields.newStringField()
			.identity("relationship").label("Relationship")
			.create();

	public static final Field<URI> URL = Fields.newUriField()
			.identity("url").label("URL")
			.required()
			.mapsTo(WebLinkFields.LOCATION)
			.create();

	public static final Field<String> TITLE = Fields.newStringField()
			.identity("title").label("Title")
			.mapsTo(WebLinkFields.LABEL)
			.required()
			.create();

	public static final Field<String> SUMMARY = Fields.newStringField()
			.identity("summary").label("Summary")
			.create();

	public static final Field<URI> ICON_URL = Fields.newUriField()
			.identity("icon-url").label("Icon URL")
			.create();

	public static final Field<String> ICON_TITLE = Fields.newStringField()
			.identity("icon-title").label("Icon Title")
			.create();

	/**
	 * STATUS_RESOLVED is the only boolean. It sits with three status URI and string fields that
	 * describe how the link's status is shown.
	 */
	public static final Field<Boolean> STATUS_RESOLVED = Fields.newBooleanField()
			.identity("status-resolved").label("Resolved")
			.create();

	public static final Field<URI> STATUS_ICON_URL = Fields.newUriField()
			.identity("status-icon-url").label("Status Icon URL")
			.create();

	public static final Field<String> STATUS_ICON_TITLE = Fields.newStringField()
			.identity("status-icon-title").label("Status Icon Title")
			.create();

	public static final Field<URI> STATUS_ICON_LINK = Fields.newUriField()
			.identity("status-icon-link").label("Status Icon Link")
			.create();

	@Override
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<WebLink>> webLinkField) {
		return super.defineSchema(context, webLinkField);
	}

}
