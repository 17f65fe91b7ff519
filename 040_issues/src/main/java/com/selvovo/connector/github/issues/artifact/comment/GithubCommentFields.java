/*
 * Holds the field definitions that describe an existing comment: its ID, Markdown body, author and
 * creation time. All four are required and read-only, and each maps to a standard comment field.
 */
package com.selvovo.connector.github.issues.artifact.comment;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.github.issues.GithubConstants;

import java.util.Date;

public class GithubCommentFields {

	/**
	 * Private, so the class is used only through its constants.
	 */
	private GithubCommentFields(){
		
	}
	
	public static final Field<String> COMMENT_ID = Fields.newStringField().mapsTo(CommentFields.ID).required().readOnly().create();
 	
	/**
	 * Shares the identity and media type of the creation schema's BODY but adds readOnly.
	 */
	public static final Field<RichText> BODY = Fields.newRichTextField().mapsTo(CommentFields.CONTENT).identity("body")
			.mediaType(GithubConstants.RICH_TEXT_MARKDOWN)
			.required().readOnly().create();
	
	public static final Field<PersonHandle> USER = Fields.newPersonHandleField().mapsTo(CommentFields.CREATOR).required().readOnly().create();
	
	public static final Field<Date> CREATED_AT = Fields.newDateTimeField().mapsTo(CommentFields.CREATED).identity("created_at").label("Created At")
			.required().readOnly().create();

}
