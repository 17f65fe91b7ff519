/*
 * Checks how the connector builds scopes and schemas from the server started by Sbm, and how a
 * relational field's options are narrowed by another field's value. The second test seeds a
 * package table whose release type and deployment path fields point at auxiliary tables, then
 * expects only the paths whose release type matches the one set on the package.
 */
package com.selvovo.connector.serena.businessmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.schema.SbmArtifactSchemaScope;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Test;

public class SchemaTest {

	/**
	 * The relational field type passed to addField for every relational field in the second test.
	 */
	private static final String RELATIONAL = "FLDTYPE_RELATIONAL";

	@Test
	public void readsSchemaScopeAndSchema() {
		try (Sbm sbm = new Sbm()) {
			ArtifactService service = sbm.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			Options types = service.listOptions(scope, SbmArtifactSchemaScope.TYPE);
			// Sbm adds only the Bugs table, so it is the one type option.
			assertEquals(List.of("Bugs"), labels(types));
			scope.setAttribute(SbmArtifactSchemaScope.TYPE, types.getValueByIdChecked("UBG_BUGS"));
			Options projects = service.listOptions(scope, SbmArtifactSchemaScope.PROJECT);
			// Alpha is the only project Sbm adds to the Bugs table.
			assertEquals(List.of("Alpha"), labels(projects));
			scope.setAttribute(SbmArtifactSchemaScope.PROJECT, projects.getValueByIdChecked(String.valueOf(sbm.project)));

			Schema schema = service.getArtifactSchema(scope);
			// Sbm never adds TITLE with addField, yet the schema must include it.
			assertNotNull(schema.getFieldByIdentity("TITLE"));
		}
	}

	@Test
	public void listsDeploymentPathsOfTheReleaseType() {
		try (Sbm sbm = new Sbm()) {
			long releaseControl = sbm.server.addSolution("Release Control");
			long packages = sbm.server.addTable(releaseControl, "TRM_RLM_TURNOVERS", "Release Packages");
			long project = sbm.server.addProject(packages, "Packages");
			long types = sbm.server.addAuxTable(releaseControl, "TRM_RELEASE_TYPES", "Release Types");
			long paths = sbm.server.addAuxTable(releaseControl, "TRM_DEPLOYMENT_PATHS", "Deployment Paths");
			sbm.server.addField(paths, "RELEASE_TYPE", "Release Type", RELATIONAL, 0, 0);
			// setRelation points each relational field at a target table: the path's RELEASE_TYPE
			// at Release Types, and the package's two fields below at Release Types and Deployment
			// Paths.
			sbm.server.setRelation(paths, "RELEASE_TYPE", types);
			sbm.server.addField(packages, "RLM_RELEASE_TYPE", "Release Type", RELATIONAL, 0, 0);
			sbm.server.setRelation(packages, "RLM_RELEASE_TYPE", types);
			sbm.server.addField(packages, "RLM_DEPLOYMENT_PATH", "Deployment Path", RELATIONAL, 0, 0);
			sbm.server.setRelation(packages, "RLM_DEPLOYMENT_PATH", paths);
			long major = sbm.server.addAuxItem(types, "Major");
			long minor = sbm.server.addAuxItem(types, "Minor");
			// Dev to Prod and Dev to QA to Prod refer to Major and Hotfix refers to Minor, so
			// choosing Major should list two paths.
			sbm.server.addAuxItem(paths, "Dev to Prod", "RELEASE_TYPE", String.valueOf(major));
			sbm.server.addAuxItem(paths, "Hotfix", "RELEASE_TYPE", String.valueOf(minor));
			sbm.server.addAuxItem(paths, "Dev to QA to Prod", "RELEASE_TYPE", String.valueOf(major));

			ArtifactService service = sbm.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			scope.setAttribute(SbmArtifactSchemaScope.TYPE,
					service.listOptions(scope, SbmArtifactSchemaScope.TYPE).getValueByIdChecked("TRM_RLM_TURNOVERS"));
			scope.setAttribute(SbmArtifactSchemaScope.PROJECT, service.listOptions(scope, SbmArtifactSchemaScope.PROJECT)
					.getValueByIdChecked(String.valueOf(project)));
			ArtifactWorkingCopy releasePackage = service.newArtifactWorkingCopy(scope);
			@SuppressWarnings("unchecked")
			Field<ValueWithLabel> releaseType = (Field<ValueWithLabel>) releasePackage.getSchema()
					.getFieldByIdentity("RLM_RELEASE_TYPE");
			// The value id joins the table id and the item id with a colon, built by hand instead
			// of picked from options; the label matches the aux item Major.
			releasePackage.setAttribute(releaseType, ValueWithLabel.create(types + ":" + major, "Major"));
			// Hotfix is left out because its release type is Minor, and the two remaining paths
			// keep the order in which they were added.
			assertEquals(List.of("Dev to Prod", "Dev to QA to Prod"), labels(service.listOptions(releasePackage,
					releasePackage.getSchema().getFieldByIdentity("RLM_DEPLOYMENT_PATH"))));
		}
	}

	/**
	 * Options is consumed here only as an Iterable, so StreamSupport streams it sequentially and
	 * the labels keep its iteration order.
	 */
	static List<String> labels(Options options) {
		return StreamSupport.stream(options.spliterator(), false).map(ValueWithLabel::getLabel)
				.collect(Collectors.toList());
	}
}
