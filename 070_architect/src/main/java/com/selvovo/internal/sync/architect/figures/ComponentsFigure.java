/*
 * Transparent container for system components that takes its layout from ArchitectConfiguration.
 * On construction it installs a shortest-path router over itself on the root's connection layer,
 * so connections are routed around its children.
 */
package com.selvovo.internal.sync.architect.figures;

import com.selvovo.internal.sync.architect.editparts.SystemComponentsEditPart;
import com.selvovo.internal.sync.architect.ui.ArchitectConfiguration;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.ShortestPathConnectionRouter;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.swt.SWT;

public class ComponentsFigure extends RectangleFigure {

	public ComponentsFigure(SystemComponentsEditPart syncModelEditPart) {
		setOutline(false);
		setOpaque(false);
		setFill(false);
		setLayoutManager(ArchitectConfiguration.getDefault().getGraphLayout(syncModelEditPart));
		RootEditPart root = syncModelEditPart.getRoot();
		ShortestPathConnectionRouter router = new ShortestPathConnectionRouter(this);
		// The root edit part must be a LayerManager, or this cast throws.
		ConnectionLayer cLayer = (ConnectionLayer) ((LayerManager) root).getLayer(LayerConstants.CONNECTION_LAYER);
		cLayer.setAntialias(1);
		cLayer.setConnectionRouter(router);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Fills and grabs spare space both ways in its parent's grid.
		getParent().setConstraint(this, new GridData(SWT.FILL, SWT.FILL, true, true));
	}
}
