/*
 * Unchecked exception for a missing ALM parent. It converts into the framework's
 * LinkedArtifactNotFoundException, keeping this message and itself as the cause.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ArtifactLink;

public class AlmParentNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AlmParentNotFoundException(String message) {
        super(message);
    }

    /**
     * Finds the child's parent link through the RQ_FATHER_ID field of its schema and uses that
     * link's target handle. A schema without that field fails the null check with a
     * NullPointerException.
     */
    public LinkedArtifactNotFoundException asLinkedArtifactNotFoundException(Artifact child) {
        Schema schema = child.getSchema();
        Field<?> parentField = schema.getFieldByIdentity(AlmFieldConstants.REQUIREMENT_FATHER_ID);
        Preconditions.checkNotNull(parentField);

        ArtifactHandle parent = child.<ArtifactLink> getAttributeChecked(parentField).getTarget();
        return new LinkedArtifactNotFoundException(parent, getMessage(), this);
    }
}
