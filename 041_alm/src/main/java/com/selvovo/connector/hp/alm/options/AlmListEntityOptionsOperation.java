/*
 * Builds options for a field tied to a server customization list, whose id comes from the field's
 * "connector.list-id" property. It reads the domain and project from the context and fetches the
 * lists through the "lists" or "used-lists" resource, depending on the repository version. It then
 * picks the list with a matching id and flattens its item tree depth-first into options labelled
 * with their slash-joined path. A value that occurs more than once is kept only at its first
 * occurrence, and each later one is logged as a warning.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.AlmRepositoryVersions;
import com.selvovo.connector.hp.alm.model.AlmList;
import com.selvovo.connector.hp.alm.model.AlmListItem;
import com.selvovo.connector.hp.alm.model.AlmLists;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlmListEntityOptionsOperation extends ListFieldOptionsOperation {

	private final Logger logger = LoggerFactory.getLogger(AlmListEntityOptionsOperation.class);
	@Inject
	private RestClient client;
	@Inject
	private AuthenticationStateProvider authProvider;

	@Blocking
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		String domain = ((ValueWithLabel) getContext().getAttributeChecked(AlmFieldTemplates.DOMAIN)).getId();
		String project = ((ValueWithLabel) getContext().getAttributeChecked(ArtifactFields.PROJECT)).getId();
		// getPropertyChecked makes the property required for this operation.
		String listId = field.getPropertyChecked("connector.list-id");

		AlmList almList = findList(listId, domain, project);

		// The path starts empty and the seen-value set starts fresh, so duplicate detection covers
		// this one list only.
		return collectOptionsRecursively(almList, almList.getItems(), "", field, Sets.<String> newHashSet());
	}

	private AlmList findList(String listId, String domain, String project) {
		AlmLists lists = null;
		// When isAlm11_00 reports true the "lists" resource is queried; otherwise "used-lists" is
		// queried.
		if (AlmRepositoryVersions.isAlm11_00(authProvider)) {
			lists = fetchLists(domain, project, listId, "lists");
		} else {
			lists = fetchLists(domain, project, listId, "used-lists");
		}

		// Although the request filters by id, the ids are still compared exactly here; if nothing
		// matches, the ConnectorException asks for a schema refresh.
		for (AlmList list : Preconditions.checkNotNull(lists).getLists()) {
			if (list.getId().equals(listId)) {
				return list;
			}
		}

		throw new ConnectorException("Failed to find options list " + listId + ". Refresh schema.");

	}

	private AlmLists fetchLists(String domain, String project, String listId, String entity) {
		RestRequest request = client.createGet("/rest/domains/{domain}/projects/{project}/customization/{entity}?id={listId}",
				domain, project, entity, listId);
		return request.execute(AlmLists.class).getPayload();
	}

	/**
	 * A pre-order walk in which valuesFoundSoFar is shared across every branch, so repeats are
	 * found across categories. Example: A(sub B) and C(sub B) give A "A", B "A/B", C "C", and the
	 * second B is only warned about.
	 */
	List<ValueWithLabel> collectOptionsRecursively(final AlmList almList, List<AlmListItem> items, String path,
			Field<?> field, Set<String> valuesFoundSoFar) {
		List<ValueWithLabel> options = Lists.newArrayList();
		for (AlmListItem item : items) {
			String itemValue = item.getValue();
			if (valuesFoundSoFar.contains(itemValue)) {
				warnOfDuplicateOmision(item, path, almList, field);
			} else {
				valuesFoundSoFar.add(itemValue);
				options.add(ValueWithLabel.create(itemValue, path + itemValue));
			}
			// Sub-items are walked even when their parent was a duplicate, so the children can
			// still appear, labelled under the duplicate's path.
			options.addAll(collectOptionsRecursively(almList, item.getSubItems(), path + itemValue + "/", field,
					valuesFoundSoFar));
		}
		return options;
	}

	/**
	 * Reports the list's name and id and the omitted option's full path, so it can be found on the
	 * server.
	 */
	private void warnOfDuplicateOmision(AlmListItem item, String path, AlmList almList, Field<?> field) {
		logger.warn(
				"Field ''{}'' uses ALM list ''{} ({})'' which has multiple options named ''{}'' under different option categories.\n"
						+ "ALM only supports submitting these values by non-unique name and assumes the first option always."
						+ "Omiting duplicate option ''{}''.", field.logIdentity(), almList.getName(), almList.getId(),
				item.getValue(), path + item.getValue());
	}
}
