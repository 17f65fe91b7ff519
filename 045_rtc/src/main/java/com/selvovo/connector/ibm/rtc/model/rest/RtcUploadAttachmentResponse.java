/*
 * Gson mapping of an attachment upload reply. The files field binds by its own name, and a missing
 * array yields an empty immutable list.
 */
package com.selvovo.connector.ibm.rtc.model.rest;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RtcUploadAttachmentResponse {

	private @Nullable
	List<RtcFile> files;

	public List<RtcFile> getFiles() {
		return MoreObjects.firstNonNull(files, ImmutableList.<RtcFile> of());
	}

}
