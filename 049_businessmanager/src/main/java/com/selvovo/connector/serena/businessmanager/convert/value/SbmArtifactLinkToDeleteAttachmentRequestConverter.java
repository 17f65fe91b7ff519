/*
 * Turns an attachment link from the model into a request to delete that attachment on the server.
 * The link's LINK_ID field is read as a string through the shared conversions.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.serena.businessmanager.model.soap.DeleteAttachmentRequest;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts from an attachment link field in the model to a {@link DeleteAttachmentRequest} that can be used to delete
 * the attachment
 * 
 * 
 */
public class SbmArtifactLinkToDeleteAttachmentRequestConverter implements
        ToModelValueConverter<ArtifactLink, DeleteAttachmentRequest> {

    @Inject
    private Conversions conversions;

    @Override
    @Nullable
    public DeleteAttachmentRequest toModelValue(Entity entity, Field<ArtifactLink> field, ArtifactLink value) {
        // The conversion runs against the link value itself, not against the entity that owns the
        // field.
        String attachmentId = conversions.forEntity(value).convertValueOf(SbmFields.LINK_ID).to(String.class);

        // A link without an identifier yields no request at all, rather than a request carrying a
        // null identifier.
        return (attachmentId == null) ? null : new DeleteAttachmentRequest(attachmentId);
    }

}
