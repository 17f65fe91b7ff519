/*
 * Holds one lookup parsed from a staticLookup element: its code, hidden attribute name, sort style
 * and values. Subclasses change only isDynamic. getLookupValues reorders the parsed values by the
 * sort style using one of two comparators: manual sorts by each value's sortOrder, alphanumeric by
 * its name.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Static Lookup definition.
 */
@XmlRootElement(name = "staticLookup")
public class CaPpmLookupDefinition {

	@Nullable
	@XmlAttribute(name = "code")
	private String code;

	@Nullable
	@XmlAttribute(name = "hiddenAttributeName")
	private String hiddenAttributeName;

	@Nullable
	@XmlAttribute(name = "sortStyle")
	private String sortStyle;

	@Nullable
	@XmlElement(name = "lookupValue", namespace = "http://www.niku.com/xog/Object")
	private List<CaPpmLookupValue> lookupValues;

	@Nullable
	public String getCode() {
		return code;
	}

	@Nullable
	public String getHiddenAttributeName() {
		return hiddenAttributeName;
	}

	/**
	 * True only when the hidden attribute name is exactly lookup_enum; an absent attribute gives
	 * false.
	 */
	public boolean hasNumericalId() {
		return "lookup_enum".equals(getHiddenAttributeName());
	}

	public boolean isDynamic() {
		return false;
	}

	/**
	 * Sorts the stored list in place on each call and returns that same list; any other or absent
	 * sort style keeps parsed order, and no values gives an empty list.
	 */
	public List<CaPpmLookupValue> getLookupValues() {
		if (lookupValues == null) {
			return Collections.emptyList();
		} else if ("manual".equals(sortStyle)) {
			Collections.sort(lookupValues, new LookupValueManualOrdering());
		} else if ("alphanumeric".equals(sortStyle)) {
			Collections.sort(lookupValues, new LookupValueAlphanumericOrdering());
		}
		return Preconditions.checkNotNull(lookupValues);
	}

	private static class LookupValueAlphanumericOrdering implements Comparator<CaPpmLookupValue> {
		@Override
		public int compare(@Nullable CaPpmLookupValue valueA, @Nullable CaPpmLookupValue valueB) {
			// Plain String order, which is case-sensitive, so Zeta sorts before alpha.
			return Preconditions.checkNotNull(valueA).getName().compareTo(Preconditions.checkNotNull(valueB).getName());
		}
	}

	private static class LookupValueManualOrdering implements Comparator<CaPpmLookupValue> {
		@Override
		public int compare(@Nullable CaPpmLookupValue valueA, @Nullable CaPpmLookupValue valueB) {
			// A value with no sortOrder makes checkNotNull throw NullPointerException.
			return Preconditions.checkNotNull(valueA).getSortOrder()
					.compareTo(Preconditions.checkNotNull(valueB).getSortOrder());
		}
	}
}
