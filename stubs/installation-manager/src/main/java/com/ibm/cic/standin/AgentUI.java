/*
 * Stand-in for IBM Installation Manager's agent UI (not served): one form toolkit on the host's display.
 */
package com.ibm.cic.standin;

import com.ibm.cic.agent.ui.api.IAgentUI;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class AgentUI implements IAgentUI {

	private final Display display;
	private FormToolkit toolkit;

	public AgentUI(Display display) {
		this.display = display;
	}

	@Override
	public FormToolkit getFormToolkit() {
		if (toolkit == null) {
			toolkit = new FormToolkit(display);
		}
		return toolkit;
	}
}
