/*
 * Builds the REST relation for one artifact link stored in a field. The relation type is the field
 * identity without a leading "$". The URL joins the repository's normalized location, the work
 * item base URL of the target's collection and the target id.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemRelation;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.net.URI;

public class TfsWorkItemArtifactLinkToRelationConverter {

    private final ArtifactRepository repository;
    private final ArtifactService service;
    private final Field<?> field;
    private final ArtifactLink link;

    TfsWorkItemArtifactLinkToRelationConverter(ArtifactRepository repository, ArtifactService service, Field<?> field,
            ArtifactLink link) {
        this.repository = repository;
        this.service = service;
        this.field = field;
        this.link = link;
    }

    TfsWorkItemRelation toRelation() {
        return new TfsWorkItemRelation(getArtifactLinkId(), createArtifactLinkUrl());
    }

    private String createArtifactLinkUrl() {
        URI location = service.getRepository().getNormalizedLocation();
        ArtifactHandle target = link.getTarget();
        ValueWithLabel collection = target.getAttributeChecked(TfsFieldTemplates.COLLECTION);
        Long targetId = target.getAttributeChecked(TfsFieldTemplates.ID);
        String baseUrl = TfsRestUrlUtils.getWitWorkitemsBaseUrl(repository, collection);

        // The first two parts are inserted unencoded and the id is inserted with encoding. For
        // example, location L, base B and id 42 give "L/B/42".
        return UriUtil.replaceUriVariables("{0:unencoded}/{1:unencoded}/{2}", location, baseUrl, targetId);
    }

    private String getArtifactLinkId() {
        String identity = field.getIdentity();
        // Only one leading "$" is removed; for example, "$X" becomes "X" and "$$X" becomes "$X".
        if (identity.startsWith("$")) {
            return identity.substring(1);
        }
        return field.getIdentity();
    }

}
