/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.wizards.ITaskSearchPageContainer (not served): what hosts a
 * search page or a query page.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.jface.operation.IRunnableContext;

public interface ITaskSearchPageContainer {

	IRunnableContext getRunnableContext();

	void setPerformActionEnabled(boolean enabled);
}
