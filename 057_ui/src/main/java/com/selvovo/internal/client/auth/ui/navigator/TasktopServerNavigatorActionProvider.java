/*
 * Registers a properties action as the navigator's OPEN handler, so the open gesture on a selected
 * entry runs that action instead of the default.
 */
package com.selvovo.internal.client.auth.ui.navigator;

import org.eclipse.mylyn.commons.workbench.PropertiesAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionConstants;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

public class TasktopServerNavigatorActionProvider extends CommonActionProvider {
    private PropertiesAction propertiesAction;

    @Override
    public void init(ICommonActionExtensionSite aSite) {
        super.init(aSite);
        // Created in init so it exists before fillActionBars registers it as the OPEN global
        // handler.
        propertiesAction = new PropertiesAction();
    }

    @Override
    public void fillActionBars(IActionBars actionBars) {
        super.fillActionBars(actionBars);
        actionBars.setGlobalActionHandler(ICommonActionConstants.OPEN, propertiesAction);
    }
}
