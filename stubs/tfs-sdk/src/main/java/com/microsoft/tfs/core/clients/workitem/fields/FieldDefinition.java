/*
 * Stand-in for the TFS SDK's FieldDefinition (not served).
 */
package com.microsoft.tfs.core.clients.workitem.fields;

public class FieldDefinition {
}
