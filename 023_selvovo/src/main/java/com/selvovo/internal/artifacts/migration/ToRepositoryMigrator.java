/*
 * Copies an artifact into another repository by rebuilding its attributes. Each non-null value is
 * walked recursively, and lists are walked element by element. Any artifact handle, or link
 * target, whose repository handle equals the artifact's own repository is rebuilt under the new
 * repository handle, and its attributes are migrated the same way. Handles into other repositories
 * and all other values pass through unchanged. migrateTo wraps the new attributes in a
 * DefaultArtifact that keeps the original handle schema, schema and created flag. The migrator
 * holds only the source artifact, so one instance can migrate it to several targets.
 */
package com.selvovo.internal.artifacts.migration;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.internal.artifacts.DefaultArtifact;
import com.selvovo.internal.artifacts.DefaultArtifactHandle;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.types.DefaultArtifactLinkBuilder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Moves an artifact to another repository: the artifact, and every handle or link target in its
 * attributes that points into the artifact's old repository, get the new repository handle. Other
 * values are kept as they are.
 */
public class ToRepositoryMigrator {

	private final Artifact artifact;

	public ToRepositoryMigrator(Artifact artifact) {
		this.artifact = Preconditions.checkNotNull(artifact, "Must provide an artifact");
	}

	public Artifact migrateTo(ArtifactRepositoryHandle newRepositoryHandle) {
		Preconditions.checkNotNull(newRepositoryHandle, "Must provide a newRepositoryHandle");
		AttributeHolder attributes = migrateAttributes(artifact, newRepositoryHandle);
		return new DefaultArtifact(newRepositoryHandle, artifact.getHandleSchema(), artifact.getSchema(), attributes,
				artifact.isCreated());
	}

	private AttributeHolder migrateAttributes(Entity entity, ArtifactRepositoryHandle newRepositoryHandle) {
		AttributeHolder attributes = new AttributeHolder();
		for (Field<?> field : entity.getSchema().getFields()) {
			Object value = entity.getAttribute(field);
			// Null attributes are left out of the new holder rather than stored as null.
			if (value != null) {
				attributes.put(field, migrateValue(value, newRepositoryHandle));
			}
		}
		return attributes;
	}

	private Object migrateValue(Object value, ArtifactRepositoryHandle newRepositoryHandle) {
		if (value instanceof List) {
			// A new list is built, so the source artifact's lists stay untouched; nested lists are
			// handled by the recursive call.
			List<Object> values = new ArrayList<>();
			for (Object element : (List<?>) value) {
				values.add(migrateValue(element, newRepositoryHandle));
			}
			return values;
		}
		if (value instanceof ArtifactHandle) {
			return migrateHandle((ArtifactHandle) value, newRepositoryHandle);
		}
		if (value instanceof ArtifactLink) {
			ArtifactLink link = (ArtifactLink) value;
			// The link is rebuilt from the original with only its target replaced. A new link
			// object is made even when migrateHandle hands the target back unchanged.
			return DefaultArtifactLinkBuilder.builder(link).target(migrateHandle(link.getTarget(), newRepositoryHandle))
					.create();
		}
		return value;
	}

	private ArtifactHandle migrateHandle(ArtifactHandle handle, ArtifactRepositoryHandle newRepositoryHandle) {
		// Handles of other repositories are kept as they are, and so is a handle whose repository
		// handle is null, because equals returns false for null.
		if (!isInOldRepository(handle.getRepositoryHandle())) {
			return handle;
		}
		// The handle's own attributes are migrated too, so handle fields that hold handles into
		// the old repository are moved as well.
		return new DefaultArtifactHandle(newRepositoryHandle, handle.getSchema(),
				migrateAttributes(handle, newRepositoryHandle));
	}

	private boolean isInOldRepository(@Nullable ArtifactRepositoryHandle repositoryHandle) {
		return artifact.getRepositoryHandle().equals(repositoryHandle);
	}
}
