/*
 * Retrieves a risk by internal ID and then fills its link fields: originating-from, associated
 * tasks, residual risks, associated risks and associated issues. fetchFullArtifact stores the
 * fetched record in riskRecord and retrieveAndConvertAdditionalFields reads it back, so the fetch
 * must run first on the same instance. Task links and risk or issue links need separate remote
 * calls, and each group runs only when the profile asks for one of its fields. Each list of links
 * is turned into handle-based artifact links and set on the working copy.
 */
package com.selvovo.connector.ca.ppm.crud.risk;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmOriginatedFromValueConverter;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractRetrieveArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmOriginatedFromInfo;
import com.selvovo.connector.ca.ppm.model.nsql.risk.CaPpmGetRisksResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.riskissue.CaPpmRiskIssueLink;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmRisk;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(CaPpmIsRisk.class)
public class CaPpmRetrieveRiskArtifactOperation extends CaPpmAbstractRetrieveArtifactOperation {
	/**
	 * Shared between fetchFullArtifact and convertOriginatingFrom. It stays null until a fetch has
	 * run.
	 */
	@Nullable
	private CaPpmGetRisksResponseRecord riskRecord;

	@Override
	protected CaPpmGenericObjectRecord fetchFullArtifact(ArtifactHandle handle) {
		final Long internalId = handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);
		riskRecord = new CaPpmRiskFetcher(soapClient, authState).fetchFullRiskChecked(internalId);
		return riskRecord;
	}

	@Override
	protected void retrieveAndConvertAdditionalFields(ArtifactWorkingCopy workingCopy) {
		// Always runs, because it makes no remote call and reads only riskRecord.
		convertOriginatingFrom(workingCopy);
		if (profile.shouldRetrieve(CaPpmArtifactFields.ASSOCIATED_TASKS)) {
			retrieveAndConvertAssociatedTasks(workingCopy);
		}
		// One links handler serves all three link fields, so it is created when any of them is
		// requested, and then all three fields are set.
		if (shouldRetrieveRiskIssueLinks()) {
			retrieveAndConvertRiskAndIssueLinks(workingCopy);
		}
	}

	private void convertOriginatingFrom(ArtifactWorkingCopy workingCopy) {
		final ArtifactLinkBuilder linkBuilder = newArtifactLinkBuilder(workingCopy,
				workingCopy.getSchema().getFieldChecked(CaPpmArtifactFields.ORIGINATING_FROM));
		// The cast requires the risk record to implement CaPpmOriginatedFromInfo, and checkNotNull
		// throws NullPointerException if no record was fetched.
		new CaPpmOriginatedFromValueConverter(linkBuilder, newHandleBuilder()).convertOnto(workingCopy,
				(CaPpmOriginatedFromInfo) Preconditions.checkNotNull(riskRecord));
	}

	private void retrieveAndConvertAssociatedTasks(ArtifactWorkingCopy workingCopy) {
		final List<CaPpmRiskIssueLink> tasks = new CaPpmAssociatedTaskHandler(soapClient, authState)
				.retrieveAssociatedTasks(workingCopy.toHandle());
		// Sets the field to the new list, which is empty when the risk has no tasks.
		convertOnto(tasks, getTasksField(workingCopy), workingCopy);
	}

	private Field<List<ArtifactLink>> getTasksField(ArtifactWorkingCopy workingCopy) {
		return workingCopy.getSchema().getFieldChecked(CaPpmArtifactFields.ASSOCIATED_TASKS);
	}

	/**
	 * True when at least one of the three link fields is in the profile; for example, asking only
	 * for residual risks still returns true.
	 */
	private boolean shouldRetrieveRiskIssueLinks() {
		return profile.shouldRetrieve(CaPpmRisk.ASSOCIATED_ISSUES) || profile.shouldRetrieve(
				CaPpmRisk.ASSOCIATED_RISKS) || profile.shouldRetrieve(CaPpmRisk.RESIDUAL_RISKS);
	}

	private void retrieveAndConvertRiskAndIssueLinks(ArtifactWorkingCopy workingCopy) {
		final CaPpmRiskIssueLinksHandler linksHandler = new CaPpmRiskIssueLinksHandler(soapClient, authState,
				workingCopy.toHandle());
		retrieveAndConvertResidualRisks(workingCopy, linksHandler);
		retrieveAndConvertAssociatedRisks(workingCopy, linksHandler);
		retrieveAndConvertAssociatedIssues(workingCopy, linksHandler);
	}

	private void retrieveAndConvertResidualRisks(ArtifactWorkingCopy workingCopy,
			CaPpmRiskIssueLinksHandler linksHandler) {
		final List<CaPpmRiskIssueLink> links = linksHandler.getResidualRisks();
		final Field<List<ArtifactLink>> field = getField(workingCopy, CaPpmRisk.residualRisks());
		convertOnto(links, field, workingCopy);
	}

	private void retrieveAndConvertAssociatedRisks(ArtifactWorkingCopy workingCopy,
			CaPpmRiskIssueLinksHandler linksHandler) {
		final List<CaPpmRiskIssueLink> links = linksHandler.getAssociatedRisks();
		final Field<List<ArtifactLink>> field = getField(workingCopy, CaPpmRisk.associatedRisks());
		convertOnto(links, field, workingCopy);
	}

	private void retrieveAndConvertAssociatedIssues(ArtifactWorkingCopy workingCopy,
			CaPpmRiskIssueLinksHandler linksHandler) {
		final List<CaPpmRiskIssueLink> links = linksHandler.getAssociatedIssues();
		final Field<List<ArtifactLink>> field = getField(workingCopy, CaPpmRisk.associatedIssues());
		convertOnto(links, field, workingCopy);
	}

	/**
	 * Looks the field up by its builder's identity. Each checkNotNull throws NullPointerException
	 * if the builder has no identity or the schema lacks the field, and the cast to a link-list
	 * field is unchecked.
	 */
	private Field<List<ArtifactLink>> getField(ArtifactWorkingCopy workingCopy, FieldBuilder<?, ?> builder) {
		return (Field<List<ArtifactLink>>) Preconditions.checkNotNull(workingCopy.getSchema().getFieldByIdentity(
				Preconditions.checkNotNull(builder.getIdentity())));
	}

	private void convertOnto(List<CaPpmRiskIssueLink> values, Field<List<ArtifactLink>> field,
			ArtifactWorkingCopy workingCopy) {
		// A new link builder is made for each value, so no builder state is shared between links,
		// and an empty input gives an empty list.
		final List<ArtifactLink> links = values.stream()
				.map(value -> toArtifactLink(linkFieldBuilder(workingCopy, field), value))
				.collect(Collectors.toList());
		workingCopy.setAttribute(field, links);
	}

	private Supplier<ArtifactLinkBuilder> linkFieldBuilder(ArtifactWorkingCopy workingCopy,
			Field<List<ArtifactLink>> field) {
		// Defers creation so that each get call returns a fresh builder for the given field.
		return () -> newArtifactLinkBuilder(workingCopy, field);
	}

	private ArtifactLink toArtifactLink(Supplier<ArtifactLinkBuilder> builder, CaPpmRiskIssueLink link) {
		// The target handle carries only the linked object's type and internal ID.
		final ArtifactHandle targetHandle = newHandleBuilder()
				.setAttribute(ArtifactFields.TYPE, link.getTargetType())
				.setAttribute(CaPpmArtifactFields.ID, link.getTargetInternalId())
				.create();
		return builder.get().target(targetHandle).create();
	}
}
