package com.selvovo.internal.sync.web.service.exception;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.Iterables;

/**
 * Used to describe service failures to a client.
 */
public class ExceptionContent {

	private final String message;

	/** Can be null for a "simple" message exception */
	private final String stack;

	/** Can be null for a "simple" message exception */
	private final String type;

	public ExceptionContent(Throwable t) {
		// The message comes from the first throwable in the causal chain with a non-empty message,
		// so a wrapper without one still reports its cause's text. It is null when no throwable in
		// the chain has a message.
		message = getFirstMessageInCausalChain(t);
		type = t.getClass().getName();
		stack = Throwables.getStackTraceAsString(t);
	}

	/**
	 * The message-only form leaves stack and type null.
	 */
	public ExceptionContent(String message) {
		this.message = message;
		this.stack = null;
		this.type = null;
	}

	/**
	 * Returns the first non-null/empty exception message in the given throwable's causal chain, or null if none found.
	 */
	private String getFirstMessageInCausalChain(Throwable root) {
		Optional<Throwable> t = Iterables.tryFind(Throwables.getCausalChain(root), new Predicate<Throwable>() {
			@Override
			public boolean apply(Throwable t) {
				return !Strings.isNullOrEmpty(t.getMessage());
			}
		});
		if (t.isPresent()) {
			// The localized form is taken from the throwable picked by its plain message.
			return t.get().getLocalizedMessage();
		}
		return null;
	}

	public String getMessage() {
		return message;
	}

	public String getStack() {
		return stack;
	}

	public String getType() {
		return type;
	}

}
