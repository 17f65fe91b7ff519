/*
 * Builds the resources query filter through static factories, each of which sets one of three
 * criteria: a single resource id, a user id, or a comma-joined list of resource ids. The private
 * constructor binds every instance to the resources query id, and only the factories can call it.
 * A one-element list is routed to the single-id factory, so the list field is set only for two or
 * more ids.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.connector.ca.ppm.NsqlQueryId;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.NonNull;

public class PpmGetResourceFilter extends PpmQueryFilter {
	@XmlElement(name = "resource_id", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private Long resourceId;
	@XmlElement(name = "resource_id_in", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private String resourceIds;
	@XmlElement(name = "user_id", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private Long userId;

	public static PpmQueryFilter forResourceId(@NonNull String internalId) {
		PpmGetResourceFilter filter = new PpmGetResourceFilter();
		// Long.valueOf throws NumberFormatException for non-numeric text such as "abc".
		filter.resourceId = Long.valueOf(internalId);
		return filter;
	}

	public static PpmQueryFilter forUserId(@NonNull String userId) {
		PpmGetResourceFilter filter = new PpmGetResourceFilter();
		filter.userId = Long.valueOf(userId);
		return filter;
	}

	public static PpmQueryFilter forResourceIds(@NonNull Collection<String> resourceIds) {
		// An empty collection fails with IllegalArgumentException before any filter is built.
		Preconditions.checkArgument(!resourceIds.isEmpty(), "Expected a non-empty list of resource ids.");
		if (resourceIds.size() == 1) {
			// too short a list to make a sensible comma separated list.
			return PpmGetResourceFilter.forResourceId(resourceIds.iterator().next());
		}
		PpmGetResourceFilter filter = new PpmGetResourceFilter();
		// For example, ["5","7","9"] becomes "5,7,9"; the ids are joined as given, without being
		// parsed as numbers.
		filter.resourceIds = Joiner.on(",").join(resourceIds);
		return filter;
	}

	private PpmGetResourceFilter() {
		super(NsqlQueryId.forResources());
	}
}
