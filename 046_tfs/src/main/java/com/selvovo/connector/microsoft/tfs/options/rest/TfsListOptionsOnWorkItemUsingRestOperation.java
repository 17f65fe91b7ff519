/*
 * Lists the allowed values of one work item field, active where the REST 4.1 availability
 * predicate holds. A single GET reads the field definition for the context's work item type. The
 * type's label fills the type segment, the field identity fills the field segment, and allowed
 * values are expanded. Each allowed value becomes one option, and the options are sorted by label.
 */
package com.selvovo.connector.microsoft.tfs.options.rest;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestV4Dot1AvailablePredicate;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemTypeField;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(value = TfsRestV4Dot1AvailablePredicate.class)
public class TfsListOptionsOnWorkItemUsingRestOperation extends ListFieldOptionsOperation {

	@Inject
	private RestClient restClient;

	@Inject
	private ArtifactRepository repository;

	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		final String baseUrl = TfsRestUrlUtils.getApiBaseUrl(repository, getContext().getAttributeChecked(
				TfsFieldTemplates.COLLECTION), getContext().getAttributeChecked(ArtifactFields.PROJECT));
		// The type label, not its id, names the work item type in the path. Example: type label
		// "Bug" and field identity "System.State" give a path ending in
		// workitemtypes/Bug/fields/System.State.
		final String url = UriUtil.replaceUriVariables(
				"/{0:unencoded}/wit/workitemtypes/{1}/fields/{2}?$expand=allowedValues&api-version=4.1", baseUrl,
				(getContext().<ValueWithLabel> getAttributeChecked(ArtifactFields.TYPE)).getLabel(), field
						.getIdentity());
		final TfsWorkItemTypeField workItemField = restClient.doGet(url, TfsWorkItemTypeField.class);

		final List<ValueWithLabel> options = new ArrayList<>();
		// A field with an empty allowed values list yields no options.
		for (final String allowedValue : workItemField.getAllowedValues()) {
			options.add(ValueWithLabel.create(allowedValue));
		}

		return options;
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// Options are sorted by label rather than kept in the server's order.
		return OptionsOrdering.byLabel();
	}

}
