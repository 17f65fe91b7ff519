/*
 * Builds a JavaScript workflow listener for each script it is given, and each call compiles and
 * runs that script anew in a fresh top-level scope.
 */
package com.selvovo.internal.tasks.workflow.js;

import com.selvovo.tasks.workflow.core.IWorkflowListener;
import com.selvovo.tasks.workflow.core.IWorkflowListenerFactory;
import com.selvovo.tasks.workflow.core.Script;

public class JSWorkflowListenerFactory implements IWorkflowListenerFactory {

    @Override
    public IWorkflowListener createListener(Script script) {
        return new JSWorkflowListener(script);
    }

}
