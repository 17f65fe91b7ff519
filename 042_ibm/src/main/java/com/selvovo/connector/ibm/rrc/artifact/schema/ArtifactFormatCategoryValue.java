/*
 * Groups artifact formats into a text and a non-text category, and converts between a category,
 * its option value and the formats it holds. Each constant builds its format set once, in the
 * constructor; lookups read that set and getArtifactFormats hands out an immutable copy. The
 * option checks compare an option with the one toOption builds, so forOption, isTextFormat and
 * isNonTextFormat all follow whatever toOption produces.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public enum ArtifactFormatCategoryValue {

	/**
	 * Formats such as COLLECTION, DOCUMENT and TERM sit in neither category, so forFormat returns
	 * null for them.
	 */
	TEXT("Text", ArtifactFormatValue.TEXT), NONTEXT("Non-Text", ArtifactFormatValue.USE_CASE_DIAGRAM,
			ArtifactFormatValue.BUSINESS_PROCESS_DIAGRAM, ArtifactFormatValue.SCREEN_FLOW,
			ArtifactFormatValue.SIMPLE_FLOW, ArtifactFormatValue.SKETCH, ArtifactFormatValue.STORYBOARD,
			ArtifactFormatValue.USER_INTERFACE_PART, ArtifactFormatValue.MODULE);

	private String name;
	private Set<ArtifactFormatValue> collectedFormats;

	private ArtifactFormatCategoryValue(String name, ArtifactFormatValue... vals) {
		this.name = name;
		this.collectedFormats = Sets.newHashSet(vals);
	}

	public ValueWithLabel toOption() {
		// The id is the constant name lowercased in a fixed locale, so the machine's default
		// locale can't change it: NONTEXT gives id "nontext" with label "Non-Text".
		return ValueWithLabel.create(this.toString().toLowerCase(Locale.ENGLISH), name);
	}

	public boolean contains(@Nullable ArtifactFormatValue val) {
		return collectedFormats.contains(val);
	}

	public Set<ArtifactFormatValue> getArtifactFormats() {
		return ImmutableSet.copyOf(collectedFormats);
	}

	public static @Nullable ArtifactFormatCategoryValue forFormat(ArtifactFormatValue format) {
		// Returns the first constant, in declaration order, whose set contains the format.
		for (ArtifactFormatCategoryValue val : ArtifactFormatCategoryValue.values()) {
			if (val.collectedFormats.contains(format)) {
				return val;
			}
		}
		return null;
	}

	public static ArtifactFormatCategoryValue forOption(ValueWithLabel option) {
		if (ArtifactFormatCategoryValue.isTextFormat(option)) {
			return TEXT;
		} else if (isNonTextFormat(option)) {
			return NONTEXT;
		}
		// An option that equals neither category's option ends here instead of yielding null.
		throw new IllegalArgumentException(MessageFormat.format(
				"Option {0} does not map to any known Artifact Format Categories.", option));
	}

	/**
	 * @return all formats that do not belong to this category
	 */
	public Set<ArtifactFormatValue> getExcludedFormats() {
		// For TEXT this gives every format except TEXT.
		Set<ArtifactFormatValue> result = Sets.newHashSet(ArtifactFormatValue.values());
		result.removeAll(collectedFormats);
		return result;
	}

	/**
	 * @return {@code true} iff {@code formatCategory} represents a text-based requirement
	 */
	public static boolean isTextFormat(ValueWithLabel formatCategory) {
		// A null option throws NullPointerException before any comparison.
		return TEXT.toOption().equals(Preconditions.checkNotNull(formatCategory));
	}

	/**
	 * @return {@code true} iff {@code formatCategory} represents a non-text based requirement (which includes
	 *         modules)
	 */
	public static boolean isNonTextFormat(ValueWithLabel formatCategory) {
		return NONTEXT.toOption().equals(Preconditions.checkNotNull(formatCategory));
	}

	/**
	 * @return {@code true} iff the specified entity represents a non-text based requirement (which includes
	 *         modules)
	 */
	public static boolean isNonTextFormat(Entity entity) {
		return isNonTextFormat(entity.<ValueWithLabel> getAttributeChecked(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY));
	}

	/**
	 * Only the text category is accepted for creation.
	 */
	public static boolean isSupportedForCreation(ValueWithLabel formatCategory) {
		return isTextFormat(formatCategory);
	}
}
