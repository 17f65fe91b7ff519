/*
 * Connection edit part that always draws a OneWayConnection, whatever its model, and installs no
 * edit policies.
 */
package com.selvovo.internal.sync.architect.editparts.connections;

import com.selvovo.internal.sync.architect.figures.connections.OneWayConnection;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;

public class RepositoryMappingConnectionEditPart extends AbstractConnectionEditPart {

	@Override
	protected IFigure createFigure() {
		return new OneWayConnection();
	}

	@Override
	protected void createEditPolicies() {
	}
}
