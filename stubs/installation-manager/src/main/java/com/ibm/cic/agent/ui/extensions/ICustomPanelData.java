/*
 * Stand-in for IBM Installation Manager's custom panel data (not served): what the agent hands a custom panel. It
 * adapts to IAgent, IAgentUI and IAgentJob[] and names the profile being worked on.
 */
package com.ibm.cic.agent.ui.extensions;

import com.ibm.cic.agent.core.api.IProfile;

import org.eclipse.core.runtime.IAdaptable;

public interface ICustomPanelData extends IAdaptable {

	IProfile getProfile();
}
