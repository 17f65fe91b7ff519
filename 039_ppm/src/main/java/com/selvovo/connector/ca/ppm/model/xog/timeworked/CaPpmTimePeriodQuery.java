/*
 * Query element of a time period read, filled once in the constructor with a list of filters. It
 * always holds a resourceID filter and adds a start filter only when a cutoff is given.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.base.Joiner;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.repository.CaPpmRepositorySchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmTimePeriodQuery {

	@XmlElement(name = "Filter")
	private final List<CaPpmTimePeriodFilter> filters = new ArrayList<>();

	CaPpmTimePeriodQuery(Collection<String> resourceIds, @Nullable Date cutoff) {
		// Ids are joined with commas, so ids A and B give the value "A,B" under criteria OR, and
		// an empty collection gives an empty value.
		String resourceIdsJoined = Joiner.on(',').join(resourceIds);
		filters.add(new CaPpmTimePeriodFilter().name("resourceID").criteria("OR").value(resourceIdsJoined));
		if (cutoff != null) {
			filters.add(getCutoffFilter(cutoff));
		}
	}

	private CaPpmTimePeriodFilter getCutoffFilter(Date cutoff) {
		// minus one date from the cutoff since start date
		// has to be AFTER
		Date dateAfter = new Date(cutoff.getTime() - TimeUnit.DAYS.toMillis(1L));
		// The string format comes from the converter for the TIME_SHEET_CUT_OFF schema field.
		String calAfter = CaPpmDateTimeValueConverter.dateToXogString(CaPpmRepositorySchema.TIME_SHEET_CUT_OFF,
				dateAfter);
		return new CaPpmTimePeriodFilter().name("start").criteria("AFTER").value(calAfter);
	}

}
