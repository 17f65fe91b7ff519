/*
 * Stand-in for the TFS SDK's RuleCache (not served).
 */
package com.microsoft.tfs.core.clients.workitem.internal.rules.cache;

public class RuleCache {
}
