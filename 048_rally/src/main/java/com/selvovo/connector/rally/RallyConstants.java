/*
 * Collects the string keys, type names and element names shared across the connector, plus a
 * factory for date formats that read and write in UTC using a purely Gregorian calendar. The class
 * cannot be instantiated.
 */
package com.selvovo.connector.rally;

import com.selvovo.artifacts.schema.FieldPropertyKey;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class RallyConstants {

    /**
     * Both artifact type keys use the package name as a prefix.
     */
    public static final String ARTIFACT_TYPE_TYPEPATH = "com.selvovo.connector.rally.typePath";
    public static final String ARTIFACT_TYPE_PORTFOLIO_ITEM_ORDINAL =
        "com.selvovo.connector.rally.portfolioItemOrdinal";
    public static final String API_OBJECTID = "ObjectID";
    public static final String API_WORKSPACE = "Workspace";
    public static final String API_OBJECT_VERSION = "_objectVersion";
    public static final String ELEMENT_NAME_TYPE_REFERENCE = "_type";
    public static final String ELEMENT_NAME_ARTIFACTS = "Artifacts";
    public static final String ELEMENT_NAME_SUMMARY = "Name";
    public static final String ELEMENT_NAME_SCM_TYPE = "SCMType";
    public static final String SPECIFIC_TYPE_ITERATION = "Iteration";
    public static final String SPECIFIC_TYPE_DEFECT = "Defect";
    public static final String SPECIFIC_TYPE_USER_STORY = "User Story";
    public static final String SPECIFIC_TYPE_HIERARCHICAL_REQUIREMENT = "HierarchicalRequirement";
    public static final String SPECIFIC_TYPE_TASK = "Task";
    public static final String SPECIFIC_TYPE_INITIATIVE = "Initiative";
    public static final String SPECIFIC_TYPE_TEST_CASE = "TestCase";
    public static final String SPECIFIC_TYPE_TEST_CASE_RESULT = "TestCaseResult";
    /**
     * Holds the same value as API_WORKSPACE.
     */
    public static final String ELEMENT_NAME_WORKSPACE = "Workspace";
    public static final String ELEMENT_NAME_PROJECT = "Project";
    public static final String ELEMENT_NAME_TYPE = "Type";
    public static final String ELEMENT_NAME_TEST_CASE_TYPE = "TestCaseType";
    public static final String ELEMENT_NAME_CREATION_DATE = "CreationDate";
    public static final String ELEMENT_NAME_REF_OBJECT = "_refObjectName";
    public static final String ELEMENT_NAME_SCHEDULE_STATE = "ScheduleState";
    /**
     * A year-1 value lies before 1582, so it only parses as expected with the calendar set up by
     * createDateTimeFormat.
     */
    public static final String DATE_TIME_MIN_VALUE = "0001-01-01T00:00:00.000UTC";
    public static final String ELEMENT_NAME_WORK_PRODUCT = "WorkProduct";
    public static final String ELEMENT_NAME_PORTFOLIO_ITEM = "PortfolioItem";
    public static final String EMPTY_CHOICE = "Any";
    public static final String LOWEST_PORTFOLIO_ITEM_ORDINAL = "0";

    /**
     * Boolean field property, looked up by the key text given here.
     */
    public static final FieldPropertyKey<Boolean> REQUIRES_REFERENCE_PATH =
        FieldPropertyKey.booleanProperty("Requires Reference Path");

    /**
     * Each call builds a new SimpleDateFormat; that class is not thread-safe, so callers should
     * not share one instance across threads.
     */
    public static DateFormat createDateTimeFormat(String pattern) {
        DateFormat fmt = new SimpleDateFormat(pattern, Locale.US);

        /*
         * Use a purely Gregorian calendar so that dates before 1582 are not handled with Julian calendar rules.
         */
        fmt.setCalendar(createGregorianCalendarWithNoJulianBoundary());
        // Fixing UTC makes parsing and formatting independent of the JVM default time zone.
        fmt.setTimeZone(TimeZone.getTimeZone(ZoneOffset.UTC));
        return fmt;
    }

    private static GregorianCalendar createGregorianCalendarWithNoJulianBoundary() {
        GregorianCalendar cal = new GregorianCalendar();
        // Moving the Julian-to-Gregorian switch to Long.MIN_VALUE milliseconds makes every
        // representable date Gregorian, so 0001-01-01 is read as a proleptic Gregorian day.
        cal.setGregorianChange(new Date(Long.MIN_VALUE));
        return cal;
    }

    /**
     * Private constructor: only the static members are meant to be used.
     */
    private RallyConstants() {
    }

}
