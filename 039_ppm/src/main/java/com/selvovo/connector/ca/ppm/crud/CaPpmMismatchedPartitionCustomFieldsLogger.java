package com.selvovo.connector.ca.ppm.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;

/**
 * Logs debug messages describing case where an {@link ArtifactDelta} includes fields that are defined for a different
 * partition than the one that the artifact's type is defined for.
 */
public class CaPpmMismatchedPartitionCustomFieldsLogger {

	private final ArtifactDelta delta;

	/**
	 * Builds one instance per delta, collects the messages, then logs them. Nothing is thrown for
	 * a mismatch; it only produces debug output.
	 */
	public static void logMismatchedPartitionCustomFields(ArtifactDelta delta, Logger logger) {
		CaPpmMismatchedPartitionCustomFieldsLogger validator = new CaPpmMismatchedPartitionCustomFieldsLogger(delta);
		List<String> messages = validator.collectMismatchedPartitionCustomFieldsMessages();
		validator.logMessages(messages, logger);
	}

	private CaPpmMismatchedPartitionCustomFieldsLogger(ArtifactDelta delta) {
		this.delta = delta;

	}

	/**
	 * Checks whether any changed fields of the {@link ArtifactDelta} are defined for a partition which doesn't match
	 * the partition that its artifact type is defined for.
	 *
	 * @return one message for each mismatch between the artifact type's partition and a custom field's partition
	 */
	private List<String> collectMismatchedPartitionCustomFieldsMessages() {
		List<String> messages = new ArrayList<>();
		Artifact artifact = delta.toArtifact();
		ValueWithLabel partition = getPartition(artifact);
		// Nothing is collected when the artifact has no partition or its partition is visible in
		// all partitions, so the result is then an empty list.
		if (partition != null && !CaPpmArtifactFields.isVisibleInAllPartitions(partition.getId())) {
			for (Field<?> field : delta.getChangedFields()) {
				if (fieldPartitionMismatched(field, partition)) {
					messages.add(createMismatchedMessage(field, artifact));
				}
			}
		}
		return messages;
	}

	/**
	 * Extracts the partition from the given artifact, if it has one.
	 */
	@Nullable
	private static ValueWithLabel getPartition(Artifact artifact) {
		if (artifact.getSchema().hasField(CaPpmArtifactFields.PARTITION)) {
			return artifact.getAttribute(CaPpmArtifactFields.PARTITION);
		}
		return null;
	}

	private static boolean fieldPartitionMismatched(Field<?> field, ValueWithLabel partition) {
		// Only custom fields other than the partition field itself count. A field with no
		// partition property compares unequal and is reported.
		return CaPpmArtifactFields.isCustomField(field)
				&& !CaPpmArtifactFields.PARTITION.equals(field.getFieldTemplate())
				&& !partition.getId().equals(field.getProperty(CaPpmArtifactFields.PROP_PARTITION));
	}

	private String createMismatchedMessage(Field<?> field, Artifact artifact) {
		return MessageFormat.format("Partition mismatch: value being written to {0} field of {1} ({2}) may be lost", //
				field.getLabel(), //
				artifact.getAttributeChecked(ArtifactFields.TYPE).getLabel(), //
				artifact.getAttributeChecked(ArtifactFields.FORMATTED_ID)); // $NON-NLS-1$
	}

	private void logMessages(List<String> messages, Logger logger) {
		// One debug entry per mismatch, and nothing is logged for an empty list.
		messages.forEach(logger::debug);
	}
}
