/*
 * Turns a user map into a person handle, taking its id from "accountId" or else from "name". A
 * missing "displayName" becomes an empty display name. When neither id key holds text, no handle
 * is built and null is returned.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;

import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

class JiraMapToPersonHandleValueConverter implements ToEntityValueConverter<Map<String, String>, PersonHandle> {

	@Inject
	private PersonHandleBuilder personHandleBuilder;

	@Override
	public @Nullable PersonHandle toEntityValue(Entity entity, Field<PersonHandle> field, Map<String, String> value) {
		Optional<String> identity = getIdentity(value);
		if (identity.isPresent()) {
			return personHandleBuilder.displayName(Strings.nullToEmpty(value.get("displayName"))).id(identity.get())
					.create();
		}
		return null;
	}

	private Optional<String> getIdentity(Map<String,String> value){
		String accountId = value.get("accountId");
		String username = value.get("name");

		// accountId wins when both are set; an empty string counts as absent, so {accountId:"",
		// name:"u1"} yields "u1".
		if(!Strings.isNullOrEmpty(accountId)) {
			return Optional.of(accountId);
		}
		if(!Strings.isNullOrEmpty(username)) {
			return Optional.of(username);
		}

		return Optional.empty();
	}
}
