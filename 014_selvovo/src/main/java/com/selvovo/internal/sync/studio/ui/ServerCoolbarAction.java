/*
 * Base class that every coolbar contribution must extend, or the extension reader skips it;
 * subclasses supply update.
 */
package com.selvovo.internal.sync.studio.ui;

import org.eclipse.jface.action.Action;

public abstract class ServerCoolbarAction extends Action {

    public ServerCoolbarAction(String title, int style) {
        super(title, style);
    }

    public ServerCoolbarAction() {
        super();
    }

    public abstract void update();
}
