/*
 * Writes relations through a mapper into a task attribute and into a local task, reads each back,
 * and parses relation lines back into relations. It also checks that a bad line is rejected and
 * that a url holding a kind name is read back whole.
 */
package com.selvovo.client.associations.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.eclipse.mylyn.internal.tasks.core.LocalTask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.junit.Test;

public class TaskRelationsMapperTest {

	@Test
	public void readWriteAndApplyTaskRelations() {
		TaskRelation defect = new TaskRelation(TaskRelationKind.DEFECT, "bugzilla", "http://localhost/show_bug.cgi?id=7");
		TaskRelation link = new TaskRelation(TaskRelationKind.LINK, "web", "http://localhost/page");
		TaskRelationsMapper mapper = TaskRelationsMapper.createFrom("");
		mapper.addRelation(link);
		mapper.addRelation(defect);
		// Equal to the link already added, so the size of 2 read back below shows that a repeated
		// relation is kept once.
		mapper.addRelation(new TaskRelation(TaskRelationKind.LINK, "web", "http://localhost/page"));

		TaskData taskData = new TaskData(new TaskAttributeMapper(new TaskRepository("bugzilla", "http://localhost")),
				"bugzilla", "http://localhost", "7");
		// The relation attribute is created under the root with this fixed id.
		TaskAttribute attribute = TaskAssociationsUtil.createRelationAttribute(taskData.getRoot());
		assertEquals("cf_task_relations", attribute.getId());
		// The same relations go to both stores; each one is read back on its own below.
		mapper.applyTo(attribute);
		LocalTask task = new LocalTask("1", "local");
		mapper.applyTo(task);

		// Reads the attribute written above; the second argument is passed as null.
		TaskRelationsMapper read = TaskRelationsMapper.createFrom(TaskAssociationsUtil.getRelationsAttribute(taskData),
				null);
		assertEquals(2, read.getRelations().size());
		assertEquals(Collections.singleton(defect), read.getRelations(TaskRelationKind.DEFECT));
		assertEquals(Collections.singleton(link), TaskRelationsMapper.createFrom(task).getRelations(TaskRelationKind.LINK));
		// Returns true because the link was present; afterwards only the DEFECT kind remains.
		assertTrue(read.removeRelation(link));
		assertEquals(Collections.singleton(TaskRelationKind.DEFECT), read.getKinds());
	}

	@Test
	public void relationLinesParseBackAndBadLinesAreRejected() {
		TaskRelation relation = new TaskRelation(TaskRelationKind.EMBEDDED, "jira", "http://localhost:8080/browse/A-1");
		// toString followed by parsing gives back an equal relation.
		assertEquals(relation, TaskAssociationsUtil.getRelationFromRelationString(relation.toString()));
		CustomTaskRelation custom = new CustomTaskRelation(relation, "blocks");
		assertEquals(custom, CustomTaskRelation.createFromString(custom.toString()));
		// A line with no kind prefix before the connector parses to null instead of throwing.
		assertNull(TaskAssociationsUtil.getRelationFromRelationString("nokind: http://localhost"));
	}

	@Test
	public void relationWhoseUrlHoldsDependencyReadsBackWhole() {
		// The url holds the kind's name, dependency; the whole url must still be read back.
		TaskRelation relation = new TaskRelation(TaskRelationKind.DEPENDENCY, "web", "http://localhost/dependency/A-1");
		assertEquals(Collections.singleton(relation),
				TaskRelationsMapper.createFrom(relation.toString() + "\n").getRelations(TaskRelationKind.DEPENDENCY));
	}
}
