/*
 * Base for records whose columns arrive as arbitrary child elements, kept as name/value fields and
 * looked up by name. Subclasses build typed getters on the checked lookup, which fails at once
 * when a column is missing or empty, while the plain lookup returns null instead.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;

import java.text.MessageFormat;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Generic implementation of a PpmObject with a list of PpmNsqlFields. Records may be cast to more specific subtypes.
 * 
 */
public abstract class PpmGenericObjectRecord implements PpmObject {

	@XmlAnyElement
	private List<PpmNsqlField> fields;

	public List<PpmNsqlField> getFields() {
		return ImmutableList.copyOf(fields);
	}

	/**
	 * Resolves the NSQL column name from the field template through PpmArtifactFields, then does
	 * the checked lookup by that name.
	 */
	public String getFieldValueChecked(FieldBuilder<?, ?> fieldTemplate) {
		String id = PpmArtifactFields.getNsqlId(fieldTemplate.create());
		return getFieldValueChecked(id);
	}

	public String getFieldValueChecked(String id) {
		String fieldValue = getFieldValue(id);

		// Null and empty are treated alike: a field that is present with empty text still fails,
		// and the message names the id.
		Preconditions.checkState(
				!Strings.isNullOrEmpty(fieldValue),
				MessageFormat
						.format("No value for field {0} found on returned object. This may be due to a missing/incorrect select attribute in a NSQL script.",
								id));
		return Preconditions.checkNotNull(fieldValue);
	}

	@Nullable
	public String getFieldValue(String fieldName) {
		// Linear scan that returns the first match, so duplicate names resolve to the earliest
		// field; a name that is not found gives null.
		for (PpmNsqlField field : fields) {
			if (field.getName().equals(fieldName)) {
				return field.getValue();
			}
		}
		return null;
	}

}
