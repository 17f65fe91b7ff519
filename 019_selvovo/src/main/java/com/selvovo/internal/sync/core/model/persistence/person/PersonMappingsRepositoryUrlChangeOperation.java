/*
 * Rewrites each reference to one repository URL in a PersonMappings tree to a new URL, editing the
 * nodes in place. Matching uses areURLsEqual rather than string equality, across three places: the
 * repository list, the source and target of each scripted mapping, and the repositories under each
 * field mapping.
 */
package com.selvovo.internal.sync.core.model.persistence.person;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.selvovo.sync.core.util.StringUtil.areURLsEqual;

import com.selvovo.internal.sync.core.model.persistence.ModelNodeOperation;
import com.selvovo.sync.core.persistence.person.FieldPersonMapping;
import com.selvovo.sync.core.persistence.person.PersonMappings;
import com.selvovo.sync.core.persistence.person.PersonMappings.Repository;
import com.selvovo.sync.core.persistence.person.ScriptedPersonMapping;

public class PersonMappingsRepositoryUrlChangeOperation extends ModelNodeOperation<PersonMappings> {
	private final String oldRepositoryUrl;
	private final String newRepositoryUrl;

	public PersonMappingsRepositoryUrlChangeOperation(String oldRepositoryUrl, String newRepositoryUrl) {
		this.oldRepositoryUrl = checkNotNull(oldRepositoryUrl);
		this.newRepositoryUrl = checkNotNull(newRepositoryUrl);
		// Both URLs must be non-null and must not compare equal, so a no-op rename fails at
		// construction with NullPointerException or IllegalArgumentException.
		checkArgument(!areURLsEqual(oldRepositoryUrl, newRepositoryUrl));
	}

	@Override
	public PersonMappings execute(PersonMappings personMappings) {
		for (Repository repository : personMappings.getRepository()) {
			if (areURLsEqual(oldRepositoryUrl, repository.getUrl())) {
				repository.setUrl(newRepositoryUrl);
			}
		}

		// Source and target are tested separately, so a scripted mapping whose two ends both use
		// the old URL gets both rewritten.
		for (ScriptedPersonMapping scriptedPersonMapping : personMappings.getScriptedPersonMapping()) {
			if (areURLsEqual(oldRepositoryUrl, scriptedPersonMapping.getSourceRepository())) {
				scriptedPersonMapping.setSourceRepository(newRepositoryUrl);
			}

			if (areURLsEqual(oldRepositoryUrl, scriptedPersonMapping.getTargetRepository())) {
				scriptedPersonMapping.setTargetRepository(newRepositoryUrl);
			}
		}

		for (FieldPersonMapping fieldMapping : personMappings.getFieldPersonMapping()) {
			for (FieldPersonMapping.Repository repository : fieldMapping.getRepository()) {
				if (areURLsEqual(oldRepositoryUrl, repository.getUrl())) {
					repository.setUrl(newRepositoryUrl);
				}
			}
		}

		// Returns the same instance it was given, now changed.
		return personMappings;
	}

}
