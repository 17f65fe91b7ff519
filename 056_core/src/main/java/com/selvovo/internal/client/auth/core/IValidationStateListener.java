package com.selvovo.internal.client.auth.core;

/**
 * Told by the subscription manager whenever the licence validation state changes.
 */
public interface IValidationStateListener {

	void validationStateChanged();
}
