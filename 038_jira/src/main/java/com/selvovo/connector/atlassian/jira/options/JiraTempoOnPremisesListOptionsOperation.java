/*
 * Fetches the options of an on-premises Tempo select field over REST and orders them by label. The
 * field's Tempo id property decides whether the account endpoint or the team endpoint is called.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraTempoItem;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class JiraTempoOnPremisesListOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Override
	@Blocking
	protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
		String tempoId = field.getPropertyChecked(JiraConstants.PROPERTY_TEMPO_ON_PREMISES_SINGLE_SELECT_ID);
		String fieldType;
		// Only ids ending in the accounts or teams custom field suffix are supported; any other id
		// returns an empty list without a request.
		if (tempoId.endsWith("accounts:accounts.customfield")) {
			fieldType = "account";
		} else if (tempoId.endsWith("teams:team.customfield")) {
			fieldType = "team";
		} else {
			return ImmutableList.of();
		}

		// The type name fills both path segments, e.g. "team" gives rest/tempo-teams/1/team, and
		// each returned item converts itself to a value with label.
		JiraTempoItem[] accounts = client.doGet("rest/tempo-" + fieldType + "s/1/" + fieldType, JiraTempoItem[].class);
		return Arrays.asList(accounts).stream().map(account -> account.toValueWithLabel()).collect(Collectors.toList());
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

}
