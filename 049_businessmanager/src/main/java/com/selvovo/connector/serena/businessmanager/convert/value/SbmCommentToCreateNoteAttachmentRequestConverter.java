/*
 * Builds the request that adds a note to a server item from a comment being written. The note
 * contents come from the comment's created/modified time, title and body. The author comes from
 * the comment, or failing that from the person matching the repository's login name. The target
 * item comes from the ID field of the owning entity, not the comment. Title and body are validated
 * first, so an empty comment fails before any person lookup happens.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;
import com.selvovo.connector.serena.businessmanager.model.NoteContents;
import com.selvovo.connector.serena.businessmanager.model.UserIdentifier;
import com.selvovo.connector.serena.businessmanager.model.soap.CreateNoteAttachmentRequest;
import com.selvovo.connector.serena.businessmanager.schema.SbmCommentCreationSchema;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;
import com.selvovo.connector.serena.businessmanager.schema.SbmPersonSchema;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts a comment to a {@code CreateNoteAttachmentRequest} object.
 * 
 * 
 */
public class SbmCommentToCreateNoteAttachmentRequestConverter implements
        ToModelValueConverter<Comment, CreateNoteAttachmentRequest> {

    @Inject
    private Conversions conversions;
    @Inject
    private ArtifactRepository repository;
    @Inject
    private ArtifactService service;

    @Override
    @Nullable
    public CreateNoteAttachmentRequest toModelValue(Entity entity, Field<Comment> field, Comment value) {
        ToModelValueConversion conversion = conversions.forEntity(value);
        NoteContents note = createNoteContents(conversion);

        // The comment's own author field takes precedence; the repository user is consulted only
        // when this converts to null.
        UserIdentifier author = conversion.convertValueOf(SbmFieldTemplates.COMMENT_AUTHOR).to(
                UserIdentifier.class);
        if (author == null) {
            author = getRepositoryUserAsDefaultAuthor(conversion);
        }
        // Without an item identifier there is nothing to attach the note to, so the whole
        // conversion returns null even though the note and author were already resolved.
        ItemIdentifier id = conversions.forEntity(entity).convertValueOf(SbmFieldTemplates.ID).to(ItemIdentifier.class);

        return id == null ? null : new CreateNoteAttachmentRequest(id, author, note);
    }

    /**
     * Throws a validation exception naming both TITLE and BODY when each is null, empty or
     * whitespace only. For example, a title of "  " with a null body fails, while a null title
     * with body "x" passes. The values themselves are passed on untrimmed.
     */
    private static NoteContents createNoteContents(ToModelValueConversion conversion) {
        Long creationTime = conversion.convertValueOf(SbmFieldTemplates.COMMENT_CREATED_MODIFIED).to(Long.class);
        String title = conversion.convertValueOf(SbmFieldTemplates.COMMENT_TITLE).to(String.class);
        String body = conversion.convertValueOf(CommentFields.CONTENT).to(String.class);
        if (Strings.nullToEmpty(title).trim().isEmpty() && Strings.nullToEmpty(body).trim().isEmpty()) {
            throw ValidationStatus.builder()
                    .add("Comment must have a title or a body.", SbmCommentCreationSchema.TITLE,
                            SbmCommentCreationSchema.BODY).toException();
        }
        return new NoteContents(creationTime, title, body);
    }

    /**
     * Looks up the person whose USERNAME equals the repository's login name, using an empty search
     * scope. That handle is converted through the COMMENT_AUTHOR field into a server user
     * identifier. checkNotNull throws NullPointerException when the repository reports no
     * username, and the returned identifier may still be null.
     */
    @Nullable
    private UserIdentifier getRepositoryUserAsDefaultAuthor(ToModelValueConversion conversion) {
        // We weren't provided a comment author; see if we know the current user.
        PersonHandle repositoryUser = service.retrievePersonHandle(service.newPersonSearchScopeBuilder().create(),
                SbmPersonSchema.USERNAME, Preconditions.checkNotNull(repository.getUsername()));
        UserIdentifier author;
        author = conversion.convert(SbmFieldTemplates.COMMENT_AUTHOR, repositoryUser).to(UserIdentifier.class);

        return author;
    }

}
