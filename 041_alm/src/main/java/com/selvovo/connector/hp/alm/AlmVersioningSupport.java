/*
 * Wraps ALM version control for one entity. Check-out and check-in are POSTs to the entity URL
 * plus a versions sub-path, and both do nothing when the entity's type lacks the
 * connector.supportsVersioning property. The attachment operations bracket each change with
 * checkOutEntity first and checkInEntity in a finally block. A not-found error on check-out is
 * swallowed only if a fresh GET shows the entity already checked out.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.url.AlmUrlBuilder;

public class AlmVersioningSupport {

    private final RestClient client;
    private final ArtifactHandle handle;

    public AlmVersioningSupport(RestClient client, ArtifactHandle artifactHandle) {
        this.client = Preconditions.checkNotNull(client);
        this.handle = Preconditions.checkNotNull(artifactHandle);
    }

    public AlmVersioningSupport(RestClient client, Artifact artifact) {
        this(client, artifact.toHandle());
    }

    public void checkInEntity() {
        if (supportsVersioning()) {
            String url = AlmUrlBuilder.buildEntityUrl(handle) + "/versions/check-in";
            client.createPost(url).execute(Void.class);
        }
    }

    public void checkOutEntity() {
        if (supportsVersioning()) {
            try {
                String url = AlmUrlBuilder.buildEntityUrl(handle) + "/versions/check-out";
                client.createPost(url).execute(Void.class);
            } catch (ArtifactNotFoundException e) {
                // A not-found response is tolerated if the entity is already checked out; otherwise rethrow
                if (!isCheckedOut()) {
                    throw e;
                }
            }
        }
    }

    private boolean isCheckedOut() {
        String checkoutParentUrl = AlmUrlBuilder.buildEntityUrl(handle);
        AlmEntity checkoutParent = client.doGet(checkoutParentUrl, AlmEntity.class);
        // The match is exact: any other status, or a missing vc-status field, counts as not
        // checked out.
        return "Checked_Out".equals(checkoutParent.getFieldValue("vc-status"));
    }

    private boolean supportsVersioning() {
        // The decision is read from the handle's TYPE value on every call and nothing is cached,
        // so check-out and check-in each re-evaluate it.
        ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
        return type.hasProperty("connector.supportsVersioning");
    }
}
