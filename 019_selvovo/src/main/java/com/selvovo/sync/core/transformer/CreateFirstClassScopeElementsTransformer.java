/*
 * Upgrade from 3.0.0 to 3.5.0 that turns loose repository settings into dedicated elements. It
 * moves the item-type attribute and the project property into field entries of a scope element,
 * and the changes and initialization query properties into query entries of a source element. The
 * taskUrl property goes into a task entry of that source element, and the proxy storage properties
 * into a proxy-storage-attribute element. The ensure helpers reuse the first existing container or
 * insert one in Repository schema order, and the addOrUpdate helpers reuse the first matching
 * child or append a new one. Every value is removed from its old place once copied, so a second
 * run finds nothing to move.
 */
package com.selvovo.sync.core.transformer;

import com.selvovo.sync.core.persistence.Repository;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * This transformer moves per-repository properties and some pseudo properties
 * (e.g., URL attributes) to physical elements.
 */
public class CreateFirstClassScopeElementsTransformer extends AbstractSynchronizerTransformer {
	private static final String ITEM_TYPE_ATTRIBUTE = "item-type";
	private static final String NAME_ATTRIBUTE = "name";
	private static final String VALUE_ATTRIBUTE = "value";
	private static final String SPARSE_ATTRIBUTE = "sparse";
	private static final String URL_ATTRIBUTE = "url";
	private static final String SCOPE_ELEMENT = "scope";
	/**
	 * A selector, not a tag name: it matches only repositories that are direct children of a task
	 * mapping.
	 */
	private static final String REPOSITORY_ELEMENT = "task-mapping > repository";
	private static final String PROPERTY_ELEMENT = "property";
	private static final String PROXY_STORAGE_ELEMENT = "proxy-storage-attribute"; 
	private static final String SOURCE_ELEMENT = "source";
	private static final String QUERY_ELEMENT = "query";
	private static final String TASK_ELEMENT = "task";
	private static final String FIELD_ELEMENT = "field";
	private static final String QUERY_CHANGES = "changes";
	private static final String QUERY_INITIALIZATION = "initialization";
	
	/**
	 * Names of the fields created in the scope element.
	 */
	public static final String ITEM_TYPE_MATCH_KEY = "itemType", PROJECT_MATCH_KEY = "project";

	@Override
	public void transform(Document config) {

		for (Element repository : config.select(REPOSITORY_ELEMENT)) {
			transformRepository(repository);
		}
	}

	protected void transformRepository(Element repository) {

		// Move item-type attribute.
		if (repository.hasAttr(ITEM_TYPE_ATTRIBUTE)) {
			// For example item-type="defect" becomes a field with name="itemType" and
			// value="defect" inside scope.
			addOrUpdateField(ensureScopeElement(repository), ITEM_TYPE_MATCH_KEY,
					repository.attr(ITEM_TYPE_ATTRIBUTE));
			repository.removeAttr(ITEM_TYPE_ATTRIBUTE);
		}

		// Move project property.
		Elements projectProperties = repository.select(String.format("%s[%s=%s]", PROPERTY_ELEMENT, NAME_ATTRIBUTE, PROJECT_MATCH_KEY));
		// The field name is read from the property itself, which the selector fixes to project;
		// only the first match's value is kept, but every match is removed.
		if (projectProperties.size() > 0) {
			addOrUpdateField(ensureScopeElement(repository), projectProperties.first().attr(NAME_ATTRIBUTE), projectProperties.first().attr(VALUE_ATTRIBUTE));
			projectProperties.remove();
		}
		
		// Move changes query property.
		Elements changesQueryProperties = repository.select(String.format("%s[%s=changesQuery]", PROPERTY_ELEMENT, NAME_ATTRIBUTE));
		if (changesQueryProperties.size() > 0) {
			// The changes and initialization queries share one source element, because
			// ensureSourceElement returns the first one already present, including one created
			// just above.
			addOrUpdateQuery(ensureSourceElement(repository), QUERY_CHANGES, changesQueryProperties.first().attr(VALUE_ATTRIBUTE));
			changesQueryProperties.remove();
		}
		
		// Move initialization query property.
		Elements initializationQueryProperties = repository.select(String.format("%s[%s=initializationQuery]", PROPERTY_ELEMENT, NAME_ATTRIBUTE));
		if (initializationQueryProperties.size() > 0) {
			addOrUpdateQuery(ensureSourceElement(repository), QUERY_INITIALIZATION, initializationQueryProperties.first().attr(VALUE_ATTRIBUTE));
			initializationQueryProperties.remove();
		}

		// Move "taskUrl" pseudo property.
		Elements taskProperties = repository.select(String.format("%s[%s=taskUrl]", PROPERTY_ELEMENT, NAME_ATTRIBUTE));
		if (taskProperties.size() > 0) {
			// The taskUrl value becomes the url attribute of the single task element under source.
			addOrUpdateTask(ensureSourceElement(repository), taskProperties.first().attr(VALUE_ATTRIBUTE));
			taskProperties.remove();
		}
		
		// Move the proxy storage properties.
		Elements proxyStorageProperties = repository.select(String.format("%s[%s=proxyStorageAttribute]", PROPERTY_ELEMENT, NAME_ATTRIBUTE));
		// Selected up front but applied only when a proxyStorageAttribute property exists;
		// otherwise the sparse property is left where it is.
		Elements proxyStorageSparseProperties = repository.select(String.format("%s[%s=proxyStorageAttributeIsSparse]", PROPERTY_ELEMENT, NAME_ATTRIBUTE));
		if (proxyStorageProperties.size() > 0) {
			Element proxyStorageProperty = proxyStorageProperties.first();
			String proxyStorageValue = proxyStorageProperty.attr(VALUE_ATTRIBUTE);
			Element proxyStorageElement = null;
			Elements existingProxyStorageElements = repository.select(PROXY_STORAGE_ELEMENT);
			// An existing proxy-storage-attribute element is reused and its name overwritten, so
			// no second one is created.
			if (existingProxyStorageElements.size() > 0) {
				proxyStorageElement = existingProxyStorageElements.first();
			}
			else {
				proxyStorageElement = insertElementBetween(Repository.class, repository, PROXY_STORAGE_ELEMENT);
			}
			
			proxyStorageElement.attr(NAME_ATTRIBUTE, proxyStorageValue);
			if (proxyStorageSparseProperties.size() > 0) {
				Element proxyStorageSparseProperty = proxyStorageSparseProperties.first();
				String proxyStorageSparseValue = proxyStorageSparseProperty.attr(VALUE_ATTRIBUTE);
				// For example a proxyStorageAttributeIsSparse property with value true becomes
				// sparse="true" on the proxy storage element.
				proxyStorageElement.attr(SPARSE_ATTRIBUTE, proxyStorageSparseValue);
				proxyStorageSparseProperties.remove();
			}
			
			proxyStorageProperties.remove();
		}
	}

	private Element ensureScopeElement(Element repository) {
		// select also searches nested descendants, so a scope element anywhere inside the
		// repository counts as existing.
		Elements scope = repository.select(SCOPE_ELEMENT);
		if (scope.size() > 0) {
			return scope.first();
		}
		return insertElementBetween(Repository.class,repository, SCOPE_ELEMENT);
	}

	private Element addOrUpdateField(Element scope, String name, String value) {
		Element field = null;
		// With name itemType the selector reads field[name=itemType]; a matching field gets its
		// value overwritten instead of being duplicated.
		Elements fields = scope.select(String.format("%s[%s=%s]", FIELD_ELEMENT ,NAME_ATTRIBUTE, name));
		if (fields.size() > 0) {
			field = fields.first();
		}
		else {
			field = scope.appendElement(FIELD_ELEMENT).attr(NAME_ATTRIBUTE, name);
		}
		return field.attr(VALUE_ATTRIBUTE, value);
	}
	
	private Element ensureSourceElement(Element repository) {
		Elements scope = repository.select(SOURCE_ELEMENT);
		if (scope.size() > 0) {
			return scope.first();
		}
		return insertElementBetween(Repository.class, repository, SOURCE_ELEMENT);
	}

	/**
	 * Same reuse-or-append rule as addOrUpdateField, applied to query elements under source and
	 * keyed by their name attribute.
	 */
	private Element addOrUpdateQuery(Element source, String name, String value) {
		Element query = null;
		Elements queries = source.select(String.format("%s[%s=%s]", QUERY_ELEMENT ,NAME_ATTRIBUTE, name));
		if (queries.size() > 0) {
			query = queries.first();
		}
		else {
			query = source.appendElement(QUERY_ELEMENT).attr(NAME_ATTRIBUTE, name);
		}
		return query.attr(VALUE_ATTRIBUTE, value);
	}
	
	/**
	 * Only one task element is kept per source; a later call replaces its url attribute.
	 */
	private Element addOrUpdateTask(Element source, String url) {
		Element task = null;
		Elements tasks = source.select(TASK_ELEMENT);
		if (tasks.size() > 0) {
			task = tasks.first();
		}
		else {
			task = source.appendElement(TASK_ELEMENT);
		}
		return task.attr(URL_ATTRIBUTE, url);
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_3_0_0;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_3_5_0;
	}

	@Override
	public String getDescription() {
		return Messages.CreateFirstClassScopeElementsTransformer_Description;
	}

}
