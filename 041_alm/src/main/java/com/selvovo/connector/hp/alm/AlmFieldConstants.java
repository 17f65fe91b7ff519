/*
 * Collects the physical column names the ALM connector uses for defects (BG_), requirements (RQ_),
 * tests (TS_) and test configurations (TSC_), plus immutable groupings of them. Other classes use
 * these names to map columns to generic artifact fields, to pair each cycle field with its release
 * field, and to find the modification-date columns. Every member is a static constant, and the
 * class is never instantiated.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Map;

public class AlmFieldConstants {

    // defect fields
    public static final String DEFECT_SUMMARY = "BG_SUMMARY";
    public static final String DEFECT_DESCRIPTION = "BG_DESCRIPTION";
    public static final String DEFECT_SUBJECT = "BG_SUBJECT";
    public static final String DEFECT_VERSION = "BG_BUG_VER_STAMP";
    public static final String DEFECT_ASSIGNED_TO = "BG_RESPONSIBLE";
    public static final String DEFECT_DETECTED_BY = "BG_DETECTED_BY";
    public static final String DEFECT_CREATION_DATE = "BG_DETECTION_DATE";
    public static final String DEFECT_CLOSING_DATE = "BG_CLOSING_DATE";
    /**
     * BG_VTS is the change timestamp column and also appears in MODIFIED_DATE_FIELDS, so renaming
     * it affects both the template mapping and that set.
     */
    public static final String DEFECT_MODIFICATION_DATE = "BG_VTS";
    public static final String DEFECT_PRIORITY = "BG_PRIORITY";
    public static final String DEFECT_SEVERITY = "BG_SEVERITY";
    public static final String DEFECT_STATUS = "BG_STATUS";

    // requirement fields
    public static final String REQUIREMENT_SUMMARY = "RQ_REQ_NAME";
    public static final String REQUIREMENT_DESCRIPTION = "RQ_REQ_COMMENT";
    public static final String REQUIREMENT_STATUS = "RQ_REQ_STATUS";
    public static final String REQUIREMENT_VERSION = "RQ_REQ_VER_STAMP";
    public static final String REQUIREMENT_CREATION_DATE = "RQ_REQ_DATE";
    /**
     * Creation time is kept apart from RQ_REQ_DATE, and only the date column is mapped to the
     * generic created field in AlmFieldTemplateMappings.
     */
    public static final String REQUIREMENT_CREATION_TIME = "RQ_REQ_TIME";
    public static final String REQUIREMENT_MODIFICATION_DATE = "RQ_VTS";
    public static final String REQUIREMENT_FATHER_ID = "RQ_FATHER_ID";
    public static final String REQUIREMENT_AUTHOR = "RQ_REQ_AUTHOR";
    public static final String REQUIREMENT_PRIORITY = "RQ_REQ_PRIORITY";

    // Test
    public static final String TEST_SUMMARY = "TS_NAME";
    public static final String TEST_DESCRIPTION = "TS_DESCRIPTION";
    public static final String TEST_EXEC_STATUS = "TS_EXEC_STATUS";
    public static final String TEST_PARENT_ID = "TS_SUBJECT";
    public static final String TEST_SUBTYPE = "TS_TYPE";
    /**
     * This is the same column as TEST_SUMMARY, so both constants resolve to TS_NAME and a map
     * keyed by either of them sees one entry.
     */
    public static final String TEST_NAME = "TS_NAME";
    public static final String TEST_VERSION = "TS_TEST_VER_STAMP";
    public static final String TEST_DESIGNER = "TS_RESPONSIBLE";
    public static final String TEST_CREATION_DATE = "TS_CREATION_DATE";
    public static final String TEST_MODIFICATION_DATE = "TS_VTS";
    public static final String TEST_STATUS = "TS_STATUS";

    // test instances
    public static final String TEST_CONFIG_NAME = "TSC_NAME";
    public static final String TEST_CONFIG_DESCRIPTION = "TSC_DESC";
    public static final String TEST_CONFIG_CREATOR = "TSC_CREATED_BY";
    public static final String TEST_CONFIG_CREATION_DATE = "TSC_CREATION_DATE";
    public static final String TEST_CONFIG_MODIFICATION_DATE = "TSC_VTS";
    public static final String TEST_CONFIG_STATUS = "TSC_EXEC_STATUS";
    public static final String TEST_CONFIG_DATA_STATE = "TSC_DATA_STATE";
    public static final String TEST_CONFIG_TEST_ID = "TSC_TEST_ID";

    // Fields that are used by the releases
    private static final String REQ_TARGET_RELEASE = "RQ_TARGET_REL";
    private static final String REQ_TARGET_CYCLE = "RQ_TARGET_RCYC";
    private static final String DEF_TARGET_RELEASE = "BG_TARGET_REL";
    private static final String DEF_TARGET_CYCLE = "BG_TARGET_RCYC";
    private static final String DEF_DETECTED_IN_RELEASE = "BG_DETECTED_IN_REL";
    private static final String DEF_DETECTED_IN_CYCLE = "BG_DETECTED_IN_RCYC";

    public static final String MODIFICATION_DATE_REVISION_IDENTIFIER = "REVISION_DATE";
    public static final String MODIFICATION_DATE_REVISION_LABEL = "Revision Date";

    /**
     * Maps each cycle column to its release column, for example BG_TARGET_RCYC to BG_TARGET_REL.
     * ImmutableMap rejects duplicate keys at build time, so each cycle field appears once.
     */
    public static final Map<String, String> RELEASE_FIELDS_BY_CYCLE_FIELDS =
    ImmutableMap.<String, String> builder()
            .put(DEF_DETECTED_IN_CYCLE, DEF_DETECTED_IN_RELEASE)
            .put(DEF_TARGET_CYCLE, DEF_TARGET_RELEASE)
            .put(REQ_TARGET_CYCLE, REQ_TARGET_RELEASE)
            .build();

    /**
     * Holds exactly the keys of RELEASE_FIELDS_BY_CYCLE_FIELDS, while RELEASE_FIELDS holds its
     * values, so adding a cycle/release pair means updating all three.
     */
    public static final Collection<String> CYCLE_FIELDS = ImmutableSet.of(DEF_DETECTED_IN_CYCLE, DEF_TARGET_CYCLE,
            REQ_TARGET_CYCLE);
    public static final Collection<String> RELEASE_FIELDS = ImmutableSet.of(DEF_DETECTED_IN_RELEASE, DEF_TARGET_RELEASE,
            REQ_TARGET_RELEASE);

    /**
     * The same six release and cycle columns, split by entity: two for requirements and four for
     * defects.
     */
    public static final Collection<String> REQ_RELEASE_CYCLE_FIELDS = ImmutableSet.of(REQ_TARGET_CYCLE,
            REQ_TARGET_RELEASE);
    public static final Collection<String> DEF_RELEASE_CYCLE_FIELDS = ImmutableSet.of(DEF_DETECTED_IN_CYCLE,
            DEF_DETECTED_IN_RELEASE, DEF_TARGET_CYCLE, DEF_TARGET_RELEASE);

    /**
     * The four _VTS change timestamp columns, one per entity kind.
     */
    public static final Collection<String> MODIFIED_DATE_FIELDS = ImmutableSet.of(DEFECT_MODIFICATION_DATE,
            REQUIREMENT_MODIFICATION_DATE, TEST_MODIFICATION_DATE, TEST_CONFIG_MODIFICATION_DATE);
    public static final Collection<String> REVISION_FIELDS = ImmutableSet.of(DEFECT_VERSION, REQUIREMENT_VERSION,
            TEST_VERSION, TEST_CONFIG_MODIFICATION_DATE);

    /**
     * The private constructor keeps the class from being instantiated, since every member is a
     * static constant.
     */
    private AlmFieldConstants() {

    }
}
