/*
 * Stand-in for IBM Installation Manager's com.ibm.cic.agent.ui.api.IAgentUI (not served): the agent's UI, here the
 * form toolkit that custom panels draw with.
 */
package com.ibm.cic.agent.ui.api;

import org.eclipse.ui.forms.widgets.FormToolkit;

public interface IAgentUI {

	FormToolkit getFormToolkit();
}
