package com.selvovo.connector.ca.ppm.model.xog.lookup;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "staticLookup")
public class PpmLookupDefinition {

	/**
	 * Manual sort places lower sortOrder values earlier.
	 */
	private static class LookupValueManualOrdering implements Comparator<PpmLookupValue> {
		@Override
		public int compare(@Nullable PpmLookupValue valueA, @Nullable PpmLookupValue valueB) {
			// A null sortOrder on either value throws NullPointerException. So does a null value,
			// through checkNotNull.
			return Preconditions.checkNotNull(valueA).getSortOrder()
					.compareTo(Preconditions.checkNotNull(valueB).getSortOrder());
		}
	}

	/**
	 * Alphabetic sort is based on an ascending compareTo of name.
	 */
	private static class LookupValueAlphanumericOrdering implements Comparator<PpmLookupValue> {
		@Override
		public int compare(@Nullable PpmLookupValue valueA, @Nullable PpmLookupValue valueB) {
			// String compareTo is case-sensitive, so uppercase sorts first: "Zeta" comes before
			// "alpha".
			return Preconditions.checkNotNull(valueA).getName().compareTo(Preconditions.checkNotNull(valueB).getName());
		}
	}

	@XmlAttribute(name = "code")
	private String code;

	@XmlAttribute(name = "hiddenAttributeName")
	private String hiddenAttributeName;

	@XmlAttribute(name = "sortStyle")
	private String sortStyle;

	@XmlElement(name = "lookupValue", namespace = "http://www.niku.com/xog/Object")
	private List<PpmLookupValue> lookupValues;

	public String getCode() {
		return code;
	}

	public String getHiddenAttributeName() {
		return hiddenAttributeName;
	}

	public boolean hasNumericalId() {
		// Throws NullPointerException if the hiddenAttributeName attribute was absent.
		return getHiddenAttributeName().equals("lookup_enum");
	}

	public boolean isDynamic() {
		return false;
	}

	/**
	 * Callers get the bound list itself, already mutated. Any other or missing sortStyle keeps
	 * document order. A null list passes through only when unsorted; sorting it throws.
	 */
	public List<PpmLookupValue> getLookupValues() {
		// Sorts the lookup values list in place according to sortStyle and returns it
		if ("manual".equals(sortStyle)) {
			// Order by "manual".
			// This means by integer "sortOrder" in ascending order.
			Collections.sort(lookupValues, new LookupValueManualOrdering());
		} else if ("alphanumeric".equals(sortStyle)) {
			// Order by "alphanumeric".
			// This means by the visible name.
			Collections.sort(lookupValues, new LookupValueAlphanumericOrdering());
		}
		return lookupValues;
	}
}
