/*
 * Execution status with an id and a name, turned into an id-and-name labelled value; the nested
 * ArrayList subclass names a list of these statuses as its own type.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import java.util.ArrayList;

import org.eclipse.jdt.annotation.NonNull;

public class ZephyrExecutionStatusResponse  implements ValueWithLabels.ToValueWithLabel {

	private String name;

	private String id;

	public static class ZephyrTestExecutionStatusList extends ArrayList<ZephyrExecutionStatusResponse> {
		private static final long serialVersionUID = 1L;

	}

	@NonNull
	public ValueWithLabel toValueWithLabel() {
	
		return ValueWithLabel.create(id,name);
	}
}
