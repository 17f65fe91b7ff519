/*
 * Fills a builder supplied by the caller with the identity and display fields of an Xray test run,
 * and returns that same builder so the caller can pass it straight on.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestRun;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.XRayTestRunSchemaBuilder;
import com.selvovo.connector.atlassian.jira.xray.XRayTypesHelper;

public class JiraXRayTestRunPartialArtifactBuilder {

    public static PartialArtifactBuilder buildPartialArtifact(PartialArtifactBuilder builder, Conversions conversions,
            JiraXRayTestRun jiraXRayTestRun) {
        ToEntityValueConversion toEntityValueConversion = conversions.forEntity(builder);

        // Issue id and API id are set directly as attributes, without conversion, and the run id
        // is turned into text with String.valueOf.
        builder.setAttribute(JiraFieldTemplates.ISSUE_ID, String.valueOf(jiraXRayTestRun.getId()));
        builder.setAttribute(JiraFieldTemplates.API_ID, JiraHandleStrategy.ApiDescriptor.XRAY_TEST_RUN.handleValue());
        // The whole test run becomes the revision value, while the summary and formatted id are
        // derived from it by XRayTypesHelper.
        toEntityValueConversion.convert(jiraXRayTestRun).applyTo(XRayTestRunSchemaBuilder.REVISION);
        toEntityValueConversion.convert(XRayTypesHelper.createTestRunSummaryField(jiraXRayTestRun))
                .applyTo(XRayTestRunSchemaBuilder.SUMMARY);
        toEntityValueConversion.convert(XRayTypesHelper.createTestRunFormattedId(jiraXRayTestRun))
                .applyTo(XRayTestRunSchemaBuilder.FORMATTED_ID);

        return builder;
    }
}
