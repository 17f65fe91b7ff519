/*
 * The base for sync tree nodes, adding a regex helper for text filters.
 */
package com.selvovo.internal.sync.studio.ui.model;

import com.google.common.base.Strings;
import com.selvovo.internal.sync.studio.ui.views.configuration.model.ServerUiObject;

public abstract class SyncUiObject extends ServerUiObject {

	protected boolean textMatchesAny(String pattern, String... texts) {
		for (String text : texts) {
			if (Strings.isNullOrEmpty(text)) {
				continue;
			}
			// A full-string regex match: the pattern .*jira.* matches a URL containing jira, but
			// plain jira does not. Null or empty texts are skipped.
			if (text.matches(pattern)) {
				return true;
			}
		}
		return false;
	}

}
