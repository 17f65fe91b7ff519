/*
 * Builds a REST Field with the given name and exactly one value; the long overload converts the
 * number with String.valueOf first.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.model.Entity.Fields.Field;
import com.selvovo.internal.hp.qc.core.rest.model.Entity.Fields.Field.Value;

public class QCModelUtil {

	public static Field createField(String name, long value) {
		return createField(name, String.valueOf(value));
	}

	public static Field createField(String name, String value) {
		Field field = new Field();
		field.setName(name);
		Value v = new Value();
		v.setValue(value);
		field.getValue().add(v);
		return field;
	}

}
