/*
 * Figure that can refresh its display on demand through update.
 */
package com.selvovo.internal.sync.architect.figures;

import org.eclipse.draw2d.IFigure;

public interface IUpdateableFigure extends IFigure {

	void update();

}
