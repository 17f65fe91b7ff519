/*
 * Builds Guava predicates that drop schema fields when NSQL queries they depend on are
 * unavailable, checking through a CaPpmNsqlSupportHandler made from the SOAP client and
 * authentication state. Every predicate extends one base that logs a warning naming the field's
 * label and returns false when its check fails. Complex fields need the queries listed for their
 * template, plus multi-select and assignment queries chosen by component type. Dynamic lookup
 * fields need a per-identity query, the partition field needs partition options, and the worklogs
 * field needs a query set chosen by artifact type. A field outside a predicate's case returns
 * true, so the predicates can be applied one after another to the same field list.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties;
import com.selvovo.connector.ca.ppm.CaPpmNsqlSupportHandler;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaPpmFieldNsqlSupportHandler {

	/**
	 * Query lists shared by entries of the template map below.
	 */
	private static final ImmutableList<NsqlQueryId> TASKS_QUERIES = ImmutableList.of(
			NsqlQueryId.forTasks(NsqlQueryType.RETRIEVE), NsqlQueryId.forTasks(NsqlQueryType.SEARCH));
	private static final ImmutableList<NsqlQueryId> PORTFOLIOS_QUERIES = ImmutableList.of(
			NsqlQueryId.forPortfolios(NsqlQueryType.RETRIEVE), NsqlQueryId.forPortfolios(NsqlQueryType.SEARCH),
			NsqlQueryId.forPortfolioInvestments(), NsqlQueryId.forPortfolioInvestments());
	private static final ImmutableList<NsqlQueryId> ASSOCIATED_TASKS_QUERIES = ImmutableList.of(
			NsqlQueryId.forTasks(NsqlQueryType.RETRIEVE), NsqlQueryId.forTasks(NsqlQueryType.SEARCH),
			NsqlQueryId.forRiskIssueTasks());
	private static final ImmutableList<NsqlQueryId> ASSOCIATED_ISSUES_QUERIES = ImmutableList.of(
			NsqlQueryId.forIssues(NsqlQueryType.RETRIEVE), NsqlQueryId.forIssues(NsqlQueryType.SEARCH),
			NsqlQueryId.forRiskIssueLinks());

	/**
	 * Fields whose template is absent get an empty list, so they pass unless their component type
	 * adds queries.
	 */
	private static final ImmutableMap<FieldTemplate<?>, List<NsqlQueryId>> COMPLEX_FIELD_TO_QUERY_ID = ImmutableMap.<FieldTemplate<?>, List<NsqlQueryId>> builder()
			.put(CaPpmProject.TASKS_TEMPLATE, TASKS_QUERIES)
			.put(CaPpmArtifactFields.PORTFOLIOS, PORTFOLIOS_QUERIES)
			.put(CaPpmArtifactFields.ASSOCIATED_TASKS, ASSOCIATED_TASKS_QUERIES)
			.put(CaPpmRisk.ASSOCIATED_ISSUES, ASSOCIATED_ISSUES_QUERIES)
			.put(CaPpmRisk.ASSOCIATED_RISKS, ImmutableList.of(NsqlQueryId.forRiskIssueLinks()))
			.put(CaPpmRisk.RESIDUAL_RISKS, ImmutableList.of(NsqlQueryId.forRiskIssueLinks()))
			.put(CaPpmPortfolio.INVESTMENTS_TEMPLATE, ImmutableList.of(NsqlQueryId.forPortfolioInvestments()))
			.put(CaPpmPortfolio.MANAGERS_TEMPLATE, ImmutableList.of(NsqlQueryId.forPortfolioUsers()))
			.put(CaPpmPortfolio.STAKEHOLDERS_TEMPLATE, ImmutableList.of(NsqlQueryId.forPortfolioUsers()))
			.build();

	/**
	 * Worklog query sets by artifact type; the incident set includes the dynamic lookup query for
	 * the INVESTMENT field's identity. Any other type maps to an empty list and passes.
	 */
	private static final ImmutableMap<ValueWithLabel, List<NsqlQueryId>> TYPE_TO_WORKLOGS_QUERY_ID = ImmutableMap.of(
			CaPpmIncident.INCIDENT_TYPE, ImmutableList.of(NsqlQueryId.forIncidentEffort(),
					NsqlQueryId.forTimeperiods(), NsqlQueryId.forDynamicLookupAttribute(CaPpmIncident.INVESTMENT
							.getIdentity())), CaPpmTask.TASK_TYPE, ImmutableList.of(NsqlQueryId.forTaskEffort(),
					NsqlQueryId.forTimeperiods(), NsqlQueryId.forAssignments(), NsqlQueryId.forMultiSelects()));

	/**
	 * One handler shared by every predicate this instance creates.
	 */
	private final CaPpmNsqlSupportHandler nsqlHandler;

	CaPpmFieldNsqlSupportHandler(SoapClient client, AuthenticationStateProvider authState) {
		nsqlHandler = new CaPpmNsqlSupportHandler(client, authState);
	}

	private static abstract class FieldNsqlSupportLoggingPredicate implements Predicate<Field<?>> {

		private static final Logger LOGGER = LoggerFactory.getLogger(FieldNsqlSupportLoggingPredicate.class);

		@Override
		public boolean apply(@Nullable Field<?> field) {
			// A null field throws NullPointerException from checkNotNull instead of being filtered
			// out.
			if (!isSupported(Preconditions.checkNotNull(field))) {
				LOGGER.warn("Field '{}' is excluded from schema. At least one of the required queries does not exist.",
						field.getLabel());
				return false;
			}
			return true;
		}

		abstract boolean isSupported(Field<?> field);

	}

	/**
	 * Returns a new predicate on each call; all of them share nsqlHandler.
	 */
	Predicate<Field<?>> supportedComplexFieldPredicate() {
		return new ComplexFieldNsqlSupportPredicate();
	}

	private class ComplexFieldNsqlSupportPredicate extends FieldNsqlSupportLoggingPredicate {
		@Override
		boolean isSupported(Field<?> field) {
			return allQueriesExist(getRequiredQueries(field));
		}

		/**
		 * Copies the mapped list into a mutable list so the additions below never touch the
		 * immutable map values. Example: an ASSIGNEES field whose component type is PersonHandle
		 * has no map entry, so it needs forMultiSelects and then forAssignments.
		 */
		private List<NsqlQueryId> getRequiredQueries(Field<?> field) {
			List<NsqlQueryId> queryIds = Lists.newArrayList(COMPLEX_FIELD_TO_QUERY_ID.getOrDefault(
					field.getFieldTemplate(), ImmutableList.of()));
			if (isMultiSelectField(field)) {
				queryIds.add(NsqlQueryId.forMultiSelects());
			}
			if (isAssigneesField(field)) {
				queryIds.add(NsqlQueryId.forAssignments());
			}
			return queryIds;
		}

		private boolean isAssigneesField(Field<?> field) {
			return isMultiSelectField(field) && Objects.equal(field.getFieldTemplate(), ArtifactFields.ASSIGNEES);
		}

		/**
		 * Multi-select is decided only by component type; a null or any other component type is
		 * not multi-select.
		 */
		private boolean isMultiSelectField(Field<?> field) {
			Object componentType = field.getComponentType();
			return Objects.equal(componentType, PersonHandle.class) || Objects.equal(componentType, ValueWithLabel.class);
		}
	}

	Predicate<Field<?>> supportedDynamicLookupFieldPredicate() {
		return new DynamicLookupNsqlSupportPredicate();
	}

	private class DynamicLookupNsqlSupportPredicate extends FieldNsqlSupportLoggingPredicate {
		@Override
		boolean isSupported(Field<?> field) {
			// Partition fields are left to the partition predicate. Fields that are not dynamic
			// NSQL lookups pass without a query check.
			return CaPpmLookupProperties.isDynamicNsqlLookupList(field) && !isPartitionField(field)
					? nsqlQueryExists(NsqlQueryId.forDynamicLookupAttribute(field.getIdentity())) : true;
		}
	}

	Predicate<Field<?>> partitionFieldSupportedPredicate() {
		return new PartitionFieldSupportPredicate();
	}

	private class PartitionFieldSupportPredicate extends FieldNsqlSupportLoggingPredicate {
		@Override
		boolean isSupported(Field<?> field) {
			// For the partition field, the query must also have partition options, not merely
			// exist.
			return isPartitionField(field) ? nsqlHandler.nsqlQueryHasPartitionOptions(NsqlQueryId
					.forDynamicLookupAttribute(field.getIdentity())) : true;
		}
	}

	private boolean isPartitionField(Field<?> field) {
		return CaPpmArtifactFields.PARTITION.equals(field.getFieldTemplate());
	}

	Predicate<Field<?>> worklogsFieldSupportedPredicate(ValueWithLabel type) {
		return new WorklogsFieldSupportPredicate(type);
	}

	private class WorklogsFieldSupportPredicate extends FieldNsqlSupportLoggingPredicate {

		private final ValueWithLabel type;

		public WorklogsFieldSupportPredicate(ValueWithLabel type) {
			this.type = type;
		}

		@Override
		boolean isSupported(Field<?> field) {
			// The worklog check depends on the type given at construction and not on the field
			// itself.
			return isWorklogField(field) ? allQueriesExist(TYPE_TO_WORKLOGS_QUERY_ID.getOrDefault(type,
					ImmutableList.of())) : true;
		}

	}

	private boolean isWorklogField(Field<?> field) {
		return ArtifactFields.WORKLOGS.equals(field.getFieldTemplate());
	}

	/**
	 * Stops at the first missing query, so later ones are not queried; an empty list yields true.
	 */
	private boolean allQueriesExist(List<NsqlQueryId> queryIds) {
		for (NsqlQueryId queryId : queryIds) {
			if (!nsqlQueryExists(queryId)) {
				return false;
			}
		}
		return true;
	}

	private boolean nsqlQueryExists(NsqlQueryId queryId) {
		return nsqlHandler.nsqlQueryExists(queryId);
	}

}
