package com.selvovo.artifacts;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Java bean class that represents a comparison of two artifacts.
 */
@NoExtend
public class ArtifactComparison {

    private final Artifact baseline;
    private final Artifact target;

    private final SchemaDelta schemaDelta;
    private final Set<Field<?>> changedFields;

    /**
     * Convenience factory method.
     */
    public static ArtifactComparison create(Artifact baseline, Artifact target) {
        return new ArtifactComparison(baseline, target);
    }

    ArtifactComparison(Artifact baseline, Artifact target) {
        this.baseline = checkNotNull(baseline, "Must provide a baseline");
        this.target = checkNotNull(target, "Must provide a target");
        this.schemaDelta = SchemaDelta.create(baseline.getSchema(), target.getSchema());
        // computeChangedFields reads schemaDelta, baseline and target, so it must run after all
        // three are assigned.
        this.changedFields = computeChangedFields();
    }

    /**
     * Returns the baseline for the comparison.
     * 
     * @return baseline artifact
     */
    public Artifact getBaseline() {
        return baseline;
    }

    /**
     * Returns the target for the comparison.
     * 
     * @return target artifact
     */
    public Artifact getTarget() {
        return target;
    }

    /**
     * Returns the schema delta.
     * 
     * @return schema delta
     */
    public SchemaDelta getSchemaDelta() {
        return schemaDelta;
    }

    /**
     * Returns the set of fields whose values have changed between the {@code baseline} and the {@code target}.
     * <p>
     * Note that this set is guaranteed to include all fields that have been removed or added.
     * </p>
     * 
     * @return set of changed fields; never {@code null}
     */
    public Set<Field<?>> getChangedFields() {
        return changedFields;
    }

    /**
     * Convenience method that returns {@code true} if no fields have changed.
     * 
     * @return {@code true} if no fields have changed; {@code false} otherwise
     */
    public boolean isEmpty() {
        return getChangedFields().isEmpty();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(ArtifactComparison.class)
                .add("isEmpty", isEmpty())
                .add("changedFields", changedFields)
                .add("schemaDelta", schemaDelta)
                .toString();
    }

    /**
     * Starts from the fields the schema delta reports as removed or added, then compares the
     * values of every field in either schema. An empty result makes isEmpty() return true.
     */
    private Set<Field<?>> computeChangedFields() {
        Set<Field<?>> changedFields = new HashSet<Field<?>>();
        changedFields.addAll(schemaDelta.getRemovedValues());
        changedFields.addAll(schemaDelta.getNewValues());

        // Both schemas are walked so that fields present on only one side are still compared.
        // Fields already in the set are skipped, so each field is compared at most once.
        addChangedFields(changedFields, baseline.getSchema().getFields());
        addChangedFields(changedFields, target.getSchema().getFields());

        // The result is immutable, so callers of getChangedFields cannot alter it.
        return ImmutableSet.copyOf(changedFields);
    }

    private void addChangedFields(Set<Field<?>> changedFields, List<Field<?>> artifactFields) {
        for (Field<?> field : artifactFields) {
            if (changedFields.contains(field)) {
                continue;
            }
            // Objects.equal treats two nulls as equal, so a field unset on both sides counts as
            // unchanged.
            if (!Objects.equal(baseline.getAttribute(field), target.getAttribute(field))) {
                changedFields.add(field);
            }
        }
    }
}
