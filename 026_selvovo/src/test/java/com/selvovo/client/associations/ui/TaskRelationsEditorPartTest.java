package com.selvovo.client.associations.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.selvovo.client.associations.core.TaskAssociationsUtil;
import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.ui.actions.AddRelationAction;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Workbenches;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPageFactory;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorPartDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.IFormPage;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The links section of a connector's task editor page: it shows the task's relations, and a relation added to it
 * (as the add action does) is written to the task's relations attribute. Runs under a workbench (Xvfb).
 */
@RunWith(PlatformRunner.class)
public class TaskRelationsEditorPartTest {

	/** A connector's page with the links part. */
	static class Page extends AbstractTaskEditorPage {
		Page(TaskEditor editor) {
			super(editor, TaskAssociationsUiTest.KIND);
		}

		@Override
		protected Set<TaskEditorPartDescriptor> createPartDescriptors() {
			Set<TaskEditorPartDescriptor> descriptors = new LinkedHashSet<TaskEditorPartDescriptor>(
					super.createPartDescriptors());
			descriptors.add(new TaskEditorPartDescriptor(TaskRelationsEditorPart.ID) {
				@Override
				public AbstractTaskEditorPart createPart() {
					return new TaskRelationsEditorPart();
				}
			});
			return descriptors;
		}
	}

	/** The connector's page factory; it keeps the page it made. */
	public static class PageFactory extends AbstractTaskEditorPageFactory {
		static Page page;

		@Override
		public boolean canCreatePageFor(TaskEditorInput input) {
			return TaskAssociationsUiTest.KIND.equals(input.getTaskRepository().getConnectorKind());
		}

		@Override
		public IFormPage createPage(TaskEditor parentEditor) {
			page = new Page(parentEditor);
			return page;
		}

		@Override
		public Image getPageImage() {
			return null;
		}

		@Override
		public String getPageText() {
			return "Task";
		}
	}

	@Test
	public void showAndEditTaskRelationsInTaskEditor() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		TaskAssociationsUiTest.registerTracker();
		final TaskTask task = TaskAssociationsUiTest.task("31", "Has links");
		TaskAssociationsUiTest.task("32", "Linked");
		TaskData taskData = new TaskData(new TaskAttributeMapper(TaskAssociationsUiTest.repository),
				TaskAssociationsUiTest.KIND, TaskAssociationsUiTest.URL, "31");
		TaskAssociationsUtil.createRelationAttribute(taskData.getRoot());
		TasksUiPlugin.getTaskDataManager().putUpdatedTaskData(task, taskData, true);

		// the page factory contributed for this test, as a connector's plug-in does
		Workbenches.contribute(PageFactory.class, "<extension point=\"org.eclipse.mylyn.tasks.ui.editors\"><pageFactory"
				+ " id=\"associations.test\" class=\"" + PageFactory.class.getName() + "\"/></extension>");
		final List<Object> seen = new ArrayList<Object>();
		Workbenches.runInEditorArea(() -> {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.openEditor(new TaskEditorInput(TaskAssociationsUiTest.repository, task), TaskEditor.ID_EDITOR);
			AbstractTaskRelationsPart relations = ((TaskRelationsEditorPart) PageFactory.page
					.getPart(TaskRelationsEditorPart.ID)).getRelationsPart();
			seen.add(relations.getSection().getText());
			IStatus status = AddRelationAction.addRelation(relations, relations, TaskAssociationsUiTest.URL + "/32",
					TaskRelationKind.DEPENDENCY.singular(), null, false);
			seen.add(status.isOK());
			seen.add(relations.getRelationMapper().getRelations());
			TaskAttribute attribute = TaskAssociationsUtil.getRelationsAttribute(PageFactory.page.getModel()
					.getTaskData());
			seen.add(attribute.getValues().toString());
		});
		assertEquals(seen.toString(), "Links", seen.get(0));
		assertEquals(true, seen.get(1));
		TaskRelation relation = ((java.util.Collection<TaskRelation>) seen.get(2)).iterator().next();
		assertEquals(TaskAssociationsUiTest.URL + "/32", relation.getUrl());
		assertTrue(String.valueOf(seen.get(3)), String.valueOf(seen.get(3)).contains(TaskAssociationsUiTest.URL + "/32"));
	}
}
