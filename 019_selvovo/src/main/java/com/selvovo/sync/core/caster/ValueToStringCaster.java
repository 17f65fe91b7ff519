/*
 * Casts a single-select value to a string and allows at most one result. After the base
 * conversion, more than one target value is a configuration error and an empty result is returned
 * as it is. For a single result, a source of the expected single-select type yields a one-element
 * list and a string source passes its result through. Any other source type raises the inherited
 * configuration exception.
 */
package com.selvovo.sync.core.caster;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class ValueToStringCaster extends AbstractValueToStringCaster {

	private static final String NAME = "value-to-string";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String toString() {
		return Messages.Caster_ValueToStringCaster;
	}

	@Override
	protected String getType() {
		return TaskAttribute.TYPE_SINGLE_SELECT;
	}

	@Override
	public List<String> castAll(TaskAttribute sourceAttribute, List<String> sourceValues, TaskAttribute targetAttribute)
			throws SyncException {
		List<String> targetValues = super.castAll(sourceAttribute, sourceValues, targetAttribute);
		// For example, source values [a, b] that produce two results are rejected instead of being
		// joined.
		if (targetValues.size() > 1) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, MessageFormat.format(
					"Caster not configured properly and should only be applied to single value.  ''{0}'' was converted to ''{1}'' for attribute ''{2}''.",
					sourceValues, targetValues, sourceAttribute.getId())));
		} else if (targetValues.size() == 0) {
			return targetValues;
		}
		// The type is checked only when exactly one value remains, since both other cases have
		// already returned or thrown.
		if (isExpectedType(sourceAttribute.getMetaData().getType())) {
			return Collections.singletonList(targetValues.get(0));
		} else if (isString(sourceAttribute.getMetaData().getType())) {
			return targetValues;
		} else {
			throw createIncorrectConfigurationException(sourceAttribute, targetAttribute);
		}
	}

}
