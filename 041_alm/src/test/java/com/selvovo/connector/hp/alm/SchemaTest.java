/*
 * Reads schema data: the domain and project options, the type and read-only flag of defect fields,
 * and whether the HTML markup language is registered. It also checks per-scope capabilities for
 * releases and defects, and how a custom parent field on test-set folders is mapped to a template.
 */
package com.selvovo.connector.hp.alm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.registry.MarkupLanguageDiscoveryService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;
import com.selvovo.stubs.alm.AlmServer.FieldDef;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Test;

public class SchemaTest {

	@Test
	public void readsSchemaPerDomainProjectAndEntity() {
		try (Alm alm = new Alm()) {
			ArtifactService service = alm.service();
			ArtifactSchemaScope scope = Alm.scope(service, "defect");
			// The test server offers exactly one domain and one project.
			assertEquals(List.of("DEFAULT"), ids(service.listOptions(scope, HpAlmArtifactSchemaScope.DOMAIN)));
			assertEquals(List.of("DEMO"), ids(service.listOptions(scope, HpAlmArtifactSchemaScope.PROJECT)));

			Schema defect = service.getArtifactSchema(scope);
			Field<?> severity = defect.getFieldByIdentity("BG_SEVERITY");
			// A list field such as BG_SEVERITY shows up as a field of type ValueWithLabel.
			assertEquals(ValueWithLabel.class, severity.getType());
			assertTrue(defect.getFieldByIdentity("BG_DETECTION_DATE").isReadOnly());
			// The markup language is found through a new ConnectorRegistry rather than the
			// service, matching it by its name "HP ALM HTML".
			assertTrue(MarkupLanguageDiscoveryService.create(ConnectorRegistry.newRegistry()).getMarkupLanguages().stream()
					.anyMatch(language -> "HP ALM HTML".equals(language.getName())));

			// releases are read-only, defects are not
			ArtifactSchemaScope release = Alm.scope(service, "release");
			// Capabilities are per scope: the release scope refuses create and update, while the
			// defect scope allows update.
			assertFalse(service.getArtifactServiceCapabilities(release).supportsCreateArtifact());
			assertFalse(service.getArtifactServiceCapabilities(release).supportsUpdateArtifact());
			assertTrue(service.getArtifactServiceCapabilities(scope).supportsUpdateArtifact());
			// The release scope still exposes a schema with its fields.
			assertEquals("REL_NAME", service.getArtifactSchema(release).getFieldByIdentity("REL_NAME").getIdentity());
		}
	}

	@Test
	public void testSetFolderParentHasItsOwnTemplate() {
		try (Alm alm = new Alm()) {
			// Adds a field with the name parent-id to test-set-folder before the service reads the
			// schema. The connector must map it to TEST_SET_FOLDER_PARENT.
			alm.server.addField("test-set-folder", new FieldDef("CF_FATHER_ID", "parent-id", "Father ID", "Number", null, false, true));
			ArtifactService service = alm.service();
			Schema folder = service.getArtifactSchema(Alm.scope(service, "test-set-folder"));
			assertEquals(HpAlmFieldTemplates.TEST_SET_FOLDER_PARENT, folder.getFieldByIdentity("CF_FATHER_ID").getFieldTemplate());
		}
	}

	private static List<String> ids(Options options) {
		// Same as the ids helper in the options test: flattens the options to their ids in listed
		// order.
		return StreamSupport.stream(options.spliterator(), false).map(ValueWithLabel::getId).collect(Collectors.toList());
	}
}
