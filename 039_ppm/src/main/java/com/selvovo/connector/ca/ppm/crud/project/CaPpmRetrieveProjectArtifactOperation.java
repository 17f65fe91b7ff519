/*
 * Fills a project artifact in the shared retrieve flow. fetchFullArtifact loads the full record
 * and keeps it in a field. retrieveAndConvertAdditionalFields then reads that field to fetch the
 * project's tasks, so the fetch must run first on the same instance. Tasks become artifact links
 * built from their internal IDs, and portfolios become container links from the portfolio
 * investments handler. Each is fetched only when the retrieval profile asks for its field, and the
 * operation applies only when CaPpmIsProject is satisfied.
 */
package com.selvovo.connector.ca.ppm.crud.project;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractRetrieveArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.portfolio.CaPpmGetPortfolioInvestmentsHandler;
import com.selvovo.connector.ca.ppm.crud.task.CaPpmTasksFetcher;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetProjectsResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Retrieve a Project Artifact from the CA PPM Server.
 */
@ConditionalOperation(CaPpmIsProject.class)
public class CaPpmRetrieveProjectArtifactOperation extends CaPpmAbstractRetrieveArtifactOperation {

	/**
	 * Holds the record from the last full fetch; it stays null until fetchFullArtifact has run.
	 */
	@Nullable
	private CaPpmGetProjectsResponseRecord projectRecord;

	@Override
	protected CaPpmGenericObjectRecord fetchFullArtifact(ArtifactHandle handle) {
		projectRecord = new CaPpmProjectFetcher(soapClient, authState).fetchFullProjectChecked(handle
				.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID));
		return projectRecord;
	}

	@Override
	protected void retrieveAndConvertAdditionalFields(ArtifactWorkingCopy workingCopy) {
		if (profile.shouldRetrieve(CaPpmProject.TASKS_TEMPLATE)) {
			// checkNotNull throws NullPointerException if no record has been fetched yet on this
			// instance.
			setArtifactLinks(workingCopy, Preconditions.checkNotNull(projectRecord));
		}

		if (profile.shouldRetrieve(CaPpmArtifactFields.PORTFOLIOS)) {
			setContainerLinks(workingCopy);
		}
	}

	/*
	 * tasks
	 */

	private void setArtifactLinks(ArtifactWorkingCopy workingCopy, CaPpmGetProjectsResponseRecord record) {
		// Only fetch Tasks when required
		List<CaPpmGetTaskResponseRecord> tasks = new CaPpmTasksFetcher(soapClient, authState)
				.getTasksByProject(record.getInternalId());

		setTasks(workingCopy, tasks);
	}

	private void setTasks(ArtifactWorkingCopy workingCopy, List<CaPpmGetTaskResponseRecord> tasks) {
		List<ArtifactLink> taskLinks = new ArrayList<ArtifactLink>();
		// Starts from the service's connector and repository.
		ArtifactHandleBuilder taskHandleBuilder = ArtifactHandle.builder(service.getConnector(),
				service.getRepository());

		for (CaPpmGetTaskResponseRecord task : tasks) {
			// A fresh empty builder for each task keeps one task's attributes out of the next
			// handle.
			taskHandleBuilder = taskHandleBuilder.newEmptyBuilder();
			taskHandleBuilder.setAttribute(ArtifactFields.TYPE, CaPpmTask.TASK_TYPE);
			taskHandleBuilder.setAttribute(CaPpmArtifactFields.ID, task.getInternalId());
			ArtifactLink taskLink = ArtifactLink.create(taskHandleBuilder.create());
			taskLinks.add(taskLink);
		}

		// An empty task list still sets the field, to an empty list of links.
		workingCopy.setAttribute(CaPpmProject.TASKS_TEMPLATE, taskLinks);
	}

	private void setContainerLinks(ArtifactWorkingCopy workingCopy) {
		// Only fetch Portfolios when required; a project may belong to more than one Portfolio
		CaPpmGetPortfolioInvestmentsHandler getPortfolioInvestmentsHandler = new CaPpmGetPortfolioInvestmentsHandler(
				soapClient, authState, service);

		// The ID attribute must hold a Long or reading it throws ClassCastException. The project
		// type is passed along with the ID to select the investment kind.
		List<ContainerLink> portfolios = getPortfolioInvestmentsHandler.getPortfoliosByInvestment(
				workingCopy.getAttributeChecked(CaPpmArtifactFields.ID), CaPpmProject.PROJECT_TYPE);

		workingCopy.setAttribute(CaPpmArtifactFields.PORTFOLIOS, portfolios);
	}
}
