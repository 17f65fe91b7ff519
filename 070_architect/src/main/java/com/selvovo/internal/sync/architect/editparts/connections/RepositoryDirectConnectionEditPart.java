/*
 * Connection edit part whose figure depends on its model: a RepositoryNode model gets a
 * OneWayConnection, and any other model gets a TwoWayConnection.
 */
package com.selvovo.internal.sync.architect.editparts.connections;

import com.selvovo.internal.sync.architect.figures.connections.OneWayConnection;
import com.selvovo.internal.sync.architect.figures.connections.TwoWayConnection;
import com.selvovo.internal.sync.architect.model.RepositoryNode;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;

public class RepositoryDirectConnectionEditPart extends AbstractConnectionEditPart {

	/**
	 * Left empty, so the connection has no edit policies.
	 */
	@Override
	protected void createEditPolicies() {
	}

	@Override
	protected IFigure createFigure() {

		// The test is on the connection's own model, not on its source or target.
		if (getModel() instanceof RepositoryNode) {
			return new OneWayConnection();
		}
		return new TwoWayConnection();
	}
}
