/*
 * Converts each task-mapping repository's proxy storage into a proxy-storage element. A repository
 * with a proxy-storage-attribute child has it replaced by a proxy-storage element with
 * store=attribute. That element carries over the old id, and also sparse and force-update-from-db
 * when they are non-empty. A repository without such a child gets store=task-relations only if its
 * mapping has no from-template-id and its first source is in queries mode, or has no mode but
 * contains queries.
 */
package com.selvovo.sync.core.transformer;

import com.selvovo.sync.core.persistence.Repository;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ProxyStorageTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		for (Element taskMapping : config.select("task-mapping")) {
			// The child combinator limits this to repositories that are direct children of a
			// task-mapping.
			for (Element repository : taskMapping.select("task-mapping > repository")) {
				Elements proxyAttributes = repository.select("repository > proxy-storage-attribute");
				if (proxyAttributes.isEmpty()) {
					// An absent from-template-id reads as an empty string, so only a non-empty
					// value marks the mapping as derived from a template.
					boolean fromTemplate = !taskMapping.attr("from-template-id").isEmpty();
					// do not add anything if inherited from template.
					if (!fromTemplate) {
						Elements sources = repository.select("repository > source");
						// do not add anything if no source is defined.
						if (!sources.isEmpty()) {
							Element source = sources.get(0);
							// only for sources in "queries" mode, or without a mode but with queries
							if (source.attr("mode").equals("queries") || (source.attr("mode").isEmpty() && 
									!source.select("source > query").isEmpty())) {
								// insertElementBetween, from the base class, creates the new child
								// in the repository at a position it works out from the Repository
								// class.
								Element proxyStorage = insertElementBetween(Repository.class, repository,
										"proxy-storage");
								proxyStorage.attr("store", "task-relations");
							}
						}
					}
				} else {
					// Only the first proxy-storage-attribute is read, but the remove() below
					// deletes all of them.
					String proxyAttributeId = proxyAttributes.get(0).attr("id");
					String proxyAttributeIsSparse = proxyAttributes.get(0).attr("sparse");
					String forceUpdateFromDb = proxyAttributes.get(0).attr("force-update-from-db");

					// The old elements are removed before the new one is inserted, so the
					// repository never holds both forms.
					proxyAttributes.remove();

					Element proxyStorage = insertElementBetween(Repository.class, repository, "proxy-storage");
					proxyStorage.attr("store", "attribute");
					proxyStorage.attr("attribute-id", proxyAttributeId);

					if (!proxyAttributeIsSparse.isEmpty()) {
						proxyStorage.attr("sparse", proxyAttributeIsSparse);
					}
					if (!forceUpdateFromDb.isEmpty()) {
						proxyStorage.attr("force-update-from-db", forceUpdateFromDb);
					}
				}
			}
		}
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_3_6_0;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_4_0_0;
	}

	@Override
	public String getDescription() {
		return Messages.ProxyStorageTransformer_UpdateProxyStorage_Description;
	}
}
