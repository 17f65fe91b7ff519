/*
 * Builds a test run's revision as a composite of its id, execution key, test key, status, comment,
 * assignee, executor, start, finish and duration, in that order.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.CompositeRevisionBuilder;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestRun;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This java class is responsible for converting revisions of a test run
 */
public class JiraXrayTestRunCompositeRevisionBuilder implements ToEntityValueConverter<JiraXRayTestRun, Revision> {

	@Override
	@Nullable
	public Revision toEntityValue(Entity context, Field<Revision> entityField, JiraXRayTestRun testRun) {
		// Entries are added in a fixed order, so revisions built here always list the same values
		// in the same positions.
		CompositeRevisionBuilder compositeRevisionBuilder = Revision.composite();
		// Id and duration are turned into text with String.valueOf before they are added; the
		// other values are added as returned.
		compositeRevisionBuilder.add(String.valueOf(testRun.getId()));
		compositeRevisionBuilder.add(testRun.getTestExecKey());
		compositeRevisionBuilder.add(testRun.getTestKey());
		compositeRevisionBuilder.add(testRun.getStatus());
		compositeRevisionBuilder.add(testRun.getComment());
		compositeRevisionBuilder.add(testRun.getAssignee());
		compositeRevisionBuilder.add(testRun.getExecutedBy());
		compositeRevisionBuilder.add(testRun.getStartedOn());
		compositeRevisionBuilder.add(testRun.getFinishedOn());
		compositeRevisionBuilder.add(String.valueOf(testRun.getDuration()));
		return compositeRevisionBuilder.create();
	}

}
