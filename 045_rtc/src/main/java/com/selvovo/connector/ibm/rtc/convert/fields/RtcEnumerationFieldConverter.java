/*
 * Maps enumerations and the RTC types "interval", "deliverable", "category", "teamArea",
 * "processArea" and qualifying "projectArea" to single value-with-label fields that depend on the
 * work item type. Each builder records where its allowed values come from, whether the source is
 * an enumeration, and, for area types, that only one value can be selected. The read-only rule is
 * loosened so that category and process-area fields stay editable.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

class RtcEnumerationFieldConverter extends RtcAttributeToFieldConverter {

	@Override
	protected boolean canConvert(RtcResourceProperty attribute) {
		return attribute.isEnumeration() || isDefaultProjectArea(attribute) || "interval".equals(attribute.getTypeId())
				|| "deliverable".equals(attribute.getTypeId()) || "category".equals(attribute.getTypeId())
				|| "teamArea".equals(attribute.getTypeId()) || "processArea".equals(attribute.getTypeId());
	}

	/**
	 * A projectArea-typed property qualifies only if its own id is not projectArea. For example, a
	 * custom attribute of that type with id myArea is accepted, while the project area attribute
	 * itself is not claimed here.
	 */
	private boolean isDefaultProjectArea(RtcResourceProperty attribute) {
		return "projectArea".equals(attribute.getTypeId()) && !"projectArea".equals(attribute.getId());
	}

	@Override
	protected ValueWithLabelFieldBuilder createFieldBuilder(RtcResourceProperty property, boolean creationSchema) {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField();
		builder.dependsOn(RtcFields.TYPE);
		// Allowed values are recorded only when RTC supplies a URI; without one, isReadOnly below
		// makes most such fields read-only.
		if (property.getAllowedValuesUri() != null) {
			builder.property(RtcFieldProperties.ALLOWED_VALUES,
					Preconditions.checkNotNull(property.getAllowedValuesUri()));
		}
		builder.property(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE, true);
		builder.property(RtcFieldProperties.ENUMERATION, property.isEnumeration());
		if ("internalPriority".equals(property.getId())) {
			builder.mapsTo(ArtifactFields.PRIORITY);
		} else if ("internalSeverity".equals(property.getId())) {
			builder.mapsTo(ArtifactFields.SEVERITY);
		} else if ("category".equals(property.getId())) {
			builder.mapsTo(ArtifactFields.COMPONENT);
		}
		// projectArea and teamArea types are marked single-select. processArea is also
		// single-select and gets the fixed "/oslc" allowed-values entry, written after any URI
		// stored above under the same key.
		if ("projectArea".equals(property.getTypeId()) || "teamArea".equals(property.getTypeId())) {
			builder.property(RtcFieldProperties.IS_SINGLE_SELECT, true);
		} else if ("processArea".equals(property.getTypeId())) {
			builder.property(RtcFieldProperties.IS_SINGLE_SELECT, true);
			builder.property(RtcFieldProperties.ALLOWED_VALUES, "/oslc");
		}

		return builder;
	}

	@Override
	protected boolean isReadOnly(RtcResourceProperty property) {
		// A category id or processArea type is always editable. Every other field is read-only
		// when it has no allowed-values URI or when RTC marks it read-only; e.g. a priority
		// attribute without an allowed-values URI is read-only even if RTC reports it writable.
		if ("category".equals(property.getId())) {
			return false;
		} else if ("processArea".equals(property.getTypeId())) {
			return false;
		}
		return property.getAllowedValuesUri() == null || super.isReadOnly(property);
	}

}
