/*
 * Reads the schemas of the Story and Bug card types in project alpha and checks how they differ.
 * It then lists the options the service offers for project, card type and a card's status. The ids
 * helper turns an Options iterable into its ids in iteration order, so each list assertion also
 * checks ordering.
 */
package com.selvovo.connector.thoughtworks.mingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.registry.MarkupLanguageDiscoveryService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Test;

public class SchemaAndOptionsTest {

	@Test
	public void readsSchemaPerProjectAndCardTypeAndListsFieldOptions() {
		try (Mingle mingle = new Mingle(25)) {
			ArtifactService service = mingle.service();
			Schema story = service.getArtifactSchema(Mingle.scope(service, "Story"));
			Schema bug = service.getArtifactSchema(Mingle.scope(service, "Bug"));
			// Estimate is numeric and defined for stories only, so the story schema types it as
			// Double and the bug schema returns null for it.
			assertEquals(Double.class, story.getFieldByIdentity("Estimate").getType());
			assertNull(bug.getFieldByIdentity("Estimate"));
			// The user property Owner is the same field as the standard assignee.
			assertEquals(story.getFieldChecked(ArtifactFields.ASSIGNEE), story.getFieldByIdentity("Owner"));
			// Resolution can only be set through a transition, so the card schema marks it
			// read-only.
			assertTrue(story.getFieldByIdentity("Resolution").isReadOnly());
			// the description's markup language is found through the connector's provider
			assertTrue(MarkupLanguageDiscoveryService.create(ConnectorRegistry.newRegistry()).getMarkupLanguages().stream()
					.anyMatch(language -> "Mingle HTML".equals(language.getName())));
			// Comments are not part of creating a card, so the creation schema has no comments
			// field.
			assertFalse(service.getArtifactCreationSchema(Mingle.scope(service, "Story")).hasField(ArtifactFields.COMMENTS));

			ArtifactSchemaScope scope = Mingle.scope(service, "Story");
			// Projects come back in the order the server was seeded, and card types in the order
			// they were declared for alpha.
			assertEquals(List.of("alpha", "beta"), ids(service.listOptions(scope,
					scope.getSchema().getFieldChecked(ArtifactFields.PROJECT))));
			assertEquals(List.of("Story", "Bug"), ids(service.listOptions(scope,
					scope.getSchema().getFieldChecked(ArtifactFields.TYPE))));

			Artifact card = service.retrieveArtifact(Mingle.story(service, "with options", "New"));
			Field<?> status = card.getSchema().getFieldChecked(ArtifactFields.STATUS);
			assertNotNull(status);
			// Status options are listed for an existing card, in the order of the managed values.
			assertEquals(List.of("New", "Open", "Closed"), ids(service.listOptions(card, status)));
		}
	}

	private static List<String> ids(Options options) {
		// A sequential stream over the spliterator keeps the options in their iteration order.
		return StreamSupport.stream(options.spliterator(), false).map(ValueWithLabel::getId).collect(Collectors.toList());
	}
}
