/*
 * Resolves a username to the combined id of the matching person asset. It runs a person search
 * with a scope built without settings, passing a visitor that records each result. The visitor
 * overwrites its stored id for every result it accepts, so with several matches the last one
 * reported wins. With no match the stored id stays null and the lookup throws a
 * NullPointerException.
 */
package com.selvovo.connector.versionone.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOnePersonSchema;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOnePersonUtil {

	private static class LoggedInPersonVisitor extends PersonHandleVisitor {
		@Nullable
		private String userCombinedId;

		@Override
		public boolean accept(PersonHandle result) {
			// The handle id must parse as a long, or this throws NumberFormatException; it is
			// combined with the id of the person asset type.
			userCombinedId = VersionOneArtifactUtil.getCombinedId(
					VersionOneFieldProperties.ASSET_TYPE_PERSON.getId(), Long.parseLong(result.getId()));
			return true;
		}

		@Nullable
		public String getUserCombinedId() {
			return userCombinedId;
		}
	}

	/**
	 * @return a combined id for a valid user that has the given username, or throw a
	 *         {@link NullPointerException} if one is not found.
	 */
	public String getLoggedInUserCombinedId(ArtifactService artifactService, String username) {
		PersonSearchScope scope = artifactService.newPersonSearchScopeBuilder().create();

		LoggedInPersonVisitor visitor = new LoggedInPersonVisitor();
		artifactService.searchPerson(scope, VersionOnePersonSchema.USERNAME, username, visitor);

		return Preconditions.checkNotNull(visitor.getUserCombinedId());
	}
}
