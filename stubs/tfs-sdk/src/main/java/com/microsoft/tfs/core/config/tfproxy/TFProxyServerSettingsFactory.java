/*
 * Stand-in for the TFS SDK's TFProxyServerSettingsFactory (not served).
 */
package com.microsoft.tfs.core.config.tfproxy;

public interface TFProxyServerSettingsFactory {
}
