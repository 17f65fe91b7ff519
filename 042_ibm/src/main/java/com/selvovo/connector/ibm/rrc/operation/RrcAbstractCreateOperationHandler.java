/*
 * Contract for create handlers: subclasses supply the POST URL, say which fields may be written,
 * and prepare the artifact before conversion.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;

abstract class RrcAbstractCreateOperationHandler {

	public abstract String getPostUrl(Artifact artifact);

	public abstract boolean writeEnabled(Field<?> field);

	public abstract void beforeConversion(Artifact artifact);

	/**
	 * Reads the resource URI stored as a property on the artifact's project option.
	 */
	protected String getProjectUri(Artifact artifact) {
		ValueWithLabel project = artifact.getAttributeChecked(RrcFields.PROJECT);
		return project.getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
	}

}
