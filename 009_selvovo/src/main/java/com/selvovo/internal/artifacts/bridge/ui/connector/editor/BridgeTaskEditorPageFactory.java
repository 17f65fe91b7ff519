/*
 * Offers the bridge editor page for a task editor input whenever a BridgeRepositoryConnector can
 * be found for it. getConnector tries the input's repository first and then the repository of an
 * outgoing new task. canCreatePageFor, createPage and getPageText all rely on that lookup. The
 * page title comes from the artifact connector's label, with "Repository" as the fallback text.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.editor;

import com.google.common.base.Strings;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.ui.BridgeUi;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPageFactory;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.editor.IFormPage;

public class BridgeTaskEditorPageFactory extends AbstractTaskEditorPageFactory {

	@Override
	public boolean canCreatePageFor(TaskEditorInput input) {

		// True exactly when the connector lookup succeeds.
		if (getConnector(input) != null) {
			return true;
		}

		return false;
	}

	@Override
	public IFormPage createPage(TaskEditor editor) {
		BridgeRepositoryConnector connector = getConnector(editor.getTaskEditorInput());
		if (connector != null) {
			// The page id is fixed, and a null short label becomes an empty string.
			return new BridgeTaskEditorPage(editor, "editor page", Strings.nullToEmpty(connector.getShortLabel()),
					connector.getConnectorKind());

		}

		// Thrown when no connector is found; in NLS.bind the doubled quotes print as single quotes
		// around the repository URL.
		throw new IllegalArgumentException(NLS.bind("Failed to locate connector for repository ''{0}''", editor
				.getTaskEditorInput().getTaskRepository().getRepositoryUrl()));
	}

	@Override
	public String[] getConflictingIds(TaskEditorInput input) {
		// Names the planning page factory's id as conflicting with this one.
		return new String[] { "org.eclipse.mylyn.tasks.ui.pageFactory.Planning" };
	}

	@Override
	public int getPriority() {
		return 30;
	}

	@Override
	public String getPageText(TaskEditor editor, IFormPage page) {
		TaskEditorInput input = editor.getTaskEditorInput();
		BridgeRepositoryConnector connector = getConnector(input);
		// Uses the artifact connector's label when a connector is found; otherwise the fixed text
		// "Repository".
		if (connector != null) {
			return connector.getArtifactConnector().getLabel();
		}
		return getPageText();
	}

	@Nullable
	protected BridgeRepositoryConnector getConnector(TaskEditorInput input) {
		// The input's own repository wins; the outgoing-new-task repository is only consulted when
		// that lookup gives null.
		BridgeRepositoryConnector connector = BridgeUi.getConnector(input.getTaskRepository());
		if (connector != null) {
			return connector;
		}
		TaskRepository repository = TasksUiUtil.getOutgoingNewTaskRepository(input.getTask());
		if (repository != null) {
			return BridgeUi.getConnector(repository);
		}
		return null;
	}

	@Override
	public Image getPageImage() {
		return CommonImages.getImage(TasksUiImages.REPOSITORY_SMALL);
	}

	@Override
	public String getPageText() {
		return "Repository";
	}

}
