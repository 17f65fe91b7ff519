package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Holder for connector-wide constants. It has only static fields.
 */
public class TfsConstants {

	/**
	 * The value used by TFS for not applicable.
	 */
	public static final ValueWithLabel NOT_APPLICABLE = ValueWithLabel.create("$notApplicable", "Not Applicable");

}
