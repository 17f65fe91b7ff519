/*
 * Stand-in for the TFS SDK's FieldType (not served).
 */
package com.microsoft.tfs.core.clients.workitem.fields;

public class FieldType {
}
