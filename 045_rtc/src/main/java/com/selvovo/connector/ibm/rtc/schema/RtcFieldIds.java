/*
 * Holds identity strings of RTC work item fields, used where code refers to a field by identity
 * rather than by a Field constant, as in RtcCreationFieldsPredicate.
 */
package com.selvovo.connector.ibm.rtc.schema;

public class RtcFieldIds {
	/**
	 * Several ids differ from their constant names, for example STATUS is internalState and
	 * ESTIMATE is duration, so compare by the string, not by the name.
	 */
	public static final String STATUS = "internalState";

	public static final String RESOLUTION = "internalResolution";
	public static final String SUMMARY = "summary";
	public static final String OWNER = "owner";
	public static final String ESTIMATE = "duration";
	public static final String CORRECTED_ESTIMATE = "correctedEstimate";
	public static final String TIME_SPENT = "timeSpent";
	public static final String TAGS = "internalTags";
	public static final String MODIFIED_BY = "modifiedBy";
	public static final String CREATOR = "creator";
	public static final String SUBSCRIBED_BY = "internalSubscriptions";
	public static final String TYPE = "type";
	public static final String TIME_CODE = "timeCode";
	public static final String INTERNAL_CHANGE_SET_LINK = "url.com.ibm.team.filesystem.workitems.change_set.com.ibm.team.scm.ChangeSet";
	public static final String FILED_AGAINST = "category";

	private RtcFieldIds() {
	}
}
