package com.selvovo.connector.versionone.model;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Data model for an asset attribute in VersionOne, based on the XML representation received from a GET call of the
 * VersionOne REST client API.
 * 
 */
@XmlRootElement(name = "Attribute")
public class VersionOneAssetAttribute {

	@XmlAttribute(name = "name")
	@Nullable
	private String name;

	@XmlAttribute(name = "act")
	@Nullable
	private String action;

	/**
	 * Mixed content: text directly inside Attribute arrives as a String, and nested Value elements
	 * arrive as VersionOneAssetAttributeValue.
	 */
	@XmlMixed
	@XmlElementRef(name = "Value", type = VersionOneAssetAttributeValue.class)
	@Nullable
	private List<Object> mixedValues;

	/**
	 * A factory method to create an asset attribute suitable for setting a value.
	 * 
	 * @param name
	 * @param value
	 * @return the asset attribute
	 */
	public static VersionOneAssetAttribute newAttributeForUpdating(String name, @Nullable String value) {
		VersionOneAssetAttribute attribute = new VersionOneAssetAttribute();
		attribute.name = name;
		// A null value gives no content, but the attribute is still sent with action "set".
		attribute.mixedValues = (value == null ? null : ImmutableList.<Object> of(value));
		attribute.action = "set";
		return attribute;
	}

	@Nullable
	public String getName() {
		return name;
	}

	/**
	 * @return the value of the attribute, assumed to be single-valued. If no value, null is returned.
	 */
	@Nullable
	public String getSingleValue() {
		List<String> values = getValues();
		// Zero values give null and one value gives that value. More than one throws
		// IllegalStateException.
		Preconditions.checkState(values.size() <= 1,
				"Expected attribute %s to be single-value, but it was multi-value.", name);
		return values.size() == 1 ? values.get(0) : null;
	}

	/**
	 * @return the values of the attribute.
	 */
	public List<String> getValues() {
		// A missing list yields an empty result. Nulls and other node kinds are dropped before
		// conversion.
		return mixedValues == null ? ImmutableList.<String> of() : FluentIterable.from(mixedValues)
				.filter(mixedValueFilter()).transform(mixedValueToStringValue()).toList();
	}

	private Predicate<Object> mixedValueFilter() {
		return new Predicate<Object>() {
			public boolean apply(@Nullable Object mixedValue) {
				return mixedValue != null
						&& (mixedValue instanceof VersionOneAssetAttributeValue || mixedValue instanceof String);
			}
		};
	}

	private Function<Object, String> mixedValueToStringValue() {
		return new Function<Object, String>() {
			public String apply(@Nullable Object mixedValue) {
				if (mixedValue instanceof VersionOneAssetAttributeValue) {
					return ((VersionOneAssetAttributeValue) mixedValue).getValue();
				}
				if (mixedValue instanceof String) {
					return (String) mixedValue;
				}
				// Not reached through getValues(), because its filter admits only the two handled
				// types.
				throw new IllegalArgumentException(
						"All attribute values must be a VersionOneAssetAttributeValue or a String.");
			}

		};
	}

	@Override
	public String toString() {
		final int maxLen = 10;
		// Shows at most the first 10 mixed values.
		return "VersionOneAssetAttribute [name=" + name + ", action=" + action + ", mixedValues="
				+ (mixedValues != null ? mixedValues.subList(0, Math.min(mixedValues.size(), maxLen)) : null) + "]";
	}

}
