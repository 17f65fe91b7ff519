/*
 * Supplies the navigator's server entries by handing the base content provider the server manager
 * owned by the plugin's credentials manager, through createManager.
 */
package com.selvovo.internal.client.auth.ui.navigator;

import com.selvovo.commons.repository.core.model.AbstractServerManager;
import com.selvovo.commons.repository.ui.navigator.AbstractServerContentProvider;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;

public class TasktopServerContentProvider extends AbstractServerContentProvider {

    @Override
    protected AbstractServerManager createManager() {
        return ClientAuthPlugin.getDefault().getCredentialsManager().getServerManager();
    }

}
