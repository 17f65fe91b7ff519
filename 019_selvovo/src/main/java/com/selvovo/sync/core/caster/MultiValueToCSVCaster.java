/*
 * Converts between multi-select values and a comma-separated string, casting each element through
 * cast. castAll chooses the direction from the source attribute type and throws a configuration
 * exception for any other type.
 */
package com.selvovo.sync.core.caster;

import com.selvovo.internal.sync.core.SyncException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class MultiValueToCSVCaster extends AbstractValueToStringCaster {

	private static final String NAME = "multivalue-to-csv";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String toString() {
		return Messages.Caster_MultiValueToCSVCaster;
	}

	@Override
	protected String getType() {
		return TaskAttribute.TYPE_MULTI_SELECT;
	}

	/**
	 * For a multi-select source where cast returns each element unchanged, the values
	 * ['a','b','a',''] join to the single value "a,b", and if nothing survives the result is one
	 * empty string. For a string source, the first value is split on commas and the cast elements
	 * are returned as a list.
	 */
	@Override
	public List<String> castAll(TaskAttribute sourceAttribute, List<String> sourceValues, TaskAttribute targetAttribute)
			throws SyncException {

		if (isExpectedType(sourceAttribute.getMetaData().getType())) {
			List<String> targetValues = getTargetValues(sourceAttribute, sourceValues, targetAttribute);

			String targetValue = "";
			if (targetValues.size() > 0) {
				targetValue = StringUtils.join(targetValues, ",");
			}

			return Collections.singletonList(targetValue);
		} else if (isString(sourceAttribute.getMetaData().getType())) {
			List<String> newSourceValues = getSourceValuesFromString(sourceValues);
			return getTargetValues(sourceAttribute, newSourceValues, targetAttribute);
		}

		throw createIncorrectConfigurationException(sourceAttribute, targetAttribute);
	}

	/**
	 * Keeps first-seen order and drops empty results and repeats; the contains check makes this
	 * quadratic in the number of values.
	 */
	private List<String> getTargetValues(TaskAttribute sourceAttribute, List<String> sourceValues,
			TaskAttribute targetAttribute) throws SyncException {
		List<String> targetValues = new ArrayList<String>(0);
		// Iterate through each of the source values
		for (String sourceValue : sourceValues) {
			String targetValue = cast(sourceAttribute, sourceValue, targetAttribute);
			// Make sure we don't already have this value in our list and don't have the empty string.
			if (!targetValues.contains(targetValue) && !targetValue.isEmpty()) {
				targetValues.add(targetValue);
			}
		}
		return targetValues;
	}

	private List<String> getSourceValuesFromString(List<String> sourceValues) {
		if (sourceValues.isEmpty()) {
			return Collections.singletonList("");
		}

		// StringUtils.split drops empty tokens, so "a,,b" gives a and b, and an empty string gives
		// an empty list.
		return Arrays.asList(StringUtils.split(sourceValues.get(0), ","));
	}
}
