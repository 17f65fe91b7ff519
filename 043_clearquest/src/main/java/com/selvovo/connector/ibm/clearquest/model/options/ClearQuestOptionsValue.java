/*
 * Wraps one option string. It has no JAXB annotations and is built through create, which the
 * adapter calls with each value element's text content.
 */
package com.selvovo.connector.ibm.clearquest.model.options;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestOptionsValue {

	@Nullable
	private String value;

	@Nullable
	public String getValue() {
		return value;
	}

	static ClearQuestOptionsValue create(String value) {
		ClearQuestOptionsValue option = new ClearQuestOptionsValue();
		option.setValue(value);
		return option;
	}

	private void setValue(String value) {
		this.value = value;
	}

}
