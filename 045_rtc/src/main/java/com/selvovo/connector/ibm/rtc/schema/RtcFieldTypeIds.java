/*
 * Names the string ids of work item field types, one constant per type. It also holds a prefix for
 * enumeration list types and one check that groups the three area list types.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.google.common.collect.ImmutableList;

/**
 * Constants that define the various types of work item fields in RTC.
 */
public class RtcFieldTypeIds {

    public static final String BOOLEAN = "boolean";
    public static final String MEDIUM_STRING = "mediumString";
    public static final String SMALL_STRING = "smallString";
    public static final String LARGE_STRING = "string";
    public static final String PROCESS_AREA_LIST = "processAreaList";
    public static final String PROCESS_AREA = "processArea";
    public static final String PROJECT_AREA = "projectArea";
    public static final String PROJECT_AREA_LIST = "projectAreaList";
    public static final String WORK_ITEM_LIST = "workItemList";
    public static final String INTEGER = "integer";
    public static final String LONG = "long";
    public static final String DECIMAL = "decimal";
    public static final String STRING_LIST = "stringList";
    public static final String DURATION = "duration";
    public static final String TEAM_AREA = "teamArea";
    public static final String TEAM_AREA_LIST = "teamAreaList";
    public static final String TAGS = "tags";
    /**
     * A prefix, not a full type id: matching ids start with this text and have more after the
     * dollar sign.
     */
    public static final String ENUMERATION_LIST_PREFIX = "enumerationList$";
    public static final String WORK_ITEM = "workItem";

    /**
     * Exact, case-sensitive match against the three list ids. "teamAreaList" gives true, while
     * "teamArea" and null give false. A new list is built on every call.
     */
    public static boolean isAreaListFieldType(String fieldTypeId) {
        return ImmutableList.of(PROJECT_AREA_LIST, PROCESS_AREA_LIST, TEAM_AREA_LIST).contains(fieldTypeId);
    }

    private RtcFieldTypeIds() {
    }
}
