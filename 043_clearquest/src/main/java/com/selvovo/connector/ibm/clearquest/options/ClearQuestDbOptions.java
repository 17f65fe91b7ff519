/*
 * Lists the database names offered for the database field. It fetches the service provider catalog
 * from the repository's authentication path and derives a database name from each titled entry. It
 * then adds any comma-separated test databases configured on the repository. A set merges the two
 * sources without duplicates, and options are ordered by label.
 */
package com.selvovo.connector.ibm.clearquest.options;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.ClearQuestUtil;
import com.selvovo.connector.ibm.clearquest.model.options.ServiceProviderCatalog;
import com.selvovo.connector.ibm.clearquest.model.options.ServiceProviderCatalogEntry;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Marks Database field that is provided by ClearQuest Database.
 * 
 */
public class ClearQuestDbOptions extends ListFieldOptionsOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// Every listing issues a fresh GET; nothing here caches the catalog.
		ServiceProviderCatalog catalog = client.doGet(new ClearQuestUrl(repository).authenticationPath(),
				ServiceProviderCatalog.class);

		return getOptions(catalog);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

	private List<ValueWithLabel> getOptions(ServiceProviderCatalog catalog) {
		// The HashSet drops duplicates by ValueWithLabel equality. Its iteration order is
		// arbitrary, and getOptionsOrdering supplies label order instead.
		Set<ValueWithLabel> options = new HashSet<ValueWithLabel>();
		addProductionDbs(catalog, options);
		addTestDbs(options);
		return Lists.newArrayList(options);
	}
	
	private void addProductionDbs(ServiceProviderCatalog catalog, Set<ValueWithLabel> options) {
		for (ServiceProviderCatalogEntry entry : catalog.getEntries()) {
			String title = entry.getTitle();
			// Catalog entries without a title are skipped.
			if(title != null) {
				String dbName = ClearQuestUtil.getDbFromServiceProvider(title);
				options.add(ValueWithLabel.create(dbName));
			}
		}
	}
	
	private void addTestDbs(Set<ValueWithLabel> options) {
		if (!repository.isAttributeEmpty(ClearQuestFieldTemplates.TEST_DATABASES_LIST)) {
			// All whitespace is removed before splitting, so " dbA, dbB " becomes "dbA,dbB".
			// Spaces inside a name are removed too.
			String testDbsList = repository.getAttributeChecked(ClearQuestFieldTemplates.TEST_DATABASES_LIST).replaceAll("\\s","");
			// This check catches an attribute that held only whitespace.
			if (!Strings.isNullOrEmpty(testDbsList)) {
				// String.split drops trailing empty strings, so "dbA,dbB," yields two names.
				String[] testDbs = testDbsList.split(",");
				for (String testDb : testDbs) {
					options.add(ValueWithLabel.create(testDb));
				}
			}
		}
	}
	
}
