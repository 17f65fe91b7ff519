/*
 * Turns a record's revision-date value into a Revision and refuses every other conversion. The
 * record overload reads the field's NSQL string and returns null when it is null or empty.
 * Otherwise it parses the string to a Date and, if the field's composite flag is set, builds a
 * composite revision from the entity's TYPE. A composite revision always starts with the date.
 * Portfolios then add investment_count and investment_last_updated, while assets and projects add
 * portfolio_count and portfolio_last_updated. The string-only overload and the write direction
 * both throw UnsupportedOperationException.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.CompositeRevisionBuilder;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmAsset;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;

import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmRevisionValueConverter extends CaPpmFieldValueConverter<Revision> {

	@Override
	@Nullable
	public Revision toArtifactValue(CaPpmGenericObjectRecord record, Field<Revision> field, Entity entity) {
		// Null or empty means no revision is known, so null is returned before any date parsing is
		// tried.
		final String derivedRevisionDateValue = getNsqlValue(record, field);
		if (Strings.isNullOrEmpty(derivedRevisionDateValue)) {
			return null;
		} else {
			// The branch has already ruled out null; checkNotNull only satisfies the non-null
			// default of this package.
			final Date derivedRevisionDate = nsqlStringToDate(Preconditions.checkNotNull(derivedRevisionDateValue));
			if (isCompositeRevision(field)) {
				// The entity must carry a TYPE attribute, or getAttributeChecked fails; the type
				// picks which extra record fields go into the revision.
				return generateCompositeRevision(record, derivedRevisionDate,
						entity.getAttributeChecked(ArtifactFields.TYPE));
			} else {
				return Revision.timeBased(derivedRevisionDate);
			}
		}
	}

	/**
	 * A composite revision needs several columns of the record, so a lone string cannot produce
	 * one; callers must use the record overload.
	 */
	@Override
	public Revision toArtifactValue(@Nullable String nsqlValue, Field<Revision> field, Entity entity) {
		throw new UnsupportedOperationException(
				"Composite revision values can only be generated from the full Ca Ppm object record.");
	}

	/**
	 * Revisions are never written back, so any attempt to send one throws.
	 */
	@Override
	@Nullable
	public String toXogValue(@Nullable Revision artifactValue, Field<?> field) {
		throw new UnsupportedOperationException("Revision is a read-only field.");
	}

	private boolean isCompositeRevision(Field<Revision> field) {
		// A missing property counts as non-composite. If the property is present, it must hold a
		// Boolean or reading it throws ClassCastException.
		return field.hasProperty(CaPpmArtifactFields.PROP_REVISION_IS_COMPOSITE)
				&& field.getPropertyChecked(CaPpmArtifactFields.PROP_REVISION_IS_COMPOSITE);
	}

	/**
	 * The order in which values are added is the order of the composite, always the date first.
	 * Types other than portfolio, asset and project get a composite holding only the date.
	 */
	private Revision generateCompositeRevision(CaPpmGenericObjectRecord record, Date derivedRevisionDate,
			ValueWithLabel type) {
		final CompositeRevisionBuilder revisionBuilder = Revision.composite().add(derivedRevisionDate);
		if (CaPpmPortfolio.PORTFOLIO_TYPE.equals(type)) {
			addCompositeRevisionValuesForPortfolio(revisionBuilder, record);
		} else if (CaPpmAsset.ASSET_TYPE.equals(type) || CaPpmProject.PROJECT_TYPE.equals(type)) {
			addCompositeRevisionValuesForInvestments(revisionBuilder, record);
		}
		return revisionBuilder.create();
	}

	private void addCompositeRevisionValuesForPortfolio(CompositeRevisionBuilder revisionBuilder,
			CaPpmGenericObjectRecord record) {
		final String count = record.getFieldValue("investment_count");
		// An absent or empty count adds nothing. For a count of "3" the portfolio revision becomes
		// [revision date, "3", investment_last_updated date]. Once the count is present, the
		// matching last-updated column must also be present, or getFieldValueChecked fails.
		if (!Strings.isNullOrEmpty(count)) {
			revisionBuilder.add(count);
			final String nsqlValue = record.getFieldValueChecked("investment_last_updated");
			revisionBuilder.add(nsqlStringToDate(nsqlValue));
		}
	}

	private void addCompositeRevisionValuesForInvestments(CompositeRevisionBuilder revisionBuilder,
			CaPpmGenericObjectRecord record) {
		final String count = record.getFieldValue("portfolio_count");
		// Same rule as for portfolios, but reading the portfolio columns: a project with count "2"
		// gives [revision date, "2", portfolio_last_updated date].
		if (!Strings.isNullOrEmpty(count)) {
			revisionBuilder.add(count);
			final String nsqlValue = record.getFieldValueChecked("portfolio_last_updated");
			revisionBuilder.add(nsqlStringToDate(nsqlValue));
		}
	}
}
