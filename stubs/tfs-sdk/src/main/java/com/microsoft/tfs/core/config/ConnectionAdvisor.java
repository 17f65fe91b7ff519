/*
 * Stand-in for the TFS SDK's ConnectionAdvisor (not served).
 */
package com.microsoft.tfs.core.config;

import com.microsoft.tfs.core.config.client.ClientFactory;
import com.microsoft.tfs.core.config.httpclient.HTTPClientFactory;
import com.microsoft.tfs.core.config.persistence.PersistenceStoreProvider;
import com.microsoft.tfs.core.config.serveruri.ServerURIProvider;
import com.microsoft.tfs.core.config.tfproxy.TFProxyServerSettingsFactory;
import com.microsoft.tfs.core.config.webservice.WebServiceFactory;
import java.util.Locale;
import java.util.TimeZone;

public interface ConnectionAdvisor {

	ClientFactory getClientFactory(ConnectionInstanceData connectionInstanceData);

	HTTPClientFactory getHTTPClientFactory(ConnectionInstanceData connectionInstanceData);

	Locale getLocale(ConnectionInstanceData connectionInstanceData);

	PersistenceStoreProvider getPersistenceStoreProvider(ConnectionInstanceData connectionInstanceData);

	ServerURIProvider getServerURIProvider(ConnectionInstanceData connectionInstanceData);

	TFProxyServerSettingsFactory getTFProxyServerSettingsFactory(ConnectionInstanceData connectionInstanceData);

	TimeZone getTimeZone(ConnectionInstanceData connectionInstanceData);

	WebServiceFactory getWebServiceFactory(ConnectionInstanceData connectionInstanceData);
}
