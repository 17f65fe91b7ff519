/*
 * Turns the removals recorded in an ArtifactDelta into SOAP requests that delete attachments. The
 * builder holds one delta and returns one DeleteAttachmentRequest for each removed item link,
 * followed by one for each removed web link. If nothing was removed, the list is empty.
 */
package com.selvovo.connector.serena.businessmanager.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.WebLinksDelta;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.serena.businessmanager.model.soap.DeleteAttachmentRequest;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;
import com.selvovo.connector.serena.businessmanager.schema.SbmWebLinkSchema;

import java.util.ArrayList;
import java.util.List;

/** Creates {@link DeleteAttachmentRequest} objects from ArtifactDelta objects. */
public class SbmDeleteAttachmentRequestBuilder {
    private final ArtifactDelta delta;

    public SbmDeleteAttachmentRequestBuilder(ArtifactDelta artifactDelta) {
        this.delta = artifactDelta;
    }

    /**
     * @return A list(possibly empty)of {@link DeleteAttachmentRequest}
     */
    public List<DeleteAttachmentRequest> build() {
        List<DeleteAttachmentRequest> requests = new ArrayList<>();
        // Item links are read first, so their delete requests come before the web-link requests in
        // the returned list. For example, two removed item links and one removed web link give
        // three requests in that order.
        ArtifactLinksDelta itemLinksDelta = delta.getArtifactLinksDelta(SbmFields.ITEM_LINKS);
        for (ArtifactLink removedLink : itemLinksDelta.getRemovedValues()) {
            // An item link is deleted by the LINK_ID attribute stored on it, not by its target.
            String linkId = removedLink.getAttributeChecked(SbmFields.LINK_ID);
            requests.add(new DeleteAttachmentRequest(linkId));
        }
        WebLinksDelta webLinksDelta = delta.getWebLinksDelta(SbmFields.WEBLINKS);
        for (WebLink removedLink : webLinksDelta.getRemovedValues()) {
            // Web links use their own schema's ID attribute, but they still go through the same
            // DeleteAttachmentRequest type as item links.
            String urlId = removedLink.getAttributeChecked(SbmWebLinkSchema.ID);
            requests.add(new DeleteAttachmentRequest(urlId));
        }
        return requests;
    }

}
