/*
 * Stand-in for the TFS SDK's DefaultTransportRequestHandler (not served).
 */
package com.microsoft.tfs.core.config.auth;

public class DefaultTransportRequestHandler {
}
