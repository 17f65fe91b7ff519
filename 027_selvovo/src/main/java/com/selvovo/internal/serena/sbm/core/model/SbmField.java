/*
 * Wraps one SOAP field description and derives from it the attribute type, read-only state and
 * kind, using its field type, attribute code, property bits and id. getMylnAttributeType is the
 * central mapping: isReadOnly builds on it, and a null result marks a field as unsupported, which
 * SbmArtifactType uses to drop it. Special fields are recognised by their id alone.
 */
package com.selvovo.internal.serena.sbm.core.model;

import com.selvovo.internal.serena.sbm.core.client.SbmTaskAttribute;
import com.selvovo.internal.serena.sbm.core.client.soap.SbmSoapUtils;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Field;

import java.io.Serializable;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class SbmField implements Serializable {

	private static final long serialVersionUID = -7503254284006947681L;
	private final Field field;

	/**
	 * Attribute codes are read per field type, so the same number means different things. For
	 * example, 1 is float for numeric fields, date-and-time for date fields and fixed text for
	 * text fields.
	 */
	private static final int SBM_TS_FLDATTRIB_INT = 0;
	private static final int SBM_TS_FLDATTRIB_FLOAT = 1;
	private static final int SBM_TS_FLDATTRIB_FIXED_PRECISION = 2;

	private static final int SBM_TS_FLDATTRIB_DT_DATEONLY = 0;
	public static final int SBM_TS_FLDATTRIB_DT_DATETIME = 1;
	private static final int SBM_TS_FLDATTRIB_DT_TIMEOFDAY = 2;
	private static final int SBM_TS_FLDATTRIB_DT_ELAPSEDTIME = 3;

	private static final int SBM_TS_FLDATTRIB_MEMO = 0;
	public static final int SBM_TS_FLDATTRIB_FIXEDTEXT = 1;
	private static final int SBM_TS_FLDATTRIB_JOURNAL = 2;
	private static final int SBM_TS_FLDATTRIB_JOURNAL_RO = 3;

	private static final int SBM_TS_FLDPROP_NONEDITABLE = 0x00000001;

	public SbmField(Field field) {
		this.field = field;
	}

	public String getFieldId() {
		return getFieldId(field);
	}

	public String getAttributeKey() {
		return getFieldId();
	}

	public String getAttributeType() {
		return getMylnAttributeType(field);
	}

	public String getDisplayName() {
		return field.getField().getValue().getDisplayName().getValue();
	}

	public boolean isReadOnly() {
		// The server's non-editable flag is bit 0 of the properties value; e.g. properties 0x5 has
		// that bit set, which makes the field read-only.
		boolean readOnlyFromServer = ((field.getProperties().intValue() & SBM_TS_FLDPROP_NONEDITABLE) != 0);
		// The field is editable only if every test passes. For example, a singleSelect field is
		// read-only unless its id is ISSUETYPE, ASSOCIATED_PROJECT or OWNED_BY_PRODUCT.
		// getAttributeType must not be null here, or equals throws NullPointerException.
		if (!readOnlyFromServer && !ArrayUtils.contains(SbmTaskAttribute.READ_ONLY_SYSTEM_FIELD, getFieldId())
				&& !getAttributeType().equals("sbm.type.summation")
				&& (!getAttributeType().equals("singleSelect") || isDvmRequiredOverrideField(field))
				&& !getAttributeType().equals("multiSelect")) {
			return false;
		} else {
			return true;
		}
	}

	public String getKind() {
		// Returns null for fields with a common role (title, state, description, priority, submit
		// date, last-modified date, active/inactive) and the default kind string for all others.
		if (isSummaryField(field) || isPriorityField(field) || isStatusField(field) || isDescriptionField(field)
				|| isCreatedDateField(field) || isModifiedDateField(field) || isActiveInactiveField(field)) {
			return null;
		}
		return "task.common.kind.default";
	}

	public boolean isPriorityField() {
		return isPriorityField(field);
	}

	public boolean isDueDateField() {
		return isDueDateField(field);
	}

	/** Selection and relational fields that get special handling despite their type. */
	private static boolean isDvmRequiredOverrideField(Field field) {
		// A relational field with any other id breaks out to the final false, as does any field
		// type not listed.
		switch (field.getFieldType()) {
		case FLDTYPE_RELATIONAL:
			String fieldId = getFieldId(field);
			if (StringUtils.equals(fieldId, "ASSOCIATED_PROJECT") || StringUtils.equals(fieldId, "OWNED_BY_PRODUCT")) {
				return true;
			}
			break;
		case FLDTYPE_SELECTION:
			return StringUtils.equals(getFieldId(field), "ISSUETYPE");
		}
		return false;
	}

	public static String getMylnAttributeType(Field field) {
		// This is checked first, so this field maps to boolean whatever its field type.
		if (isActiveInactiveField(field)) {
			return "boolean";
		}
		// Some cases fall through. A text field with attribute 4 matches no nested case in the
		// text, datetime or numeric switches and ends as singleSelect.
		switch (field.getFieldType()) {
		case FLDTYPE_TEXT:
			switch (field.getAttribute().intValue()) {
			case SBM_TS_FLDATTRIB_MEMO:
				return "longRichText";
			case SBM_TS_FLDATTRIB_FIXEDTEXT:
				return "shortRichText";
			case SBM_TS_FLDATTRIB_JOURNAL:
			case SBM_TS_FLDATTRIB_JOURNAL_RO:
				// Journal text fields get null, so they are left out as unsupported.
				return null;
			}
			// unknown attributes fall through to the next checks
		case FLDTYPE_DATETIME:
			switch (field.getAttribute().intValue()) {
			case SBM_TS_FLDATTRIB_DT_DATEONLY:
				return "date";
			case SBM_TS_FLDATTRIB_DT_DATETIME:
				return "dateTime";
			case SBM_TS_FLDATTRIB_DT_TIMEOFDAY:
				return "sbm.type.time";
			case SBM_TS_FLDATTRIB_DT_ELAPSEDTIME:
				return "timeSpan";
			}
			// unknown attributes fall through to the next checks
		case FLDTYPE_NUMERIC:
			switch (field.getAttribute().intValue()) {
			case SBM_TS_FLDATTRIB_INT:
				return "integer";
			case SBM_TS_FLDATTRIB_FLOAT:
				return "double";
			case SBM_TS_FLDATTRIB_FIXED_PRECISION:
				return "sbm.type.precision";
			}
			// unknown attributes are treated as single select
		case FLDTYPE_SELECTION:
		case FLDTYPE_BINARY:
		case FLDTYPE_STATE:
			return "singleSelect";
		case FLDTYPE_SUMMATION:
			return "sbm.type.summation";
		case FLDTYPE_USER:
			return "person";
		case FLDTYPE_MULTIPLE_SELECTION:
			return "multiSelect";
		case FLDTYPE_RELATIONAL:
			if (isDvmRequiredOverrideField(field)) {
				return "sbm.type.relational";
			}
			// Other relational fields reach the final null and count as unsupported.
			break;
		}
		return null;
	}

	private static boolean isSummaryField(Field field) {
		return getFieldId(field).equals("TITLE");
	}

	private static boolean isStatusField(Field field) {
		return getFieldId(field).equals("STATE");
	}

	private static boolean isDescriptionField(Field field) {
		return getFieldId(field).equals("DESCRIPTION");
	}

	private static boolean isPriorityField(Field field) {
		// This is a case-insensitive substring test, so an id such as CUSTOMER_PRIORITY also
		// counts.
		return getFieldId(field).toLowerCase().contains("priority");
	}

	private static boolean isCreatedDateField(Field field) {
		return getFieldId(field).equals("SUBMITDATE");
	}

	private static boolean isModifiedDateField(Field field) {
		return getFieldId(field).equals("LASTMODIFIEDDATE");
	}

	private static boolean isDueDateField(Field field) {
		// The whole lowercased id must match the pattern, not just part of it.
		return SbmTaskAttribute.DUEDATE_FIELD_PATTERN.matcher(getFieldId(field).toLowerCase()).matches();
	}

	private static boolean isActiveInactiveField(Field field) {
		return getFieldId(field).equals("ACTIVEINACTIVE");
	}

	private static String getFieldId(Field field) {
		// All id comparisons in this class go through this conversion of the nested identifier.
		return SbmSoapUtils.getFieldId(field.getField().getValue());
	}

}
