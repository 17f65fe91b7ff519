package com.selvovo.internal.sync.studio.ui;

import org.eclipse.jface.action.Action;

/**
 * Action whose state can be refreshed later through {@link #update()}.
 */
public abstract class WebPropertiesAction extends Action {

    public WebPropertiesAction(String text, int style) {
        super(text, style);
    }

    public WebPropertiesAction() {
    }

    /**
     * Owners call this to refresh the action's state. Each subclass defines what it recomputes.
     */
    public abstract void update();
}
