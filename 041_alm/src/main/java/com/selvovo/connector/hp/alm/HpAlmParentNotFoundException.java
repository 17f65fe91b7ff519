/*
 * Unchecked exception that wraps an ALM error about a missing parent or linked test. Callers turn
 * it into a LinkedArtifactNotFoundException in one of two ways: a generic form that carries the
 * parent handle when one can be read from the child, or a test-instance form whose message depends
 * on the kind of ALM error.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.hp.alm.model.QcException;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmParentNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Kept so asTestInstanceParentNotFoundException can tell which kind of ALM error caused this.
     */
    private final QcException exception;

    public HpAlmParentNotFoundException(QcException exception) {
        // The exception message is the ALM error title.
        super(exception.getTitle());
        this.exception = exception;
    }

    public LinkedArtifactNotFoundException asLinkedArtifactNotFoundException(Artifact child) {
        ArtifactHandle parentHandle = lookForParentHandle(child);
        // Without a parent handle, the exception carries only the message and this exception as
        // its cause.
        return parentHandle == null ? new LinkedArtifactNotFoundException(getMessage(), this)
                : new LinkedArtifactNotFoundException(parentHandle, getMessage(), this);
    }

    @Nullable
    private ArtifactHandle lookForParentHandle(Artifact child) {
        // Both container links and artifact links are accepted as parent values, in that order;
        // any other value, or none, gives null.
        Object parent = child.getAttribute(StandardFields.PARENT_ARTIFACT);
        if (parent != null && parent.getClass().isAssignableFrom(ContainerLink.class)) {
            return ((ContainerLink) parent).getTarget();
        } else if (parent != null && parent.getClass().isAssignableFrom(ArtifactLink.class)) {
            return ((ArtifactLink) parent).getTarget();
        }
        return null;
    }

    public LinkedArtifactNotFoundException asTestInstanceParentNotFoundException(Artifact artifact) {
        String errorMessage;
        // A missing test behind a test instance is reported against the TC_TEST_ID field rather
        // than the parent.
        if (HpAlmErrorHandler.isTestInstanceTestNotFound(exception)) {
            Field<?> testLinkField = artifact.getSchema().getFieldByIdentity("TC_TEST_ID");
            // Schemas without a TC_TEST_ID field fall back to a message with no id.
            if (testLinkField != null) {
                errorMessage = MessageFormat.format("Unable to find linked test {0}", artifact
                        .getAttribute(testLinkField));
            } else {
                errorMessage = "Unable to find linked test";
            }
        } else {
            // MessageFormat prints a null parent as "null".
            errorMessage = MessageFormat.format("Unable to find linked parent {0}", artifact
                    .getAttribute(StandardFields.PARENT_ARTIFACT));
        }
        return new LinkedArtifactNotFoundException(errorMessage, this);
    }
}
