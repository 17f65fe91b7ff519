package com.selvovo.internal.artifacts.exceptions;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;

import java.text.MessageFormat;

/**
 * Rejects an entity type for which options can't be listed, naming that type in the message.
 */
public class UnsupportedListOptionsTypeException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	public UnsupportedListOptionsTypeException(Class<? extends Entity> unsupportedTypeClass) {
		// A null class fails with NullPointerException before the message is built; otherwise the
		// simple name fills the placeholder.
		super(MessageFormat.format("Entity type is not supported for getting options: {0}",
				Preconditions.checkNotNull(unsupportedTypeClass).getSimpleName()));
	}
}
