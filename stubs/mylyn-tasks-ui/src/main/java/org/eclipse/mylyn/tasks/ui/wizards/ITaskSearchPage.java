/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.wizards.ITaskSearchPage (not served): a repository search page.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.jface.dialogs.IDialogPage;

public interface ITaskSearchPage extends IDialogPage {

	void setContainer(ITaskSearchPageContainer container);

	boolean performSearch();
}
