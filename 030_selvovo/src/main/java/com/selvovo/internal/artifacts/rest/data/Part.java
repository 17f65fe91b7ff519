/*
 * Holds one multipart part: its name, MIME type, a text value or file name, an optional content
 * source and a declared size. The value field also serves as the file name for stream parts, which
 * is why getFileName returns getValue.
 */
package com.selvovo.internal.artifacts.rest.data;

import com.selvovo.artifacts.io.ContentSource;

import org.eclipse.jdt.annotation.Nullable;

class Part {
	private final String name;
	private final String mimeType;
	private final String value;
	
	@Nullable
	private final ContentSource contentSource;
	
	private final long size;

	public Part(String partName, String mimeType, String fileName,@Nullable ContentSource contentSource, long size) {
		this.name = partName;
		this.mimeType = mimeType;
		this.value = fileName;
		this.contentSource = contentSource;
		this.size = size;
	}

	public Part(String partName, String mimeType, String value ) {
		// Text parts have no content source and a size of -1.
		this(partName,mimeType,value,null,-1);
	}
	
	public Part(String partName, String value ) {
		// Defaults the MIME type to text/plain.
		this(partName,"text/plain",value,null,-1);
	}

	public @Nullable ContentSource getContentSource() {
		return contentSource;
	}

	public String getName() {
		return name;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getFileName() {
		return getValue();
	}

	public String getValue() {
		return value;
	}

	public long getSize() {
		return size;
	}

}
