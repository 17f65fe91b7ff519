/*
 * Classifies Jira field schemas by comparing their custom value, system id or type id with fixed
 * strings, so the ignore strategy and the field converters can decide how to treat each field.
 * Most custom checks go through isCustomField, which joins a namespace and a key and compares the
 * result exactly with the schema's custom value. Group checks such as
 * isSupportedCustomSingleSelectField and isSupportedCustomMultiSelectField OR many of these single
 * checks together. Some checks take an isJiraCloud flag and match only when it is false. The class
 * keeps no state: every member is static, and the constructor is private.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldSchemaType;

import java.util.Objects;

public class JiraFieldSchemaMatchers {
    /**
     * Both prefixes are passed to isCustomField as the namespace, so each must end exactly where
     * its key begins; nothing is inserted between prefix and key.
     */
    public static final String TEMPO_ON_DEMAND_PREFIX = "com.atlassian.plugins.atlassian-connect-plugin:io.tempo.";
    public static final String TEMPO_ON_PREMISES_PREFIX = "com.tempoplugin.tempo-";

    /**
     * The key is appended to the service desk namespace. For example, sd-request-participants
     * gives com.atlassian.servicedesk:sd-request-participants.
     */
    public static boolean isServiceDeskField(JiraFieldSchema fieldSchema, String fieldId) {
        return isCustomField(fieldSchema, "com.atlassian.servicedesk:", fieldId);
    }

    public static boolean isAgileField(JiraFieldSchema fieldSchema, String fieldId) {
        return isCustomField(fieldSchema, "com.pyxis.greenhopper.jira:", fieldId);
    }

    /**
     * Uses the namespace of Jira's built-in custom field types. For example, customKey select
     * matches only the exact custom value
     * com.atlassian.jira.plugin.system.customfieldtypes:select.
     */
    public static boolean isCustomField(JiraFieldSchema fieldSchema, String customKey) {
        return isCustomField(fieldSchema, "com.atlassian.jira.plugin.system.customfieldtypes:", customKey);
    }

    public static boolean isXRayOnPremCustomField(JiraFieldSchema fieldSchema, String customKey) {
        return isCustomField(fieldSchema, "com.xpandit.plugins.xray:", customKey);
    }

    /**
     * The trailing !isJiraCloud makes this false on cloud even when the custom value matches the
     * team key.
     */
    public static boolean isOnPremisesPortfolioTeamField(JiraFieldSchema fieldSchema, boolean isJiraCloud) {
        return isCustomField(fieldSchema, "com.atlassian.teams:", "rm-teams-custom-field-team") && !isJiraCloud;
    }

    public static boolean isOnPremisesPortfolioParentLinkField(JiraFieldSchema fieldSchema, boolean isJiraCloud) {
        return isCustomField(fieldSchema, "com.atlassian.jpo:", "jpo-custom-field-parent") && !isJiraCloud;
    }

    public static boolean isDevelopmentField(JiraFieldSchema fieldSchema, String customKey) {
        return isCustomField(fieldSchema, "com.atlassian.jira.plugins.jira-development-integration-plugin:", customKey);
    }

    public static boolean isArchivedDateField(JiraFieldSchema fieldSchema) {
        return isSystemField(fieldSchema, "archiveddate");
    }

    public static boolean isArchiverField(JiraFieldSchema fieldSchema) {
        return isSystemField(fieldSchema, "archivedby");
    }

    /**
     * Matches plugin.jep: fields except those whose type equals the DATETIME type id. Date-time
     * fields under that prefix are therefore kept, while the others count as ignorable.
     */
    public static boolean isIgnoreableJepPluginField(JiraFieldSchema fieldSchema) {
        return isJepPluginField(fieldSchema)
                && !Objects.equals(fieldSchema.getType(), JiraFieldSchemaType.DATETIME.getTypeId());
    }

    /**
     * A prefix match, unlike the exact match in isCustomField, so any key under plugin.jep:
     * counts. startsWith is called on getCustom() directly, so the custom value must not be null
     * here.
     */
    public static boolean isJepPluginField(JiraFieldSchema fieldSchema) {
        return fieldSchema.getCustom().startsWith("plugin.jep:");
    }

    private static boolean isNfeedField(JiraFieldSchema fieldSchema, String fieldId) {
        return isCustomField(fieldSchema, "com.valiantys.jira.plugins.SQLFeed:", fieldId);
    }

    private static boolean isCustomNfeedStandardField(JiraFieldSchema fieldSchema) {
        return isNfeedField(fieldSchema, "nfeed-standard-customfield-type");
    }

    public static boolean isCustomNfeedDatetimeField(JiraFieldSchema fieldSchema) {
        return isNfeedField(fieldSchema, "nfeed-datetime-customfield-type");
    }

    public static boolean isCustomNfeedDateField(JiraFieldSchema fieldSchema) {
        return isNfeedField(fieldSchema, "nfeed-date-customfield-type");
    }

    public static boolean isCustomNfeedUserField(JiraFieldSchema fieldSchema) {
        return isNfeedField(fieldSchema, "com.valiantys.jira.plugins.sqlfeed.user.customfield.type");
    }

    private static boolean isCustomNfeedDeprecatedField(JiraFieldSchema fieldSchema) {
        return isNfeedField(fieldSchema, "com.valiantys.jira.plugins.sqlfeed.customfield.type");
    }

    /**
     * Only the standard, user and deprecated keys count as array fields. The date and date-time
     * keys fall outside this group.
     */
    public static boolean isAnyNfeedArrayField(JiraFieldSchema fieldSchema) {
        return isCustomNfeedStandardField(fieldSchema)  //
                || isCustomNfeedUserField(fieldSchema) //
                || isCustomNfeedDeprecatedField(fieldSchema);
    }

    public static boolean isCustomProfieldsUserField(JiraFieldSchema fieldSchema) {
        return isCustomField(fieldSchema, "com.deiser.jira.profields:", "profields.customfield.type.user");
    }

    private static boolean isDynamicFormsField(JiraFieldSchema fieldSchema, String fieldId) {
        return isCustomField(fieldSchema, "com.intenso.jira.plugin.dynamic-forms:", fieldId);
    }

    private static boolean isDynamicFormsCascadingSelectField(JiraFieldSchema fieldSchema) {
        return isDynamicFormsField(fieldSchema, "dynamic-cascadingselect-customfield");
    }

    private static boolean isDynamicFormsMultiSelectField(JiraFieldSchema fieldSchema) {
        return isDynamicFormsField(fieldSchema, "dynamic-multiselect-customfield");
    }

    private static boolean isDynamicFormsCheckboxField(JiraFieldSchema fieldSchema) {
        return isDynamicFormsField(fieldSchema, "dynamic-check-box-customfield");
    }

    private static boolean isDynamicFormsSelectField(JiraFieldSchema fieldSchema) {
        return isDynamicFormsField(fieldSchema, "dynamic-select-customfield");
    }

    private static boolean isDynamicFormsRadioButtonField(JiraFieldSchema fieldSchema) {
        return isDynamicFormsField(fieldSchema, "dynamic-radiobutton-customfield");
    }

    public static boolean isDynamicFormsBundledField(JiraFieldSchema fieldSchema) {
        return isDynamicFormsField(fieldSchema, "bundled-fields");
    }

    /**
     * Exact, case-sensitive comparison of namespace plus customKey with the custom value. A longer
     * value or one that differs in case fails. Objects.equals returns false for a null custom
     * value, so schemas without one never match.
     */
    @VisibleForTesting
    static boolean isCustomField(JiraFieldSchema fieldSchema, String namespace, String customKey) {
        String customId = namespace + customKey;
        return Objects.equals(customId, fieldSchema.getCustom());
    }

    /**
     * Compares the schema's type string with the type id held by the enum constant, not with the
     * constant's name.
     */
    public static boolean isType(JiraFieldSchemaType expectedType, JiraFieldSchema fieldSchema) {
        return Objects.equals(fieldSchema.getType(), expectedType.getTypeId());
    }

    /**
     * Returns true at the first matching type. With no types passed, the loop never runs and the
     * result is false.
     */
    public static boolean isAnyType(JiraFieldSchema fieldSchema, JiraFieldSchemaType... expectedType) {
        for (JiraFieldSchemaType schemaType : expectedType) {
            if (isType(schemaType, fieldSchema)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gives the same result as isType(JiraFieldSchemaType.ARRAY, fieldSchema).
     */
    public static boolean isArray(JiraFieldSchema fieldSchema) {
        return Objects.equals(fieldSchema.getType(), JiraFieldSchemaType.ARRAY.getTypeId());
    }

    /**
     * Built-in fields are identified by getSystem() instead of the custom value. Objects.equals
     * turns a null system id into false instead of an exception.
     */
    public static boolean isSystemField(JiraFieldSchema fieldSchema, String systemId) {
        return Objects.equals(systemId, fieldSchema.getSystem());
    }

    /**
     * True if any listed check matches; the list mixes built-in custom types, the system priority
     * field and plugin keys. Only the portfolio team check and isSupportedXRaySingleSelectFiled
     * use isJiraCloud, and both match only when it is false. Every other check applies on any
     * instance.
     */
    public static boolean isSupportedCustomSingleSelectField(JiraFieldSchema schema, boolean isJiraCloud) {
        return isCustomField(schema, "select") //
                || isCustomField(schema, "radiobuttons") //
                || isSystemField(schema, "priority") //
                || isCustomField(schema, "cascadingselect") //
                || isCustomField(schema, "grouppicker") //
                || isDynamicFormsCascadingSelectField(schema) //
                || isDynamicFormsSelectField(schema) //
                || isOnPremisesPortfolioTeamField(schema, isJiraCloud) //
                || isDynamicFormsRadioButtonField(schema) //
                || isProjectSpecificSelectField(schema, "singlecftype")//
                || isTempoSingleSelectField(schema)
                || isSupportedXRaySingleSelectFiled(schema, isJiraCloud);
    }

    /**
     * Combines the artifact-link check, which honours the cloud flag for part of its keys, with
     * the manual test-steps check, which ignores the flag.
     */
    public static boolean isSupportedXRayOnPremCustomField(JiraFieldSchema schema, boolean isJiraCloud) {
        return isSupportedXRayCustomArtifactLinkField(schema, isJiraCloud)
                || isXRayTestTestStepsField(schema);
    }

    /**
     * The isJiraCloud guard covers only the first four checks inside the parentheses. The
     * remaining five keys match on cloud and non-cloud alike. All nine are keys under the
     * com.xpandit.plugins.xray: namespace.
     */
    public static boolean isSupportedXRayCustomArtifactLinkField(JiraFieldSchema schema, boolean isJiraCloud) {
        return  (!isJiraCloud
                && (isTestSetsAssociatedWithTestField(schema) || isPreConditionsAssociatedWithTestField(schema)
                || isTestPlanAssociatedWithTestField(schema) || isTestAssociatedWithTestSet(schema)))
                || isTestAssociatedWithPreCondition(schema)
                || isTestPlansAssociatedWithTestExecution(schema) || isTestsAssociatedWitTestPlan(schema)
                || isExecutionDefectsAssociatedWithTestExecution(schema) || isTestsAssociatedWithTestExecution(schema);
    }

    /**
     * All three keys count only when isJiraCloud is false.
     */
    private static boolean isSupportedXRaySingleSelectFiled(JiraFieldSchema schema, boolean isJiraCloud) {
        return !isJiraCloud && (isXRayTestTypeField(schema) || isXRayPreConditionsTestTypeField(schema)
                || isAutomatedTestTypeField(schema));
    }

    public static boolean isXRayTestTypeField(JiraFieldSchema fieldSchema) {
        return isCustomField(fieldSchema, "com.xpandit.plugins.xray:", "test-type-custom-field");
    }

    public static boolean isXRayPreConditionsTestTypeField(JiraFieldSchema fieldSchema) {
        return isCustomField(fieldSchema, "com.xpandit.plugins.xray:", "precondition-test-type-custom-field");
    }

    public static boolean isXrayPreConditionConditionsField(JiraFieldSchema fieldSchema) {
        return  isCustomField(fieldSchema, "com.xpandit.plugins.xray:", "precondition-editor-custom-field");
    }

    public static boolean isAutomatedTestTypeField(JiraFieldSchema fieldSchema) {
        return isCustomField(fieldSchema, "com.xpandit.plugins.xray:", "automated-test-type-custom-field");
    }

    public static boolean isGenericTestDescriptionField(JiraFieldSchema fieldSchema){
        return isCustomField(fieldSchema, "com.xpandit.plugins.xray:", "path-editor-custom-field");
    }

    /**
     * The multi-select group's plugin contribution is this one key,
     * test-environments-custom-field.
     */
    private static boolean isSupportedXRayMultiSelectField(JiraFieldSchema schema) {
        return isXRayTestEnvironmentsField(schema);
    }

    public static boolean isXRayTestEnvironmentsField(JiraFieldSchema fieldSchema) {
        return isCustomField(fieldSchema, "com.xpandit.plugins.xray:", "test-environments-custom-field");
    }

    public static boolean isXRayTestCucumberField(JiraFieldSchema fieldSchema) {
        return isCustomField(fieldSchema, "com.xpandit.plugins.xray:", "steps-editor-custom-field");
    }

    public static boolean isXRayTestTestStepsField(JiraFieldSchema fieldSchema) {
        return isCustomField(fieldSchema, "com.xpandit.plugins.xray:", "manual-test-steps-custom-field");
    }

    public static boolean isTestPlanAssociatedWithTestField(JiraFieldSchema schema) {
        return isXRayOnPremCustomField(schema, "test-plans-associated-with-test-custom-field");
    }

    public static boolean isPreConditionsAssociatedWithTestField(JiraFieldSchema schema) {
        return isXRayOnPremCustomField(schema, "test-precondition-custom-field");
    }

    public static boolean isTestSetsAssociatedWithTestField(JiraFieldSchema schema) {
        return isXRayOnPremCustomField(schema, "test-sets-custom-field");
    }

    public static boolean isTestAssociatedWithTestSet(JiraFieldSchema schema) {
        return isXRayOnPremCustomField(schema, "test-sets-tests-custom-field");
    }

    public static boolean isTestAssociatedWithPreCondition(JiraFieldSchema schema) {
        return isXRayOnPremCustomField(schema, "precondition-test-custom-field");
    }

    public static boolean isTestPlansAssociatedWithTestExecution(JiraFieldSchema schema) {
        return isXRayOnPremCustomField(schema, "test-plan-custom-field");
    }

    public static boolean isTestsAssociatedWitTestPlan(JiraFieldSchema schema) {
        return isXRayOnPremCustomField(schema, "tests-associated-with-test-plan-custom-field");
    }

    public static boolean isExecutionDefectsAssociatedWithTestExecution(JiraFieldSchema schema) {
        return isXRayOnPremCustomField(schema, "test-execution-defects-custom-field");
    }

    public static boolean isTestsAssociatedWithTestExecution(JiraFieldSchema schema) {
        return isXRayOnPremCustomField(schema, "testexec-tests-custom-field");
    }

    public static boolean isTestRepositoryPath(JiraFieldSchema schema) {
        return isXRayOnPremCustomField(schema, "test-repository-path-custom-field");
    }

    /**
     * Takes no cloud flag, unlike the single-select group, so every check applies on any instance.
     * The first four keys use the built-in custom type namespace.
     */
    public static boolean isSupportedCustomMultiSelectField(JiraFieldSchema schema) {
        return isCustomField(schema, "labels") //
                || isCustomField(schema, "multiselect") //
                || isCustomField(schema, "multicheckboxes") //
                || isCustomField(schema, "multigrouppicker") //
                || isDynamicFormsMultiSelectField(schema) //
                || isDynamicFormsCheckboxField(schema)
                || isProjectSpecificSelectField(schema, "multicftype")
                || isSupportedXRayMultiSelectField(schema);
    }

    /**
     * Called with singlecftype from the single-select group and with multicftype from the
     * multi-select group.
     */
    private static boolean isProjectSpecificSelectField(JiraFieldSchema fieldSchema, String fieldId) {
        return isCustomField(fieldSchema, "jira.plugin.projectspecificselectfield.jpssf:", fieldId);
    }

    /**
     * ORs the on-demand and on-premises variants without consulting any cloud flag. Each variant
     * checks two keys under its own prefix.
     */
    private static boolean isTempoSingleSelectField(JiraFieldSchema fieldSchema) {
        return isTempoOnDemandSingleSelectField(fieldSchema) || isTempoOnPremisesSingleSelectField(fieldSchema);
    }

    public static boolean isTempoOnDemandSingleSelectField(JiraFieldSchema fieldSchema) {
        return isCustomField(fieldSchema, TEMPO_ON_DEMAND_PREFIX, "jira__team")
                || isCustomField(fieldSchema, TEMPO_ON_DEMAND_PREFIX, "jira__account");
    }

    public static boolean isTempoOnPremisesSingleSelectField(JiraFieldSchema fieldSchema) {
        return isCustomField(fieldSchema, TEMPO_ON_PREMISES_PREFIX, "teams:team.customfield")
                || isCustomField(fieldSchema, TEMPO_ON_PREMISES_PREFIX, "accounts:accounts.customfield");
    }

    /**
     * A suffix match, so :cascadingselect under any namespace qualifies, the built-in one
     * included. The dynamic-forms key ends in -customfield, not :cascadingselect, so it needs its
     * own check. endsWith is called on getCustom(), so the custom value must not be null.
     */
    public static boolean isCascadingSelect(JiraFieldSchema jiraFieldSchema) {
        return jiraFieldSchema.getCustom().endsWith(":cascadingselect")
                || isDynamicFormsCascadingSelectField(jiraFieldSchema);
    }

    public static boolean isLabelManagerCustomField(JiraFieldSchema jiraFieldSchema) {
        return isCustomField(jiraFieldSchema, "rs.codecentric.label-manager-project:", "labelManagerCustomField");
    }

    /**
     * Private, so the class cannot be instantiated and is used only through its static methods.
     */
    private JiraFieldSchemaMatchers() {
    }
}
