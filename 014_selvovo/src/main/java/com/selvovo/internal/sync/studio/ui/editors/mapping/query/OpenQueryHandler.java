/*
 * Opens the query selected in a combo viewer when a hyperlink is activated, refreshing the viewer
 * afterwards, or asks the user to define a query when nothing is selected.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.query;

import com.selvovo.internal.sync.studio.ui.editors.mapping.parts.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;

/**
 * Handles requests to open a query when {@link #linkActivated(HyperlinkEvent)} is called.
 */
public class OpenQueryHandler extends HyperlinkAdapter {
	private final ComboViewer viewer;

	public OpenQueryHandler(ComboViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void linkActivated(HyperlinkEvent e) {
		RepositoryQuery query = getQueryFromSelection(viewer.getSelection());
		// getFirstElement gives null for an empty selection, which leads to the information
		// dialog.
		if (query != null) {
			TasksUiInternal.refreshAndOpenTaskListElement(query);
			viewer.refresh();
		} else {
			MessageDialog.openInformation(e.widget.getDisplay().getActiveShell(),
					Messages.MappingRepositoryPart_Tasktop_Sync, Messages.MappingRepositoriesPart_defineQuery);
		}
	}

	private RepositoryQuery getQueryFromSelection(ISelection selection) {
		// Requires the viewer's selection to be an IStructuredSelection whose first element, if
		// any, is a RepositoryQuery; otherwise the casts throw ClassCastException.
		return (RepositoryQuery) ((IStructuredSelection) selection).getFirstElement();
	}
}
