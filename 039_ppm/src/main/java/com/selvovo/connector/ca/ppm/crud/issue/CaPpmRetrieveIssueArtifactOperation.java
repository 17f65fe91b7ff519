/*
 * Retrieves a full issue artifact, then fills its originating-from and associated-task fields.
 * fetchFullArtifact loads the issue by internal ID with a RETRIEVE query and keeps the record in a
 * field. retrieveAndConvertAdditionalFields later reads that record to set the originating-from
 * link. When the retrieval profile asks for them, it also fetches the associated tasks and stores
 * them as artifact links. On a given instance the fetch must therefore run before the
 * additional-field conversion.
 */
package com.selvovo.connector.ca.ppm.crud.issue;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmOriginatedFromValueConverter;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractRetrieveArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.risk.CaPpmAssociatedTaskHandler;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmOriginatedFromInfo;
import com.selvovo.connector.ca.ppm.model.nsql.issue.CaPpmGetIssuesResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.riskissue.CaPpmRiskIssueLink;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(CaPpmIsIssue.class)
public class CaPpmRetrieveIssueArtifactOperation extends CaPpmAbstractRetrieveArtifactOperation {

    /**
     * Set by fetchFullArtifact and read by convertOriginatingFrom. It stays null until a fetch
     * succeeds, because the checked fetch throws when no issue matches.
     */
    @Nullable
    private CaPpmGetIssuesResponseRecord issueRecord;

    @Override
    protected CaPpmGenericObjectRecord fetchFullArtifact(ArtifactHandle handle) {
        Long internalId = handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);
        issueRecord = new CaPpmIssueFetcher(soapClient, authState).fetchFullIssueChecked(internalId);
        return issueRecord;
    }

    @Override
    protected void retrieveAndConvertAdditionalFields(ArtifactWorkingCopy workingCopy) {
        // Originating-from is always converted, but tasks cost an extra SOAP call and are fetched
        // only when the profile requests them.
        convertOriginatingFrom(workingCopy);
        if (shouldRetrieveAssociatedTasks()) {
            retrieveAndConvertAssociatedTasks(workingCopy);
        }
    }

    private void convertOriginatingFrom(ArtifactWorkingCopy workingCopy) {
        ArtifactLinkBuilder linkBuilder = newArtifactLinkBuilder(workingCopy,
                workingCopy.getSchema().getFieldChecked(CaPpmArtifactFields.ORIGINATING_FROM));
        // checkNotNull makes a call that comes before fetchFullArtifact fail at once, rather than
        // convert against no record.
        new CaPpmOriginatedFromValueConverter(linkBuilder, newHandleBuilder()).convertOnto(workingCopy,
                (CaPpmOriginatedFromInfo) Preconditions.checkNotNull(issueRecord));

    }

    private boolean shouldRetrieveAssociatedTasks() {
        return profile.shouldRetrieve(CaPpmArtifactFields.ASSOCIATED_TASKS);
    }

    private void retrieveAndConvertAssociatedTasks(ArtifactWorkingCopy workingCopy) {
        // Tasks are looked up through the working copy's handle, not through issueRecord.
        List<CaPpmRiskIssueLink> tasks = new CaPpmAssociatedTaskHandler(soapClient, authState)
                .retrieveAssociatedTasks(workingCopy.toHandle());
        convertOnto(tasks, getTasksField(workingCopy), workingCopy);
    }

    private Field<List<ArtifactLink>> getTasksField(ArtifactWorkingCopy workingCopy) {
        return workingCopy.getSchema().getFieldChecked(CaPpmArtifactFields.ASSOCIATED_TASKS);
    }

    private void convertOnto(List<CaPpmRiskIssueLink> values, Field<List<ArtifactLink>> field,
            ArtifactWorkingCopy workingCopy) {
        List<ArtifactLink> links = values.stream()
                .map(value -> toArtifactLink(linkFieldBuilder(workingCopy, field), value)).collect(Collectors.toList());
        workingCopy.setAttribute(field, links);
    }

    private Supplier<ArtifactLinkBuilder> linkFieldBuilder(ArtifactWorkingCopy workingCopy,
            Field<List<ArtifactLink>> field) {
        return () -> newArtifactLinkBuilder(workingCopy, field);
    }

    private ArtifactLink toArtifactLink(Supplier<ArtifactLinkBuilder> builder, CaPpmRiskIssueLink link) {
        // The target handle carries only the task's type and internal ID; the task itself is not
        // fetched.
        ArtifactHandle targetHandle = newHandleBuilder().setAttribute(ArtifactFields.TYPE, link.getTargetType())
                .setAttribute(CaPpmArtifactFields.ID, link.getTargetInternalId()).create();
        return builder.get().target(targetHandle).create();
    }
}
