/*
 * Updateable figure that exposes its model object and whether it is a connection.
 */
package com.selvovo.internal.sync.architect.figures;

public interface IObjectFigure extends IUpdateableFigure {

	Object getObject();

	boolean isConnection();

}
