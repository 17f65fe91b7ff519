/*
 * Holds the string keys that name the sections of a task view, each built from one shared prefix
 * and a section name.
 */
package com.selvovo.htl.server.core;

public abstract class Constants {

	/**
	 * Shared prefix; for example SECTION_HEADER becomes "section.header" and SECTION_NEW_COMMENT
	 * becomes "section.newcomment".
	 */
	private static final String SECTION = "section.";

	public static final String SECTION_HEADER = SECTION + "header";
	public static final String SECTION_DESCRIPTION = SECTION + "description";
	public static final String SECTION_PEOPLE = SECTION + "people";
	public static final String SECTION_COMMENTS = SECTION + "comments";
	public static final String SECTION_NEW_COMMENT = SECTION + "newcomment";
	public static final String SECTION_ATTACHMENTS = SECTION + "attachments";
	public static final String SECTION_DETAILS = SECTION + "details";
	public static final String SECTION_RICHTEXT = SECTION + "richtext";
	public static final String SECTION_ACTIONS = SECTION + "actions";
	public static final String SECTION_ASSOCIATIONS = SECTION + "associations";
	public static final String SECTION_WORKLOGS = SECTION + "worklogs";

	/**
	 * A private constructor means the class cannot be instantiated from outside.
	 */
	private Constants() {
	}

}
