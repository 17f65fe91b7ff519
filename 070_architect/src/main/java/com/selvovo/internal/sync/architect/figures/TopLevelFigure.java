/*
 * A freeform layer that arranges its children with a draw2d GridLayout whose outer margins are set
 * to zero.
 */
package com.selvovo.internal.sync.architect.figures;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.GridLayout;

public class TopLevelFigure extends FreeformLayer {

	public TopLevelFigure() {
		GridLayout manager = new GridLayout();
		manager.marginHeight = 0;
		manager.marginWidth = 0;
		setLayoutManager(manager);
	}

}
