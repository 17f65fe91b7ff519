/*
 * Stand-in for the TFS SDK's DefaultWebServiceFactory (not served).
 */
package com.microsoft.tfs.core.config.webservice;

public class DefaultWebServiceFactory {
}
