/*
 * Decides which artifact types the server supports by checking for the NSQL queries each type
 * needs. Static entry points filter the fixed set of main types. They also collect the sub-objects
 * fetched for each supported parent type. The private isSupported maps each main type to the
 * subclass that holds its query rules. Every subclass instance builds its own NSQL handler from
 * the client and authentication state, and its checks go through nsqlQueryExists.
 */
package com.selvovo.connector.ca.ppm.options.types;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.CaPpmNsqlSupportHandler;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.schema.CaPpmAsset;
import com.selvovo.connector.ca.ppm.schema.CaPpmChangeRequest;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;
import com.selvovo.connector.ca.ppm.schema.CaPpmIssue;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;
import com.selvovo.connector.ca.ppm.schema.CaPpmResource;
import com.selvovo.connector.ca.ppm.schema.CaPpmRisk;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class CaPpmTypeSupport {

	/**
	 * A hash set, so iteration order is unspecified and the set returned by getSupportedMainTypes
	 * has no fixed order.
	 */
	private static final Set<ValueWithLabel> SUPPORTED_MAIN_TYPES = Sets.newHashSet(CaPpmProject.PROJECT_TYPE,
			CaPpmTask.TASK_TYPE, CaPpmAsset.ASSET_TYPE, CaPpmIncident.INCIDENT_TYPE, CaPpmPortfolio.PORTFOLIO_TYPE,
			CaPpmResource.RESOURCE_TYPE, CaPpmRisk.RISK_TYPE, CaPpmIssue.ISSUE_TYPE,
			CaPpmChangeRequest.CHANGE_REQUEST_TYPE);

	/**
	 * Only these two parents are searched for sub-objects, in this order; each must be matched in
	 * isSupported or that method throws.
	 */
	public final static List<ValueWithLabel> SUPPORTED_PARENT_OBJECTS = ImmutableList.of(CaPpmIncident.INCIDENT_TYPE,
			CaPpmProject.PROJECT_TYPE);

	private final CaPpmNsqlSupportHandler nsqlHandler;

	public static Collection<ValueWithLabel> getSupportedMainTypes(SoapClient client,
			AuthenticationStateProvider authState) {
		// Each type gets a new support object with its own handler; a type whose check returns
		// false is left out of the result.
		return SUPPORTED_MAIN_TYPES.stream()
				.filter(type -> CaPpmTypeSupport.isSupported(type, client, authState))
				.collect(Collectors.toSet());
	}

	public static List<ValueWithLabel> getSupportedSubObjects(SoapClient client,
			AuthenticationStateProvider authState) {
		// The sub-object lists of the parents are joined in parent order, incident first and
		// project second.
		return SUPPORTED_PARENT_OBJECTS.stream()
				.flatMap(parentType -> CaPpmTypeSupport.getSupportedSubObjectsFor(parentType, client, authState)
						.stream())
				.collect(Collectors.toList());
	}

	public static List<ValueWithLabel> getSupportedSubObjectsFor(ValueWithLabel parentType, SoapClient client,
			AuthenticationStateProvider authState) {
		// The parent's own queries are checked first, so no content-pack request is sent for a
		// parent the server cannot serve; that parent contributes an empty list.
		if (CaPpmTypeSupport.isSupported(parentType, client, authState)) {
			return new CaPpmSubObjectTypeFetcher(parentType, client, authState)
					.getSupportedSubObjectsFor();
		}
		return Collections.emptyList();
	}

	protected boolean nsqlQueryExists(NsqlQueryId queryId) {
		return nsqlHandler.nsqlQueryExists(queryId);
	}

	/**
	 * Picks the subclass by equality with each main-type constant; a type outside these nine
	 * throws IllegalStateException naming its label instead of returning false.
	 */
	private static boolean isSupported(ValueWithLabel type, SoapClient client, AuthenticationStateProvider authState) {
		if (CaPpmProject.PROJECT_TYPE.equals(type)) {
			return new CaPpmProjectSupport(client, authState).isSupported();
		} else if (CaPpmTask.TASK_TYPE.equals(type)) {
			return new CaPpmTaskSupport(client, authState).isSupported();
		} else if (CaPpmIncident.INCIDENT_TYPE.equals(type)) {
			return new CaPpmIncidentSupport(client, authState).isSupported();
		} else if (CaPpmAsset.ASSET_TYPE.equals(type)) {
			return new CaPpmAssetSupport(client, authState).isSupported();
		} else if (CaPpmPortfolio.PORTFOLIO_TYPE.equals(type)) {
			return new CaPpmPortfolioSupport(client, authState).isSupported();
		} else if (CaPpmResource.RESOURCE_TYPE.equals(type)) {
			return new CaPpmResourceSupport(client, authState).isSupported();
		} else if (CaPpmRisk.RISK_TYPE.equals(type)) {
			return new CaPpmRiskSupport(client, authState).isSupported();
		} else if (CaPpmIssue.ISSUE_TYPE.equals(type)) {
			return new CaPpmIssueSupport(client, authState).isSupported();
		} else if (CaPpmChangeRequest.CHANGE_REQUEST_TYPE.equals(type)) {
			return new CaPpmChangeRequestSupport(client, authState).isSupported();
		} else {
			throw new IllegalStateException(MessageFormat.format(
					"Type {0} is not supported dynamically. Cannot check NSQL support status.",
					type.getLabel()));
		}
	}

	/**
	 * Each subclass answers with its own chain of nsqlQueryExists checks, which is true only when
	 * every required query exists.
	 */
	abstract boolean isSupported();

	CaPpmTypeSupport(SoapClient client, AuthenticationStateProvider authState) {
		this.nsqlHandler = new CaPpmNsqlSupportHandler(client, authState);
	}
}
