/*
 * Holds two tests. The first seeds a custom project attribute on the server and checks that schema
 * discovery returns it with its label. It also checks that the type options include the standard
 * types and leave out the portfolio type. The second marshals the custom-field schema request with
 * JAXB in memory, with no server, and checks the argument it writes.
 */
package com.selvovo.connector.ca.ppm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.connector.ca.ppm.model.xog.PpmReadContentPackRequest;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class SchemaTest {

	@Test
	public void discoversSchemaWithCustomAttributes() {
		try (Ppm ppm = new Ppm()) {
			ppm.server.addCustomAttribute("project", "x_budget_note", "Budget note", "string");
			ArtifactService service = ppm.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			scope.setAttribute(ArtifactFields.TYPE, CaPpmProject.PROJECT_TYPE);
			// The schema is read for the project type set on the scope, which is where the custom
			// attribute was added.
			Schema schema = service.getArtifactSchema(scope);
			Field<?> custom = schema.getFieldByIdentity("x_budget_note");
			// All discovered fields are printed in the failure message, so a missing custom field
			// shows what was found instead.
			assertNotNull(schema.getFields().toString(), custom);
			assertEquals("Budget note", custom.getLabel());
			// the types offered are those whose queries the server has installed: none for portfolio currencies here
			List<String> types = new ArrayList<>();
			// The type options come from the scope's own TYPE field; each option's ID is collected
			// for the checks below.
			service.listOptions(scope, scope.getSchema().getFieldChecked(ArtifactFields.TYPE)).forEach(type -> types.add(type.getId()));
			assertTrue(types.toString(), types.containsAll(List.of("project", "task", "incident", "asset", "issue", "risk", "change")));
			assertFalse(types.toString(), types.contains("pfm_portfolio"));
		}
	}

	@Test
	public void customFieldSchemaRequestOfTheOlderConnectorNamesItsContentType() throws Exception {
		StringWriter xml = new StringWriter();
		JAXBContext.newInstance(PpmReadContentPackRequest.class).createMarshaller()
				.marshal(PpmReadContentPackRequest.createCustomFieldSchemaRequest("project"), xml);
		// The exact attribute text is matched, so any change in the element or attribute names the
		// marshaller writes breaks this check.
		assertTrue(xml.toString(), xml.toString().contains("<args name=\"singleContentType\" value=\"object\"/>"));
	}
}
