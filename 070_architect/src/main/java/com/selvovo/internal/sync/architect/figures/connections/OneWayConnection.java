/*
 * A thick polyline connection drawn in the plugin's two gradient colors, with an arrowhead only at
 * the source end. Subclasses call makeTipDecoration to mark further ends.
 */
package com.selvovo.internal.sync.architect.figures.connections;

import com.selvovo.internal.sync.architect.ui.ArchitectUIPlugin;

import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.PointList;

public class OneWayConnection extends PolylineConnection {
	/**
	 * A triangle pointing along +x with its base at x = -1. Every decoration built here uses this
	 * static list as its template.
	 */
	public static final PointList TIP;
	static {
		TIP = new PointList();
		TIP.addPoint(1, 0);
		TIP.addPoint(-1, 1);
		TIP.addPoint(-1, -1);
	}

	public OneWayConnection() {
		setLineWidth(8);
		setForegroundColor(ArchitectUIPlugin.TASKTOP_LIME_LOGO_GRADIENT_START);
		setBackgroundColor(ArchitectUIPlugin.TASKTOP_LIME_LOGO_GRADIENT_END);
		PolygonDecoration decoration = makeTipDecoration();
		setSourceDecoration(decoration);
	}

	protected PolygonDecoration makeTipDecoration() {
		PolygonDecoration decoration = new PolygonDecoration();
		// The unit triangle spans 2 by 2, so a scale of 15 by 10 makes the tip about 30 pixels
		// long and 20 wide.
		decoration.setScale(15, 10);
		// The tip's colors are the reverse of the line's.
		decoration.setForegroundColor(ArchitectUIPlugin.TASKTOP_LIME_LOGO_GRADIENT_END);
		decoration.setBackgroundColor(ArchitectUIPlugin.TASKTOP_LIME_LOGO_GRADIENT_START);

		decoration.setTemplate(TIP);
		return decoration;
	}

	public boolean isConnection() {
		return true;
	}

}
