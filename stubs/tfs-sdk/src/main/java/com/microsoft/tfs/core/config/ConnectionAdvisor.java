/*
 * Stand-in for the TFS SDK's ConnectionAdvisor (not served).
 */
package com.microsoft.tfs.core.config;

public interface ConnectionAdvisor {
}
