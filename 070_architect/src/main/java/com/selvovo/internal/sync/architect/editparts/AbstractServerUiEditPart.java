/*
 * Casts the model to ServerUiObject and hands its child list to GEF as the model children; no edit
 * policies are installed.
 */
package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.studio.ui.views.configuration.model.ServerUiObject;

import java.util.List;

public abstract class AbstractServerUiEditPart extends GenericEditPart {

	@Override
	protected void createEditPolicies() {
	}

	@Override
	protected List getModelChildren() {
		return ((ServerUiObject) getModel()).getChildren();
	}

}
