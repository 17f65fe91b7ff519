/*
 * Converts one Zephyr field into the model value Jira expects, choosing the target type from the
 * field's type and then its identity. Long-typed fields become a Long. The defects field becomes a
 * list of issue ids, each checked by a validator, on cloud, and a list of issue keys looked up
 * over REST otherwise. The test execution status becomes a ZephyrExecutionStatus on cloud only,
 * person fields become a JiraUser and anything else becomes a String.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValue;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.JiraIssueIdValidator;
import com.selvovo.connector.atlassian.jira.crud.ZephyrKeyIdConverter;
import com.selvovo.connector.atlassian.jira.model.JiraUser;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrExecutionStatus;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.ZephyrFieldTemplates;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class ZephyrFieldToModelValueConverter {
    private final ToModelValueConversion conversion;
    private final RestClient client;
    private final boolean forCloud;

    public ZephyrFieldToModelValueConverter(ToModelValueConversion conversion, RestClient client, boolean forCloud) {
        this.conversion = conversion;
        this.client = client;
        this.forCloud = forCloud;
    }

    public @Nullable Object convertValue(Field<?> field) {
        ToModelValue toModelValue = conversion.convertValueOf(field);
        // The type check comes first, so a Long-typed field returns a Long even when its identity
        // matches one of the special fields below.
        if (field.getType().equals(Long.class)) {
            return toModelValue.to(Long.class);
        }
        if (field.getIdentity().equals(JiraFieldTemplates.DEFECTS.getIdentity())) {
            List<String> ids = toModelValue.toListOf(String.class);
            if (forCloud) {
                return validateIds(ids);
            } else {
                // Off cloud, ids are mapped to keys with one search per fifty ids, and a lookup
                // failure is rethrown as LinkedArtifactNotFoundException with the same message and
                // cause.
                ZephyrKeyIdConverter converter = new ZephyrKeyIdConverter(client);
                try {
                    return converter.convertIdsToKeys(ids);
                } catch (ArtifactNotFoundException e) {
                    throw new LinkedArtifactNotFoundException(e.getMessage(), e);
                }
            }
        } else if (forCloud && field.getIdentity().equals(ZephyrFieldTemplates.TEST_EXECUTION_STATUS.getIdentity())) {
            return toModelValue.to(ZephyrExecutionStatus.class);
        }
        if (field.getType().equals(PersonHandle.class)) {
            return toModelValue.to(JiraUser.class);
        }
        return toModelValue.to(String.class);
    }

    private List<String> validateIds(List<String> ids) {
        // Returns the list it was given once each id has passed validation; the first id that
        // fails stops the loop with whatever the validator throws.
        JiraIssueIdValidator validator = new JiraHandleStrategy().getIssueIdValidator(true);
        ids.forEach(validator::validateLinkedIssueId);
        return ids;
    }
}
