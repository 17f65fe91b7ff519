/*
 * Stand-in for the TFS SDK's Rule (not served).
 */
package com.microsoft.tfs.core.clients.workitem.internal.rules;

public class Rule {
}
