/*
 * Base for NSQL result rows whose columns arrive as arbitrary elements, collected by XmlAnyElement
 * into CaPpmNsqlField entries and looked up by name. getFieldValue searches without regard to case
 * and returns the first match or null. getFieldValueChecked turns a missing or empty value into an
 * IllegalStateException. getInternalId parses the checked internal-id column as a long.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;

import org.eclipse.jdt.annotation.Nullable;

public abstract class CaPpmGenericObjectRecord implements CaPpmObject {
	@XmlAnyElement
	private @Nullable
	List<CaPpmNsqlField> fields;

	@Override
	public Long getInternalId() {
		// Throws NumberFormatException if the column value is not a decimal long.
		return Long.parseLong(getFieldValueChecked(CaPpmArtifactFields.internalIdBuilder()));
	}

	public String getFieldValueChecked(FieldBuilder<?, ?> field) {
		return getFieldValueChecked(CaPpmArtifactFields.getNsqlId(field.create()));
	}

	public String getFieldValueChecked(String fieldIdentity) {
		String fieldValue = getFieldValue(fieldIdentity);
		Preconditions.checkState(
				!Strings.isNullOrEmpty(fieldValue),
				"No value for field %s found on returned object. This may be due to a missing/incorrect select attribute in a NSQL script.",
				fieldIdentity);
		return Preconditions.checkNotNull(fieldValue);
	}

	public @Nullable
	String getFieldValue(String fieldIdentity) {
		for (CaPpmNsqlField field : getFields()) {
			// "ID" and "id" match the same column, and the first such field wins.
			if (fieldIdentity.equalsIgnoreCase(field.getName())) {
				return field.getValue();
			}
		}
		return null;
	}

	private List<CaPpmNsqlField> getFields() {
		return MoreObjects.firstNonNull(fields, ImmutableList.<CaPpmNsqlField> of());
	}
}
