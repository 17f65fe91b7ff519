/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPageFactory (not served): contributes a
 * page to task editors of the tasks it can show (task editor page factories of connectors).
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.editor.IFormPage;

public abstract class AbstractTaskEditorPageFactory {

	public static final int PRIORITY_TASK = 100;

	public static final int PRIORITY_ADDITIONS = 200;

	public static final int PRIORITY_CONTEXT = 20;

	public static final int PRIORITY_PLANNING = 10;

	private String id;

	public abstract boolean canCreatePageFor(TaskEditorInput input);

	public abstract IFormPage createPage(TaskEditor parentEditor);

	public abstract Image getPageImage();

	public abstract String getPageText();

	/** The tab text of the page in the editor: the factory's page text by default. */
	public String getPageText(TaskEditor editor, IFormPage page) {
		return getPageText();
	}

	public int getPriority() {
		return PRIORITY_ADDITIONS;
	}

	/** Ids of the factories whose pages this one replaces; none by default. */
	public String[] getConflictingIds(TaskEditorInput input) {
		return null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
