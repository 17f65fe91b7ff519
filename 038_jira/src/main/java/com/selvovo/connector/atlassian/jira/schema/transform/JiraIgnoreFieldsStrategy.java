/*
 * Decides whether a Jira field schema is left out of the generated schema. The converter context
 * is used only to learn whether the instance is cloud. shouldIgnore first drops schemas with no
 * type, then ORs matches on custom prefixes, substrings, exact custom keys, system ids and the
 * PROGRESS type. It also adds an optional exclusion of the portfolio team field, controlled by a
 * system property.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import com.google.common.collect.Sets;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldSchemaType;

import java.util.Objects;
import java.util.Set;

public class JiraIgnoreFieldsStrategy {

    private final JiraConverterContext context;

    public JiraIgnoreFieldsStrategy(JiraConverterContext context) {
        this.context = context;
    }

    /**
     * The null-type return must come first. The flags below call startsWith and contains on
     * getCustom() directly, so a typed schema must carry a non-null custom value.
     */
    public boolean shouldIgnore(JiraFieldSchema fieldSchema) {
        // do not generate fields with no type
        if (fieldSchema.getType() == null) {
            return true;
        }

        boolean isChartField = fieldSchema.getCustom().startsWith("com.atlassian.jira.ext.charting:");
        // A substring test, so :sd-sla anywhere in the custom value matches, whatever the
        // namespace.
        boolean isSlaField = fieldSchema.getCustom().contains(":sd-sla");
        boolean isIgnorableJepPluginField = JiraFieldSchemaMatchers.isIgnoreableJepPluginField(fieldSchema);
        boolean ignoredEpicField = JiraFieldSchemaMatchers.isAgileField(fieldSchema, "gh-epic-status")
                || JiraFieldSchemaMatchers.isAgileField(fieldSchema, "gh-epic-color");
        boolean isLastViewedField = JiraFieldSchemaMatchers.isSystemField(fieldSchema, "lastViewed");
        boolean isCreatorField = JiraFieldSchemaMatchers.isSystemField(fieldSchema, "creator");
        boolean isIssueFunctionField = Objects.equals(fieldSchema.getCustom(),
                "com.onresolve.jira.groovy.groovyrunner:jqlFunctionsCustomFieldType");

        Set<String> handledSpecially = Sets.newHashSet("aggregatetimeoriginalestimate", "aggregatetimeestimate",
                "workratio", "aggregatetimespent", "timetracking", "issuelinks");
        // Custom fields usually have no system id; a null is simply not contained in the set, so
        // they pass this check.
        boolean isHandled = handledSpecially.contains(fieldSchema.getSystem());

        return isChartField || isSlaField || isHandled || ignoredEpicField || isLastViewedField || isCreatorField
                || isIssueFunctionField || isIgnorableJepPluginField || isNotSupported(fieldSchema)
                || isPortfolioTeamFieldAndIsExcluded(fieldSchema);
    }

    private boolean isNotSupported(JiraFieldSchema fieldSchema) {
        boolean isProgressField = JiraFieldSchemaMatchers.isType(JiraFieldSchemaType.PROGRESS, fieldSchema);
        boolean isVotesField = JiraFieldSchemaMatchers.isSystemField(fieldSchema, "votes");

        return isProgressField || isVotesField;
    }

    private static final String EXCLUDE_PORTFOLIO_TEAM_FIELD = "com.selvovo.atlassian.jira.excludePortfolioTeamField";

    // The exclusion is switched on by a system property.
    private boolean isPortfolioTeamFieldAndIsExcluded(JiraFieldSchema fieldSchema) {
        // Excludes only when both conditions hold: the matcher finds the team field on a non-cloud
        // instance, and the property is true. Boolean.getBoolean reads the property on every call,
        // so a change at runtime takes effect on the next schema.
        return JiraFieldSchemaMatchers.isOnPremisesPortfolioTeamField(fieldSchema, context.isJiraCloud())
                && Boolean.getBoolean(EXCLUDE_PORTFOLIO_TEAM_FIELD);
    }
}
