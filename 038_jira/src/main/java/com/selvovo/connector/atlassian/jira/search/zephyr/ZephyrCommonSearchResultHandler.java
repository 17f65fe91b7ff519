/*
 * Holds the field mapping that cloud and on-premise Zephyr handlers share. It resolves a search's
 * project key and fills summary, formatted id and revision on a caller-supplied builder. For
 * executions the revision comes from the execution and its defect ids. For cycles it comes from a
 * hash of the cycle.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrHashGenerator;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrAssigneeIdProvider;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCycle;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrDefect;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrNormalizedExecution;

import java.util.List;
import java.util.stream.Collectors;

public class ZephyrCommonSearchResultHandler {

	/**
	 * For unit testing or extending
	 */
	@VisibleForTesting
	ZephyrCommonSearchResultHandler() {
	}

	/**
	 * The search definition is cast to Entity, so a definition that is not an Entity throws
	 * ClassCastException. A missing project value throws NullPointerException through
	 * checkNotNull.
	 */
	public String getProjectKey(SearchDefinition searchDefinition, Conversions conversions) {
		return Preconditions.checkNotNull(
				conversions.forEntity((Entity) searchDefinition).convertValueOf(ArtifactFields.PROJECT).to(String.class));
	}

	public void setupPartialArtifactForExecution(ZephyrNormalizedExecution execution,
			ZephyrAssigneeIdProvider assigneeIdProvider, PartialArtifactBuilder builder, Conversions conversions) {
		ToEntityValueConversion forBuilder = conversions.forEntity(builder);
		forBuilder.convert(execution.getSummary()).applyTo(ArtifactFields.SUMMARY);
		// The execution id doubles as the formatted id.
		forBuilder.convert(execution.getId()).applyTo(ArtifactFields.FORMATTED_ID);
		List<ZephyrDefect> defects = execution.getDefects();
		// The property defects are appended to the list that getDefects returns. The revision
		// therefore covers both sets, direct defects first.
		defects.addAll(execution.getDefectsFromProperty());
		List<String> defectIds = defects.stream().map(o -> o.getId()).collect(Collectors.toList());
		// Set as a raw attribute rather than through a conversion, so the value from getRevision
		// is stored as returned.
		builder.setAttribute(ArtifactFields.REVISION, execution.getRevision(defectIds, assigneeIdProvider));
	}

	public void setupPartialArtifactForCycle(ZephyrCycle cycle, PartialArtifactBuilder builder,
			ZephyrHashGenerator hashGenerator, Conversions conversions) {
		ToEntityValueConversion forBuilder = conversions.forEntity(builder);
		// The summary is the "name" entry of the cycle's property map, cast to String; a
		// non-String value throws ClassCastException.
		forBuilder.convert((String) cycle.getProperties().get("name")).applyTo(ArtifactFields.SUMMARY);
		forBuilder.convert(cycle.getFormattedId()).applyTo(ArtifactFields.FORMATTED_ID);
		// The revision is a hash of the cycle, so the artifact reads as changed whenever the hash
		// changes.
		forBuilder.convert(hashGenerator.createHashOfZephyrCycle(cycle)).applyTo(ArtifactFields.REVISION);
	}
}
