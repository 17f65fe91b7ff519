/*
 * Pairs an artifact handle with one of its attachments; both are required to be non-null. It
 * offers two kinds of equality. equals and hashCode use the full attachment. semanticallyEquals
 * compares the artifact handle and only the attachment's stable fields, through
 * AttachmentAttributeEqualityStrategy.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.AttachmentAttributeEqualityStrategy;
import com.selvovo.artifacts.annotations.NoExtend;

import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public abstract class AttachmentHandle {

	private final ArtifactHandle artifactHandle;
	private final Attachment attachment;

	protected AttachmentHandle(ArtifactHandle artifactHandle, Attachment attachment) {
		this.artifactHandle = Preconditions.checkNotNull(artifactHandle);
		this.attachment = Preconditions.checkNotNull(attachment);
	}

	public ArtifactHandle getArtifactHandle() {
		return artifactHandle;
	}

	protected Attachment getAttachment() {
		return attachment;
	}

	public boolean semanticallyEquals(@Nullable Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// Uses instanceof, so handles of different subclasses can be semantically equal.
		if (!(obj instanceof AttachmentHandle)) {
			return false;
		}
		AttachmentHandle other = (AttachmentHandle) obj;
		return artifactHandle.equals(other.artifactHandle) && AttachmentAttributeEqualityStrategy.stableFieldsAreEqual(attachment, other.attachment);
	}

	@Override
	public int hashCode() {
		// Hashes the whole attachment, matching equals; no hash exists for semanticallyEquals, so
		// semantically equal handles may hash differently.
		return Objects.hash(artifactHandle, attachment);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof AttachmentHandle)) {
			return false;
		}
		AttachmentHandle other = (AttachmentHandle) obj;
		return artifactHandle.equals(other.artifactHandle) && attachment.equals(other.attachment);
	}

	@Override
	public String toString() {
		// Reads through the getters, so a subclass overriding them changes this output.
		return MoreObjects.toStringHelper(AttachmentHandle.class).add("artifactHandle", getArtifactHandle())
				.add("attachment", getAttachment()).toString();
	}
}
