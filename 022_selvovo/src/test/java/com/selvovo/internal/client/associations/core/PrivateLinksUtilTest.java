/*
 * Makes a private link for a local task, checks that it is recognised as private, and resolves it
 * back to the same task both directly and through a PRIVATE relation. An unknown handle resolves
 * to null.
 */
package com.selvovo.internal.client.associations.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.internal.commons.core.TasktopCommonsCoreInternal;

import org.eclipse.mylyn.internal.tasks.core.LocalTask;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.junit.Test;

public class PrivateLinksUtilTest {

	@Test
	public void makeAndResolvePrivateLinks() {
		TaskList taskList = new TaskList();
		LocalTask task = new LocalTask("3", "My local task");
		taskList.addTask(task);
		// The task lookups below search this task list.
		TasktopCommonsCoreInternal.setTaskList(taskList);

		String url = PrivateLinksUtil.getPrivateUrl(task);
		assertEquals("local://" + task.getHandleIdentifier(), url);
		assertTrue(PrivateLinksUtil.isPrivate(url));
		assertFalse(PrivateLinksUtil.isPrivate("http://localhost/task"));
		assertSame(task, PrivateLinksUtil.getTask(url));
		assertSame(task, TaskRelationsMapper.getTaskForRelation(new TaskRelation(TaskRelationKind.PRIVATE,
				task.getConnectorKind(), url)));
		// A private url whose handle matches no task in the list gives null.
		assertNull(PrivateLinksUtil.getTask("local://nothing-here"));
	}
}
