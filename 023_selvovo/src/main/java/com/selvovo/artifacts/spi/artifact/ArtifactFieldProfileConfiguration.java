/*
 * Collects groups of field templates that are to be retrieved together, refusing any template
 * already placed in an earlier group. groupTogether rejects null arguments, then addGroup builds
 * one set per call, checks each member against the stored groups and stores the set only if all
 * pass; getFieldGroups hands out the stored groups.
 */
package com.selvovo.artifacts.spi.artifact;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.Configurable;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@NoExtend
public class ArtifactFieldProfileConfiguration implements Configurable {
	private final Set<Set<FieldTemplate<?>>> fieldGroups = new HashSet<>();

	/**
	 * Declare that the given fieldTemplate objects should be retrieved together. A field template may only be part of
	 * one group.
	 * 
	 * @param firstFieldTemplate
	 *            cannot be <code>null</code>.
	 * @param secondfieldTemplate
	 *            cannot be <code>null</code>.
	 * @param otherFieldTemplates
	 *            cannot be <code>null</code> or contain <code>null</code> values.
	 */
	public void groupTogether(FieldTemplate<?> firstFieldTemplate, FieldTemplate<?> secondfieldTemplate,
			FieldTemplate<?>... otherFieldTemplates) {
		Preconditions.checkNotNull(firstFieldTemplate, "Must provide first fieldTemplate");
		Preconditions.checkNotNull(secondfieldTemplate, "Must provide second fieldTemplate");
		List<FieldTemplate<?>> additionalTemplates = Arrays.asList(otherFieldTemplates);
		com.selvovo.internal.artifacts.Preconditions.checkNonNullElements(additionalTemplates,
				"otherFieldTemplates must not contain null");
		addGroup(firstFieldTemplate, secondfieldTemplate, additionalTemplates);
	}

	private void addGroup(FieldTemplate<?> firstTemplate, FieldTemplate<?> secondTemplate,
			List<FieldTemplate<?>> otherTemplates) {
		// A HashSet collapses repeated arguments, so groupTogether(a, a) stores the single-member
		// group {a}.
		Set<FieldTemplate<?>> set = new HashSet<>();
		set.add(firstTemplate);
		set.add(secondTemplate);
		set.addAll(otherTemplates);

		// Every member is checked before the group is added, so a rejected call leaves fieldGroups
		// unchanged.
		set.forEach(f -> checkNotPresentYet(f));

		fieldGroups.add(set);
	}

	private void checkNotPresentYet(FieldTemplate<?> template) {
		// Membership is tested with contains, so the template's equals and hashCode decide whether
		// it counts as already grouped.
		fieldGroups.stream().filter(g -> g.contains(template)).findFirst()
				.ifPresent(t -> {
					throw new IllegalStateException(MessageFormat.format("Field template \"{0}\" is already part of a group", template));
				});

	}

	/**
	 * Returns the stored set itself rather than a copy, so later groupTogether calls show up in
	 * it.
	 */
	public Set<Set<FieldTemplate<?>>> getFieldGroups() {
		return fieldGroups;
	}

}
