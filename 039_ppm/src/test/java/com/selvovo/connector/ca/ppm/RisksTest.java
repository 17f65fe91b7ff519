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
import com.selvovo.connector.ca.ppm.schema.CaPpmRisk;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonSchema;

import java.util.Date;

import org.junit.Test;

public class RisksTest {

	@Test
	public void createsRetrievesAndUpdatesRisk() {
		try (Ppm ppm = new Ppm()) {
			ppm.server.addResource("ada", "Ada", "Lovelace", "ada@example.com");
			ppm.server.addLookupValue("RIM_CATEGORY_TYPE", "TECH", "Technical");
			ppm.server.addLookupValue("RIM_PRIORITY", "HIGH", "High");
			ppm.server.addLookupValue("RIM_STATUS", "OPEN", "Open");
			ppm.server.addLookupValue("RIM_APPROACH", "1", "Low");
			ppm.server.addLookupValue("RIM_PROBABILITY", "1", "Low");
			ArtifactService service = ppm.service();
			ppm.project(service, "PRJ1", "Apollo");
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			scope.setAttribute(ArtifactFields.TYPE, CaPpmRisk.RISK_TYPE);
			ArtifactWorkingCopy risk = service.newArtifactWorkingCopy(scope);
			Field<ContainerLink> project = risk.getSchema().getFieldChecked(CaPpmArtifactFields.PROJECT_TEMPLATE);
			risk.setAttribute(project, service.listContainers(risk, project).get(0));
			risk.setAttribute(Ppm.<String> field(risk, "externalid"), "RSK1");
			risk.setAttribute(Ppm.<String> field(risk, "name"), "Supplier fails");
			risk.setAttribute(Ppm.<PersonHandle> field(risk, "ownerCode"), service.retrievePersonHandle(
					service.newPersonSearchScopeBuilder().create(), CaPpmPersonSchema.EMAIL, "ada@example.com"));
			Ppm.pickFirstOption(service, risk, "categoryTypeCode");
			Ppm.pickFirstOption(service, risk, "priorityCode");
			Ppm.pickFirstOption(service, risk, "statusCode");
			Ppm.pickFirstOption(service, risk, "impactCode");
			Ppm.pickFirstOption(service, risk, "probabilityCode");
			risk.setAttribute(Ppm.<Date> field(risk, "targetResolutionDate"), new Date(1767225600000L));
			risk.setAttribute(Ppm.<Date> field(risk, "impactDate"), new Date(1769904000000L));
			ArtifactHandle handle = service.createArtifact(risk.toDelta());

			Artifact created = service.retrieveArtifact(handle);
			assertEquals("Supplier fails", created.getAttribute(Ppm.<String> field(created, "name")));
			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute(Ppm.<String> field(change, "name"), "Supplier fails twice");
			service.updateArtifact(change.toDelta());
			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("Supplier fails twice", updated.getAttribute(Ppm.<String> field(updated, "name")));
		}
	}
}
