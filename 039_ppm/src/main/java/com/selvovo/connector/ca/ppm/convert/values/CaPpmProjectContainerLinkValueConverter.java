/*
 * Builds a read-only ContainerLink to the owning project from a project-info record, using the
 * record's internal id and name instead of a single NSQL column. Conversion from a bare string and
 * writing to XOG both throw UnsupportedOperationException.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmProjectInfo;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmProjectContainerLinkValueConverter extends CaPpmFieldValueConverter<ContainerLink> {

	private final ArtifactService service;

	public CaPpmProjectContainerLinkValueConverter(ArtifactService service) {
		this.service = service;
	}

	@Override
	@Nullable
	public ContainerLink toArtifactValue(CaPpmGenericObjectRecord record, Field<ContainerLink> field, Entity entity) {
		// The record must be a CaPpmProjectInfo; any other record type fails with
		// IllegalStateException before the cast.
		Preconditions.checkState(record instanceof CaPpmProjectInfo);
		CaPpmProjectInfo projectInfo = (CaPpmProjectInfo) record;
		// The target handle is built for the service's connector and repository and carries just
		// the project's internal id and type.
		ArtifactHandle handle = ArtifactHandle.builder(service.getConnector(), service.getRepository())//
				.newEmptyBuilder()//
				.setAttribute(CaPpmArtifactFields.ID, projectInfo.getProjectInternalId())//
				.setAttribute(ArtifactFields.TYPE, CaPpmProject.PROJECT_TYPE)//
				.create();

		// The project name becomes the link summary.
		return ContainerLink.newBuilder().target(handle).summary(projectInfo.getProjectName()).create();
	}

	@Override
	@Nullable
	public ContainerLink toArtifactValue(@Nullable String nsqlValue, Field<ContainerLink> field, Entity entity) {
		throw new UnsupportedOperationException("Project conversion requires a full artifact.");
	}

	@Override
	@Nullable
	public String toXogValue(@Nullable ContainerLink artifactValue, Field<?> field) {
		throw new UnsupportedOperationException("Project is a read only field.");
	}

}
