/*
 * Models a file attachment whose created state comes from whether it has an owning ArtifactHandle:
 * a non-null handle means created. It reads the filename and synthetic flag from schema fields and
 * can copy itself into a builder. Equality uses attribute values plus exact class, created flag
 * and owning handle. Only a created attachment can yield an AttachmentHandle.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.CreatableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.types.DefaultAttachmentBuilder;
import com.selvovo.internal.artifacts.types.DefaultAttachmentHandle;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public abstract class Attachment extends CreatableEntity {
	private final @Nullable ArtifactHandle artifactHandle;

	protected Attachment(Schema schema, AttributeHolder attributeHolder, @Nullable ArtifactHandle artifactHandle) {
		super(schema, attributeHolder, artifactHandle != null);
		this.artifactHandle = artifactHandle;
	}

	public String getFilename() {
		return getAttributeChecked(StandardFields.ATTACHMENT_FILENAME, String.class);
	}

	public boolean isSynthetic() {
		// The synthetic field is optional in the schema; an absent field, or any value other than
		// Boolean.TRUE including null, reads as false.
		Field<?> field = getSchema().getField(StandardFields.ATTACHMENT_SYNTHETIC);
		if (field != null) {
			Object value = getAttribute(field);
			return Boolean.TRUE.equals(value);
		}
		return false;
	}

	public AttachmentBuilder copy() {
		return new DefaultAttachmentBuilder(this);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (!valueEquals(obj)) {
			return false;
		}
		if (Preconditions.checkNotNull(obj).getClass() != getClass()) {
			return false;
		}
		Attachment other = (Attachment) obj;
		if (isCreated() != other.isCreated()) {
			return false;
		}
		return Objects.equal(artifactHandle, other.artifactHandle);
	}

	@Override
	public int hashCode() {
		// Combines the same three parts that equals compares, keeping hash codes consistent with
		// it.
		return Objects.hashCode(isCreated(), valueHashCode(), artifactHandle);
	}

	public AttachmentHandle toHandle() {
		Preconditions.checkState(isCreated(), "Attachment must be created to obtain a handle");
		// The constructor sets created exactly when the handle is non-null, so once the state
		// check passes the handle is present.
		return new DefaultAttachmentHandle(Preconditions.checkNotNull(artifactHandle), this);
	}

}
