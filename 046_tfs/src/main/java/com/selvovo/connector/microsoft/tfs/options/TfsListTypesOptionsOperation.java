/*
 * Base for type option lists, where subclasses produce the options through createOptions.
 * listOptions returns an empty list without calling createOptions when the context's project, or
 * its artifact handle project, equals the not-applicable constant. toValueWithLabel turns a type
 * name and an optional category into an option. It tags test cases, and tags test plans and suites
 * as container types when the server supports test management 6. Options are sorted by label.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.StandardOptionTags;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabelBuilder;
import com.selvovo.artifacts.types.testmanagement.TestManagementArtifactTypes;
import com.selvovo.connector.microsoft.tfs.TfsConstants;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public abstract class TfsListTypesOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	/**
	 * The type name serves as both id and label, and the category is stored as a property only
	 * when present. Both tags depend on the field using the TYPE template, so the same name on
	 * another field gets no tags.
	 */
	@Nullable
	protected ValueWithLabel toValueWithLabel(String typeName, @Nullable String categoryName, Field<?> field) {
		ValueWithLabelBuilder builder = ValueWithLabel.builder().id(typeName).label(typeName);
		if (categoryName != null) {
			builder.property(TfsOptionProperties.PROP_TYPE_CATEGORY_NAME, categoryName);
		}

		// Example: name "Test Case" with a category equal to the test case id, on the TYPE field,
		// gets the test case tag; on any other field it gets none.
		if (usesTypeFieldTemplate(field) && TfsTestItemType.TEST_CASE.getId().equals(categoryName)) {
			builder.tag(TestManagementArtifactTypes.TEST_CASE);
		}

		if (isContainerType(categoryName, field)) {
			builder.tag(StandardOptionTags.CONTAINER_TYPE);
		}

		return builder.create();
	}

	/**
	 * All three conditions must hold: server capability, TYPE field, and a category matching the
	 * plan or suite id. A null category never matches.
	 */
	private boolean isContainerType(@Nullable String categoryName, Field<?> field) {
		return TfsServerCapabilities.supportsTestManagement6(repositoryStateProvider) && usesTypeFieldTemplate(field)
				&& (TfsTestItemType.TEST_PLAN.getId().equals(categoryName) || TfsTestItemType.TEST_SUITE.getId()
						.equals(categoryName));
	}

	protected static boolean usesTypeFieldTemplate(Field<?> field) {
		return ArtifactFields.TYPE.equals(field.getFieldTemplate());
	}

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// Returns a fresh mutable empty list, so subclasses make no lookups when the project is
		// not applicable.
		if (projectIsNotApplicable()) {
			return new ArrayList<ValueWithLabel>();
		}

		return createOptions(field);
	}

	private boolean projectIsNotApplicable() {
		return projectIsNotApplicableForFieldTemplate(ArtifactFields.PROJECT)
				|| projectIsNotApplicableForFieldTemplate(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT);
	}

	private boolean projectIsNotApplicableForFieldTemplate(FieldTemplate<ValueWithLabel> template) {
		// hasField is checked first so getAttributeChecked is only called on schemas that define
		// the field.
		return getContext().getSchema().hasField(template)
				&& getContext().getAttributeChecked(template).equals(TfsConstants.NOT_APPLICABLE);
	}

	protected abstract List<ValueWithLabel> createOptions(Field<?> field);

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}
}
