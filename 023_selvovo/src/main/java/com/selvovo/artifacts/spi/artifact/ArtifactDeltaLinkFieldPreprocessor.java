package com.selvovo.artifacts.spi.artifact;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.types.ArtifactLink;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Class used to preserve link values with the same targets when preparing an Artifact update.
 * 
 */
class ArtifactDeltaLinkFieldPreprocessor {

	/**
	 * Generate a modified {@link ArtifactDelta} applying the changes provided in the delta on top of the original values
	 * of the artifact, keeping the original link values for changed multi-value link fields whose targets are unchanged.
	 * 
	 * @param artifactDelta
	 * @return the given delta if no multi-value link field changed, otherwise a new delta
	 */
	public ArtifactDelta preserveLinkValuesWithSameTargets(ArtifactDelta artifactDelta) {
		// Fast path: when no changed field holds ArtifactLink values, the same delta instance is
		// returned and no artifacts are rebuilt.
		if (changedMultiLinkFields(artifactDelta).isEmpty()) {
			return artifactDelta;
		} else {
			// The pre-change artifact is rebuilt so the result can be expressed as a difference
			// from it rather than from the delta's target state.
			Artifact originalArtifact = getArtifactWithoutChanges(artifactDelta);
			Artifact withUpdatedLinks = getArtifactPreservingLinksWithSameTarget(originalArtifact, artifactDelta);

			// The new delta runs from the original to the adjusted artifact, so links kept
			// unchanged by target no longer appear as changes.
			return originalArtifact.difference(withUpdatedLinks);
		}
	}

	private List<Field<List<ArtifactLink>>> changedMultiLinkFields(ArtifactDelta artifactDelta) {
		// Only fields whose values are lists of ArtifactLink are selected; single-value link
		// fields are not.
		return FieldIterable.from(artifactDelta.getChangedFields()).componentType(ArtifactLink.class).fields();
	}

	private Artifact getArtifactWithoutChanges(ArtifactDelta artifactDelta) {
		ArtifactWorkingCopy workingCopyOfOriginal = artifactDelta.toArtifact().createWorkingCopy();
		FieldIterable.from(artifactDelta.getChangedFields()).forEach(changedField -> {
			// Only changed fields present in the working copy's schema are reset to their original
			// value.
			if (workingCopyOfOriginal.getSchema().hasField(changedField)) {
				workingCopyOfOriginal.setAttribute(changedField, artifactDelta.getChangedFieldOriginalValue(changedField));
			}
		});

		return workingCopyOfOriginal.toArtifact();
	}
	
	/**
	 * Generate a new {@link Artifact} that is basically the same as the artifact set on the given {@link ArtifactDelta},
	 * with the difference that link values that link the same targets as the original Artifact 
	 * will keep the original link values.
	 * 
	 * @param originalArtifact
	 * @param artifactDelta
	 * @return the artifact with preserved link values
	 */
	private Artifact getArtifactPreservingLinksWithSameTarget(Artifact originalArtifact, ArtifactDelta artifactDelta) {
		ArtifactWorkingCopy workingCopy = artifactDelta.toArtifact().createWorkingCopy();
		for (Field<List<ArtifactLink>> multiLinkField : changedMultiLinkFields(artifactDelta)) {
			if (workingCopy.getSchema().hasField(multiLinkField)) {
				workingCopy.setAttribute(multiLinkField,
						preserveSameTarget(originalArtifact.getAttributeChecked(multiLinkField), workingCopy.getAttributeChecked(multiLinkField)));
			}
		}

		return workingCopy.toArtifact();
	}

	private List<ArtifactLink> preserveSameTarget(List<ArtifactLink> originalValues, List<ArtifactLink> newValues) {
		// Original links must have distinct targets; Collectors.toMap throws IllegalStateException
		// on a duplicate key.
		Map<ArtifactHandle,ArtifactLink> originalValuesByHandle = originalValues.stream().collect(Collectors.toMap(link -> link.getTarget(), link -> link));
		// Order and length follow newValues. Example: original [L1→X], new [L2→X, L3→Y] gives [L1,
		// L3].
		return newValues.stream().map(link -> originalValuesByHandle.getOrDefault(link.getTarget(), link)).collect(Collectors.toList());
	}

}
