package com.selvovo.connector.ca.ppm;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmChangeRequest;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonSchema;

import java.util.Date;

import org.junit.Test;

public class ChangeRequestsTest {

	@Test
	public void createsRetrievesAndUpdatesChangeRequest() {
		try (Ppm ppm = new Ppm()) {
			ppm.server.addResource("ada", "Ada", "Lovelace", "ada@example.com");
			ppm.server.addLookupValue("RIM_CATEGORY_TYPE", "TECH", "Technical");
			ppm.server.addLookupValue("RIM_PRIORITY", "HIGH", "High");
			ppm.server.addLookupValue("RIM_STATUS", "OPEN", "Open");
			ArtifactService service = ppm.service();
			ppm.project(service, "PRJ1", "Apollo");
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			scope.setAttribute(ArtifactFields.TYPE, CaPpmChangeRequest.CHANGE_REQUEST_TYPE);
			ArtifactWorkingCopy request = service.newArtifactWorkingCopy(scope);
			Field<ContainerLink> project = request.getSchema().getFieldChecked(CaPpmArtifactFields.PROJECT_TEMPLATE);
			request.setAttribute(project, service.listContainers(request, project).get(0));
			request.setAttribute(Ppm.<String> field(request, "externalId"), "CHG1");
			request.setAttribute(Ppm.<String> field(request, "name"), "More scope");
			request.setAttribute(Ppm.<PersonHandle> field(request, "assigned_to"), service.retrievePersonHandle(
					service.newPersonSearchScopeBuilder().create(), CaPpmPersonSchema.EMAIL, "ada@example.com"));
			Ppm.pickFirstOption(service, request, "categoryTypeCode");
			Ppm.pickFirstOption(service, request, "priorityCode");
			Ppm.pickFirstOption(service, request, "statusCode");
			request.setAttribute(Ppm.<Date> field(request, "targetResolutionDate"), new Date(1767225600000L));
			ArtifactHandle handle = service.createArtifact(request.toDelta());

			Artifact created = service.retrieveArtifact(handle);
			assertEquals("More scope", created.getAttribute(Ppm.<String> field(created, "name")));
			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute(Ppm.<String> field(change, "name"), "Much more scope");
			service.updateArtifact(change.toDelta());
			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("Much more scope", updated.getAttribute(Ppm.<String> field(updated, "name")));
		}
	}
}
