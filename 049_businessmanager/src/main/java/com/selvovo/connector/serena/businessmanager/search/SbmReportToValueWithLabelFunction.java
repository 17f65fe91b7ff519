/*
 * Maps a report to an option whose value is the report's id and whose label is its display name. A
 * null report fails checkNotNull with NullPointerException, and a report without a display name
 * yields null instead of an option.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.Report;
import com.selvovo.connector.serena.businessmanager.model.ReportIdentifier;

import org.eclipse.jdt.annotation.Nullable;

public class SbmReportToValueWithLabelFunction implements Function<Report, ValueWithLabel> {
	@Override
	@Nullable
	public ValueWithLabel apply(@Nullable Report input) {
		ReportIdentifier reportIdentifier = Preconditions.checkNotNull(input).getReportIdentifier();

		String id = reportIdentifier.getId();
		String name = reportIdentifier.getDisplayName();

		if (name == null) {
			return null;
		}

		return ValueWithLabel.create(id, name);
	}

}
