/*
 * Adds a second tip from the inherited makeTipDecoration at the target end, so both ends are
 * marked.
 */
package com.selvovo.internal.sync.architect.figures.connections;

import org.eclipse.draw2d.PolygonDecoration;

public class TwoWayConnection extends OneWayConnection {

	public TwoWayConnection() {
		super();
		PolygonDecoration decoration = makeTipDecoration();
		setTargetDecoration(decoration);
	}

	@Override
	public boolean isConnection() {
		return true;
	}

}
