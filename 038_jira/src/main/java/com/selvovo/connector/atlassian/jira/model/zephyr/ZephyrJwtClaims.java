/*
 * Claim set for a Zephyr JWT, with each field mapped to a short claim name for serialization; the
 * account id is wrapped in a nested context object. toString shows the issuer, the two timestamps
 * as local date-times and the context, and leaves out the query string hash and subject.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.eclipse.jdt.annotation.NonNull;

public class ZephyrJwtClaims {

	/**
	 * The zone is captured once when the class loads, so later changes to the JVM default zone do
	 * not affect toString.
	 */
	private static final ZoneId SYSTEM_DEFAULT = ZoneId.systemDefault();

	@SerializedName("iss")
	private final String issuer;

	@SerializedName("iat")
	private final long issuedAtTime;

	@SerializedName("exp")
	private final long expiryTime;

	@SerializedName("qsh")
	private final String queryStringHash;

	@SerializedName("sub")
	private final String subject;

	@SerializedName("context")
	private final ZephyrJwtContext context;

	public ZephyrJwtClaims(@NonNull String issuer, long issuedAtTime, long expiryTime, @NonNull String queryStringHash,
			@NonNull String subject, @NonNull String accountId) {
		this.issuer = issuer;
		this.issuedAtTime = issuedAtTime;
		this.expiryTime = expiryTime;
		this.queryStringHash = queryStringHash;
		this.subject = subject;
		this.context = new ZephyrJwtContext(accountId);
	}

	@Override
	public String toString() {
		// Both timestamps are read as epoch milliseconds and shown in the captured zone, so a
		// value of 0 prints as the local time of the epoch.
		LocalDateTime issuedAtLtd = LocalDateTime.ofInstant(Instant.ofEpochMilli(issuedAtTime), SYSTEM_DEFAULT);
		LocalDateTime expiryLtd = LocalDateTime.ofInstant(Instant.ofEpochMilli(expiryTime), SYSTEM_DEFAULT);
		return MoreObjects
				.toStringHelper(getClass())
				.add("issuer", issuer)
				.add("issuedAtTime", issuedAtLtd)
				.add("expiryTime", expiryLtd)
				.add("context", context)
				.toString();
	}

}
