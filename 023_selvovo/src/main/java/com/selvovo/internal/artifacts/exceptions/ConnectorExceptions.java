/*
 * Exposes static methods that attach context to connector API exceptions and return the decorated
 * exception: an artifact handle, an attachment, a person handle or a container link. Each public
 * method forwards to a private nested subclass of the matching exception type, and that subclass
 * calls the exception type's own static decorate method. The nested subclasses are never
 * instantiated; they serve only as the place from which those decorate calls are made.
 */
package com.selvovo.internal.artifacts.exceptions;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactLockedException;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.ContainerNotFoundException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Used internally by TasktopArtifacts to add the necessary criteria to ConnectorExceptions before they are thrown from
 * the framework.
 */

public class ConnectorExceptions {

	/**
	 * Hosts the call that adds an artifact handle and an attachment to a missing-attachment
	 * exception.
	 */
	private static class AttachmentNotFoundHelper extends AttachmentNotFoundException {

		/**
		 * Declared because the helper inherits Serializable from the exception type.
		 */
		private static final long serialVersionUID = 1L;

		public static AttachmentNotFoundException decorate(final AttachmentNotFoundException exception,
				final ArtifactHandle handle,
				final Attachment attachment) {
			// Qualified with the superclass name so the call reaches that type's decorate and not
			// this method of the same name.
			return AttachmentNotFoundException.decorate(exception, handle, attachment);
		}
	}

	/**
	 * Hosts the call that adds the artifact handle to a missing-artifact exception.
	 */
	private static class ArtifactNotFoundHelper extends ArtifactNotFoundException {

		private static final long serialVersionUID = 1L;

		public static ArtifactNotFoundException decorate(final ArtifactNotFoundException exception,
				final ArtifactHandle handle) {
			return ArtifactNotFoundException.decorate(exception, handle);
		}
	}

	/**
	 * Hosts the call that adds the artifact handle to a locked-artifact exception.
	 */
	private static class ArtifactLockedHelper extends ArtifactLockedException {

		private static final long serialVersionUID = 1L;

		public static ArtifactLockedException decorate(final ArtifactLockedException exception,
				final ArtifactHandle handle) {
			return ArtifactLockedException.decorate(exception, handle);
		}
	}

	/**
	 * Hosts the call that adds the artifact handle to a stale-artifact exception.
	 */
	private static class StaleArtifactExceptionHelper extends StaleArtifactException {

		private static final long serialVersionUID = 1L;

		public static StaleArtifactException decorate(final StaleArtifactException exception,
				final ArtifactHandle handle) {
			return StaleArtifactException.decorate(exception, handle);
		}
	}

	/**
	 * The person handle may be null, and it is passed on unchanged.
	 */
	private static class PersonNotFoundExceptionHelper extends PersonNotFoundException {

		private static final long serialVersionUID = 1L;

		public static PersonNotFoundException decorate(final PersonNotFoundException exception,
				@Nullable final PersonHandle handle) {
			return PersonNotFoundException.decorate(exception, handle);
		}
	}

	/**
	 * The container link may be null, and it is passed on unchanged.
	 */
	private static class ContainerNotFoundExceptionHelper extends ContainerNotFoundException {

		private static final long serialVersionUID = 1L;

		public static ContainerNotFoundException decorate(final ContainerNotFoundException exception,
				@Nullable final ContainerLink containerLink) {
			return ContainerNotFoundException.decorate(exception, containerLink);
		}
	}

	/**
	 * Public entry point; it returns whatever the attachment exception's decorate returns.
	 */
	public static AttachmentNotFoundException decorateAttachmentNotFoundException(
			AttachmentNotFoundException exception, ArtifactHandle handle, Attachment attachment) {
		return AttachmentNotFoundHelper.decorate(exception, handle, attachment);
	}

	public static ArtifactNotFoundException decorateArtifactNotFoundException(
			final ArtifactNotFoundException exception,
			final ArtifactHandle handle) {
		return ArtifactNotFoundHelper.decorate(exception, handle);
	}

	public static ArtifactLockedException decorateArtifactLockedException(final ArtifactLockedException exception,
			final ArtifactHandle handle) {
		return ArtifactLockedHelper.decorate(exception, handle);
	}

	public static StaleArtifactException decorateStaleArtifactException(
			final StaleArtifactException exception,
			final ArtifactHandle handle) {
		return StaleArtifactExceptionHelper.decorate(exception, handle);
	}

	/**
	 * Accepts a null person handle, matching the helper it forwards to.
	 */
	public static PersonNotFoundException decoratePersonNotFoundException(
			final PersonNotFoundException exception,
			final @Nullable PersonHandle handle) {
		return PersonNotFoundExceptionHelper.decorate(exception, handle);
	}

	/**
	 * Accepts a null container link, matching the helper it forwards to.
	 */
	public static ContainerNotFoundException decorateContainerNotFoundException(
			final ContainerNotFoundException exception, final @Nullable ContainerLink containerLink) {
		return ContainerNotFoundExceptionHelper.decorate(exception, containerLink);
	}

	private ConnectorExceptions() {
		// not instantiable
	}
}
