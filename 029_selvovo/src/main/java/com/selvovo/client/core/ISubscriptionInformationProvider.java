/*
 * Supplies RCP and IDE update site URLs, each in a regular and an early access variant, with an
 * early access flag and a priority.
 */
package com.selvovo.client.core;

public interface ISubscriptionInformationProvider {
    public String getRcpUpdateSiteUrl();

    public String getIdeUpdateSiteUrl();

    public String getIdeEaUpdateSiteUrl();

    public String getRcpEaUpdateSiteUrl();

    public boolean isEarlyAccess();

    public int getPriority();
}
