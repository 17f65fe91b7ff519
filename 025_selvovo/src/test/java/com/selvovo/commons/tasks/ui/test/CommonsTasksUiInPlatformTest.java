/*
 * Runs UI-side task helpers inside the platform through PlatformRunner. Each test builds its own
 * repository, and where needed a task data model, then checks what an editor, the query filter or
 * the REST location factory produces from that data. The CC test needs a display and skips without
 * one.
 */
package com.selvovo.commons.tasks.ui.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataState;
import org.eclipse.mylyn.tasks.core.IRepositoryPerson;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.commons.tasks.ui.RestTaskRepositoryLocationUiFactory;
import com.selvovo.commons.tasks.ui.editors.PersonNoIdAttributeEditor;
import com.selvovo.commons.tasks.ui.editors.TasktopCCAttributeEditor;
import com.selvovo.commons.tasks.ui.query.Filter;
import com.selvovo.harness.PlatformRunner;

@RunWith(PlatformRunner.class)
public class CommonsTasksUiInPlatformTest {

	/**
	 * One TaskData serves as both repository data and local data, so anything set through the
	 * model or its attribute mapper lands in the same attribute tree. Data, state and task share
	 * the kind, the URL and id 1.
	 */
	private static TaskDataModel model(TaskRepository repository) {
		TaskData data = new TaskData(new TaskAttributeMapper(repository), "kind", repository.getRepositoryUrl(), "1");
		TaskDataState state = new TaskDataState("kind", repository.getRepositoryUrl(), "1");
		state.setRepositoryData(data);
		state.setLocalTaskData(data);
		return new TaskDataModel(repository, new TaskTask("kind", repository.getRepositoryUrl(), "1"), state);
	}

	/** Job: the person editor without ids shows the person's name only. */
	@Test
	public void personEditorShowsNameWithoutId() {
		// The URL only identifies the repository; these tests build models and locations from it.
		TaskRepository repository = new TaskRepository("kind", "http://127.0.0.1:1/");
		TaskDataModel model = model(repository);
		TaskAttribute owner = model.getTaskData().getRoot().createAttribute(TaskAttribute.USER_ASSIGNED);
		IRepositoryPerson person = repository.createPerson("u42");
		person.setName("Ada Lovelace");
		// The mapper stores the person (id u42, named Ada Lovelace) on the owner attribute; the
		// editor must show the name, not the id.
		model.getTaskData().getAttributeMapper().setRepositoryPerson(owner, person);
		assertEquals("Ada Lovelace", new PersonNoIdAttributeEditor(model, owner).getValue());
		// Removing and recreating the attribute leaves an owner with no person, for which the
		// editor's value is the empty string.
		model.getTaskData().getRoot().removeAttribute(TaskAttribute.USER_ASSIGNED);
		assertEquals("", new PersonNoIdAttributeEditor(model, model.getTaskData().getRoot().createAttribute(TaskAttribute.USER_ASSIGNED)).getValue());
	}

	/** Job: the CC editor lists watchers by name; selecting one marks it for removal. */
	@Test
	public void ccEditorMarksSelectedWatchersForRemoval() {
		// Skips rather than fails when no X display is set, because this test opens a shell.
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		final TaskRepository repository = new TaskRepository("kind", "http://127.0.0.1:1/");
		TaskDataModel model = model(repository);
		TaskAttribute cc = model.getTaskData().getRoot().createAttribute(TaskAttribute.USER_CC);
		cc.setValues(Arrays.asList("u1", "u2"));
		// Created in advance; the editor writes the names of the selected watchers into it.
		model.getTaskData().getRoot().createAttribute("tasktop.cc.remove");
		// The lambda resolves each id to a person named "Name of <id>", so the list can show names
		// instead of ids.
		TasktopCCAttributeEditor editor = new TasktopCCAttributeEditor(model, cc, id -> {
			IRepositoryPerson p = repository.createPerson(id);
			p.setName("Name of " + id);
			return p;
		});
		Shell shell = new Shell(Display.getDefault());
		FormToolkit toolkit = new FormToolkit(shell.getDisplay());
		try {
			editor.createControl(shell, toolkit);
			List list = (List) editor.getControl();
			assertArrayEquals(new String[] { "Name of u1", "Name of u2" }, list.getItems());
			list.select(1);
			// SWT's select does not notify listeners, so the event is sent by hand. Selecting
			// index 1 (u2) should put "Name of u2" in the removal attribute.
			list.notifyListeners(SWT.Selection, new Event());
			assertEquals(Arrays.asList("Name of u2"), model.getTaskData().getRoot().getAttribute("tasktop.cc.remove").getValues());
			list.deselectAll();
			list.notifyListeners(SWT.Selection, new Event());
			// With nothing selected the removal attribute is emptied, not left holding the earlier
			// name.
			assertEquals(0, model.getTaskData().getRoot().getAttribute("tasktop.cc.remove").getValues().size());
		} finally {
			// Disposes the toolkit and the shell even when an assertion fails.
			toolkit.dispose();
			shell.dispose();
		}
	}

	/** Job: the query filter offers people sorted by name, case aside, unnamed ones last. */
	@Test
	public void queryFilterSortsPeopleByName() {
		// A HashMap has no order of its own, so the order checked below comes from
		// sortPeopleOptions.
		Map<String, String> people = new HashMap<String, String>();
		people.put("u1", "bob");
		people.put("u2", "Alice");
		people.put("u3", null);
		// Alice comes before bob because case is ignored, and u3, which has no name, comes last.
		assertEquals(Arrays.asList("u2", "u1", "u3"), new java.util.ArrayList<String>(Filter.sortPeopleOptions(people).keySet()));
	}

	/** Job: UI-aware REST locations answer HTTP requests with the repository login. */
	@Test
	public void restLocationUsesRepositoryLogin() {
		TaskRepository repository = new TaskRepository("kind", "http://127.0.0.1:1/");
		// Only REPOSITORY credentials are set, with saving off.
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("user", "pw"), false);
		AbstractWebLocation location = new RestTaskRepositoryLocationUiFactory().createWebLocation(repository);
		// Asked for HTTP credentials, the location answers with the REPOSITORY login, the same
		// type under which requestCredentials stores HTTP answers.
		assertEquals("user", location.getCredentials(AuthenticationType.HTTP).getUserName());
		assertEquals("http://127.0.0.1:1/", location.getUrl());
	}
}
