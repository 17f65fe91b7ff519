/*
 * Supplies the repository location and new builder instances for artifact handles, person handles,
 * artifact links, worklogs, comments, attachments and web links, so code that assembles artifacts
 * obtains every builder through one abstraction.
 */
package com.selvovo.connector.versionone;

import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.artifacts.types.WorklogBuilder;

import java.net.URI;
import java.util.List;

public interface BuilderProvider {

	URI repositoryLocation();

	ArtifactHandleBuilder newHandleBuilder();

	PersonHandleBuilder newPersonHandleBuilder();

	/**
	 * Takes the link field that the returned builder is for; the web-link builder likewise takes
	 * its list-valued field.
	 */
	ArtifactLinkBuilder newArtifactLinkBuilder(Field<?> artifactLinkField);

	WorklogBuilder newWorklogBuilder();

	CommentBuilder newCommentBuilder();

	AttachmentBuilder newAttachmentBuilder();

	WebLinkBuilder newWebLinkBuilder(Field<List<WebLink>> webLinksField);

}
