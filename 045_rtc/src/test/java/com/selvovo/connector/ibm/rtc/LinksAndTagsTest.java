/*
 * Creates two tasks and, on the second, sets two tags, a related link to the first task and one
 * web link. It then checks that the server holds the tags as one string. A fresh retrieval must
 * give the tags back in order, one related link and the web link's location. The fields are found
 * by their labels in the retrieved schema.
 */
package com.selvovo.connector.ibm.rtc;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class LinksAndTagsTest {

	@Test
	public void writesAndReadsTagsAndLinks() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			ArtifactService service = rtc.service();
			ArtifactHandle first = create(service, "first");
			// The second task receives all the changes, and the fixture's server reads it as work
			// item 2.
			ArtifactHandle second = create(service, "second");

			Artifact original = service.retrieveArtifact(second);
			// These fields are found by label because they come from the work item type's schema,
			// not from the shared field constants.
			Field<List<ValueWithLabel>> tags = field(original, "Tags");
			Field<List<ArtifactLink>> related = field(original, "Related");
			Field<List<WebLink>> relatedArtifacts = field(original, "Related Artifacts (web links)");
			ArtifactWorkingCopy change = original.createWorkingCopy();
			change.setAttribute(tags, List.of(ValueWithLabel.create("ui"), ValueWithLabel.create("login")));
			change.setAttribute(related, List.of(ArtifactLink.create(first)));
			// The web link builder is made for this working copy and field, and only its location
			// is set.
			change.setAttribute(relatedArtifacts, List.of(service.newWebLinkBuilder(change, relatedArtifacts)
					.setLocation(URI.create("https://example.org/spec")).create()));
			service.updateArtifact(change.toDelta());
			// The server stores all tags as one string, joined by a comma and a space, in the
			// order they were set.
			assertEquals("ui, login", rtc.server.getWorkItem(2).tags);

			Artifact updated = service.retrieveArtifact(second);
			// Tags read back in the order they were written, after splitting and trimming.
			assertEquals(List.of("ui", "login"),
					updated.getAttribute(tags).stream().map(ValueWithLabel::getLabel).collect(Collectors.toList()));
			// Only the number of related links is checked, not their target.
			assertEquals(1, updated.getAttribute(related).size());
			assertEquals(URI.create("https://example.org/spec"), updated.getAttribute(relatedArtifacts).get(0).getLocation());
		}
	}

	private static ArtifactHandle create(ArtifactService service, String summary) {
		ArtifactWorkingCopy task = service.newArtifactWorkingCopy(Rtc.scope(service, "Task"));
		task.setAttribute(ArtifactFields.RICH_TEXT_SUMMARY, RichText.create(summary, RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML));
		return service.createArtifact(task.toDelta());
	}

	@SuppressWarnings("unchecked")
	private static <T> Field<List<T>> field(Artifact artifact, String label) {
		// The unchecked cast trusts the caller's type parameter. When no field has the label, the
		// error lists every label in the schema, which helps when a label differs.
		return (Field<List<T>>) artifact.getSchema().getFields().stream().filter(f -> f.getLabel().equals(label))
				.findFirst().orElseThrow(() -> new AssertionError(label + " in " + artifact.getSchema().getFields().stream()
						.map(Field::getLabel).collect(Collectors.toList())));
	}
}
