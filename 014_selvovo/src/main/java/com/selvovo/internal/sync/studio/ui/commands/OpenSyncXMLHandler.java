/*
 * Runs OpenSynchronizerXmlAction whenever the command fires, ignoring the selection and the event,
 * and returns null.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.selvovo.internal.sync.studio.ui.actions.OpenSynchronizerXmlAction;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OpenSyncXMLHandler extends AbstractHandler {

    public Object execute(ExecutionEvent event) throws ExecutionException {

        new OpenSynchronizerXmlAction().run();
        return null;
    }

}
