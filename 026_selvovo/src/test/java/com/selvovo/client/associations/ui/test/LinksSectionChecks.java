package com.selvovo.client.associations.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.client.associations.core.TaskAssociationsUtil;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.ui.AbstractTaskRelationsPart;
import com.selvovo.client.associations.ui.actions.AddRelationAction;

import org.eclipse.mylyn.internal.tasks.core.TaskTask;

/**
 * A check of the links section, loaded only once the workbench runs: checking this class loads the plug-in's
 * interfaces that the section is passed as, which starts the plug-in.
 */
final class LinksSectionChecks {

	/**
	 * Shows the task's links section in its editor page, and adds a relation to it as the add action does: the relation
	 * is written to the task's relations attribute.
	 */
	static void showAndEditTaskRelations() throws Exception {
		Fixture.start();
		TaskTask task = Fixture.task("51", "Has links");
		Fixture.task("52", "Linked");
		AbstractTaskRelationsPart links = Fixture.openLinks(task);
		assertEquals("Links", links.getSection().getText());
		assertTrue(AddRelationAction.addRelation(links, links, Fixture.URL + "/52", TaskRelationKind.DEPENDENCY.singular(),
				null, false).isOK());
		assertEquals(Fixture.URL + "/52", links.getRelationMapper().getRelations().iterator().next().getUrl());
		String values = TaskAssociationsUtil.getRelationsAttribute(Fixture.PageFactory.page.getModel().getTaskData())
				.getValues().toString();
		assertTrue(values, values.contains(Fixture.URL + "/52"));
	}

	private LinksSectionChecks() {
	}
}
