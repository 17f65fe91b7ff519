/*
 * Exercises artifact searches of each search type and the full attachment cycle against the
 * fixture server. Searches are looked up by search-type id, filled with attributes, and run
 * through `names`, which collects each hit's summary. Artifacts are created through the service
 * with the fixture's `create`, or directly on the server where volume matters. `names` and `type`
 * are also used by the other test classes of the package.
 */
package com.selvovo.connector.versionone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.connector.versionone.search.VersionOneListSearchSinceOptionsOperation;
import com.selvovo.connector.versionone.search.VersionOneSearchFields;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SearchAndAttachmentsTest {

	@Test
	public void searchesByProjectRecentChangeIdAndQuery() {
		try (VersionOne v1 = new VersionOne()) {
			ArtifactService service = v1.service();
			v1.create(service, "Story", "one", v1.alpha);
			// The handle of "two" is kept so its server-side Number can be read for the id search.
			ArtifactHandle two = v1.create(service, "Story", "two", v1.alpha);
			v1.create(service, "Story", "web", v1.alphaWeb);
			v1.create(service, "Defect", "bug", v1.alpha);

			SearchDefinition project = service.getSearchDefinition(type(service, "project-search"));
			project.setAttribute(VersionOneSearchFields.SEARCH_TYPE, ValueWithLabel.create("Story"));
			project.setAttribute(VersionOneSearchFields.SEARCH_PROJECT, ValueWithLabel.create(v1.alpha, "Alpha"));
			project.setAttribute(VersionOneSearchFields.SEARCH_SINCE, VersionOneListSearchSinceOptionsOperation.ANY_TIME);
			// The project search covers only the named project: "web" in the child project and the
			// Defect "bug" are not returned.
			assertEquals(List.of("one", "two"), sorted(names(service, project)));

			SearchDefinition recent = service.getSearchDefinition(type(service, "recent"));
			recent.setAttribute(VersionOneSearchFields.SEARCH_TYPE, ValueWithLabel.create("Story"));
			// Option 1 of the since-options list is used; the search has no project set, so it
			// also finds the story in the child project.
			recent.setAttribute(VersionOneSearchFields.SEARCH_SINCE,
					service.listOptions(recent, VersionOneSearchFields.SEARCH_SINCE).toList().get(1));
			// All three stories are returned, but the Defect is not.
			assertEquals(List.of("one", "two", "web"), sorted(names(service, recent)));

			SearchDefinition byId = service.getSearchDefinition(type(service, "id-search"));
			// The FORMATTED_ID is the Number the server assigned to "two", read directly from the
			// server by its reference.
			byId.setAttribute(VersionOneSearchFields.FORMATTED_ID, v1.server.value(VersionOne.ref(two), "Number"));
			assertEquals(List.of("two"), names(service, byId));

			SearchDefinition query = service.getSearchDefinition(type(service, "server-query-language"));
			query.setAttribute(VersionOneSearchFields.SEARCH_TYPE, ValueWithLabel.create("Story"));
			// The query string is passed to the server as a where clause; matching on the project
			// name yields only the story in "Alpha Web".
			query.setAttribute(VersionOneSearchFields.QUERY_STRING, "Scope.Name='Alpha Web'");
			assertEquals(List.of("web"), names(service, query));
			// The quote is never closed, so the server rejects the clause.
			query.setAttribute(VersionOneSearchFields.QUERY_STRING, "Name~'on");
			try {
				names(service, query);
				fail("a malformed query was run");
			} catch (ValidationException expected) {
				// The server's error text is carried in the exception message.
				assertTrue(expected.getMessage(), expected.getMessage().contains("Invalid WHERE parameter"));
			}

			// more than a page (1000 assets) is read page by page
			for (int i = 0; i < 1000; i++) {
				// Assets are created directly on the server, which is faster than going through
				// the service, with the child project as their scope.
				v1.server.create("Story", Map.of("Name", List.of("bulk " + i), "Scope", List.of(v1.alphaWeb)));
			}
			project.setAttribute(VersionOneSearchFields.SEARCH_PROJECT, ValueWithLabel.create(v1.alphaWeb, "Alpha Web"));
			// 1001 is the 1000 bulk stories plus the story "web" that was already in the child
			// project.
			assertEquals(1001, names(service, project).size());
		}
	}

	@Test
	public void createsRetrievesAndDeletesAttachments() {
		try (VersionOne v1 = new VersionOne()) {
			ArtifactService service = v1.service();
			ArtifactHandle handle = v1.create(service, "Story", "with a plan", v1.alpha);
			// The attachment builder takes a working copy of the artifact it will belong to.
			AttachmentBuilder builder = service.newAttachmentBuilder(service.retrieveArtifact(handle).createWorkingCopy());
			builder.setAttribute(AttachmentFields.FILENAME, "plan.txt");
			builder.setAttribute(AttachmentFields.DESCRIPTION, "the plan");
			service.createAttachment(handle, builder.create(), new ContentSource() {
				@Override
				public InputStream openStream() {
					// A new stream is built on each call, so the source can be read more than
					// once.
					return new ByteArrayInputStream("step 1\nstep 2".getBytes(StandardCharsets.UTF_8));
				}
			});

			List<Attachment> attachments = service.retrieveArtifact(handle).getAttribute(ArtifactFields.ATTACHMENTS);
			assertEquals(1, attachments.size());
			assertEquals("plan.txt", attachments.get(0).getAttribute(AttachmentFields.FILENAME));
			// The size is the byte count of the UTF-8 content: "step 1" (6) + newline (1) + "step
			// 2" (6) = 13.
			assertEquals(Long.valueOf(13), attachments.get(0).getAttribute(AttachmentFields.SIZE));
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// The sink returns the same buffer on every call, so whatever the service writes ends
			// up in `content`.
			service.retrieveAttachment(attachments.get(0).toHandle(), new ContentSink() {
				@Override
				public OutputStream openStream() {
					return content;
				}
			});
			assertEquals("step 1\nstep 2", content.toString(StandardCharsets.UTF_8));

			service.deleteAttachment(attachments.get(0).toHandle());
			// After the delete the artifact reports an empty attachment list, not null.
			assertEquals(List.of(), service.retrieveArtifact(handle).getAttribute(ArtifactFields.ATTACHMENTS));
		}
	}

	static SearchType type(ArtifactService service, String id) {
		// `findFirst().get()` throws `NoSuchElementException` when the service lists no search
		// type with this id.
		return service.listSearchTypes().stream().filter(t -> t.getId().equals(id)).findFirst().get();
	}

	/**
	 * Runs the search and collects each hit's SUMMARY in the order the search delivers them.
	 */
	static List<String> names(ArtifactService service, SearchDefinition search) {
		List<String> names = new ArrayList<>();
		service.search(search, new PartialArtifactVisitor() {
			@Override
			public boolean accept(PartialArtifact partial) {
				// Only the summary is read from each partial artifact.
				names.add(partial.getAttribute(ArtifactFields.SUMMARY));
				return true;
			}
		});
		return names;
	}

	private static List<String> sorted(List<String> names) {
		List<String> copy = new ArrayList<>(names);
		// A null comparator sorts by natural String order; sorting a copy makes the comparison
		// independent of the order of hits and leaves the caller's list untouched.
		copy.sort(null);
		return copy;
	}
}
