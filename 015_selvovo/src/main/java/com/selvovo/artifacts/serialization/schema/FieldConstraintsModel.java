/*
 * Holds the constraints of a FieldConstraints as nullable fields that can be serialized, and
 * serves them back through the same interface. The create method copies each constraint the source
 * reports into its matching field, so a null field means the constraint is absent. Each has-method
 * tests only its own field. A Boolean flag also has to be true, and a value with a unit needs both
 * parts. Types that do not serialize directly are stored in plain form and rebuilt on read: the
 * charset by name, the media type as text, and the schemes as an array. Each getter expects its
 * has-method to be true and throws otherwise.
 */
package com.selvovo.artifacts.serialization.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A {@link FieldConstraints} model used for serialization.
 */
@NoExtend
public class FieldConstraintsModel implements FieldConstraints {

	/**
	 * Null means no max-length constraint, and the same null-means-absent rule holds for every
	 * field below.
	 */
	@Nullable
	private Integer maxLength;

	@Nullable
	private Integer maxLengthInBytes;

	/**
	 * The charset name is set together with maxLengthInBytes in create and turned back into a
	 * Charset on each read. Only maxLengthInBytes decides hasMaxLengthInBytesConstraint.
	 */
	@Nullable
	private String maxLengthInBytesCharset;

	/**
	 * The create method only ever sets this flag to true. A null or false value both read back as
	 * no constraint, and the same holds for every other Boolean field here.
	 */
	@Nullable
	private Boolean noLineBreaks;

	/**
	 * Holds the media type range as text, which is parsed back into a MediaType each time it is
	 * read.
	 */
	@Nullable
	private String mediaType;

	@Nullable
	private String stringContains;

	@Nullable
	private String stringPrefix;

	@Nullable
	private String stringIllegalCharacters;

	@Nullable
	private Character stringMaximumCharacterValue;

	@Nullable
	private String valueWithLabelIllegalCharacters;

	@Nullable
	private Boolean absoluteUri;

	@Nullable
	private Boolean hostnameRequired;

	@Nullable
	private Boolean withoutQuery;

	@Nullable
	private Boolean withoutFragment;

	@Nullable
	private String pathEndsWith;

	/**
	 * Kept as an array rather than a Set. An empty array counts as no schemes constraint.
	 */
	@Nullable
	private String[] schemes;

	/**
	 * May hold any Number subclass the source returned. The stored object is the source's own
	 * value.
	 */
	@Nullable
	private Number numberMaxValue;

	@Nullable
	private Number numberMinValue;

	@Nullable
	private Integer doubleMaxTotalDigits;

	@Nullable
	private Integer doubleMaxFractionalDigits;

	@Nullable
	private Integer doubleMaxIntegralDigits;

	/**
	 * The field and the accepted values form one constraint:
	 * hasArtifactLinkRequiresValueConstraint needs both to be non-null.
	 */
	@Nullable
	private FieldTemplate<ValueWithLabel> artifactLinkRequiresAttributeField;

	@Nullable
	private Set<String> artifactLinkRequiresAttributeValue;

	@Nullable
	private TimeUnit dateTimePrecision;

	@Nullable
	private Long attachmentMaxSizeInBytes;

	@Nullable
	private Boolean attachmentNonEmpty;

	/**
	 * The create method stores the source's Date object as it is, and the getters hand out copies
	 * instead.
	 */
	@Nullable
	private Date dateTimeMinValue;

	@Nullable
	private Date dateTimeMaxValue;

	@Nullable
	private Boolean acceptsNewValues;

	@Nullable
	private Boolean directory;
	
	@Nullable
	private String fileEndsWith;
	
	@Nullable
	private FieldTemplate<Date> dateTimeAfterField;

	@Nullable
	private FieldTemplate<Date> dateTimeBeforeField;

	/**
	 * The amount is counted in durationMinValueUnit, so 5 with MINUTES is kept as the pair (5,
	 * MINUTES) and never converted. A value without its unit reads as no constraint.
	 */
	@Nullable
	private Long durationMinValue;
	
	@Nullable
	private TimeUnit durationMinValueUnit;

	@Nullable
	private Long durationMaxValue;
	
	@Nullable
	private TimeUnit durationMaxValueUnit;
	
	@Nullable
	private Long durationPrecision;
	
	@Nullable
	private TimeUnit durationPrecisionUnit;


	/**
	 * Like the duration pairs, the granularity is a count in worklogsGranularityUnit and only
	 * applies when both are set.
	 */
	@Nullable
	private Long worklogsGranularity;
	
	@Nullable
	private TimeUnit worklogsGranularityUnit;
	
	/**
	 * Builds a model by asking the source about each constraint in turn and copying its value only
	 * when the has-method says it is present. Constraints the source lacks stay null, so a source
	 * with no constraints yields a model whose normalize returns null.
	 */
	public static FieldConstraintsModel create(FieldConstraints constraints) {
		// A null source fails at once with a NullPointerException carrying this message.
		Preconditions.checkNotNull(constraints, "Must provide FieldConstraints");
		FieldConstraintsModel model = new FieldConstraintsModel();

		if (constraints.hasMaxLengthConstraint()) {
			model.maxLength = constraints.getMaxLength();
		}
		if (constraints.hasMaxLengthInBytesConstraint()) {
			model.maxLengthInBytes = constraints.getMaxLengthInBytes();
			// The charset is saved by name, so reading it back calls Charset.forName on that name.
			model.maxLengthInBytesCharset = constraints.getMaxLengthInBytesCharset().name();
		}

		if (constraints.hasNoLineBreaksConstraint()) {
			model.noLineBreaks = true;
		}
		if (constraints.hasRichTextMediaTypeRangeConstraint()) {
			// The media type range is kept as its string form, which getRichTextMediaTypeRange
			// parses again.
			model.mediaType = constraints.getRichTextMediaTypeRange().toString();
		}
		if (constraints.hasStringContainsConstraint()) {
			model.stringContains = constraints.getStringContainsContent();
		}
		if (constraints.hasStringStartsWithConstraint()) {
			model.stringPrefix = constraints.getStringStartsWithPrefix();
		}
		if (constraints.hasStringIllegalCharactersConstraint()) {
			model.stringIllegalCharacters = constraints.getStringIllegalCharacters();
		}
		if (constraints.hasStringMaximumCharacterValueConstraint()) {
			model.stringMaximumCharacterValue = constraints.getStringMaximumCharacterValue();
		}

		if (constraints.hasUriAbsoluteConstraint()) {
			model.absoluteUri = true;
		}
		if (constraints.hasUriHostnameRequiredConstraint()) {
			model.hostnameRequired = true;
		}
		if (constraints.hasUriSchemesConstraint()) {
			Set<String> schemes = constraints.getUriSchemes();
			// The target array is sized to the set, so the array is filled in the set's iteration
			// order.
			model.schemes = schemes.toArray(new String[schemes.size()]);
		}

		if (constraints.hasNumberMaxValueConstraint()) {
			model.numberMaxValue = constraints.getNumberMaxValue();
		}
		if (constraints.hasNumberMinValueConstraint()) {
			model.numberMinValue = constraints.getNumberMinValue();
		}

		if (constraints.hasDoubleMaxTotalDigitsConstraint()) {
			model.doubleMaxTotalDigits = constraints.getDoubleMaxTotalDigits();
		}
		if (constraints.hasDoubleMaxFractionalDigitsConstraint()) {
			model.doubleMaxFractionalDigits = constraints.getDoubleMaxFractionalDigits();
		}
		if (constraints.hasDoubleMaxIntegralDigitsConstraint()) {
			model.doubleMaxIntegralDigits = constraints.getDoubleMaxIntegralDigits();
		}

		if (constraints.hasUriWithoutFragmentConstraint()) {
			model.withoutFragment = true;
		}
		if (constraints.hasUriWithoutQueryConstraint()) {
			model.withoutQuery = true;
		}
		if (constraints.hasUriPathEndsWithConstraint()) {
			model.pathEndsWith = constraints.getUriPathEndsWithValue();
		}

		// Both parts are read together here, and this model reports the constraint only when both
		// of them are non-null.
		if (constraints.hasArtifactLinkRequiresValueConstraint()) {
			model.artifactLinkRequiresAttributeField = constraints.getArtifactLinkRequiresAttributeFieldTemplate();
			model.artifactLinkRequiresAttributeValue = constraints.getArtifactLinkRequiresAttributeValue();
		}
		if (constraints.hasDateTimePrecisionConstraint()) {
			model.dateTimePrecision = constraints.getDateTimePrecision();
		}
		if (constraints.hasDateTimeMinValueConstraint()) {
			model.dateTimeMinValue = constraints.getDateTimeMinValue();
		}
		if (constraints.hasDateTimeMaxValueConstraint()) {
			model.dateTimeMaxValue = constraints.getDateTimeMaxValue();
		}
		if (constraints.hasAttachmentMaxSizeConstraint()) {
			model.attachmentMaxSizeInBytes = constraints.getAttachmentMaxSizeInBytes();
		}
		if (constraints.hasAttachmentNonEmptyConstraint()) {
			model.attachmentNonEmpty = true;
		}
		if (constraints.hasValueWithLabelAcceptsNewValuesConstraint()) {
			model.acceptsNewValues = true;
		}

		if (constraints.hasValueWithLabelIllegalCharactersConstraint()) {
			model.valueWithLabelIllegalCharacters = constraints.getValueWithLabelIllegalCharacters();
		}
		if (constraints.hasFileIsDirectoryConstraint()) {
			model.directory = true;
		}
		if (constraints.hasFileEndsWithConstraint()) {
			model.fileEndsWith = constraints.getFileEndsWithValue();
		}
		if (constraints.hasDateTimeBeforeConstraint()) {
			model.dateTimeBeforeField = constraints.getDateTimeBeforeField();
		}
		if (constraints.hasDateTimeAfterConstraint()) {
			model.dateTimeAfterField = constraints.getDateTimeAfterField();
		}

		// Each duration-like constraint copies its amount and its unit together. A null from
		// either getter would make this model report the constraint as absent.
		if (constraints.hasDurationMinValueConstraint()) {
			model.durationMinValue = constraints.getDurationMinValue();
			model.durationMinValueUnit = constraints.getDurationMinValueUnit();
		}

		if (constraints.hasDurationMaxValueConstraint()) {
			model.durationMaxValue = constraints.getDurationMaxValue();
			model.durationMaxValueUnit = constraints.getDurationMaxValueUnit();
		}

		if (constraints.hasDurationPrecisionConstraint()) {
			model.durationPrecision = constraints.getDurationPrecision();
			model.durationPrecisionUnit = constraints.getDurationPrecisionUnit();
		}


		if (constraints.hasWorklogsGranularityConstraint()) {
			model.worklogsGranularity = constraints.getWorklogsGranularity();
			model.worklogsGranularityUnit = constraints.getWorklogsGranularityUnit();
		}

		return model;
	}

	/**
	 * A model whose instance fields are all null is treated as having no constraint.
	 * 
	 * @return this model, or {@code null} if none of its instance fields is set.
	 */
	@Nullable
	public FieldConstraintsModel normalize() {
		// Reflection reads the private fields without setAccessible, because the caller is the
		// declaring class itself. Static fields are skipped, so only per-instance state decides
		// the result. Any non-null field counts, even a Boolean flag holding false that its
		// has-method would report as absent. For example, a model from create with only maxLength
		// set returns itself, and one with every field null returns null.
		for (Field field : FieldConstraintsModel.class.getDeclaredFields()) {
			try {
				if (!Modifier.isStatic(field.getModifiers()) && field.get(this) != null) {
					return this;
				}
			} catch (IllegalArgumentException e) {
				// Both reflection failures are rethrown unchecked, so callers of normalize need
				// not handle checked exceptions.
				throw new IllegalStateException(e);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	@Override
	public int getMaxLength() {
		// The stored Integer is unboxed to int. When there is no max-length constraint,
		// checkNotNull throws a NullPointerException instead.
		return Preconditions.checkNotNull(maxLength);
	}

	@Override
	public int getMaxLengthInBytes() {
		return Preconditions.checkNotNull(maxLengthInBytes);
	}

	@Override
	public Charset getMaxLengthInBytesCharset() {
		// Unlike the other getters, this one fails with an IllegalStateException when unset. An
		// unknown or malformed name makes Charset.forName throw as well.
		Preconditions.checkState(maxLengthInBytesCharset != null);
		return Charset.forName(maxLengthInBytesCharset);
	}

	@Override
	public boolean hasMaxLengthConstraint() {
		if (maxLength != null) {
			return true;
		}

		return false;
	}

	@Override
	public boolean hasMaxLengthInBytesConstraint() {
		if (maxLengthInBytes != null) {
			return true;
		}

		return false;
	}

	@Override
	public boolean hasStringContainsConstraint() {
		if (stringContains != null) {
			return true;
		}
		return false;
	}

	@Override
	public String getStringContainsContent() {
		return Preconditions.checkNotNull(stringContains);
	}

	@Override
	public boolean hasStringStartsWithConstraint() {
		if (stringPrefix != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasStringIllegalCharactersConstraint() {
		if (stringIllegalCharacters != null) {
			return true;
		}
		return false;
	}

	@Override
	public String getStringIllegalCharacters() {
		return Preconditions.checkNotNull(stringIllegalCharacters);
	}

	@Override
	public String getStringStartsWithPrefix() {
		return Preconditions.checkNotNull(stringPrefix);
	}

	@Override
	public boolean hasStringMaximumCharacterValueConstraint() {
		if (stringMaximumCharacterValue != null) {
			return true;
		}
		return false;
	}

	@Override
	public char getStringMaximumCharacterValue() {
		return Preconditions.checkNotNull(stringMaximumCharacterValue);
	}

	@Override
	public boolean hasNoLineBreaksConstraint() {
		// The null check must come first, because unboxing a null Boolean throws.
		if (noLineBreaks != null && noLineBreaks) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasUriAbsoluteConstraint() {
		if (absoluteUri != null && absoluteUri) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasUriHostnameRequiredConstraint() {
		if (hostnameRequired != null && hostnameRequired) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasUriSchemesConstraint() {
		// A non-null but empty array still reports no schemes constraint.
		if (schemes != null && Preconditions.checkNotNull(schemes).length > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasRichTextMediaTypeRangeConstraint() {
		if (mediaType != null) {
			return true;
		}
		return false;
	}

	@Override
	public MediaType getRichTextMediaTypeRange() {
		// Parses the text anew on every call, so each call returns a fresh MediaType built from
		// the stored text.
		return MediaType.parse(Preconditions.checkNotNull(mediaType));
	}

	@Override
	public Set<String> getUriSchemes() {
		// Wraps the array in an immutable set, which keeps the first occurrence of any repeated
		// scheme and the array's order.
		return ImmutableSet.copyOf(schemes);
	}

	@Override
	public Number getNumberMinValue() {
		return Preconditions.checkNotNull(numberMinValue);
	}

	@Override
	public Number getNumberMaxValue() {
		return Preconditions.checkNotNull(numberMaxValue);
	}

	@Override
	public boolean hasNumberMaxValueConstraint() {
		if (numberMaxValue != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasNumberMinValueConstraint() {
		if (numberMinValue != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasDoubleMaxTotalDigitsConstraint() {
		if (doubleMaxTotalDigits != null) {
			return true;
		}
		return false;
	}

	@Override
	public int getDoubleMaxTotalDigits() {
		return Preconditions.checkNotNull(doubleMaxTotalDigits);
	}

	@Override
	public boolean hasDoubleMaxFractionalDigitsConstraint() {
		if (doubleMaxFractionalDigits != null) {
			return true;
		}
		return false;
	}

	@Override
	public int getDoubleMaxFractionalDigits() {
		return Preconditions.checkNotNull(doubleMaxFractionalDigits);
	}

	@Override
	public boolean hasDoubleMaxIntegralDigitsConstraint() {
		if (doubleMaxIntegralDigits != null) {
			return true;
		}
		return false;
	}

	@Override
	public int getDoubleMaxIntegralDigits() {
		return Preconditions.checkNotNull(doubleMaxIntegralDigits);
	}

	@Override
	public boolean hasUriPathEndsWithConstraint() {
		if (pathEndsWith != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasUriWithoutFragmentConstraint() {
		if (withoutFragment != null && withoutFragment) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasUriWithoutQueryConstraint() {
		if (withoutQuery != null && withoutQuery) {
			return true;
		}
		return false;
	}

	@Override
	public String getUriPathEndsWithValue() {
		return Preconditions.checkNotNull(pathEndsWith);
	}

	@Override
	public boolean hasArtifactLinkRequiresValueConstraint() {
		// Having only one of the two parts set counts as no constraint, even though each getter
		// would return its own part.
		if (artifactLinkRequiresAttributeField != null && artifactLinkRequiresAttributeValue != null) {
			return true;
		}
		return false;
	}

	@Override
	public FieldTemplate<ValueWithLabel> getArtifactLinkRequiresAttributeFieldTemplate() {
		return Preconditions.checkNotNull(artifactLinkRequiresAttributeField);
	}

	@Override
	public Set<String> getArtifactLinkRequiresAttributeValue() {
		return Preconditions.checkNotNull(artifactLinkRequiresAttributeValue);
	}

	@Override
	public boolean hasDateTimePrecisionConstraint() {
		if (dateTimePrecision != null) {
			return true;
		}
		return false;
	}

	@Override
	public TimeUnit getDateTimePrecision() {
		return Preconditions.checkNotNull(dateTimePrecision);
	}

	@Override
	public boolean hasAttachmentMaxSizeConstraint() {
		if (attachmentMaxSizeInBytes != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasAttachmentNonEmptyConstraint() {
		if (attachmentNonEmpty != null && attachmentNonEmpty) {
			return true;
		}
		return false;
	}

	@Override
	public long getAttachmentMaxSizeInBytes() {
		return Preconditions.checkNotNull(attachmentMaxSizeInBytes);
	}

	@Override
	public boolean hasDateTimeMinValueConstraint() {
		if (dateTimeMinValue != null) {
			return true;
		}
		return false;
	}

	@Override
	public Date getDateTimeMinValue() {
		// Returns a new Date with the same millisecond time, so a caller changing the result
		// cannot change the stored minimum.
		return new Date(Preconditions.checkNotNull(dateTimeMinValue).getTime());
	}

	@Override
	public boolean hasDateTimeMaxValueConstraint() {
		if (dateTimeMaxValue != null) {
			return true;
		}
		return false;
	}

	@Override
	public Date getDateTimeMaxValue() {
		// Copies the date for the same reason as the minimum getter.
		return new Date(Preconditions.checkNotNull(dateTimeMaxValue).getTime());
	}

	@Override
	public boolean hasValueWithLabelAcceptsNewValuesConstraint() {
		if (acceptsNewValues != null && acceptsNewValues) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasValueWithLabelIllegalCharactersConstraint() {
		if (valueWithLabelIllegalCharacters != null) {
			return true;
		}
		return false;
	}

	@Override
	public String getValueWithLabelIllegalCharacters() {
		return Preconditions.checkNotNull(valueWithLabelIllegalCharacters);
	}

	@Override
	public boolean hasFileIsDirectoryConstraint() {
		if (directory != null && directory) {
			return true;
		}
		return false;
	}

	/**
	 * This method overrides nothing and is simply the negation of the directory flag. Any model
	 * without a true directory flag reports a file constraint, including one with no constraints
	 * at all.
	 */
	public boolean hasFileIsFileConstraint() {
		return !hasFileIsDirectoryConstraint();
	}

	@Override
	public boolean hasFileEndsWithConstraint() {
		if (fileEndsWith != null) {
			return true;
		}
		return false;
	}

	@Override
	public String getFileEndsWithValue() {
		return Preconditions.checkNotNull(fileEndsWith);
	}

	@Override
	public boolean hasDateTimeBeforeConstraint() {
		if (dateTimeBeforeField != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasDateTimeAfterConstraint() {
		if (dateTimeAfterField != null) {
			return true;
		}
		return false;
	}

	@Override
	public FieldTemplate<Date> getDateTimeBeforeField() {
		return Preconditions.checkNotNull(dateTimeBeforeField);
	}

	@Override
	public FieldTemplate<Date> getDateTimeAfterField() {
		return Preconditions.checkNotNull(dateTimeAfterField);
	}

	@Override
	public boolean hasDurationMinValueConstraint() {
		// Both the amount and its unit must be present, because an amount alone cannot be compared
		// without knowing its unit.
		if (durationMinValue != null && durationMinValueUnit != null) {
			return true;
		}
		return false;
	}

	@Override
	public long getDurationMinValue() {
		return Preconditions.checkNotNull(durationMinValue);
	}

	@Override
	public TimeUnit getDurationMinValueUnit() {
		return Preconditions.checkNotNull(durationMinValueUnit);
	}

	@Override
	public boolean hasDurationMaxValueConstraint() {
		// Same pairing rule as the minimum: the maximum amount is meaningless without its
		// TimeUnit.
		if (durationMaxValue != null && durationMaxValueUnit != null) {
			return true;
		}
		return false;
	}

	@Override
	public long getDurationMaxValue() {
		return Preconditions.checkNotNull(durationMaxValue);
	}

	@Override
	public TimeUnit getDurationMaxValueUnit() {
		return Preconditions.checkNotNull(durationMaxValueUnit);
	}

	@Override
	public boolean hasDurationPrecisionConstraint() {
		// The precision pair follows the same rule, so a precision stored without a unit reads as
		// absent.
		if (durationPrecision != null && durationPrecisionUnit != null) {
			return true;
		}
		return false;
	}

	@Override
	public long getDurationPrecision() {
		return Preconditions.checkNotNull(durationPrecision);
	}

	@Override
	public TimeUnit getDurationPrecisionUnit() {
		return Preconditions.checkNotNull(durationPrecisionUnit);
	}

	@Override
	public boolean hasWorklogsGranularityConstraint() {
		// The granularity needs both its count and its unit, just like the duration constraints
		// above.
		if (worklogsGranularity != null && worklogsGranularityUnit != null) {
			return true;
		}
		return false;
	}

	@Override
	public long getWorklogsGranularity() {
		return Preconditions.checkNotNull(worklogsGranularity);
	}

	@Override
	public TimeUnit getWorklogsGranularityUnit() {
		// Throws a NullPointerException when no unit was stored, so call
		// hasWorklogsGranularityConstraint first.
		return Preconditions.checkNotNull(worklogsGranularityUnit);
	}

}
