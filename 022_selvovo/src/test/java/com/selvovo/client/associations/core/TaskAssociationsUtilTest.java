/*
 * Checks that a description built from user text and relation lines splits back into the same two
 * parts, in plain text and in HTML.
 */
package com.selvovo.client.associations.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TaskAssociationsUtilTest {

	/**
	 * Two relation lines joined by a newline, in the kind.connector: url form that
	 * TaskRelation.toString writes.
	 */
	private static final String RELATIONS = "dependency.jira: http://localhost/browse/A-1\nlink.web: http://localhost/page";

	@Test
	public void splitAndRebuildPlainDescription() {
		String full = TaskAssociationsUtil.generateDescriptionFromAssociations("User text.", RELATIONS);
		assertTrue(full.contains(TaskAssociationsUtil.TASK_ASSOCIATIONS_SEPARATOR));
		assertEquals("User text.", TaskAssociationsUtil.getUserDescription(full));
		assertEquals(RELATIONS, TaskAssociationsUtil.getAssociations(full));
		// Text with no separator yields an empty associations part, not null.
		assertEquals("", TaskAssociationsUtil.getAssociations("User text only."));
	}

	@Test
	public void splitAndRebuildHtmlDescription() {
		String html = "<html><body><p>User text.</p></body></html>";
		String full = TaskAssociationsUtil.generateHtmlDescriptionFromAssociations(html, RELATIONS);
		// In HTML each relation line is written with a br tag after it.
		assertTrue(full.contains("dependency.jira: http://localhost/browse/A-1<br>"));
		assertEquals(RELATIONS, TaskAssociationsUtil.getAssociationsFromHtml(full));
		String user = TaskAssociationsUtil.getUserDescriptionFromHtml(full);
		assertTrue(user.contains("<p>User text.</p>"));
		// Every relation url holds localhost, so this shows that no relation text is left in the
		// user part.
		assertFalse(user.contains("localhost"));
	}

	@Test
	public void htmlCommentAfterTextKeepsTheRestOfTheUserDescription() {
		// An HTML comment right after the user text; the paragraph that follows the comment must
		// stay in the user part.
		String html = "<html><body>User text.<!-- note --><p>More text.</p></body></html>";
		String full = TaskAssociationsUtil.generateHtmlDescriptionFromAssociations(html, RELATIONS);
		String user = TaskAssociationsUtil.getUserDescriptionFromHtml(full);
		assertTrue(user, user.contains("<p>More text.</p>"));
		assertFalse(user.contains("localhost"));
	}
}
