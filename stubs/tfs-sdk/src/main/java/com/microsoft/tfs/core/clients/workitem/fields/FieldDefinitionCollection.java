/*
 * Stand-in for the TFS SDK's FieldDefinitionCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.fields;

public class FieldDefinitionCollection {
}
