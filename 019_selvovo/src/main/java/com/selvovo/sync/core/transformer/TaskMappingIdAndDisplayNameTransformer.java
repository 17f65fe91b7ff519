/*
 * Gives every task-mapping element an id and a display name, filling in only the ones that are
 * empty, as the step from version 2.1.5 to 2.1.6.
 */
package com.selvovo.sync.core.transformer;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TaskMappingIdAndDisplayNameTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		int next = 1;
		Set<String> found = new HashSet<String>();
		// The first pass collects all existing ids, so a generated id never repeats one that
		// appears later in the document.
		Elements taskMappings = config.select("task-mapping");
		for (Element taskMapping : taskMappings) {
			String id = taskMapping.attr("id");
			if (!StringUtils.isEmpty(id)) {
				found.add(id);
			}

		}
		for (Element taskMapping : taskMappings) {
			String id = taskMapping.attr("id");
			// Generated ids count up from next and skip taken ones: with existing ids 1 and 3 and
			// two mappings lacking ids, the first gets 2 and the second gets 4.
			if (StringUtils.isEmpty(id)) {
				id = Integer.toString(next);
				while (found.contains(id)) {
					id = Integer.toString(++next);
				}
				taskMapping.attr("id", id);
				found.add(id);
				next++;
			} else {
				found.add(id);
			}
			String displayName = taskMapping.attr("display-name");
			// The default display name is the message prefix followed by the final id, whether
			// that id was generated or already present.
			if (StringUtils.isEmpty(displayName)) {
				taskMapping.attr("display-name", Messages.TaskMappingIdAndDisplayNameTransformer_DefaultDisplayNamePrefix
						+ id);
			}
		}
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_1_5;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_1_6;
	}

	@Override
	public String getDescription() {
		return Messages.TaskMappingIdAndDisplayNameTransformer_Description;
	}

}
