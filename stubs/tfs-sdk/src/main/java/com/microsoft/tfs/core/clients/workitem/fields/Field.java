/*
 * Stand-in for the TFS SDK's Field (not served).
 */
package com.microsoft.tfs.core.clients.workitem.fields;

public class Field {
}
