/*
 * Lists test folders as id/name options, leaving out the folder whose id is ID_ROOT_FOLDER. It
 * issues one paged GET and passes each page to handleEntitiesPage, which appends to a shared list.
 * listOptions returns that list after all pages are read, in the order the server sent them,
 * unsorted.
 */
package com.selvovo.connector.hp.alm.options;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmPaginationStrategy;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.AlmPagedUrlBuilder;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * List options for selecting test folders.
 */
public class AlmListTestFolderOptionsOperation extends ListFieldOptionsOperation {
	private static final String ID_ROOT_FOLDER = "2";

	@Inject
	private RestClient client;

	@Override
	@Blocking
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		AlmPagedUrlBuilder handler = AlmPagedUrlBuilder.testFolders(getContext());
		// Final so that the anonymous visitor can append to it across pages.
		final List<ValueWithLabel> options = Lists.newArrayList();
		client.doGetPaged(handler.toUrl(), Entities.class, new AlmPaginationStrategy(handler),
				new PageVisitor<Entities>() {
					@Override
					public void acceptResponse(Entities response) {
						handleEntitiesPage(options, response);
					}
				});

		return options;
	}

	private void handleEntitiesPage(List<ValueWithLabel> options, Entities response) {
		List<AlmEntity> entities = response.getEntities();

		for (AlmEntity entity : entities) {
			// An entity lacking an id or name makes checkNotNull throw NullPointerException, which
			// aborts the whole listing.
			String id = checkNotNull(entity.getFieldValue("id"));
			String name = checkNotNull(entity.getFieldValue("name"));
			// skip the root folder
			if (ID_ROOT_FOLDER.equals(id)) {
				continue;
			}
			options.add(ValueWithLabel.create(id, name));
		}
	}
}
