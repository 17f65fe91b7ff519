/*
 * Prepares the scope and the working copy for retrieving a Zephyr execution by giving both the
 * execution's project and the TEST_EXECUTION type. The project option is looked up, or created, by
 * the execution's project key among the PROJECT field's options. It is written to the scope before
 * the working copy is created from the schema builder's fields, and the working copy then gets the
 * same two values.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrExecution;
import com.selvovo.connector.atlassian.jira.schema.ZephyrSchemaBuilder;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.util.List;
import java.util.function.Function;

public class ZephyrExecutionRetrieveExecutor {

    ArtifactWorkingCopy setZephyrScopes(ArtifactOptionsProvider optionsProvider, Function<List<Field<?>>, ArtifactWorkingCopy> artifactWorkingCopyCreator,
            final ArtifactSchemaScope scope, final ZephyrSchemaBuilder schemaBuilder, final ZephyrExecution execution) {
        final ValueWithLabel project = optionsProvider
                .getOptions(scope, scope.getSchema().getFieldChecked(ArtifactFields.PROJECT))
                .getOrCreateById(execution.getProjectKey());
        // The scope gets its project and type before the creator function runs, and the new
        // working copy is set separately afterwards, so both carry identical values.
        setZephyrScope(scope, project, ZephyrHelper.TEST_EXECUTION);
        final ArtifactWorkingCopy workingCopy = artifactWorkingCopyCreator.apply(schemaBuilder.getFields());
        setZephyrScope(workingCopy, project, ZephyrHelper.TEST_EXECUTION);
        return workingCopy;
    }

    /**
     * Writes only PROJECT and TYPE; other attributes of the entity are left as they were.
     */
    private void setZephyrScope(final MutableEntity entity, final ValueWithLabel project, final ValueWithLabel type) {
        entity.setAttribute(ArtifactFields.PROJECT, project);
        entity.setAttribute(ArtifactFields.TYPE, type);
    }

}
