/*
 * A tree node whose label, image and parent are fixed when it is built, and whose children start
 * as a copy of the given list and can be added to afterwards.
 */
package com.selvovo.internal.sync.studio.ui.views.configuration.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A Treenode that has externally added children
 */
public class StaticNode extends ServerUiObject {

	private final List<ServerUiObject> children = new ArrayList<ServerUiObject>();

	private final ServerUiObject parent;

	private final String label;

	private final ImageDescriptor image;

	public StaticNode(String label, ImageDescriptor image, ServerUiObject parent, List<ServerUiObject> children) {
		this.label = label;
		this.image = image;
		// The given list is copied in, so later changes to the caller's list do not reach this
		// node; the list must not be null.
		this.children.addAll(children);
		this.parent = parent;
	}

	/**
	 * Appends the child at the end, which also places it last in the comparator's sibling-index
	 * order; the child's own parent is not changed.
	 */
	public void addChild(ServerUiObject child) {
		children.add(child);
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public ImageDescriptor getImage() {
		return image;
	}

	@Override
	public List<? extends ServerUiObject> getChildren() {
		// A read-only view of the live list: later addChild calls show through it, but callers
		// cannot change it.
		return Collections.unmodifiableList(children);
	}

	@Override
	public ServerUiObject getParent() {
		return parent;
	}
}
