/*
 * Sends each comment newly added in an artifact delta to the server as its own note-attachment
 * request. The constructor captures the conversion, the comments delta and the SOAP client. The
 * create method converts all new comments first, then calls the service once per request and stops
 * at the first failure.
 */
package com.selvovo.connector.serena.businessmanager.crud;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.CommentsDelta;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.serena.businessmanager.model.soap.CreateNoteAttachmentRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.CreateNoteAttachmentResponse;

import java.text.MessageFormat;
import java.util.List;

/**
 * Helper object that creates new comments through CreateNoteAttachment calls.
 */
public class SbmCommentCreator {

	private final ToModelValueConversion conversion;
	private final CommentsDelta commentsDelta;
	private final SoapClient client;

	public SbmCommentCreator(Conversions conversions, ArtifactDelta artifactDelta, SoapClient client) {
		this.conversion = conversions.forEntity(artifactDelta);
		this.commentsDelta = artifactDelta.getCommentsDelta();
		this.client = client;
	}

	public void create() {
		List<CreateNoteAttachmentRequest> requests = conversion
				.convert(ArtifactFields.COMMENTS, commentsDelta.getNewComments())
				.toListOf(CreateNoteAttachmentRequest.class);

		// Requests are sent in list order, so comments before a failed one stay created when the
		// exception is thrown.
		for (CreateNoteAttachmentRequest request : requests) {
			CreateNoteAttachmentResponse response = client.doCall("sbmappservices72",
					CreateNoteAttachmentResponse.class, request);
			if (!response.isSuccessful()) {
				// A null title shows as empty text in the error message; the doubled quotes give
				// literal quotes in MessageFormat.
				String title = Strings.nullToEmpty(request.getNoteContents().getTitle());
				throw new ConnectorException(MessageFormat.format("Comment with title ''{0}'' was not created", title));
			}
		}
	}

}
