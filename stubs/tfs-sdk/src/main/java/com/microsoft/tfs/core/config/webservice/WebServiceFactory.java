/*
 * Stand-in for the TFS SDK's WebServiceFactory (not served).
 */
package com.microsoft.tfs.core.config.webservice;

public interface WebServiceFactory {
}
