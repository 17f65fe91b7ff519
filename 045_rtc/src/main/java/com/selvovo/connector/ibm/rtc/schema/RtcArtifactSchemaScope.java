/*
 * Declares the two scope fields of an RTC artifact, the project area and the work item type. Both
 * are required, marked synthetic and mapped to the standard project and type fields.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;

public class RtcArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {

	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT)
			.identity("projectArea").property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true).required().create();

	/**
	 * TYPE is declared as depending on PROJECT, and it alone carries an RTC property URI.
	 */
	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
			.identity("workItemType")
			.property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/type")
			.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true).required().dependsOn(PROJECT).create();

}
