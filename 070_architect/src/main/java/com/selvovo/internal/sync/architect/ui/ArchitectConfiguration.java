/*
 * Bundles the three choices that shape the architect diagram: the draw2d layout, the GEF edit part
 * factory and the priority provider. Two fixed instances differ only in layout and factory. Both
 * use connector-based priorities. getDefault returns the first, and the editor reads its factory
 * once when it builds the viewer.
 */
package com.selvovo.internal.sync.architect.ui;

import com.selvovo.internal.sync.architect.editparts.SystemComponentsEditPart;
import com.selvovo.internal.sync.architect.factories.DirectSystemEditPartFactory;
import com.selvovo.internal.sync.architect.factories.SyncSystemEditPartFactory;
import com.selvovo.internal.sync.architect.layouts.IPriorityProvider;
import com.selvovo.internal.sync.architect.layouts.PriorityGridLayout;
import com.selvovo.internal.sync.architect.layouts.RepositoryTypeConnectionsGridLayout;

import org.eclipse.draw2d.LayoutManager;
import org.eclipse.gef.EditPartFactory;

/**
 * Configuration of the architect UI: graph layout, edit part factory and priorities.
 */
public abstract class ArchitectConfiguration {

	public static final ArchitectConfiguration SHOW_CONNECTION_NODES = new ArchitectConfiguration() {

		@Override
		public LayoutManager getGraphLayout(SystemComponentsEditPart part) {
			return new RepositoryTypeConnectionsGridLayout(part);
		}

		@Override
		public EditPartFactory getFactory() {
			// Each call returns a new factory instance.
			return new SyncSystemEditPartFactory();
		}

		@Override
		public IPriorityProvider getPriorities() {
			return IPriorityProvider.CONNECTOR_BASED;
		}
	};

	public static final ArchitectConfiguration HIDE_CONNECTION_NODES = new ArchitectConfiguration() {

		@Override
		public LayoutManager getGraphLayout(SystemComponentsEditPart part) {
			// Lays out by priority, using the same connector-based priorities as the other
			// instance.
			return new PriorityGridLayout(part);
		}

		@Override
		public EditPartFactory getFactory() {
			return new DirectSystemEditPartFactory();
		}

		@Override
		public IPriorityProvider getPriorities() {
			return IPriorityProvider.CONNECTOR_BASED;
		}
	};

	public static ArchitectConfiguration getDefault() {
		// Editors created after a change to this value pick it up, since createPartControl reads
		// it only once.
		return SHOW_CONNECTION_NODES;
	}

	public abstract LayoutManager getGraphLayout(SystemComponentsEditPart part);

	public abstract EditPartFactory getFactory();

	public abstract IPriorityProvider getPriorities();

}
