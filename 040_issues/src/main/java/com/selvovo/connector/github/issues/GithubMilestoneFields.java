/*
 * Defines the milestone fields and decides the shape of the due-on field from repository state.
 * The fixed fields are static constants. Due-on is built on each call from one of two
 * preconfigured builders, one for date-time and one for date, both mapped to the DUE field with
 * identity due_on and a lower bound parsed from an epoch timestamp. Which builder is used depends
 * on whether the repository is on-demand and on its reported version.
 */
package com.selvovo.connector.github.issues;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.github.issues.artifact.GithubValueConversionConfigurator;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;
import com.selvovo.connector.github.issues.repository.GithubRepositoryVersion;
import com.selvovo.connector.github.issues.repository.GithubRetrieveRepositoryStateOperation;

import java.util.List;

public class GithubMilestoneFields {

    public static final Field<String> DESCRIPTION = Fields.newStringField().mapsTo(ArtifactFields.DESCRIPTION)
            .identity("description").label("Description").maxLength(21858).create();

    /**
     * Both issue counts are read-only. The same holds for the ISSUES link list below, whose
     * targets are limited to the issue type id.
     */
    public static final Field<Long> OPEN_ISSUES = Fields.newLongField().mapsTo(GithubFieldTemplates.OPEN_ISSUES)
            .readOnly().create();

    public static final Field<Long> CLOSED_ISSUES = Fields.newLongField().mapsTo(GithubFieldTemplates.CLOSED_ISSUES)
            .readOnly().create();

    public static final Field<List<ArtifactLink>> ISSUES = Fields.newMultiValueArtifactLinkField()
            .mapsTo(GithubFieldTemplates.ISSUES)
            .requiresTargetAttributeValue(ArtifactFields.TYPE, ImmutableList.of(GithubListTypesOperation.ISSUE.getId()))
            .readOnly().create();

    private static final DateTimeFieldBuilder DUE_ON_DATE_TIME_BUILDER = Fields.newDateTimeField()
            .mapsTo(ArtifactFields.DUE).identity("due_on").label("Due On")
            .minValue(GithubValueConversionConfigurator.DATE_FORMAT.parse("1970-01-01T00:00:00.000Z"));

    private static final DateFieldBuilder DUE_ON_DATE_BUILDER = Fields.newDateField().mapsTo(ArtifactFields.DUE)
            .identity("due_on").label("Due On")
            .minValue(GithubValueConversionConfigurator.DATE_FORMAT.parse("1970-01-01T00:00:00.000Z"));

    /**
     * The state must hold a Boolean under IS_ONDEMAND_KEY, because the cast unboxes it. When that
     * value is true the version is never read and a volatile date-time field is returned. Each
     * branch calls copy() on the static builder and applies its extra settings to that copy.
     */
    public Field<?> getDueOnField(RepositoryStateProvider stateProvider) {
        if (((boolean) stateProvider.get().get(GithubRetrieveRepositoryStateOperation.IS_ONDEMAND_KEY))) {
            return DUE_ON_DATE_TIME_BUILDER.copy().volatility(Volatility.VOLATILE).create();
        }
        GithubRepositoryVersion version = stateProvider.get().get(GithubRetrieveRepositoryStateOperation.VERSION_KEY);

        // Traced: version 3.1 has major 3 and minor 1, so neither side holds and the result is a
        // date-time field. Versions 3.2 and 4.0 both satisfy the test and get a date field with an
        // upper bound.
        if (version.getMajorVersion() > 3 || (version.getMajorVersion() == 3 && version.getMinorVersion() >= 2)) {
            // From GitHub 3.2 onwards, Date is the due on value
            return DUE_ON_DATE_BUILDER.copy()
                    .maxValue(GithubValueConversionConfigurator.DATE_FORMAT.parse("2999-12-31T00:00:00.000Z")).create();
        }
        // Older versions use a date time due on value
        return DUE_ON_DATE_TIME_BUILDER.copy().create();
    }

}
