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
import com.selvovo.connector.ca.ppm.schema.CaPpmIssue;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonSchema;

import java.util.Date;

import org.junit.Test;

public class IssuesTest {

	@Test
	public void createsRetrievesAndUpdatesIssue() {
		try (Ppm ppm = new Ppm()) {
			ppm.server.addResource("ada", "Ada", "Lovelace", "ada@example.com");
			ppm.server.addLookupValue("RIM_CATEGORY_TYPE", "TECH", "Technical");
			ppm.server.addLookupValue("RIM_PRIORITY", "HIGH", "High");
			ppm.server.addLookupValue("RIM_STATUS", "OPEN", "Open");
			ArtifactService service = ppm.service();
			ppm.project(service, "PRJ1", "Apollo");
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			scope.setAttribute(ArtifactFields.TYPE, CaPpmIssue.ISSUE_TYPE);
			ArtifactWorkingCopy issue = service.newArtifactWorkingCopy(scope);
			Field<ContainerLink> project = issue.getSchema().getFieldChecked(CaPpmArtifactFields.PROJECT_TEMPLATE);
			issue.setAttribute(project, service.listContainers(issue, project).get(0));
			issue.setAttribute(Ppm.<String> field(issue, "externalid"), "ISS1");
			issue.setAttribute(Ppm.<String> field(issue, "name"), "Late delivery");
			issue.setAttribute(Ppm.<PersonHandle> field(issue, "ownerCode"), service.retrievePersonHandle(
					service.newPersonSearchScopeBuilder().create(), CaPpmPersonSchema.EMAIL, "ada@example.com"));
			Ppm.pickFirstOption(service, issue, "categoryTypeCode");
			Ppm.pickFirstOption(service, issue, "priorityCode");
			Ppm.pickFirstOption(service, issue, "statusCode");
			issue.setAttribute(Ppm.<Date> field(issue, "targetResolutionDate"), new Date(1767225600000L));
			issue.setAttribute(Ppm.<Date> field(issue, "impactDate"), new Date(1769904000000L));
			ArtifactHandle handle = service.createArtifact(issue.toDelta());

			Artifact created = service.retrieveArtifact(handle);
			assertEquals("Late delivery", created.getAttribute(Ppm.<String> field(created, "name")));
			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute(Ppm.<String> field(change, "name"), "Very late delivery");
			service.updateArtifact(change.toDelta());
			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("Very late delivery", updated.getAttribute(Ppm.<String> field(updated, "name")));
		}
	}
}
