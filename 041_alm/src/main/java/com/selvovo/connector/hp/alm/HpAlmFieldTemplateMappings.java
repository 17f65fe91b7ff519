/*
 * Translates an HP ALM physical field name into the generic FieldTemplate it represents, using one
 * lookup table built during class initialization. The table's keys come from HpAlmFieldConstants,
 * and its values come from ArtifactFields, TestManagementFields, TestStepFields and
 * HpAlmFieldTemplates. Callers use only getFieldTemplate, which returns null for any name not in
 * the table. The table is many-to-one: fields such as summary, description and status from
 * different entity kinds all resolve to the same shared templates, while parent links and step
 * orders get entity-specific ones.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.artifacts.types.testmanagement.TestStepFields;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Static lookup only; the private constructor prevents instances.
 */
public final class HpAlmFieldTemplateMappings {
	/**
	 * Built once during class initialization, which the JVM completes before any thread can call
	 * getFieldTemplate; after that the map is only read. Building it also triggers initialization
	 * of HpAlmFieldTemplates, whose constants it references.
	 */
	private static final Map<String, FieldTemplate<?>> fieldTemplateMappings = initializeMappings();

	/**
	 * Fills a HashMap with one put per mapped name and returns an unmodifiable view of it. The
	 * HashMap reference never leaves this method, so the view cannot change. A repeated key would
	 * silently overwrite the earlier put, which is why TEST_NAME, equal to TEST_SUMMARY, is not
	 * added separately. Names that are never put, such as DEFECT_SUBJECT or TEST_SET_FOLDER_ORDER,
	 * resolve to null.
	 */
	private static Map<String, FieldTemplate<?>> initializeMappings() {
		Map<String, FieldTemplate<?>> mappings = new HashMap<String, FieldTemplate<?>>();
		mappings.put(HpAlmFieldConstants.DEFECT_SUMMARY, ArtifactFields.SUMMARY);
		mappings.put(HpAlmFieldConstants.DEFECT_DESCRIPTION, ArtifactFields.RICH_TEXT_DESCRIPTION);
		mappings.put(HpAlmFieldConstants.DEFECT_VERSION, ArtifactFields.REVISION);
		mappings.put(HpAlmFieldConstants.DEFECT_ASSIGNED_TO, ArtifactFields.ASSIGNEE);
		mappings.put(HpAlmFieldConstants.DEFECT_DETECTED_BY, ArtifactFields.CREATOR);
		mappings.put(HpAlmFieldConstants.DEFECT_CREATION_DATE, ArtifactFields.CREATED);
		mappings.put(HpAlmFieldConstants.DEFECT_MODIFICATION_DATE, ArtifactFields.MODIFIED);
		mappings.put(HpAlmFieldConstants.DEFECT_PRIORITY, ArtifactFields.PRIORITY);
		mappings.put(HpAlmFieldConstants.DEFECT_SEVERITY, ArtifactFields.SEVERITY);
		mappings.put(HpAlmFieldConstants.DEFECT_STATUS, ArtifactFields.STATUS);

		// Requirement names land on the same shared templates as the defect names, so RQ_REQ_NAME
		// and BG_SUMMARY both yield ArtifactFields.SUMMARY; the template alone does not show which
		// entity kind the field came from.
		mappings.put(HpAlmFieldConstants.REQUIREMENT_SUMMARY, ArtifactFields.SUMMARY);
		mappings.put(HpAlmFieldConstants.REQUIREMENT_DESCRIPTION, ArtifactFields.RICH_TEXT_DESCRIPTION);
		mappings.put(HpAlmFieldConstants.REQUIREMENT_VERSION, ArtifactFields.REVISION);
		mappings.put(HpAlmFieldConstants.REQUIREMENT_AUTHOR, ArtifactFields.CREATOR);
		mappings.put(HpAlmFieldConstants.REQUIREMENT_CREATION_DATE, ArtifactFields.CREATED);
		mappings.put(HpAlmFieldConstants.REQUIREMENT_MODIFICATION_DATE, ArtifactFields.MODIFIED);
		mappings.put(HpAlmFieldConstants.REQUIREMENT_PRIORITY, ArtifactFields.PRIORITY);
		// Parent links use a per-entity ContainerLink template instead of
		// ArtifactFields.PARENT_ARTIFACT, so requirement, test, folder and test-set parents stay
		// distinguishable.
		mappings.put(HpAlmFieldConstants.REQUIREMENT_FATHER_ID, HpAlmFieldTemplates.REQUIREMENT_PARENT);

		mappings.put(HpAlmFieldConstants.TEST_FOLDER_PARENT, HpAlmFieldTemplates.TEST_FOLDER_PARENT);
		mappings.put(HpAlmFieldConstants.TEST_FOLDER_LAST_MODIFIED, ArtifactFields.MODIFIED);
		mappings.put(HpAlmFieldConstants.TEST_FOLDER_VERSION, ArtifactFields.REVISION);
		mappings.put(HpAlmFieldConstants.TEST_FOLDER_NAME, ArtifactFields.SUMMARY);
		mappings.put(HpAlmFieldConstants.TEST_FOLDER_DESCRIPTION, ArtifactFields.RICH_TEXT_DESCRIPTION);

		mappings.put(HpAlmFieldConstants.TEST_PARENT_ID, HpAlmFieldTemplates.TEST_PARENT);
		mappings.put(HpAlmFieldConstants.TEST_SUMMARY, ArtifactFields.SUMMARY);
		mappings.put(HpAlmFieldConstants.TEST_DESCRIPTION, ArtifactFields.RICH_TEXT_DESCRIPTION);
		mappings.put(HpAlmFieldConstants.TEST_VERSION, ArtifactFields.REVISION);
		// Tests, test sets, test instances and runs all share the single SUB_TYPE template.
		mappings.put(HpAlmFieldConstants.TEST_SUBTYPE, HpAlmFieldTemplates.SUB_TYPE);
		mappings.put(HpAlmFieldConstants.TEST_DESIGNER, ArtifactFields.CREATOR);
		mappings.put(HpAlmFieldConstants.TEST_CREATION_DATE, ArtifactFields.CREATED);
		mappings.put(HpAlmFieldConstants.TEST_MODIFICATION_DATE, ArtifactFields.MODIFIED);
		mappings.put(HpAlmFieldConstants.TEST_STATUS, ArtifactFields.STATUS);

		mappings.put(HpAlmFieldConstants.TEST_SET_SUBTYPE, HpAlmFieldTemplates.SUB_TYPE);
		mappings.put(HpAlmFieldConstants.TEST_SET_VERSION, ArtifactFields.REVISION);
		mappings.put(HpAlmFieldConstants.TEST_SET_STATUS, ArtifactFields.STATUS);
		mappings.put(HpAlmFieldConstants.TEST_SET_DESCRIPTION, ArtifactFields.RICH_TEXT_DESCRIPTION);
		mappings.put(HpAlmFieldConstants.TEST_SET_MODIFICATION_DATE, ArtifactFields.MODIFIED);
		mappings.put(HpAlmFieldConstants.TEST_SET_CREATION_DATE, ArtifactFields.CREATED);
		mappings.put(HpAlmFieldConstants.TEST_SET_SUMMARY, ArtifactFields.SUMMARY);
		mappings.put(HpAlmFieldConstants.TEST_SET_FOLDER_ID, HpAlmFieldTemplates.TEST_SET_PARENT);

		mappings.put(HpAlmFieldConstants.TEST_SET_FOLDER_DESCRIPTION, ArtifactFields.RICH_TEXT_DESCRIPTION);
		mappings.put(HpAlmFieldConstants.TEST_SET_FOLDER_FATHER_ID, HpAlmFieldTemplates.TEST_SET_FOLDER_PARENT);
		mappings.put(HpAlmFieldConstants.TEST_SET_FOLDER_MODIFICATION_DATE, ArtifactFields.MODIFIED);
		mappings.put(HpAlmFieldConstants.TEST_SET_FOLDER_NAME, ArtifactFields.SUMMARY);
		mappings.put(HpAlmFieldConstants.TEST_SET_FOLDER_VERSION, ArtifactFields.REVISION);

		mappings.put(HpAlmFieldConstants.TEST_CONFIG_NAME, ArtifactFields.SUMMARY);
		mappings.put(HpAlmFieldConstants.TEST_CONFIG_DESCRIPTION, ArtifactFields.RICH_TEXT_DESCRIPTION);
		mappings.put(HpAlmFieldConstants.TEST_CONFIG_CREATOR, ArtifactFields.CREATOR);
		mappings.put(HpAlmFieldConstants.TEST_CONFIG_CREATION_DATE, ArtifactFields.CREATED);
		mappings.put(HpAlmFieldConstants.TEST_CONFIG_MODIFICATION_DATE, ArtifactFields.MODIFIED);
		mappings.put(HpAlmFieldConstants.TEST_CONFIG_STATUS, ArtifactFields.STATUS);
		// A configuration's test id resolves to the test-case template from the test-management
		// schema, not to a parent template.
		mappings.put(HpAlmFieldConstants.TEST_CONFIG_TEST_ID, TestManagementFields.TEST_CASE_TEMPLATE);

		mappings.put(HpAlmFieldConstants.TEST_INSTANCE_NAME, ArtifactFields.SUMMARY);
		mappings.put(HpAlmFieldConstants.TEST_INSTANCE_SUBTYPE, HpAlmFieldTemplates.SUB_TYPE);
		mappings.put(HpAlmFieldConstants.TEST_INSTANCE_MODIFIED_DATE, ArtifactFields.MODIFIED);
		mappings.put(HpAlmFieldConstants.TEST_INSTANCE_STATUS, ArtifactFields.STATUS);
		// Only the test set id of a test instance is mapped, as its parent; TEST_INSTANCE_TEST
		// stays unmapped here even though it is in PARENT_FIELDS.
		mappings.put(HpAlmFieldConstants.TEST_INSTANCE_TEST_SET, HpAlmFieldTemplates.TEST_INSTANCE_PARENT);
		mappings.put(HpAlmFieldConstants.TEST_INSTANCE_VERSION, ArtifactFields.REVISION);
		mappings.put(HpAlmFieldConstants.TEST_INSTANCE_RESPONSIBLE_TESTER, ArtifactFields.ASSIGNEE);

		mappings.put(HpAlmFieldConstants.TEST_RUN_SUBTYPE, HpAlmFieldTemplates.SUB_TYPE);
		mappings.put(HpAlmFieldConstants.TEST_RUN_MODIFIED_DATE, ArtifactFields.MODIFIED);
		mappings.put(HpAlmFieldConstants.TEST_RUN_VERSION, ArtifactFields.REVISION);
		// A run links to its test instance through the test-execution template.
		mappings.put(HpAlmFieldConstants.TEST_RUN_TEST_INSTANCE, TestManagementFields.TEST_EXECUTION);
		mappings.put(HpAlmFieldConstants.TEST_RUN_RESPONSIBLE_TESTER, ArtifactFields.ASSIGNEE);
		mappings.put(HpAlmFieldConstants.TEST_RUN_STATUS, ArtifactFields.STATUS);
		mappings.put(HpAlmFieldConstants.TEST_RUN_SUMMARY, ArtifactFields.SUMMARY);
		mappings.put(HpAlmFieldConstants.TEST_RUN_DESCRIPTION, ArtifactFields.RICH_TEXT_DESCRIPTION);

		// Design and run steps map their id, action and expected result onto TestStepFields, and
		// their owner id straight onto ArtifactFields.PARENT_ARTIFACT. Only step order uses an
		// entity-specific template.
		mappings.put(HpAlmFieldConstants.DESIGN_STEP_ID, TestStepFields.ID);
		mappings.put(HpAlmFieldConstants.DESIGN_STEP_TEST_ID, ArtifactFields.PARENT_ARTIFACT);
		mappings.put(HpAlmFieldConstants.DESIGN_STEP_DESCRIPTION, TestStepFields.ACTION);
		mappings.put(HpAlmFieldConstants.DESIGN_STEP_EXPECTED_RESULT, TestStepFields.EXPECTED_RESULT);
		mappings.put(HpAlmFieldConstants.DESIGN_STEP_STEP_NAME, ArtifactFields.SUMMARY);
		mappings.put(HpAlmFieldConstants.DESIGN_STEP_STEP_ORDER, HpAlmFieldTemplates.DESIGN_STEP_STEP_ORDER);

		mappings.put(HpAlmFieldConstants.RUN_STEP_ID, TestStepFields.ID);
		mappings.put(HpAlmFieldConstants.RUN_STEP_DESCRIPTION, TestStepFields.ACTION);
		mappings.put(HpAlmFieldConstants.RUN_STEP_EXPECTED_RESULT, TestStepFields.EXPECTED_RESULT);
		mappings.put(HpAlmFieldConstants.RUN_STEP_RUN_ID, ArtifactFields.PARENT_ARTIFACT);
		mappings.put(HpAlmFieldConstants.RUN_STEP_STATUS, ArtifactFields.STATUS);
		mappings.put(HpAlmFieldConstants.RUN_STEP_STEP_NAME, ArtifactFields.SUMMARY);
		mappings.put(HpAlmFieldConstants.RUN_STEP_STEP_ORDER, HpAlmFieldTemplates.RUN_STEP_STEP_ORDER);
		return Collections.unmodifiableMap(mappings);
	}

	private HpAlmFieldTemplateMappings() {
	}

	/**
	 * Returns the template for an exact, case-sensitive match. For example, "BG_PRIORITY" gives
	 * ArtifactFields.PRIORITY, while "bg_priority" or "CF_VIEW_ORDER" give null, so callers must
	 * handle a null result.
	 */
	public static @Nullable
	FieldTemplate<?> getFieldTemplate(String physicalName) {
		return fieldTemplateMappings.get(physicalName);
	}
}
