/*
 * Rebuilds a full artifact from a Mingle card. The card is fetched first, and the handle's project
 * plus the card's type fill a schema scope. A working copy made from that scope supplies the
 * schema used to resolve the comments field and custom properties. Standard card fields, custom
 * properties matched by identity, comments (with murmurs unless the repository version rules them
 * out) sorted by creation time, and the attachment list are all written into the copy through one
 * conversion. One retrieval makes two to four GET requests, depending on the schema and the
 * version.
 */
package com.selvovo.connector.thoughtworks.mingle.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.model.MingleAttachments;
import com.selvovo.connector.thoughtworks.mingle.model.MingleCardProperty;
import com.selvovo.connector.thoughtworks.mingle.model.MingleCardPropertyValue;
import com.selvovo.connector.thoughtworks.mingle.model.MingleComment;
import com.selvovo.connector.thoughtworks.mingle.model.MingleComments;
import com.selvovo.connector.thoughtworks.mingle.model.MingleGetCard;
import com.selvovo.connector.thoughtworks.mingle.model.MingleMurmur;
import com.selvovo.connector.thoughtworks.mingle.model.MingleMurmurs;
import com.selvovo.connector.thoughtworks.mingle.repository.MingleRetrieveRepositoryStateOperation;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFieldTemplates;

import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class MingleRetrieveArtifactOperation extends RetrieveArtifactOperation {
    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RepositoryStateProvider stateProvider;

    @Inject
    private Conversions conversions;

    @Blocking
    @Override
    protected Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {
        MingleGetCard card = client.doGet("projects/{#project}/cards/{#$number}.xml", MingleGetCard.class);
        // The working copy is created from this scope, which already holds the project from the
        // handle and the type from the card.
        ArtifactSchemaScope scope = newArtifactSchemaScope(handle, card);
        ArtifactWorkingCopy workingCopy = convertToArtifact(scope, handle, card);
        return workingCopy.toArtifact();
    }

    private ArtifactWorkingCopy convertToArtifact(ArtifactSchemaScope scope, ArtifactHandle handle, MingleGetCard card) {
        ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(scope);
        ToEntityValueConversion conversion = conversions.forEntity(workingCopy);
        // Every write below goes through the same conversion bound to this working copy.
        setArtifactId(conversion, handle);
        setStandardAttributes(conversion, card, handle);
        setCustomAttributes(workingCopy, conversion, card);
        addComments(workingCopy, conversion);
        addAttachments(conversion);
        return workingCopy;
    }

    private void addComments(ArtifactWorkingCopy workingCopy, ToEntityValueConversion conversion) {
        // Comments are only loaded when the schema has a COMMENTS field; without it no comment or
        // murmur request is made at all.
        Field<List<Comment>> commentsField = workingCopy.getSchema().getField(ArtifactFields.COMMENTS);
        if (commentsField != null) {
            List<MingleComment> mingleComments = retrieveComments();
            List<Comment> comments = (List<Comment>) Preconditions.checkNotNull(
                    (List) conversion.convert(mingleComments).toTypeOf(ArtifactFields.COMMENTS));

            String version = stateProvider.get().get(MingleRetrieveRepositoryStateOperation.VERSION_KEY);
            // Murmurs are only retrieved when the repository version is not
            // "current", "latest" or empty
            if (!Objects.equals(version, "current") && !Objects.equals(version, "latest")
                    && !Objects.equals(version, "")) {
                // A null version fails all three equality tests, so murmurs are fetched for it as
                // well; only "current", "latest" and the empty string skip them.
                List<MingleMurmur> mingleMurmurs = retrieveMurmurs();
                // Murmurs are converted to the same comment type and appended after the regular
                // comments, so both are sorted together.
                comments.addAll((Collection) conversion.convert(mingleMurmurs).toTypeOf(ArtifactFields.COMMENTS));
            }
            // The attribute gets a new sorted list; the unsorted list built above is not stored.
            workingCopy.setAttribute(ArtifactFields.COMMENTS, sortByDate(comments));
        }
    }

    private List<Comment> sortByDate(List<Comment> comments) {
        // Oldest first. Stream.sorted is stable on a list, so when creation times are equal,
        // regular comments stay ahead of murmurs and each keeps its fetched order.
        return comments
                .stream()
                .sorted((c1, c2) -> c1.getAttributeChecked(CommentFields.CREATED).compareTo(
                        c2.getAttributeChecked(CommentFields.CREATED))).collect(Collectors.toList());
    }

    private List<MingleComment> retrieveComments() {
        return client.doGet("projects/{#project}/cards/{#$number}/comments.xml", MingleComments.class).getComments();
    }

    private List<MingleMurmur> retrieveMurmurs() {
        return client.doGet("projects/{#project}/cards/{#$number}/murmurs.xml", MingleMurmurs.class).getMurmurs();
    }

    private void addAttachments(ToEntityValueConversion conversion) {
        MingleAttachments attachmentResults = client.doGet("projects/{#project}/cards/{#$number}/attachments.xml",
                MingleAttachments.class);
        // Unlike comments, the attachment list is fetched and applied without first checking the
        // schema for the field.
        conversion.convert(attachmentResults.getAttachments()).applyTo(ArtifactFields.ATTACHMENTS);
    }

    private ArtifactSchemaScope newArtifactSchemaScope(ArtifactHandle handle, MingleGetCard card) {
        ArtifactSchemaScope scope = newArtifactSchemaScope();
        scope.setAttribute(ArtifactFields.PROJECT, handle.<ValueWithLabel> getAttributeChecked(ArtifactFields.PROJECT));
        // The cast lets the conversion write the converted card type straight into the scope.
        conversions.forEntity((MutableEntity) scope).convert(card.getCardType()).applyTo(ArtifactFields.TYPE);
        return scope;
    }

    private void setArtifactId(ToEntityValueConversion conversion, ArtifactHandle handle) {
        // The handle's card number becomes the formatted id; the same number also ends the card's
        // location URL.
        long number = handle.<Long> getAttributeChecked(MingleFieldTemplates.NUMBER);
        conversion.convert(number).applyTo(ArtifactFields.FORMATTED_ID);
    }

    private void setStandardAttributes(ToEntityValueConversion conversion, MingleGetCard card, ArtifactHandle handle) {
        conversion.convert(card.getSummary()).applyTo(ArtifactFields.SUMMARY);
        // The card's version is stored as the artifact's revision.
        conversion.convert(card.getVersion()).applyTo(ArtifactFields.REVISION);
        conversion.convert(card.getDescription()).applyTo(ArtifactFields.RICH_TEXT_DESCRIPTION);
        conversion.convert(card.getCreatedOn()).applyTo(ArtifactFields.CREATED);
        conversion.convert(card.getModifiedOn()).applyTo(ArtifactFields.MODIFIED);
        conversion.convert(card.getCreatedBy()).applyTo(ArtifactFields.CREATOR);
        conversion.convert(card.getModifiedBy()).applyTo(ArtifactFields.MODIFIED_BY);
        conversion.convert(card.getCardRank()).applyTo(ArtifactFields.LONG_RANK);
        conversion.convert(getCardUrl(handle)).applyTo(ArtifactFields.LOCATION);
    }

    private URI getCardUrl(ArtifactHandle handle) {
        // Built from the repository's normalized location; project id "alpha" and number 42 give
        // that location followed by "/projects/alpha/cards/42".
        String url = repository.getNormalizedLocation().toASCIIString() + "/projects/"
                + handle.<ValueWithLabel>getAttributeChecked(ArtifactFields.PROJECT).getId() + "/cards/"
                + handle.getAttributeChecked(MingleFieldTemplates.NUMBER);
        return URI.create(url);
    }

    private void setCustomAttributes(ArtifactWorkingCopy workingCopy, ToEntityValueConversion conversion,
            MingleGetCard card) {
        // Each property is handled on its own, so one that cannot be matched does not stop the
        // others.
        card.getProperties().getPropertyValues().forEach(p -> populateProperty(workingCopy, conversion, p));
    }

    private void populateProperty(ArtifactWorkingCopy workingCopy, ToEntityValueConversion conversion,
            MingleCardProperty property) {
        String identity = property.getName();
        // Properties with a null or empty name are skipped, since no field can be looked up for
        // them.
        if (identity != null && !identity.isEmpty()) {
            Field<?> field = workingCopy.getSchema().getFieldByIdentity(identity);
            // A property whose name matches no field identity in the schema is dropped without
            // error.
            if (field != null) {
                convertPropertyValue(conversion, property, field);
            }
        }
    }

    private void convertPropertyValue(ToEntityValueConversion conversion, MingleCardProperty property, Field<?> field) {
        MingleCardPropertyValue value = property.getValue();
        if (value != null) {
            // A person value takes precedence over the plain value; if both are null, or the whole
            // value is null, the field stays unset.
            if (value.asPerson() != null) {
                conversion.convert(value.asPerson()).applyTo(field);
            } else if (value.getValue() != null) {
                conversion.convert(value.getValue()).applyTo(field);
            }
        }
    }
}
