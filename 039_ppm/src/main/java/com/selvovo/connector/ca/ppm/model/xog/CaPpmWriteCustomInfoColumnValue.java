/*
 * Base type for one custom column value in a write request. The type adapter turns every instance
 * into a ColumnValue element, and the two registered subclasses supply either a single value or
 * multiple values.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.jdt.annotation.Nullable;

@XmlSeeAlso(value = { CaPpmWriteCustomInfoSingleColumnValue.class, CaPpmWriteCustomInfoMultiColumnValue.class })
@XmlJavaTypeAdapter(CaPpmCustomFieldXogFieldAdapter.class)
public class CaPpmWriteCustomInfoColumnValue {

	@Nullable
	protected String fieldName;

	@Nullable
	public String getFieldName() {
		return fieldName;
	}

}
