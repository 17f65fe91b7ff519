/*
 * Declares connector-specific field templates for HP ALM data, each created once as a static
 * constant. Most take only an id and a label. The parent-link templates and the parameter value
 * instead use the three-argument factory, deriving from a standard field: they take that field as
 * their base and the parent links reuse its label, but each has its own id.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.testmanagement.TestManagementStandardFields;

import java.util.List;

public class HpAlmFieldTemplates {
	public static final FieldTemplate<ValueWithLabel> DOMAIN = FieldTemplate.newFieldTemplate("domain", "Domain");
	public static final FieldTemplate<Long> ENTITY_ID = FieldTemplate.newFieldTemplate("id", "Entity Id");
	/**
	 * SUB_TYPE is the single template that HpAlmFieldTemplateMappings assigns to the subtype
	 * fields of tests, test sets, test instances and runs.
	 */
	public static final FieldTemplate<ValueWithLabel> SUB_TYPE = FieldTemplate.newFieldTemplate("subtype", "Subtype");
	
	public static final FieldTemplate<List<WebLink>> WEBLINKS = FieldTemplate.newFieldTemplate("url-attachments",
			"URL Attachments");

	/**
	 * Every parent template uses StandardFields.PARENT_ARTIFACT as its base and label and differs
	 * only in its id, which gives each entity kind its own parent key. All ids in this class are
	 * distinct.
	 */
	public static final FieldTemplate<ContainerLink> REQUIREMENT_PARENT = FieldTemplate.newFieldTemplate(
			StandardFields.PARENT_ARTIFACT, "requirement-parent", StandardFields.PARENT_ARTIFACT.getLabel());
	public static final FieldTemplate<ContainerLink> TEST_PARENT = FieldTemplate.newFieldTemplate(
			StandardFields.PARENT_ARTIFACT, "test-parent", StandardFields.PARENT_ARTIFACT.getLabel());
	/**
	 * Exposes the test folder as a single-select ValueWithLabel rather than a ContainerLink.
	 */
	public static final FieldTemplate<ValueWithLabel> TEST_PARENT_VALUE_WITH_LABEL = FieldTemplate
			.newFieldTemplate("test-folder-valuewithlabel", "Test Folder (Single Select)");

	public static final FieldTemplate<ContainerLink> TEST_FOLDER_PARENT = FieldTemplate.newFieldTemplate(
			StandardFields.PARENT_ARTIFACT, "test-folder-parent", StandardFields.PARENT_ARTIFACT.getLabel());

	public static final FieldTemplate<ContainerLink> TEST_INSTANCE_PARENT = FieldTemplate.newFieldTemplate(
			StandardFields.PARENT_ARTIFACT, "test-instance-parent", StandardFields.PARENT_ARTIFACT.getLabel());

	public static final FieldTemplate<ContainerLink> TEST_SET_PARENT = FieldTemplate.newFieldTemplate(
			StandardFields.PARENT_ARTIFACT, "test-set-parent", StandardFields.PARENT_ARTIFACT.getLabel());
	public static final FieldTemplate<ContainerLink> TEST_SET_FOLDER_PARENT = FieldTemplate.newFieldTemplate(
			StandardFields.PARENT_ARTIFACT, "test-set-folder-parent", StandardFields.PARENT_ARTIFACT.getLabel());

	/**
	 * Typed as RichText and derived from the standard test-parameter-value field, under the short
	 * id "value".
	 */
	public static final FieldTemplate<RichText> TEST_INSTANCE_PARAMETER_VALUE = FieldTemplate.newFieldTemplate(
			TestManagementStandardFields.TEST_PARAMETER_VALUE, "value", "Value");

	/**
	 * Step order is a Long, with separate ids and labels for design steps and run steps;
	 * HpAlmFieldTemplateMappings matches these to DS_STEP_ORDER and ST_STEP_ORDER.
	 */
	public static final FieldTemplate<Long> DESIGN_STEP_STEP_ORDER = FieldTemplate.newFieldTemplate(
			"design-step-order", "Step#");
	public static final FieldTemplate<Long> RUN_STEP_STEP_ORDER = FieldTemplate.newFieldTemplate("run-step-order",
			"Step Order");
}
