/*
 * A two-way connection for a RepositoryDirectConnection model that labels each end, in white, with
 * its repository's text from the shared label provider.
 */
package com.selvovo.internal.sync.architect.figures.connections;

import com.selvovo.internal.sync.architect.model.connections.RepositoryDirectConnection;
import com.selvovo.internal.sync.architect.ui.ArchitectLabelProvider;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionEndpointLocator;
import org.eclipse.draw2d.Label;
import org.eclipse.jface.viewers.ILabelProvider;

public class LabeledTwoWayConnection extends TwoWayConnection {

	public LabeledTwoWayConnection(Object model) {
		ILabelProvider lp = ArchitectLabelProvider.INSTANCE;
		// Any other model type throws ClassCastException here.
		RepositoryDirectConnection directModel = (RepositoryDirectConnection) model;

		String name = lp.getText(directModel.getRepository1());
		Label label = new Label(name);
		label.setForegroundColor(ColorConstants.white);
		// The false flag anchors the first repository's label at the connection's source end; the
		// second label uses true for the target end.
		add(label, new ConnectionEndpointLocator(this, false));
		name = lp.getText(directModel.getRepository2());
		label = new Label(name);
		label.setForegroundColor(ColorConstants.white);
		add(label, new ConnectionEndpointLocator(this, true));
	}

	@Override
	public boolean isConnection() {
		return true;
	}

}
