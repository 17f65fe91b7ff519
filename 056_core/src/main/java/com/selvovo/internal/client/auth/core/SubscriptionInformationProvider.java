/*
 * Answers update-site and early-access queries for the client core by forwarding each one to the
 * subscription manager of the running ClientAuthPlugin. The manager is looked up again on every
 * call, so each answer reflects its state at that moment. The fixed priority of 1 is what this
 * provider reports when ranked against others.
 */
package com.selvovo.internal.client.auth.core;

import com.selvovo.client.core.ISubscriptionInformationProvider;

public class SubscriptionInformationProvider implements ISubscriptionInformationProvider {
	@Override
	public String getIdeUpdateSiteUrl() {
		return ClientAuthPlugin.getDefault().getSubscriptionManager().getCustomUpdateSiteIde();
	}

	@Override
	public String getRcpUpdateSiteUrl() {
		return ClientAuthPlugin.getDefault().getSubscriptionManager().getCustomUpdateSiteRcp();
	}

	@Override
	public String getIdeEaUpdateSiteUrl() {
		return ClientAuthPlugin.getDefault().getSubscriptionManager().getCustomUpdateSiteIdeEa();
	}

	@Override
	public String getRcpEaUpdateSiteUrl() {
		return ClientAuthPlugin.getDefault().getSubscriptionManager().getCustomUpdateSiteRcpEa();
	}

	@Override
	public boolean isEarlyAccess() {
		return ClientAuthPlugin.getDefault().getSubscriptionManager().isEarlyAccessSelected();
	}

	@Override
	public int getPriority() {
		return 1;
	}

}
