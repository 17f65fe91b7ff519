/*
 * Each constant pairs QC numeric type ids and XML type names with the Mylyn attribute kind and
 * type used for the attribute. Lookups by id, by XML name or by field name return the first
 * constant in declaration order that matches, and they fall back to STRING.
 */
package com.selvovo.internal.hp.qc.core.model;

import org.apache.commons.lang.ArrayUtils;

/**
 * Maps QC datatypes to internal type constants.
 */
public enum QCAttributeType {
	/**
	 * COMMENT shares -1 with the earlier STRING, and TEAM lists no ids or names, so fromId and
	 * fromXmlType never return either. A null Mylyn type, as for NOTE, makes getMylynType return
	 * the constant name.
	 */
	STRING(new int[] { -1 }, new String[] { "String", "LookupList" }, "task.common.kind.default", "shortRichText"), SUBJECT(
			new int[] { 11 },
			new String[] {},
			"task.common.kind.default",
			"shortRichText"), COMMENT(new int[] { -1 }, new String[] {},
			"task.common.kind.default", null), INTEGER(new int[] { 0 }, new String[] { "Number" },
			"task.common.kind.default", "integer"), NOTE(new int[] { 4 }, new String[] { "Memo" },
			"com.selvovo.hp.qc.note.attribute.kind", null), DATE(new int[] { 5, 25 },
			new String[] { "Date" }, "task.common.kind.default", "date"), TIME(new int[] { 6 },
			new String[] { "DateTime" },
			"task.common.kind.default",
			"dateTime"), USER(new int[] { 8 },
			new String[] { "UsersList" },
			"task.common.kind.people",
			"person"), REQUIREMENT_TYPE_ID(new int[] { 14 }, new String[] {},
			"task.common.kind.default", "singleSelect"), RELEASE(new int[] {
			15, 16 }, new String[] {}, "task.common.kind.default",
			"shortRichText"), CYCLE(new int[] { 17, 18 }, new String[] {},
			"task.common.kind.default", "shortRichText"), TEAM(new int[] {},
			new String[] {}, "task.common.kind.default", "shortRichText");

	public static final String REFERENCE = "Reference";

	private final int[] ids;
	private final String mylynKind;
	private final String mylynType;
	private final String[] xmlNames;

	QCAttributeType(int[] ids, String[] xmlNames, String mylynKind, String mylynType) {
		// The arrays are copied, so a caller that later changes the array it passed cannot alter a
		// constant.
		this.ids = ArrayUtils.clone(ids);
		this.xmlNames = (String[]) ArrayUtils.clone(xmlNames);
		this.mylynKind = mylynKind;
		this.mylynType = mylynType;
	}

	public String getMylynKind() {
		return this.mylynKind;
	}

	public String getMylynType() {
		return mylynType != null ? mylynType : name();
	}

	public static QCAttributeType fromId(long id) {
		for (QCAttributeType type : QCAttributeType.values()) {
			for (int x : type.ids) {
				if (x == id) {
					return type;
				}
			}
		}
		return STRING;
	}

	/**
	 * xmlType must not be null, because equalsIgnoreCase is called on it; matching ignores case,
	 * so "memo" gives NOTE.
	 */
	public static QCAttributeType fromXmlType(String xmlType) {
		for (QCAttributeType type : QCAttributeType.values()) {
			for (String xi : type.xmlNames) {
				if (xmlType.equalsIgnoreCase(xi)) {
					return type;
				}
			}
		}
		return STRING;
	}

	public static QCAttributeType getFieldType(String name, long type) {
		// Only the exact names BG_SUBJECT and TS_SUBJECT give SUBJECT; any other name is decided
		// by the id, so type 25 gives DATE.
		if (name.equals("BG_SUBJECT") || name.equals("TS_SUBJECT")) {
			return SUBJECT;
		} else {
			return QCAttributeType.fromId(type);
		}
	}

	public static QCAttributeType getFieldType(String name) {
		if (name.equals("BG_SUBJECT") || name.equals("TS_SUBJECT")) {
			return SUBJECT;
		} else {
			// The name itself is looked up as an XML type name, so "Date" gives DATE and an
			// unmatched name gives STRING.
			return QCAttributeType.fromXmlType(name);
		}
	}
}
