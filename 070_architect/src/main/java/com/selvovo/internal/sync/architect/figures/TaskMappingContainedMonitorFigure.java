/*
 * Shows a monitor row for a task mapping reached through one connection. It monitors the
 * connection's node but labels itself with the name of the repository on the other side, and asks
 * its grid parent for full width at the top.
 */
package com.selvovo.internal.sync.architect.figures;

import com.selvovo.internal.sync.architect.model.RepositoryNode;
import com.selvovo.internal.sync.architect.model.connections.TaskMappingsToRepositoryConnection;
import com.selvovo.internal.sync.architect.ui.ArchitectLabelProvider;

import org.eclipse.draw2d.GridData;

public class TaskMappingContainedMonitorFigure extends TaskMappingMonitorFigure {

	private final RepositoryNode opposite;

	public TaskMappingContainedMonitorFigure(TaskMappingsToRepositoryConnection connection) {
		super(connection.getNode());
		opposite = connection.getOppositeRepository();
	}

	@Override
	public void addNotify() {
		getParent().setConstraint(this, new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		super.addNotify();
	}

	@Override
	public String getLabelText() {
		return ArchitectLabelProvider.INSTANCE.getText(opposite);
	}
}
