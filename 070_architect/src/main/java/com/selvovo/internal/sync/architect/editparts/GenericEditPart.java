/*
 * Common base for the diagram's edit parts: by default no edit policies and no children.
 * getSystemPart walks up the parent chain to the enclosing SystemEditPart, and refreshVisuals
 * updates this figure, then recurses into the child parts.
 */
package com.selvovo.internal.sync.architect.editparts;

import com.selvovo.internal.sync.architect.figures.IUpdateableFigure;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Base EditPart for the models of the diagram.
 */
public abstract class GenericEditPart extends AbstractGraphicalEditPart {

	@Override
	protected void createEditPolicies() {
	}

	@Override
	protected List getModelChildren() {
		return Collections.EMPTY_LIST;
	}

	
	/**
	 * Returns this part if it is a SystemEditPart, otherwise asks the parent. It yields null as
	 * soon as a parent is not a GenericEditPart.
	 */
	public SystemEditPart getSystemPart(){
		if (this instanceof SystemEditPart){
			return (SystemEditPart) this;
		}
		EditPart part = getParent();
		if (part instanceof GenericEditPart) {
			return ((GenericEditPart) part).getSystemPart();
		} else {
			return null;
		}
	}
	
    protected void refreshVisuals() {
        IFigure figure = getFigure();
        if (figure instanceof IUpdateableFigure) {
        	((IUpdateableFigure) figure).update();
        }
        // visit children
        List children = getChildren();
        // Children that are not GenericEditPart, such as the bucket parts extending
        // AbstractGraphicalEditPart directly, are neither updated nor descended into.
        for (Object object : children) {
        	if (object instanceof GenericEditPart){
        		GenericEditPart childPart = (GenericEditPart) object;
        		childPart.refreshVisuals();
        	}
			
		}
    }

}
