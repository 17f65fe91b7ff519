/*
 * Immutable bundle of the values converters need beyond the element itself: the person type id,
 * the configured type options and an optional attachment field id. It is passed unchanged through
 * the predicate and the conversion.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.selvovo.artifacts.spi.ArtifactOptions;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestSchemaParameters {

	private final String personTypeId;
	private final ArtifactOptions typeOptions;
	@Nullable
	private final String attachmentFieldId;

	public ClearQuestSchemaParameters(String personTypeId, ArtifactOptions typeOptions,
			@Nullable String attachmentFieldId) {
		this.personTypeId = personTypeId;
		this.typeOptions = typeOptions;
		this.attachmentFieldId = attachmentFieldId;
	}

	public String getPersonTypeId() {
		return personTypeId;
	}

	public ArtifactOptions getTypeOptions() {
		return typeOptions;
	}

	@Nullable
	public String getAttachmentFieldId() {
		return attachmentFieldId;
	}
}
