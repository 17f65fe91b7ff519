/*
 * Marks an XML Schema sequence; no child content is bound.
 */
package com.selvovo.connector.ibm.clearquest.model.schema;

public class Sequence {
	
}
