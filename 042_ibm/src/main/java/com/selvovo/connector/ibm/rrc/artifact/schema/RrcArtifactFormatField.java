/*
 * Static helpers for the artifact format field. They recognise the field by its template and bind
 * its list-options operation. They also turn a field value into an ArtifactFormatValue by reading
 * the value's resource URI property and parsing the part after '#'. checkSupportedArtifactFormat
 * builds on that lookup to reject artifacts whose format is unknown or belongs to neither
 * category.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.options.RrcArtifactFormatOptionsOperation;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Helpers for working with the Artifact Format field.
 */
public final class RrcArtifactFormatField {

	public static <T> boolean bindArtifactFormatListOptions(ListFieldOptionsOperationBinder binder, Field<T> field) {
		if (isArtifactFormatField(field)) {
			binder.bind(RrcArtifactFormatOptionsOperation.class, field);
			// Binds only the artifact format field; false means nothing was bound.
			return true;
		}
		return false;
	}

	public static void checkSupportedArtifactFormat(Artifact artifact) {
		ArtifactFormatValue val = getArtifactFormatValue(artifact);
		// Null covers a URI without exactly one '#' or with an unknown id. DOCUMENT parses, but
		// isSupportedInArtifact is false for it, so both cases throw.
		if (null == val || !val.isSupportedInArtifact()) {
			throw new UnsupportedOperationException(MessageFormat.format(
					"Artifact {0} has an unsupported Artifact Format value ''{1}''", artifact.toHandle(), val));
		}
	}

	public static @Nullable ArtifactFormatValue getArtifactFormatValue(Entity artifact) {
		String artifactFormatUri = artifact.<ValueWithLabel> getAttributeChecked(RrcFieldTemplates.ARTIFACT_FORMAT)
				.getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
		return ArtifactFormatValue.forUri(artifactFormatUri);
	}

	public static @Nullable ArtifactFormatValue getArtifactFormatValue(ValueWithLabel artifactFormatFieldValue) {
		String valueUri = artifactFormatFieldValue.getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
		return ArtifactFormatValue.forUri(valueUri);
	}

	public static boolean isArtifactFormatField(Field<?> field) {
		return RrcFieldTemplates.ARTIFACT_FORMAT.equals(field.getFieldTemplate());
	}

	/**
	 * The private constructor keeps this helper class from being instantiated.
	 */
	private RrcArtifactFormatField() {
	}
}
