package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Test;

public class OptionsTest {

	@Test
	@SuppressWarnings("unchecked")
	public void listsFieldOptionsAndSchemas() {
		try (Jira jira = new Jira()) {
			ArtifactService service = jira.service();
			ArtifactSchemaScope scope = Jira.scope(service, "Task");
			assertEquals(List.of("DEMO"), ids(service, scope, scope.getSchema().getFieldChecked(ArtifactFields.PROJECT)));
			assertTrue(ids(service, scope, scope.getSchema().getFieldChecked(ArtifactFields.TYPE)).containsAll(List.of("1", "2")));

			Schema createmeta = service.getArtifactCreationSchema(scope);
			assertTrue(createmeta.getFieldChecked(ArtifactFields.SUMMARY).isRequired());
			ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(scope);
			copy.setAttribute(ArtifactFields.SUMMARY, "labelled");
			Field<List<ValueWithLabel>> labels = (Field<List<ValueWithLabel>>) copy.getSchema().getFieldByIdentity("labels");
			copy.setAttribute(labels, List.of(ValueWithLabel.create("ui"), ValueWithLabel.create("backend")));
			Artifact issue = service.retrieveArtifact(service.createArtifact(copy.toDelta()));
			// the options of a service are cached: another user's service lists the labels now in use
			ArtifactService bobs = jira.connector.getArtifactService(jira.repository("bob", "beep"));
			assertEquals(List.of("backend", "ui"), ids(bobs, bobs.newArtifactWorkingCopy(Jira.scope(bobs, "Task")), labels));
			assertEquals(List.of("1", "3", "6"), ids(service, issue, issue.getSchema().getFieldChecked(ArtifactFields.STATUS)));
		}
	}

	static List<String> ids(ArtifactService service, com.selvovo.artifacts.Entity entity, Field<?> field) {
		return StreamSupport.stream(service.listOptions(entity, field).spliterator(), false).map(ValueWithLabel::getId)
				.collect(Collectors.toList());
	}
}
