/*
 * Renames the name attribute to id on scope fields and on proxy-storage-attribute elements,
 * copying the value before removing name.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RenameFieldNameToIdTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		// Only field elements that sit directly under a scope and have a name are touched. An
		// existing id on such a field is overwritten by the name value.
		Elements fields = config.select("scope > field[name]");
		for (Element field : fields) {
			field.attr("id", field.attr("name"));
			field.removeAttr("name");
		}
		Elements proxyStorageAttribute = config.select("proxy-storage-attribute[name]");
		for (Element attribute : proxyStorageAttribute) {
			attribute.attr("id", attribute.attr("name"));
			attribute.removeAttr("name");
		}
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_3_5_0;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_3_5_1;
	}

	@Override
	public String getDescription() {
		return Messages.RenameFieldNameToIdTransformer_Description;
	}
}
