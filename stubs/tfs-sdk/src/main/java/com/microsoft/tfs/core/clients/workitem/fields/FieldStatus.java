/*
 * Stand-in for the TFS SDK's FieldStatus (not served).
 */
package com.microsoft.tfs.core.clients.workitem.fields;

public class FieldStatus {
}
