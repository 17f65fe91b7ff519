/*
 * The abstract tree node that the view's label provider and comparator work with: each node gives
 * its label, image, children and parent, plus a settable ordinal that the comparator uses as its
 * second sort key.
 */
package com.selvovo.internal.sync.studio.ui.views.configuration.model;

import java.util.List;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A facade of a tree item
 */
public abstract class ServerUiObject extends PlatformObject {

	public abstract String getLabel();

	public abstract ImageDescriptor getImage();

	public abstract List<? extends ServerUiObject> getChildren();

	public abstract ServerUiObject getParent();

	/**
	 * Defaults to 0, so nodes with no ordinal set tie on this key and are ordered by their
	 * position among their siblings.
	 */
	private int ordinal = 0;

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
