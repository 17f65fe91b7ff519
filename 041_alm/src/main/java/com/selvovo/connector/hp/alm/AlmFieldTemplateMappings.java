/*
 * Translates ALM physical column names into the connector's generic field templates, so one
 * template such as SUMMARY serves the name column of defects, requirements, tests and test
 * configurations alike. The private constructor fills a single static map. Each call to instance()
 * runs that constructor again, re-putting the same pairs, and getFieldTemplate then reads from
 * that shared map. A lookup made before any instance() call, or for an unmapped column, returns
 * null.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.collect.Maps;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class AlmFieldTemplateMappings {

	/**
	 * The map is static and shared by all instances. Because it is a HashMap, entries are
	 * unordered and a later put for the same key overwrites the earlier one.
	 */
	private static final Map<String, FieldTemplate<?>> fieldTemplateMappings = Maps
			.newHashMap();

	/**
	 * Returns null for any column without a template, for example TS_EXEC_STATUS or BG_SUBJECT,
	 * which AlmFieldConstants declares but which are never put here.
	 */
	@Nullable
	public FieldTemplate<?> getFieldTemplate(String physicalName) {
		return fieldTemplateMappings.get(physicalName);
	}

	/**
	 * Creates a new object on every call, and each creation repopulates the shared map with
	 * identical entries.
	 */
	public static AlmFieldTemplateMappings instance() {
		return new AlmFieldTemplateMappings();
	}

	private AlmFieldTemplateMappings() {
		fieldTemplateMappings.put(AlmFieldConstants.DEFECT_SUMMARY,
				ArtifactFields.SUMMARY);
		fieldTemplateMappings.put(AlmFieldConstants.DEFECT_DESCRIPTION,
				ArtifactFields.DESCRIPTION);
		fieldTemplateMappings.put(AlmFieldConstants.DEFECT_VERSION,
				ArtifactFields.REVISION);
		fieldTemplateMappings.put(AlmFieldConstants.DEFECT_ASSIGNED_TO,
				ArtifactFields.ASSIGNEE);
		fieldTemplateMappings.put(AlmFieldConstants.DEFECT_DETECTED_BY,
				ArtifactFields.CREATOR);
		fieldTemplateMappings.put(AlmFieldConstants.DEFECT_CREATION_DATE,
				ArtifactFields.CREATED);
		fieldTemplateMappings.put(AlmFieldConstants.DEFECT_MODIFICATION_DATE,
				ArtifactFields.MODIFIED);
		fieldTemplateMappings.put(AlmFieldConstants.DEFECT_PRIORITY,
				ArtifactFields.PRIORITY);
		fieldTemplateMappings.put(AlmFieldConstants.DEFECT_SEVERITY,
				ArtifactFields.SEVERITY);
		fieldTemplateMappings.put(AlmFieldConstants.DEFECT_STATUS,
				ArtifactFields.STATUS);

		// Requirements
		fieldTemplateMappings.put(AlmFieldConstants.REQUIREMENT_SUMMARY,
				ArtifactFields.SUMMARY);
		fieldTemplateMappings.put(AlmFieldConstants.REQUIREMENT_DESCRIPTION,
				ArtifactFields.DESCRIPTION);
		fieldTemplateMappings.put(AlmFieldConstants.REQUIREMENT_VERSION,
				ArtifactFields.REVISION);
		fieldTemplateMappings.put(AlmFieldConstants.REQUIREMENT_AUTHOR,
				ArtifactFields.CREATOR);
		fieldTemplateMappings.put(AlmFieldConstants.REQUIREMENT_CREATION_DATE,
				ArtifactFields.CREATED);
		fieldTemplateMappings.put(
				AlmFieldConstants.REQUIREMENT_MODIFICATION_DATE,
				ArtifactFields.MODIFIED);
		fieldTemplateMappings.put(AlmFieldConstants.REQUIREMENT_PRIORITY,
				ArtifactFields.PRIORITY);
		// RQ_FATHER_ID maps to the generic parent link, and AlmParentNotFoundException looks up
		// this same column on a child's schema.
		fieldTemplateMappings.put(AlmFieldConstants.REQUIREMENT_FATHER_ID,
				ArtifactFields.PARENT_ARTIFACT);

		// Tests
		fieldTemplateMappings.put(AlmFieldConstants.TEST_SUMMARY,
				ArtifactFields.SUMMARY);
		fieldTemplateMappings.put(AlmFieldConstants.TEST_DESCRIPTION,
				ArtifactFields.DESCRIPTION);
		fieldTemplateMappings.put(AlmFieldConstants.TEST_VERSION,
				ArtifactFields.REVISION);
		// The test type column has no generic template and uses the connector's own SUB_TYPE
		// template instead.
		fieldTemplateMappings.put(AlmFieldConstants.TEST_SUBTYPE,
				AlmFieldTemplates.SUB_TYPE);
		fieldTemplateMappings.put(AlmFieldConstants.TEST_DESIGNER,
				ArtifactFields.CREATOR);
		fieldTemplateMappings.put(AlmFieldConstants.TEST_CREATION_DATE,
				ArtifactFields.CREATED);
		fieldTemplateMappings.put(AlmFieldConstants.TEST_MODIFICATION_DATE,
				ArtifactFields.MODIFIED);
		fieldTemplateMappings.put(AlmFieldConstants.TEST_STATUS,
				ArtifactFields.STATUS);

		// Test Configurations
		fieldTemplateMappings.put(AlmFieldConstants.TEST_CONFIG_NAME,
				ArtifactFields.SUMMARY);
		fieldTemplateMappings.put(AlmFieldConstants.TEST_CONFIG_DESCRIPTION,
				ArtifactFields.DESCRIPTION);
		fieldTemplateMappings.put(AlmFieldConstants.TEST_CONFIG_CREATOR,
				ArtifactFields.CREATOR);
		fieldTemplateMappings.put(AlmFieldConstants.TEST_CONFIG_CREATION_DATE,
				ArtifactFields.CREATED);
		fieldTemplateMappings.put(AlmFieldConstants.TEST_CONFIG_MODIFICATION_DATE,
				ArtifactFields.MODIFIED);
		fieldTemplateMappings.put(AlmFieldConstants.TEST_CONFIG_STATUS,
				ArtifactFields.STATUS);
		// For test configurations, the test id column TSC_TEST_ID serves as the parent link.
		fieldTemplateMappings.put(AlmFieldConstants.TEST_CONFIG_TEST_ID,
				ArtifactFields.PARENT_ARTIFACT);

	}
}
