package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The response from a request for the current user's Subscription object.
 */
public class SubscriptionResponse {

	@SerializedName("Subscription")
	@Nullable
	private Subscription subscription;

	@Nullable
	public Subscription getSubscription() {
		// Null when the response has no Subscription key.
		return subscription;
	}

}
