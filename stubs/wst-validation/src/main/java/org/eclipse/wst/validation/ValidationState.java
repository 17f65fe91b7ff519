/*
 * Stand-in for WST's org.eclipse.wst.validation.ValidationState (not served): what one validation run shares
 * between the calls of a validator.
 */
package org.eclipse.wst.validation;

import java.util.HashMap;
import java.util.Map;

public class ValidationState {

	private final Map<String, Object> values = new HashMap<>();

	public Object get(String id) {
		return values.get(id);
	}

	public void put(String id, Object value) {
		values.put(id, value);
	}
}
