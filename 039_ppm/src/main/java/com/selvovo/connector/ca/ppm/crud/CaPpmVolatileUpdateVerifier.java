/*
 * Checks after a write that each stable field the delta changed now holds the written value.
 * validateArtifact first filters the delta's changed fields and returns early when none remain.
 * Otherwise it re-reads the artifact once, limited to exactly those fields, and compares them one
 * by one. The first mismatch throws a RetryOperationException wrapping a ConnectorException.
 * List-typed fields are compared by membership; all others use null-safe equality.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;

import java.text.MessageFormat;
import java.util.List;

/**
 * Class to verify that an update of an artifact (or other object) was applied correctly for Stable fields.
 */
public class CaPpmVolatileUpdateVerifier {

	/**
	 * Used both to build the retrieve profile and to re-read the artifact after the write.
	 */
	private final ArtifactService service;

	public CaPpmVolatileUpdateVerifier(ArtifactService service) {
		this.service = service;
	}

	/**
	 * Validate that the artifact was updated successfully
	 * 
	 * @param deltaWritten
	 */
	public void validateArtifact(ArtifactDelta deltaWritten) {

		// If the delta changed only assignees, worklogs, the parent link or non-stable fields,
		// this list is empty and no retrieve call is made.
		List<Field<?>> verifiableFields = verifiableFields(deltaWritten);
		if (verifiableFields.isEmpty()) {
			return; // not much to do here
		}
		// else, something to verify
		Artifact artifactAfterUpdate = fetchArtifact(deltaWritten);

		// Fields are checked in list order, and the first mismatch throws, so later fields are not
		// checked.
		for (Field<?> updatedField : verifiableFields) {
			verifyFieldUpdated(deltaWritten, artifactAfterUpdate, updatedField);
		}
	}

	private Artifact fetchArtifact(ArtifactDelta deltaWritten) {
		// The profile is an allow list of the same verifiable fields, recomputed from the delta,
		// so only those attributes are read back.
		return service.retrieveArtifact(deltaWritten.toArtifact().toHandle(), service.newArtifactProfileBuilder()
				.asAllowList().include(Lists.newArrayList(verifiableFields(deltaWritten))).create());
	}

	private List<Field<?>> verifiableFields(ArtifactDelta delta) {
		// Assignees, worklogs and parent artifact are removed whatever their volatility; of the
		// rest, only fields with STABLE volatility are kept.
		return FieldIterable.from(delta.getChangedFields())

		.filter(FieldPredicates.not(FieldPredicates.fieldTemplate(ArtifactFields.ASSIGNEES)))
				.filter(FieldPredicates.not(FieldPredicates.fieldTemplate(ArtifactFields.WORKLOGS)))
				.filter(FieldPredicates.not(FieldPredicates.fieldTemplate(ArtifactFields.PARENT_ARTIFACT)))

				.filter(FieldPredicates.volatility(Volatility.STABLE)).toList();
	}

	/**
	 * @param delta
	 *            original delta
	 * @param artifactAfterUpdate
	 *            newly read artifact
	 * @param updatedField
	 *            field to verify
	 */
	private void verifyFieldUpdated(ArtifactDelta delta, Artifact artifactAfterUpdate, Field<?> updatedField) {

		// In MessageFormat the doubled quotes print as single quotes around the field's string
		// form.
		if (!updateSuccessful(delta, artifactAfterUpdate, updatedField)) {
			throw new RetryOperationException(new ConnectorException(MessageFormat.format(
					"Update operation should have updated field ''{0}'', but value is still the same.", updatedField)));
		}
	}

	/**
	 * @param delta
	 *            original delta
	 * @param artifactAfterUpdate
	 *            newly read artifact
	 * @param updatedField
	 *            field to verify
	 */
	private boolean updateSuccessful(ArtifactDelta delta, Artifact artifactAfterUpdate, Field<?> updatedField) {
		// Only a field whose declared type is exactly List gets the order-insensitive check; any
		// other type goes to plain equality.
		if (updatedField.getType().equals(List.class)) {
			List<?> expectedValue = (List<?>) delta.toArtifact().getAttribute(updatedField);
			List<?> actualValue = (List<?>) artifactAfterUpdate.getAttribute(updatedField);
			if (expectedValue != null && actualValue != null) {
				// Mutual containsAll ignores both order and repeat counts, so written [a, b, b]
				// and read [b, a] count as a successful update.
				return expectedValue.containsAll(actualValue) && actualValue.containsAll(expectedValue);
			} else { // one is null
				// Both null gives true; exactly one null gives false, which fails the update.
				return Objects.equal(expectedValue, actualValue);
			}
		} else {

			// Non-list values must be equal by equals, with null equal only to null.
			Object expectedValue = delta.toArtifact().getAttribute(updatedField);
			Object actualValue = artifactAfterUpdate.getAttribute(updatedField);
			return Objects.equal(expectedValue, actualValue);
		}
	}

}
