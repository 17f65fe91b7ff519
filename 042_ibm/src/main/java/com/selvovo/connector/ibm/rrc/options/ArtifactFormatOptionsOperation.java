/*
 * Lists the artifact format options that belong to the format category set on the operation's
 * context. The superclass supplies every option for the field. Each option is mapped to its
 * artifact format value and kept only if the selected category contains that format. The result is
 * an immutable list in the superclass's order.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.oslc.operation.OslcListFieldOptionsOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatCategoryValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcArtifactFormatField;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * List the artifact format options available to the user. Typically, filter
 * this list to only include the ones that match the current artifact format
 * category selected.
 */
public class ArtifactFormatOptionsOperation extends OslcListFieldOptionsOperation {

	/**
	 * The category is resolved once, when the predicate is built, and is then reused for every
	 * option tested.
	 */
	private static class SupportedArtifactFormatPredicate implements Predicate<ValueWithLabel> {
		private final ArtifactFormatCategoryValue category;

		SupportedArtifactFormatPredicate(ValueWithLabel formatCategoryOption) {
			this.category = ArtifactFormatCategoryValue.forOption(formatCategoryOption);
		}

		@Override
		public boolean apply(@Nullable ValueWithLabel input) {
			// A null option fails with NullPointerException before its format is looked up.
			ArtifactFormatValue format = RrcArtifactFormatField.getArtifactFormatValue(Preconditions
					.checkNotNull(input));
			return category.contains(format);
		}
	}

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {

		// Fetch all artifact format options, then keep those of the selected category
		FluentIterable<ValueWithLabel> artifactFormats = FluentIterable.from(super.listOptions(field));

		return filterSupportedArtifactFormats(artifactFormats);
	}

	private List<ValueWithLabel> filterSupportedArtifactFormats(FluentIterable<ValueWithLabel> artifactFormats) {
		// The context must hold ARTIFACT_FORMAT_CATEGORY_TEMPLATE as a ValueWithLabel, otherwise
		// the cast fails.
		ValueWithLabel formatCategory = (ValueWithLabel) getContext().getAttributeChecked(
				RrcFields.ARTIFACT_FORMAT_CATEGORY_TEMPLATE);
		return artifactFormats.filter(new SupportedArtifactFormatPredicate(formatCategory)).toList();
	}
}
