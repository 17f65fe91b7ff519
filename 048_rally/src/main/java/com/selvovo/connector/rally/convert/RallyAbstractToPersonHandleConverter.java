/*
 * Builds a person handle from a user reference, storing the numeric user id and the display name.
 */
package com.selvovo.connector.rally.convert;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.connector.rally.model.Reference;
import com.selvovo.connector.rally.schema.RallyPersonHandleSchema;

import javax.inject.Inject;

public class RallyAbstractToPersonHandleConverter {

	@Inject
	private PersonHandleBuilder builder;

	protected PersonHandle toPersonHandle(Reference userReference) {

		// Throws NumberFormatException if the user object id is not a decimal long, and
		// NullPointerException if the reference has no name.
		return builder.setAttribute(RallyPersonHandleSchema.ID, Long.parseLong(userReference.getUserObjectId()))
				.displayName(Preconditions.checkNotNull(userReference.getReferenceObjectName())).create();
	}
}
