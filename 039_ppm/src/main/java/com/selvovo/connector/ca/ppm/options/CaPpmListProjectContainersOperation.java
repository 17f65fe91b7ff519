/*
 * Lists every project the project fetcher returns as a container link. Each record becomes a link
 * summarised by the project name. The link targets a handle built for the injected service's
 * connector and repository, carrying the project type and internal ID.
 */
package com.selvovo.connector.ca.ppm.options;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.containment.ListContainerOperation;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.ca.ppm.crud.project.CaPpmProjectFetcher;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetProjectsResponseRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmListProjectContainersOperation extends ListContainerOperation {

	/**
	 * Supplies the connector and repository that toContainerLink builds each handle for.
	 */
	@Inject
	private ArtifactService service;

	@Inject
	private SoapClient soapClient;

	@Inject
	private AuthenticationStateProvider authState;

	@Override
	@Blocking
	protected List<ContainerLink> listContainers(Field<?> field, @Nullable ContainerLink parent) {
		// A new fetcher is created on each call from the injected client and auth state.
		return new CaPpmProjectFetcher(soapClient, authState).listProjects().stream().map(this::toContainerLink)
				.collect(Collectors.toList());
	}

	private ContainerLink toContainerLink(CaPpmGetProjectsResponseRecord record) {
		// Unlike the portfolio operation, this handle builder is seeded explicitly with the
		// service's connector and repository rather than through newHandleBuilder.
		ArtifactHandle handle = ArtifactHandle.builder(service.getConnector(), service.getRepository()).setAttribute(
				ArtifactFields.TYPE, CaPpmProject.PROJECT_TYPE).setAttribute(CaPpmArtifactFields.ID,
				record.getInternalId()).create();

		return ContainerLink.newBuilder().summary(record.getProjectName()).target(handle).create();
	}
}
