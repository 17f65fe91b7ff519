package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

class PpmTimePeriodQuery {
	@XmlElement(name = "Filter")
	private final List<PpmTimePeriodFilter> filters = Lists.newArrayList();

	PpmTimePeriodQuery(Collection<String> resourceIds) {
		// The IDs are sent as a single comma separated list of values. So prepare that value
		String resourceIdsJoined = Joiner.on(',').join(resourceIds);
		// One filter ORs all the IDs: ["r1","r2"] gives "r1,r2". Duplicates are kept, and an empty
		// collection gives an empty value.
		filters.add(new PpmTimePeriodFilter().name("resourceID").criteria("OR").value(resourceIdsJoined));

	}
}
