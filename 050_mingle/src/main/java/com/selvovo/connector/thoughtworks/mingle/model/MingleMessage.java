/*
 * Common read view of comments and murmurs: text, time and author, each of which may be null.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public interface MingleMessage {
	@Nullable
	String getContent();

	@Nullable
	Date getCreatedAt();

	@Nullable
	MinglePerson getCreatedBy();
}
