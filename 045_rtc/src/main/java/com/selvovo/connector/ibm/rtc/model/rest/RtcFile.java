/*
 * Gson mapping of one uploaded file record in a JSON reply. The name and uuid getters throw
 * NullPointerException when their key was absent, while type, id and url may be null.
 */
package com.selvovo.connector.ibm.rtc.model.rest;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class RtcFile {

	@SerializedName("size")
	private long size;

	@SerializedName("type")
	private @Nullable
	String type;

	@SerializedName("name")
	private @Nullable
	String name;

	@SerializedName("uuid")
	private @Nullable
	String uuid;

	@SerializedName("id")
	private @Nullable
	String id;

	@SerializedName("url")
	private @Nullable
	String url;

	public long getSize() {
		return size;
	}

	public @Nullable
	String getType() {
		return type;
	}

	public String getName() {
		return Preconditions.checkNotNull(name);
	}

	public String getUuid() {
		return Preconditions.checkNotNull(uuid);
	}

	public @Nullable
	String getId() {
		return id;
	}

	public @Nullable
	String getUrl() {
		return url;
	}

}
