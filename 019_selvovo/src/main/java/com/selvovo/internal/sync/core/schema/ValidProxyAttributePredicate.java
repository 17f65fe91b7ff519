/*
 * Accepts attribute metadata only when its type is one of the four Mylyn text types (short or
 * long, plain or rich). A null type or any other type is rejected.
 */
package com.selvovo.internal.sync.core.schema;

import com.google.common.base.Predicate;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class ValidProxyAttributePredicate implements Predicate<AttributeMetaData> {

	@Override
	public boolean apply(AttributeMetaData input) {
		String type = input.getType();
		if (type == null){
			return false;
		}
		if (TaskAttribute.TYPE_SHORT_TEXT.equals(type)
				|| TaskAttribute.TYPE_LONG_TEXT.equals(type)
				|| TaskAttribute.TYPE_SHORT_RICH_TEXT.equals(type)
				|| TaskAttribute.TYPE_LONG_RICH_TEXT.equals(type)) {
			return true;
		}
		return false;
	}
}
