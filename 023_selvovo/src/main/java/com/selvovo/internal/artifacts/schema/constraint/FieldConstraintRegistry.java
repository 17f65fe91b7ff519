/*
 * Fixes the full set of known field constraints in one immutable set, built when the class
 * initializes. It also resolves a configuration class back to the constraint that handles it.
 * Lookup scans the set in insertion order and takes the first constraint whose configuration type
 * is the given class or one of its supertypes. FieldConstraintPropertyRegistry reads
 * listConstraints to map properties back to their constraints.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.constraint.ArtifactLinkFieldConstraints;
import com.selvovo.artifacts.schema.constraint.AttachmentFieldConstraints;
import com.selvovo.artifacts.schema.constraint.ContainerLinkFieldConstraints;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.artifacts.schema.constraint.DoubleFieldConstraints;
import com.selvovo.artifacts.schema.constraint.DurationFieldConstraints;
import com.selvovo.artifacts.schema.constraint.FieldConstraint;
import com.selvovo.artifacts.schema.constraint.FieldConstraintConfiguration;
import com.selvovo.artifacts.schema.constraint.FileFieldConstraints;
import com.selvovo.artifacts.schema.constraint.LongFieldConstraints;
import com.selvovo.artifacts.schema.constraint.RichTextFieldConstraints;
import com.selvovo.artifacts.schema.constraint.StringFieldConstraints;
import com.selvovo.artifacts.schema.constraint.UriFieldConstraints;
import com.selvovo.artifacts.schema.constraint.ValueWithLabelFieldConstraints;
import com.selvovo.artifacts.schema.constraint.WebLinkFieldConstraints;
import com.selvovo.artifacts.schema.constraint.WorklogsFieldConstraints;

import java.util.Optional;
import java.util.Set;

public class FieldConstraintRegistry {

    /**
     * Guava's ImmutableSet keeps insertion order, and that order decides which constraint
     * findConstraint returns when configuration types overlap. A repeated entry is kept once, and
     * a null entry makes build throw NullPointerException. A constraint constant that is not added
     * here stays unknown to both lookups and to the property registry.
     */
    private static final Set<? extends FieldConstraint<?, ?>> CONSTRAINTS = ImmutableSet.<FieldConstraint<?, ?>> builder()
            // internal constraints
            .add(InternalFieldConstraints.REQUIRED)
            .add(InternalFieldConstraints.REQUIRED_MULTI)
            .add(InternalFieldConstraints.VALID_SUB_ENTITIY)
            .add(InternalFieldConstraints.UNIQUE_VALUES)
            .add(InternalFieldConstraints.ARTIFACT_LINK_SAME_REPOSITORY)
            .add(InternalFieldConstraints.PROXY_HOST_REQUIRED)
            .add(InternalFieldConstraints.CONTAINER_LINK_FIELD_HANDLE_CONSTRAINT_ONFIGURATION)
            // artifact link constraints
            .add(ArtifactLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE)
            // attachment constraints
            .add(AttachmentFieldConstraints.MAX_SIZE)
            .add(AttachmentFieldConstraints.NOT_EMPTY)
            // container link constraints
            .add(ContainerLinkFieldConstraints.FLAT_HIERARCHY)
            .add(ContainerLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE)
            // date time constraints
            .add(DateTimeFieldConstraints.MIN_VALUE)
            .add(DateTimeFieldConstraints.MAX_VALUE)
            .add(DateTimeFieldConstraints.PRECISION)
            .add(DateTimeFieldConstraints.BEFORE)
            .add(DateTimeFieldConstraints.AFTER)
            // duration constraints
            .add(DurationFieldConstraints.PRECISION)
            .add(DurationFieldConstraints.MIN_VALUE)
            .add(DurationFieldConstraints.MAX_VALUE)
            .add(DurationFieldConstraints.NOT_GREATER_THAN)
            .add(DurationFieldConstraints.NOT_LESS_THAN)
            // string constraints
            .add(StringFieldConstraints.STARTS_WITH)
            .add(StringFieldConstraints.CONTAINS)
            .add(StringFieldConstraints.ILLEGAL_CHARACTERS)
            .add(StringFieldConstraints.MAXIMUM_CHARACTER_VALUE)
            .add(StringFieldConstraints.MAX_LENGTH)
            .add(StringFieldConstraints.MAX_LENGTH_IN_BYTES)
            .add(StringFieldConstraints.NO_LINE_BREAKS)
            // URI constraints
            .add(UriFieldConstraints.SCHEMES)
            .add(UriFieldConstraints.HOSTNAME_REQUIRED)
            .add(UriFieldConstraints.ABSOLUTE)
            .add(UriFieldConstraints.WITHOUT_FRAGMENT)
            .add(UriFieldConstraints.WITHOUT_QUERY)
            .add(UriFieldConstraints.ENDS_WITH)
            // worklog constraints
            .add(WorklogsFieldConstraints.GRANULARITY)
            // value with label constraints
            .add(ValueWithLabelFieldConstraints.ACCEPTS_NEW_VALUE)
            .add(ValueWithLabelFieldConstraints.ILLEGAL_CHARACTERS)
            // rich-text constraints
            .add(RichTextFieldConstraints.MEDIA_TYPE_RANGE)
            // double constraints
            .add(DoubleFieldConstraints.MIN_VALUE)
            .add(DoubleFieldConstraints.MAX_VALUE)
            .add(DoubleFieldConstraints.MAX_TOTAL_DIGITS)
            .add(DoubleFieldConstraints.MAX_FRACTIONAL_DIGITS)
            .add(DoubleFieldConstraints.MAX_INTEGRAL_DIGITS)
            // long constraints
            .add(LongFieldConstraints.MIN_VALUE)
            .add(LongFieldConstraints.MAX_VALUE)
            // file constraints
            .add(FileFieldConstraints.PATH_TYPE)
            .add(FileFieldConstraints.PATH_ENDS_WITH)
            // web-link constraints
            .add(WebLinkFieldConstraints.UNIQUE_URIS)
            .build();

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Set<DefaultFieldConstraint<?, ?>> listConstraints() {
        // The double cast through a raw Set only relabels the element type and checks nothing. A
        // non-DefaultFieldConstraint entry would show up as ClassCastException wherever a caller
        // uses it. The returned set is the immutable one, so callers cannot add or remove entries.
        return (Set<DefaultFieldConstraint<?, ?>>) (Set) CONSTRAINTS;
    }

    @SuppressWarnings("unchecked")
    public static <T, C extends FieldConstraintConfiguration> DefaultFieldConstraint<T, C> findConstraintForConfiguration(
            Class<? extends C> configurationType) {
        // Returns null, not an empty Optional, when nothing matches. The cast to the caller's T
        // and C is unchecked, so a mismatched T fails only later, when the validator runs.
        return (DefaultFieldConstraint<T, C>) findConstraint(configurationType)
                .orElse(null);
    }

    private static Optional<?> findConstraint(Class<?> configurationType) {
        // A registered type matches when it equals the argument or is a supertype of it, so a
        // configuration subclass resolves to its parent's constraint. If A and B are both
        // registered and B extends A, a lookup for B returns whichever of the two comes first in
        // the set.
        return CONSTRAINTS.stream()
                .map(c -> (DefaultFieldConstraint<?, ?>) c)
                .filter(c -> c.getConfigurationType().isAssignableFrom(configurationType))
                .findFirst();
    }

    /**
     * Not instantiable; all access is static.
     */
    private FieldConstraintRegistry() {
    }
}
