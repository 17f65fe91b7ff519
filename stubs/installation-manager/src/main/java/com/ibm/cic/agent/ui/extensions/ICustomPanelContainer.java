/*
 * Stand-in for the wizard container of IBM Installation Manager (not served) that hosts a custom panel: the panel
 * asks it to refresh the Back/Next/Finish buttons.
 */
package com.ibm.cic.agent.ui.extensions;

public interface ICustomPanelContainer {

	void updateButtons();
}
