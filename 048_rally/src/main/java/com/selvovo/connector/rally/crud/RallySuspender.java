/*
 * Blocks until Rally reflects a change by re-fetching through a retriever under a GuardedSuspender
 * set up with Rally-specific delays. One wait lasts until the artifact can be fetched at all; the
 * other lasts until its fetched revision differs from the delta's original revision.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.GuardedSuspender;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Revision;

import java.time.Duration;
import java.util.List;
import java.util.Objects;

/**
 * Wraps a GuardedSuspender, with delays chosen for Rally.
 * 
 */
class RallySuspender {
	/**
	 * Three delays, rising from one millisecond to five seconds, which the default constructor
	 * passes to GuardedSuspender.withDelays.
	 */
	private static final List<Duration> DELAYS = ImmutableList.of(Duration.ofMillis(1), Duration.ofSeconds(1),
			Duration.ofSeconds(5));

	private final GuardedSuspender guardedSuspender;

	RallySuspender() {
		this(GuardedSuspender.withDelays(DELAYS));
	}

	@VisibleForTesting
	RallySuspender(GuardedSuspender guardedSuspender) {
		this.guardedSuspender = guardedSuspender;
	}

	void suspendUntilArtifactCreated(RallyObjectRetriever retriever, ArtifactHandle handle) {
		guardedSuspender.await(() -> isArtifactPresent(retriever, handle));
	}

	void suspendUntilRevisionChanges(RallyObjectRetriever retriever, ArtifactDelta delta, Conversions conversions) {
		// Objects.equals accepts a null on either side; the condition holds as soon as the fetched
		// revision is not equal to the original.
		guardedSuspender.await(() -> !Objects.equals(delta.getOriginalRevision(),
				getRevision(retriever, delta, conversions)));
	}

	private boolean isArtifactPresent(RallyObjectRetriever retriever, ArtifactHandle handle) {
		try {
			retriever.fetchArtifact(handle);
		} catch (ArtifactNotFoundException e) {
			return false;
		}
		return true;
	}

	private Revision getRevision(RallyObjectRetriever retriever, ArtifactDelta delta, Conversions conversions) {
		Artifact artifact = delta.toArtifact();

		ArtifactWorkingCopy workingCopy = artifact.createWorkingCopy();
		// The raw object version is converted through a working copy so that the result has the
		// same Revision type as the delta's original revision and can be compared with it.
		conversions.forEntity((MutableEntity) workingCopy)
				.convert(retriever.fetchArtifact(artifact.toHandle()).getObjectVersion())
				.applyTo(ArtifactFields.REVISION);

		return workingCopy.getAttributeChecked(ArtifactFields.REVISION);
	}
}
