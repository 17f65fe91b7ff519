/*
 * Adds a "Worklogs" section to the task editor whose contents are built on first expansion. The
 * expansion listener creates a NewWorklogControl with a populator tied to the task activity
 * manager and the editor model, installs it as the section's client and reflows the page.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.editor;

import com.selvovo.commons.tasks.core.submit.TaskActivityWorklogPopulator;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The Worklog editor part for the task editor. Permits creation of new worklogs.
 * 
 */
public final class WorklogEditorPart extends AbstractTaskEditorPart {

	public WorklogEditorPart() {
		setPartName("Worklogs");
	}

	@Override
	public void createControl(@Nullable Composite parent, @Nullable final FormToolkit toolkit) {
		final Section section = createSection(parent, toolkit, false);
		section.setText("Worklogs");
		// lazy load the worklog gui elements
		section.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(@Nullable ExpansionEvent e) {
				// A section that already has a client is not rebuilt on later expand or collapse
				// events.
				if (section.getClient() == null && toolkit != null) {
					NewWorklogControl newWorklogControl = new NewWorklogControl(new TaskActivityWorklogPopulator(
							TasksUi.getTaskActivityManager(), getModel()), getModel());
					Composite client = newWorklogControl.createControl(section, toolkit);
					section.setClient(client);
					// Reflow lets the page resize to the newly added content.
					getTaskEditorPage().reflow();
				}
			}
		});

		setSection(toolkit, section);
	}
}
