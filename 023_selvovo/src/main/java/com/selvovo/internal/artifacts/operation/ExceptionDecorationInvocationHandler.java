/*
 * Decorates exceptions thrown further down the invocation chain with the artifact, attachment,
 * person or container they concern, read from the OperationContext of the failing call. perform
 * delegates to chainDecorated, which replaces each known not-found, locked or stale exception with
 * one built by ConnectorExceptions and gives it the original stack trace. Any ConnectorException
 * that then leaves chainDecorated, whether replaced or not, is passed to
 * ConnectorExceptionDecorator.decorate along with the context and then rethrown. Every artifact
 * handle lookup goes through getHandleFromContext, which tries three context entries in turn.
 */
package com.selvovo.internal.artifacts.operation;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactLockedException;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ContainerNotFoundException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.internal.artifacts.exceptions.ConnectorExceptions;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * In the chain built by OperationHandlerBuilder.chain this handler wraps every other one, so it
 * sees exceptions only after ExceptionHandlingOperationInvocationHandler has converted them.
 */
public class ExceptionDecorationInvocationHandler extends ChainingOperationInvocationHandler {

    public ExceptionDecorationInvocationHandler(OperationInvocationHandler delegate) {
        super(delegate);
    }

    @Override
    public <T> @NonNull T perform(Operation<T> operation, OperationContext context) {
        try {
            return chainDecorated(operation, context);
        } catch (ConnectorException e) {
            // Any return value of decorate is ignored and the same instance e is rethrown, so the
            // context details must be applied to e itself. An IllegalStateException from a failed
            // handle or attachment lookup is not a ConnectorException and passes this clause
            // untouched.
            ConnectorExceptionDecorator.decorate(e, context);
            throw e;
        }
    }

    private <T> T chainDecorated(Operation<T> operation, OperationContext context) {
        try {
            return chain(operation, context);
        } catch (ArtifactNotFoundException e) {
            // Not-found, stale and attachment failures require a handle: without one the call
            // fails with an IllegalStateException that names the operation class and has e as its
            // cause.
            ArtifactHandle handle = getHandleFromContextChecked(operation, context, e);
            throw newDecoratedArtifactNotFound(e, handle);
        } catch (ArtifactLockedException e) {
            // Locked exceptions use the unchecked lookup, so a missing handle is allowed and
            // newDecoratedArtifactLocked then keeps e.
            ArtifactHandle handle = getHandleFromContext(context);
            throw newDecoratedArtifactLocked(e, handle);
        } catch (StaleArtifactException e) {
            ArtifactHandle handle = getHandleFromContextChecked(operation, context, e);
            throw newDecoratedArtifactStale(e, handle);
        } catch (AttachmentNotFoundException e) {
            ArtifactHandle handle = getHandleFromContextChecked(operation, context, e);
            // The handle is looked up before the attachment, so when both are missing the error
            // reports the missing handle.
            Attachment attachment = getAttachmentFromContext(operation, context, e);
            throw newDecoratedAttachmentNotFound(e, handle, attachment);
        } catch (PersonNotFoundException e) {
            // Person and container entries may be absent, and null is passed on to
            // ConnectorExceptions as is.
            PersonHandle handle = context.getPersonHandle();
            throw newDecoratedPersonNotFound(e, handle);
        } catch (ContainerNotFoundException e) {
            ContainerLink parentLink = context.getParentContainerLink();
            throw newDecoratedContainerNotFound(e, parentLink);
        }
    }

    private PersonNotFoundException newDecoratedPersonNotFound(PersonNotFoundException e, @Nullable PersonHandle handle) {
        PersonNotFoundException exception = ConnectorExceptions.decoratePersonNotFoundException(e, handle);
        // Copying the original trace makes the replacement point at the place the failure was
        // first thrown, not at this handler.
        exception.setStackTrace(e.getStackTrace());
        return exception;
    }

    private StaleArtifactException newDecoratedArtifactStale(StaleArtifactException e, ArtifactHandle handle) {
        StaleArtifactException exception = ConnectorExceptions.decorateStaleArtifactException(e, handle);
        exception.setStackTrace(e.getStackTrace());
        return exception;
    }

    private ArtifactNotFoundException newDecoratedArtifactNotFound(ArtifactNotFoundException e, ArtifactHandle handle) {
        ArtifactNotFoundException artifactNotFoundException = ConnectorExceptions.decorateArtifactNotFoundException(e,
                handle);
        artifactNotFoundException.setStackTrace(e.getStackTrace());
        return artifactNotFoundException;
    }

    private ConnectorException newDecoratedArtifactLocked(ArtifactLockedException e, @Nullable ArtifactHandle handle) {
        ConnectorException exception;
        if (handle == null) {
            exception = e;
        } else {
            exception = ConnectorExceptions.decorateArtifactLockedException(e, handle);
        }
        // When handle is null, exception is e itself, so this sets e's trace to its own trace and
        // nothing changes.
        exception.setStackTrace(e.getStackTrace());
        return exception;
    }

    private AttachmentNotFoundException newDecoratedAttachmentNotFound(AttachmentNotFoundException e,
            ArtifactHandle handle, Attachment attachment) {
        AttachmentNotFoundException attachmentNotFoundException = ConnectorExceptions
                .decorateAttachmentNotFoundException(e, handle, attachment);
        attachmentNotFoundException.setStackTrace(e.getStackTrace());
        return attachmentNotFoundException;
    }

    private ContainerNotFoundException newDecoratedContainerNotFound(ContainerNotFoundException e,
            @Nullable ContainerLink containerLink) {
        ContainerNotFoundException containerNotFoundException = ConnectorExceptions
                .decorateContainerNotFoundException(e, containerLink);
        containerNotFoundException.setStackTrace(e.getStackTrace());
        return containerNotFoundException;
    }

    /**
     * Same lookup as getHandleFromContext, but a null result becomes an IllegalStateException
     * whose message starts with the operation's simple class name, for example "FooOperation is
     * not allowed to throw ...".
     */
    private ArtifactHandle getHandleFromContextChecked(Operation<?> operation, OperationContext context,
            Throwable cause) {
        ArtifactHandle handle = getHandleFromContext(context);
        if (handle == null) {
            throw new IllegalStateException(
                    MessageFormat.format(
                            "{0} is not allowed to throw a subclass of ArtifactException, no ArtifactHandle present.",
                            operation.getClass().getSimpleName()), cause);
        }
        return handle;
    }

    /**
     * Prefers an explicitly scoped ArtifactHandle. Otherwise it derives one from the scoped
     * Artifact, then from the artifact of the scoped ArtifactDelta, each only when isCreated() is
     * true. An artifact that is not yet created therefore gives no handle, and if no entry
     * qualifies the result is null.
     */
    private @Nullable ArtifactHandle getHandleFromContext(OperationContext context) {
        ArtifactHandle handle = context.getArtifactHandle();
        if (handle != null) {
            return handle;
        }
        Artifact artifact = context.getArtifact();
        if (artifact != null && artifact.isCreated()) {
            return artifact.toHandle();
        }
        ArtifactDelta artifactDelta = context.getArtifactDelta();
        if (artifactDelta != null && artifactDelta.toArtifact().isCreated()) {
            return artifactDelta.toArtifact().toHandle();
        }
        return null;
    }

    /**
     * Mirrors getHandleFromContextChecked for the attachment: with no Attachment in the context,
     * the AttachmentNotFoundException becomes an IllegalStateException that keeps it as its cause.
     */
    private Attachment getAttachmentFromContext(Operation<?> operation, OperationContext context, Throwable cause) {
        Attachment attachment = context.getAttachment();
        if (attachment == null) {
            throw new IllegalStateException(
                    MessageFormat.format(
                            "{0} is not allowed to throw an AttachmentNotFoundException, no Attachment present.",
                            operation.getClass().getSimpleName()), cause);
        }
        return attachment;
    }
}
