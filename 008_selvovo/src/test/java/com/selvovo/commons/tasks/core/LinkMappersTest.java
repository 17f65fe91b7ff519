/*
 * Checks that link mappers round-trip through a task attribute: ExternalLinkMapper and
 * TaskLinkMapper write links into an attribute, and a new mapper on the same attribute reads them
 * back. JUnit creates a new test instance for each test method, so every test gets its own
 * TaskData and adds its own attribute under that data's root.
 */
package com.selvovo.commons.tasks.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.junit.Test;

public class LinkMappersTest {

	private final TaskData taskData = new TaskData(new TaskAttributeMapper(new TaskRepository("kind",
			"http://localhost")), "kind", "http://localhost", "1");

	@Test
	public void encodeAndDecodeExternalLinks() {
		TaskAttribute attribute = taskData.getRoot().createAttribute("links");
		attribute.getMetaData().setType(TaskAttributes.TYPE_EXTERNAL_LINK);
		ExternalLinkMapper mapper = new ExternalLinkMapper(attribute);

		// The first link puts colons in its URI and label and a space in its id, so the round trip
		// shows such characters come back unchanged; the second link has neither label nor id, and
		// those must read back as null.
		mapper.setExternalLinks(Arrays.asList(
				ExternalLink.create(URI.create("http://example.test/a?x=1:2"), "A label: with colon", "id 1", null),
				ExternalLink.create(URI.create("http://example.test/b"), null)));

		// A second mapper does the reading, so the values can only come from the attribute and not
		// from anything the writing mapper kept.
		List<ExternalLink> links = new ExternalLinkMapper(attribute).getExternalLinks();
		assertEquals(2, links.size());
		assertEquals(URI.create("http://example.test/a?x=1:2"), links.get(0).getUri());
		assertEquals("A label: with colon", links.get(0).getLabel());
		assertEquals("id 1", links.get(0).getId());
		assertNull(links.get(1).getLabel());
		assertNull(links.get(1).getId());
	}

	@Test(expected = RuntimeException.class)
	public void singleValueExternalLinkAttributeRejectsTwoLinks() {
		TaskAttribute attribute = taskData.getRoot().createAttribute("link");
		attribute.getMetaData().setType(TaskAttributes.TYPE_EXTERNAL_LINK);
		// With the single-value meta flag set, writing two links has to fail; the test accepts any
		// RuntimeException.
		attribute.getMetaData().putValue(TaskAttributes.META_ATTRIBUTE_SINGLE_VALUE, "true");
		new ExternalLinkMapper(attribute).setExternalLinks(Arrays.asList(
				ExternalLink.create(URI.create("http://a"), null), ExternalLink.create(URI.create("http://b"), null)));
	}

	@Test
	public void encodeAndDecodeTaskLinks() {
		TaskAttribute attribute = taskData.getRoot().createAttribute("parent");
		TaskLinkMapper mapper = new TaskLinkMapper(attribute);

		mapper.setTaskLinks(Arrays.asList(TaskLink.createIntraRepositoryLink("12"),
				TaskLink.createIntraRepositoryLink("34")));

		// Task links are stored as plain attribute values, one per linked task id and in the given
		// order, and equal TaskLink instances let the two lists compare.
		assertEquals(Arrays.asList("12", "34"), attribute.getValues());
		assertEquals(Arrays.asList(TaskLink.createIntraRepositoryLink("12"), TaskLink.createIntraRepositoryLink("34")),
				new TaskLinkMapper(attribute).getTaskLinks());
	}
}
