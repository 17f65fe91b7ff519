/*
 * Shows each AbstractServer element by its own label and leaves every other element to the default
 * LabelProvider text.
 */
package com.selvovo.commons.repository.ui.navigator;

import com.selvovo.commons.repository.core.model.AbstractServer;

import org.eclipse.jface.viewers.LabelProvider;

public abstract class AbstractServerLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof AbstractServer) {
			AbstractServer server = (AbstractServer) element;
			return server.getLabel();
		}
		return super.getText(element);
	}

}
