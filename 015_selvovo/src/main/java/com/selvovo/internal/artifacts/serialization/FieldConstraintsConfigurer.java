/*
 * Copies the constraints held in a FieldConstraints object onto one schema field builder.
 * applyConstraints checks the builder's runtime type against a fixed list of builder interfaces,
 * casts it to the first match and calls the private overload for that type. Each overload reads
 * only the constraint kinds that apply to its field and calls the matching builder method for each
 * constraint that is present. The builder given to the constructor is kept and changed in place
 * rather than returned.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.collect.Iterables;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.AttachmentCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.DurationFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.FileFieldBuilder;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.spi.schema.WorklogsFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FieldConstraintsConfigurer {
    /**
     * The builder that every applyConstraints call writes to; it is neither copied nor checked for
     * null.
     */
    private final FieldBuilder<?, ?> builder;

    /**
     * A null builder is accepted: instanceof is false for null, so applyConstraints then changes
     * nothing.
     */
    public FieldConstraintsConfigurer(FieldBuilder<?, ?> builder) {
        this.builder = builder;
    }

    /**
     * The first matching instanceof wins, so a builder implementing two of these interfaces only
     * gets the rules of the earlier one. A builder of any type not listed is left untouched
     * without error. Constraints that don't fit the builder's type are ignored, e.g. a max length
     * on a LongFieldBuilder.
     */
    public void applyConstraints(FieldConstraints fieldConstraints) {
        if (builder instanceof StringFieldBuilder) {
            applyConstraints((StringFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof LongFieldBuilder) {
            applyConstraints((LongFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof DoubleFieldBuilder) {
            applyConstraints((DoubleFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof RichTextFieldBuilder) {
            applyConstraints((RichTextFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof UriFieldBuilder) {
            applyConstraints((UriFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof StringCollectionFieldBuilder) {
            applyConstraints((StringCollectionFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof ArtifactLinkFieldBuilder) {
            applyConstraints((ArtifactLinkFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof ArtifactLinkCollectionFieldBuilder) {
            applyConstraints((ArtifactLinkCollectionFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof DateFieldBuilder) {
            applyConstraints((DateFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof DateTimeFieldBuilder) {
            applyConstraints((DateTimeFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof AttachmentCollectionFieldBuilder) {
            applyConstraints((AttachmentCollectionFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof ValueWithLabelFieldBuilder) {
            applyConstraints((ValueWithLabelFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof ValueWithLabelCollectionFieldBuilder) {
            applyConstraints((ValueWithLabelCollectionFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof FileFieldBuilder) {
            applyConstraints((FileFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof DurationFieldBuilder) {
            applyConstraints((DurationFieldBuilder) builder, fieldConstraints);
        } else if (builder instanceof WorklogsFieldBuilder) {
            applyConstraints((WorklogsFieldBuilder) builder, fieldConstraints);
        }
    }

    /**
     * Only granularity applies to worklog fields; without that constraint no builder method is
     * called.
     */
    private void applyConstraints(WorklogsFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasWorklogsGranularityConstraint()) {
            builder.granularity(fieldConstraints.getWorklogsGranularityUnit());
        }
    }

    /**
     * Each bound and the precision are passed as a value together with its own unit, without
     * conversion here, so a minimum and a maximum in different units reach the builder as given.
     */
    private void applyConstraints(DurationFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasDurationMinValueConstraint()) {
            builder.minValue(fieldConstraints.getDurationMinValue(), fieldConstraints.getDurationMinValueUnit());
        }
        if (fieldConstraints.hasDurationMaxValueConstraint()) {
            builder.maxValue(fieldConstraints.getDurationMaxValue(), fieldConstraints.getDurationMaxValueUnit());
        }
        if (fieldConstraints.hasDurationPrecisionConstraint()) {
            builder.constrainPrecision(fieldConstraints.getDurationPrecision(),
                    fieldConstraints.getDurationPrecisionUnit());
        }
    }

    /**
     * directory() takes no argument; the suffix rule is checked separately, so a field can get
     * both.
     */
    private void applyConstraints(FileFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasFileIsDirectoryConstraint()) {
            builder.directory();
        }
        if (fieldConstraints.hasFileEndsWithConstraint()) {
            builder.endsWith(fieldConstraints.getFileEndsWithValue());
        }
    }

    /**
     * Every URI rule is checked on its own, so any combination present in the constraints is
     * applied, in this order.
     */
    private void applyConstraints(UriFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasUriAbsoluteConstraint()) {
            builder.absolute();
        }
        if (fieldConstraints.hasUriHostnameRequiredConstraint()) {
            builder.hostnameRequired();
        }
        if (fieldConstraints.hasUriSchemesConstraint()) {
            Set<String> uriSchemes = fieldConstraints.getUriSchemes();
            // The scheme set becomes the builder's varargs array in the set's iteration order,
            // e.g. {http, https} gives a two-element array.
            builder.schemes(uriSchemes.toArray(new String[uriSchemes.size()]));
        }
        if (fieldConstraints.hasUriWithoutFragmentConstraint()) {
            builder.withoutFragment();
        }
        if (fieldConstraints.hasUriWithoutQueryConstraint()) {
            builder.withoutQuery();
        }
        if (fieldConstraints.hasUriPathEndsWithConstraint()) {
            builder.pathEndsWith(fieldConstraints.getUriPathEndsWithValue());
        }
    }

    /**
     * Bounds come from the number constraints shared with double fields. longValue drops any
     * fraction, so if a stored bound is a Double such as 9.7, the field gets 9.
     */
    private void applyConstraints(LongFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasNumberMaxValueConstraint()) {
            builder.maxValue(fieldConstraints.getNumberMaxValue().longValue());
        }
        if (fieldConstraints.hasNumberMinValueConstraint()) {
            builder.minValue(fieldConstraints.getNumberMinValue().longValue());
        }
    }

    /**
     * The collection overload below repeats this logic exactly, so a change here must be made
     * there too.
     */
    private void applyConstraints(ValueWithLabelFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasValueWithLabelAcceptsNewValuesConstraint()) {
            builder.acceptsNewValues();
        }
        if (fieldConstraints.hasValueWithLabelIllegalCharactersConstraint()) {
            builder.illegalCharacters(fieldConstraints.getValueWithLabelIllegalCharacters());
        }

    }

    private void applyConstraints(ValueWithLabelCollectionFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasValueWithLabelAcceptsNewValuesConstraint()) {
            builder.acceptsNewValues();
        }
        if (fieldConstraints.hasValueWithLabelIllegalCharactersConstraint()) {
            builder.illegalCharacters(fieldConstraints.getValueWithLabelIllegalCharacters());
        }

    }

    /**
     * Bounds are converted with doubleValue, so an integral bound such as 10 becomes 10.0; each of
     * the three digit limits is applied only when its own constraint is present.
     */
    private void applyConstraints(DoubleFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasNumberMaxValueConstraint()) {
            builder.maxValue(fieldConstraints.getNumberMaxValue().doubleValue());
        }
        if (fieldConstraints.hasNumberMinValueConstraint()) {
            builder.minValue(fieldConstraints.getNumberMinValue().doubleValue());
        }
        if (fieldConstraints.hasDoubleMaxTotalDigitsConstraint()) {
            builder.maxTotalDigits(fieldConstraints.getDoubleMaxTotalDigits());
        }
        if (fieldConstraints.hasDoubleMaxFractionalDigitsConstraint()) {
            builder.maxFractionalDigits(fieldConstraints.getDoubleMaxFractionalDigits());
        }
        if (fieldConstraints.hasDoubleMaxIntegralDigitsConstraint()) {
            builder.maxIntegralDigits(fieldConstraints.getDoubleMaxIntegralDigits());
        }
    }

    /**
     * Length is capped both in characters and in encoded bytes. The byte cap is paired with its
     * charset because the same text can need a different number of bytes per encoding, e.g. "é" is
     * one char but two bytes in UTF-8.
     */
    private void applyConstraints(RichTextFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasMaxLengthConstraint()) {
            builder.maxLength(fieldConstraints.getMaxLength());
        }
        if (fieldConstraints.hasMaxLengthInBytesConstraint()) {
            builder.maxLengthInBytes(fieldConstraints.getMaxLengthInBytes(), fieldConstraints.getMaxLengthInBytesCharset());
        }
        if (fieldConstraints.hasRichTextMediaTypeRangeConstraint()) {
            builder.mediaType(fieldConstraints.getRichTextMediaTypeRange());
        }
    }

    /**
     * Collection fields get only the two length caps; the string-only rules in the next overload
     * are not applied here.
     */
    private void applyConstraints(StringCollectionFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasMaxLengthConstraint()) {
            builder.maxLength(fieldConstraints.getMaxLength());
        }
        if (fieldConstraints.hasMaxLengthInBytesConstraint()) {
            builder.maxLengthInBytes(fieldConstraints.getMaxLengthInBytes(), fieldConstraints.getMaxLengthInBytesCharset());
        }
    }

    private void applyConstraints(StringFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasMaxLengthConstraint()) {
            builder.maxLength(fieldConstraints.getMaxLength());
        }
        if (fieldConstraints.hasMaxLengthInBytesConstraint()) {
            builder.maxLengthInBytes(fieldConstraints.getMaxLengthInBytes(), fieldConstraints.getMaxLengthInBytesCharset());
        }
        // The one negated test in this class: withLineBreaks is called exactly when the
        // no-line-breaks constraint is absent, so a FieldConstraints with no flags set still
        // triggers this call.
        if (!fieldConstraints.hasNoLineBreaksConstraint()) {
            builder.withLineBreaks();
        }
        // The remaining string rules are independent; each is applied only when its own constraint
        // is present.
        if (fieldConstraints.hasStringContainsConstraint()) {
            builder.contains(fieldConstraints.getStringContainsContent());
        }
        if (fieldConstraints.hasStringStartsWithConstraint()) {
            builder.startsWith(fieldConstraints.getStringStartsWithPrefix());
        }
        if (fieldConstraints.hasStringIllegalCharactersConstraint()) {
            builder.illegalCharacters(fieldConstraints.getStringIllegalCharacters());
        }
        if (fieldConstraints.hasStringMaximumCharacterValueConstraint()) {
            builder.maximumCharacterValue(fieldConstraints.getStringMaximumCharacterValue());
        }
    }

    /**
     * The builder takes the first required value apart from a varargs rest, so the set is split:
     * with iteration order {A, B}, first is A and rest is [B]. remove(first) drops one entry,
     * which is the only copy since a Set holds no duplicates. If the set is empty, getFirst
     * returns null, rest stays empty and the builder is given null as the first value.
     */
    private void applyConstraints(ArtifactLinkFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasArtifactLinkRequiresValueConstraint()) {
            Set<String> artifactLinkRequiresAttributeValues = fieldConstraints.getArtifactLinkRequiresAttributeValue();
            String first = Iterables.getFirst(artifactLinkRequiresAttributeValues, null);
            List<String> rest = new ArrayList<String>(artifactLinkRequiresAttributeValues);
            rest.remove(first);
            FieldTemplate<ValueWithLabel> artifactLinkRequiresAttributeFieldTemplate = fieldConstraints
                    .getArtifactLinkRequiresAttributeFieldTemplate();
            builder.requiresTargetAttributeValue(artifactLinkRequiresAttributeFieldTemplate, first,
                    rest.toArray(new String[rest.size()]));
        }
    }

    /**
     * Same split as the single-link overload above; keep the two in step.
     */
    private void applyConstraints(ArtifactLinkCollectionFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasArtifactLinkRequiresValueConstraint()) {
            Set<String> artifactLinkRequiresAttributeValues = fieldConstraints.getArtifactLinkRequiresAttributeValue();
            String first = Iterables.getFirst(artifactLinkRequiresAttributeValues, null);
            List<String> rest = new ArrayList<String>(artifactLinkRequiresAttributeValues);
            rest.remove(first);
            FieldTemplate<ValueWithLabel> artifactLinkRequiresAttributeFieldTemplate = fieldConstraints
                    .getArtifactLinkRequiresAttributeFieldTemplate();
            builder.requiresTargetAttributeValue(artifactLinkRequiresAttributeFieldTemplate, first,
                    rest.toArray(new String[rest.size()]));
        }
    }

    /**
     * Date fields reuse the date-time bound and before/after constraints but take no precision,
     * unlike the DateTime overload below.
     */
    private void applyConstraints(DateFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasDateTimeMinValueConstraint()) {
            builder.minValue(fieldConstraints.getDateTimeMinValue());
        }
        if (fieldConstraints.hasDateTimeMaxValueConstraint()) {
            builder.maxValue(fieldConstraints.getDateTimeMaxValue());
        }
        if (fieldConstraints.hasDateTimeAfterConstraint()) {
            builder.after(fieldConstraints.getDateTimeAfterField());
        }
        if (fieldConstraints.hasDateTimeBeforeConstraint()) {
            builder.before(fieldConstraints.getDateTimeBeforeField());
        }
    }

    /**
     * Precision is applied first; the four checks after it mirror the Date overload.
     */
    private void applyConstraints(DateTimeFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasDateTimePrecisionConstraint()) {
            builder.constrainPrecision(fieldConstraints.getDateTimePrecision());
        }
        if (fieldConstraints.hasDateTimeMinValueConstraint()) {
            builder.minValue(fieldConstraints.getDateTimeMinValue());
        }
        if (fieldConstraints.hasDateTimeMaxValueConstraint()) {
            builder.maxValue(fieldConstraints.getDateTimeMaxValue());
        }
        if (fieldConstraints.hasDateTimeAfterConstraint()) {
            builder.after(fieldConstraints.getDateTimeAfterField());
        }
        if (fieldConstraints.hasDateTimeBeforeConstraint()) {
            builder.before(fieldConstraints.getDateTimeBeforeField());
        }
    }

    /**
     * The size limit is a byte count; nonEmptyContent is a flag with no argument.
     */
    private void applyConstraints(AttachmentCollectionFieldBuilder builder, FieldConstraints fieldConstraints) {
        if (fieldConstraints.hasAttachmentMaxSizeConstraint()) {
            builder.maxSizeInBytes(fieldConstraints.getAttachmentMaxSizeInBytes());
        }
        if (fieldConstraints.hasAttachmentNonEmptyConstraint()) {
            builder.nonEmptyContent();
        }

    }
}
