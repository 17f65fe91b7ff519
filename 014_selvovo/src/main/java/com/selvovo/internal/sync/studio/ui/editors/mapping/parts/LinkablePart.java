/*
 * Lets a part receive a reference to a peer part of type T.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

public interface LinkablePart<T> {

	public void link(T part);
	
}
