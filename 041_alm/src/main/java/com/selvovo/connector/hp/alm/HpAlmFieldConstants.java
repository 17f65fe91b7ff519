/*
 * Holds the physical field names of HP ALM entities as string constants, grouped by entity with
 * each group sharing one name prefix (BG_, RQ_, TS_, AL_, TSC_, CY_, CF_, TC_, RN_, DS_, ST_).
 * Seven immutable sets and one map then classify some of those names by role: cycle, release,
 * modification date, revision and parent. HpAlmFieldTemplateMappings keys its lookup table on
 * these values, so changing a value here changes which incoming field name is matched. All state
 * is static and fixed once the class is initialized, and the class cannot be instantiated.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Map;

/**
 * Defines some constants for HP Alm entity fields
 * 
 */
public class HpAlmFieldConstants {

	/**
	 * Defect field names. Lookups against these values use exact string equality, so any change in
	 * case or spelling makes the lookup in HpAlmFieldTemplateMappings miss and return null.
	 */
	public static final String DEFECT_SUMMARY = "BG_SUMMARY";
	public static final String DEFECT_DESCRIPTION = "BG_DESCRIPTION";
	public static final String DEFECT_SUBJECT = "BG_SUBJECT";
	public static final String DEFECT_VERSION = "BG_BUG_VER_STAMP";
	public static final String DEFECT_ASSIGNED_TO = "BG_RESPONSIBLE";
	public static final String DEFECT_DETECTED_BY = "BG_DETECTED_BY";
	public static final String DEFECT_CREATION_DATE = "BG_DETECTION_DATE";
	public static final String DEFECT_MODIFICATION_DATE = "BG_VTS";
	public static final String DEFECT_PRIORITY = "BG_PRIORITY";
	public static final String DEFECT_SEVERITY = "BG_SEVERITY";
	public static final String DEFECT_STATUS = "BG_STATUS";

	public static final String REQUIREMENT_SUMMARY = "RQ_REQ_NAME";
	/**
	 * This value is lowercase and has no entity prefix, unlike the names around it. It is not a
	 * key in HpAlmFieldTemplateMappings, so looking it up there yields null.
	 */
	public static final String DEFECT_STATUS_FIELD_ID = "status";

	public static final String REQUIREMENT_DESCRIPTION = "RQ_REQ_COMMENT";
	public static final String REQUIREMENT_STATUS = "RQ_REQ_STATUS";
	public static final String REQUIREMENT_VERSION = "RQ_REQ_VER_STAMP";
	public static final String REQUIREMENT_CREATION_DATE = "RQ_REQ_DATE";
	/**
	 * The requirement creation moment is split over a date field and a separate time field. Only
	 * the date field is mapped to a template in HpAlmFieldTemplateMappings.
	 */
	public static final String REQUIREMENT_CREATION_TIME = "RQ_REQ_TIME";
	public static final String REQUIREMENT_MODIFICATION_DATE = "RQ_VTS";
	/**
	 * This name is in PARENT_FIELDS and is mapped to the requirement-specific parent template.
	 */
	public static final String REQUIREMENT_FATHER_ID = "RQ_FATHER_ID";
	public static final String REQUIREMENT_AUTHOR = "RQ_REQ_AUTHOR";
	public static final String REQUIREMENT_PRIORITY = "RQ_REQ_PRIORITY";

	public static final String TEST_SUMMARY = "TS_NAME";
	public static final String TEST_DESCRIPTION = "TS_DESCRIPTION";
	public static final String TEST_EXEC_STATUS = "TS_EXEC_STATUS";
	public static final String TEST_PARENT_ID = "TS_SUBJECT";
	public static final String TEST_SUBTYPE = "TS_TYPE";
	/**
	 * This is the same string as TEST_SUMMARY, so no code can tell the two constants apart by
	 * value. Any set or map keyed on both collapses them into one entry.
	 */
	public static final String TEST_NAME = "TS_NAME";
	public static final String TEST_VERSION = "TS_TEST_VER_STAMP";
	public static final String TEST_DESIGNER = "TS_RESPONSIBLE";
	public static final String TEST_CREATION_DATE = "TS_CREATION_DATE";
	public static final String TEST_MODIFICATION_DATE = "TS_VTS";
	public static final String TEST_STATUS = "TS_STATUS";
	public static final String TEST_PATH = "TS_PATH";
	/**
	 * The version-control date and time of a test are two separate fields, like the requirement
	 * creation date and time above.
	 */
	public static final String TEST_VERSION_DATE = "TS_VC_DATE";
	public static final String TEST_VERSION_TIME = "TS_VC_TIME";

	/**
	 * Test folder names. AL_FATHER_ID has its own parent template in the mappings but is not in
	 * PARENT_FIELDS.
	 */
	public static final String TEST_FOLDER_PARENT = "AL_FATHER_ID";
	public static final String TEST_FOLDER_VERSION = "AL_VER_STAMP";
	public static final String TEST_FOLDER_NAME = "AL_DESCRIPTION";
	public static final String TEST_FOLDER_DESCRIPTION = "AL_MEMO";
	public static final String TEST_FOLDER_LAST_MODIFIED = "AL_VTS";

	public static final String TEST_CONFIG_NAME = "TSC_NAME";
	public static final String TEST_CONFIG_DESCRIPTION = "TSC_DESC";
	public static final String TEST_CONFIG_CREATOR = "TSC_CREATED_BY";
	public static final String TEST_CONFIG_CREATION_DATE = "TSC_CREATION_DATE";
	public static final String TEST_CONFIG_MODIFICATION_DATE = "TSC_VTS";
	public static final String TEST_CONFIG_STATUS = "TSC_EXEC_STATUS";
	public static final String TEST_CONFIG_DATA_STATE = "TSC_DATA_STATE";
	public static final String TEST_CONFIG_TEST_ID = "TSC_TEST_ID";

	public static final String TEST_SET_DESCRIPTION = "CY_COMMENT";
	public static final String TEST_SET_MODIFICATION_DATE = "CY_VTS";
	public static final String TEST_SET_CREATION_DATE = "CY_OPEN_DATE";
	public static final String TEST_SET_SUBTYPE = "CY_SUBTYPE_ID";
	public static final String TEST_SET_FOLDER_ID = "CY_FOLDER_ID";
	public static final String TEST_SET_STATUS = "CY_STATUS";
	public static final String TEST_SET_SUMMARY = "CY_CYCLE";
	public static final String TEST_SET_VERSION = "CY_CYCLE_VER_STAMP";
	public static final String TEST_SET_CYCLE = "CY_ASSIGN_RCYC";
	/**
	 * From here on the names carry the CF_ prefix of test set folders, although the constants keep
	 * the TEST_SET_ prefix. CF_FATHER_ID, like AL_FATHER_ID, is not in PARENT_FIELDS.
	 */
	public static final String TEST_SET_FOLDER_DESCRIPTION = "CF_DESCR";
	public static final String TEST_SET_FOLDER_MODIFICATION_DATE = "CF_VTS";
	public static final String TEST_SET_FOLDER_TARGET_CYCLE = "CF_ASSIGN_RCYC";
	public static final String TEST_SET_FOLDER_HIERARCHICAL_PATH = "CF_ITEM_PATH";
	public static final String TEST_SET_FOLDER_NAME = "CF_ITEM_NAME";
	public static final String TEST_SET_FOLDER_FATHER_ID = "CF_FATHER_ID";
	public static final String TEST_SET_FOLDER_VERSION = "CF_VER_STAMP";
	public static final String TEST_SET_FOLDER_ORDER = "CF_VIEW_ORDER";

	public static final String TEST_INSTANCE_NAME = "TC_NAME";
	public static final String TEST_INSTANCE_SUBTYPE = "TC_SUBTYPE_ID";
	public static final String TEST_INSTANCE_TEST_SET = "TC_CYCLE_ID";
	public static final String TEST_INSTANCE_TEST = "TC_TEST_ID";
	public static final String TEST_INSTANCE_TEST_ORDER = "TC_TEST_ORDER";
	public static final String TEST_INSTANCE_MODIFIED_DATE = "TC_VTS";
	public static final String TEST_INSTANCE_STATUS = "TC_STATUS";
	public static final String TEST_INSTANCE_VERSION = "TC_TESTCYCLE_VER_STAMP";
	public static final String TEST_INSTANCE_EXEC_DATE = "TC_EXEC_DATE";
	public static final String TEST_INSTANCE_RESPONSIBLE_TESTER = "TC_TESTER_NAME";
	public static final String TEST_INSTANCE_TESTER = "TC_ACTUAL_TESTER";
	public static final String TEST_INSTANCE_TIME = "TC_EXEC_TIME";

	public static final String TEST_RUN_SUBTYPE = "RN_SUBTYPE_ID";
	public static final String TEST_RUN_TEST_ID = "RN_TEST_ID";
	public static final String TEST_RUN_TEST_INSTANCE = "RN_TESTCYCL_ID";
	public static final String TEST_RUN_MODIFIED_DATE = "RN_VTS";
	public static final String TEST_RUN_VERSION = "RN_RUN_VER_STAMP";
	public static final String TEST_RUN_RESPONSIBLE_TESTER = "RN_TESTER_NAME";
	public static final String TEST_RUN_TEST_SET = "RN_CYCLE_ID";
	public static final String TEST_RUN_TEST_CONFIG = "RN_TEST_CONFIG_ID";
	public static final String TEST_RUN_STATUS = "RN_STATUS";
	public static final String TEST_RUN_EXEC_DATE = "RN_EXECUTION_DATE";
	public static final String TEST_RUN_ITERATIONS_STATUS = "RN_ITERS_SUM_STATUS";
	public static final String TEST_RUN_DURATION = "RN_DURATION";
	public static final String TEST_RUN_DRAFT = "RN_DRAFT";
	public static final String TEST_RUN_SUMMARY = "RN_RUN_NAME";
	public static final String TEST_RUN_DESCRIPTION = "RN_TEST_DESCRIPTION";
	public static final String TEST_RUN_EXECUTION_TIME = "RN_EXECUTION_TIME";

	public static final String DESIGN_STEP_DESCRIPTION = "DS_DESCRIPTION";
	public static final String DESIGN_STEP_EXPECTED_RESULT = "DS_EXPECTED";
	public static final String DESIGN_STEP_ID = "DS_ID";
	public static final String DESIGN_STEP_MODIFIED = "DS_VTS";
	public static final String DESIGN_STEP_STEP_NAME = "DS_STEP_NAME";
	public static final String DESIGN_STEP_STEP_ORDER = "DS_STEP_ORDER";
	public static final String DESIGN_STEP_TEST_ID = "DS_TEST_ID";

	public static final String RUN_STEP_DESCRIPTION = "ST_DESCRIPTION";
	public static final String RUN_STEP_EXECUTION_DATE = "ST_EXECUTION_DATE";
	public static final String RUN_STEP_EXPECTED_RESULT = "ST_EXPECTED";
	public static final String RUN_STEP_ID = "ST_ID";
	public static final String RUN_STEP_RUN_ID = "ST_RUN_ID";
	public static final String RUN_STEP_SOURCE_TEST = "ST_TEST_ID";
	public static final String RUN_STEP_STATUS = "ST_STATUS";
	public static final String RUN_STEP_STEP_NAME = "ST_STEP_NAME";
	public static final String RUN_STEP_STEP_ORDER = "ST_STEP_ORDER";

	/**
	 * The three release names are private, so outside code reaches them only through
	 * RELEASE_FIELDS_BY_CYCLE_FIELDS and the sets below. Their matching cycle names are public.
	 */
	private static final String REQ_TARGET_RELEASE = "RQ_TARGET_REL";
	public static final String REQ_TARGET_CYCLE = "RQ_TARGET_RCYC";
	private static final String DEF_TARGET_RELEASE = "BG_TARGET_REL";
	public static final String DEF_TARGET_CYCLE = "BG_TARGET_RCYC";
	private static final String DEF_DETECTED_IN_RELEASE = "BG_DETECTED_IN_REL";
	public static final String DEF_DETECTED_IN_CYCLE = "BG_DETECTED_IN_RCYC";
	/**
	 * An identifier and its display label for a revision-date value, kept side by side.
	 */
	public static final String MODIFICATION_DATE_REVISION_IDENTIFIER = "REVISION_DATE";
	public static final String MODIFICATION_DATE_REVISION_LABEL = "Revision Date";

	/**
	 * Pairs each cycle field with the release field of the same entity and purpose. For example,
	 * BG_TARGET_RCYC yields BG_TARGET_REL and RQ_TARGET_RCYC yields RQ_TARGET_REL. Guava's builder
	 * rejects a duplicate key at build(), and iteration follows insertion order. The key set
	 * equals CYCLE_FIELDS and the values equal RELEASE_FIELDS, so adding a pair means updating
	 * both sets as well.
	 */
	public static final Map<String, String> RELEASE_FIELDS_BY_CYCLE_FIELDS = ImmutableMap
			.<String, String> builder() //
			.put(DEF_DETECTED_IN_CYCLE, DEF_DETECTED_IN_RELEASE) //
			.put(DEF_TARGET_CYCLE, DEF_TARGET_RELEASE) //
			.put(REQ_TARGET_CYCLE, REQ_TARGET_RELEASE) //
			.build();
	/**
	 * The three cycle names. ImmutableSet.of rejects null elements and drops duplicates.
	 */
	public static final Collection<String> CYCLE_FIELDS = ImmutableSet.<String> of(DEF_DETECTED_IN_CYCLE,
			DEF_TARGET_CYCLE, REQ_TARGET_CYCLE);
	public static final Collection<String> RELEASE_FIELDS = ImmutableSet.<String> of(DEF_DETECTED_IN_RELEASE,
			DEF_TARGET_RELEASE, REQ_TARGET_RELEASE);
	/**
	 * Entity-specific subsets: two requirement names here and four defect names below, each mixing
	 * cycle and release fields.
	 */
	public static final Collection<String> REQ_RELEASE_CYCLE_FIELDS = ImmutableSet.<String> of(REQ_TARGET_CYCLE,
			REQ_TARGET_RELEASE);
	public static final Collection<String> DEF_RELEASE_CYCLE_FIELDS = ImmutableSet.<String> of(DEF_DETECTED_IN_CYCLE,
			DEF_DETECTED_IN_RELEASE, DEF_TARGET_CYCLE, DEF_TARGET_RELEASE);
	/**
	 * Ten modification-timestamp names taken from the entity groups above; run steps have no such
	 * constant and are not represented. A check such as contains("BG_VTS") returns true.
	 */
	public static final Collection<String> MODIFIED_DATE_FIELDS = ImmutableSet.<String> of(DEFECT_MODIFICATION_DATE,
			REQUIREMENT_MODIFICATION_DATE, TEST_MODIFICATION_DATE, TEST_FOLDER_LAST_MODIFIED,
			TEST_CONFIG_MODIFICATION_DATE, TEST_SET_MODIFICATION_DATE, TEST_SET_FOLDER_MODIFICATION_DATE,
			TEST_INSTANCE_MODIFIED_DATE, TEST_RUN_MODIFIED_DATE, DESIGN_STEP_MODIFIED);
	/**
	 * Version-stamp names of the entities. For test configurations the listed name is TSC_VTS,
	 * which is also in MODIFIED_DATE_FIELDS, so that one name belongs to both groups.
	 */
	public static final Collection<String> REVISION_FIELDS = ImmutableSet.<String> of(DEFECT_VERSION,
			REQUIREMENT_VERSION, TEST_VERSION, TEST_FOLDER_VERSION, TEST_CONFIG_MODIFICATION_DATE, TEST_SET_VERSION,
			TEST_SET_FOLDER_VERSION, TEST_INSTANCE_VERSION, TEST_RUN_VERSION);
	/**
	 * Names that refer to a containing or owning entity. Test instances contribute two names, the
	 * test and the test set, while the test folder and test set folder father ids are not
	 * included.
	 */
	public static final Collection<String> PARENT_FIELDS = ImmutableSet.<String> of(REQUIREMENT_FATHER_ID,
			TEST_PARENT_ID, TEST_SET_FOLDER_ID, TEST_INSTANCE_TEST, TEST_INSTANCE_TEST_SET, DESIGN_STEP_TEST_ID,
			RUN_STEP_RUN_ID);

	/**
	 * Private constructor; the class is only a holder of static constants.
	 */
	private HpAlmFieldConstants() {
		super();
	}
}
