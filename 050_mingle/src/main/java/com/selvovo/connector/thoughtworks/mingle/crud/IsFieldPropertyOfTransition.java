/*
 * Tests whether a field is one of the properties that the artifact's chosen transition lists as
 * optional or required. The constructor reads the artifact's transition value and keeps the union
 * of the two tab-joined name lists stored on it, and apply matches a field's label against that
 * list.
 */
package com.selvovo.connector.thoughtworks.mingle.crud;

import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFields;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class IsFieldPropertyOfTransition implements Predicate<Field<?>> {

	private final List<String> propertyIds;

	public IsFieldPropertyOfTransition(
			Artifact artifact) {
		ValueWithLabel transitionValue = artifact.getAttributeChecked(MingleFields.TRANSITION);
		propertyIds = new ArrayList<String>(getProperties(transitionValue,
				"com.selvovo.connector.thoughtworks.mingle.transitionOptionalIds"));
		propertyIds.addAll(getProperties(transitionValue,
				"com.selvovo.connector.thoughtworks.mingle.transitionRequiredIds"));
	}

	/**
	 * Splits the tab-joined names stored under the given key, e.g. "Status\tOwner" gives [Status,
	 * Owner].
	 */
	private List<String> getProperties(ValueWithLabel transitionValue, String propertyId) {
		return Splitter.on("\t").splitToList(
				transitionValue.getProperty(propertyId));
	}

	@Override
	public boolean apply(@Nullable Field<?> input) {
		// A null field yields false. The match uses the label because the stored lists hold
		// property names.
		if (input != null && propertyIds.contains(input.getLabel()) ) {
			return true;
		}
		return false;
	}

}
