/*
 * Builds the starting layout of the sync perspective: a tabbed bottom folder of console, log,
 * problem, progress, repository and task list views, and a left folder with the sync repositories
 * view.
 */
package com.selvovo.internal.sync.studio.ui.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.internal.e4.compatibility.ModeledPageLayout;

public class SyncPerspectiveFactory implements IPerspectiveFactory {

	public static final String ID_PERSPECTIVE = "com.selvovo.sync.server.ui.perspective";

	public static final String ID_VIEW_LOG = "org.eclipse.pde.runtime.LogView";

	public void createInitialLayout(IPageLayout layout) {
		// Toolbar items can only be hidden on the e4 compatibility layout class, so any other
		// layout skips this step.
		if (layout instanceof ModeledPageLayout) {
			((ModeledPageLayout) layout).addHiddenToolBarItemId("org.eclipse.wst.xml.ui.disable.grammar.constraints");
			((ModeledPageLayout) layout).addHiddenToolBarItemId("org.eclipse.wst.xml.ui.reload.dependencies");
		}
		String editorArea = layout.getEditorArea();

		// With ratio 0.8 the editor area keeps 80 percent of the height and the bottom folder
		// takes the other 20.
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.8f, editorArea);
		bottom.addView("org.eclipse.ui.console.ConsoleView");
		bottom.addView(ID_VIEW_LOG);
		bottom.addView("org.eclipse.ui.views.ProblemView");
		bottom.addView("org.eclipse.ui.views.ProgressView");
		bottom.addView("org.eclipse.mylyn.tasks.ui.views.repositories");
		bottom.addView("com.selvovo.sync.tasklist");

		// This split comes after the bottom one, so it divides only the upper editor region: 22
		// percent of its width goes to this folder.
		IFolderLayout topLeft = layout.createFolder("topLeft", IPageLayout.LEFT, 0.22f, editorArea);
		topLeft.addView("com.selvovo.internal.sync.server.ui.views.configuration.SyncRepositories");
	}

}
