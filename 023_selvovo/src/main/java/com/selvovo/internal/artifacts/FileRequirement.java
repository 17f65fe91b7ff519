package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.ConnectorRequirement;

import java.io.InputStream;

/**
 * A requirement for a file to be copied into a connector's working directory, without changing the file name.
 * 
 * This class should not be used to copy files into arbitrary locations.
 */
public class FileRequirement extends ConnectorRequirement<InputStream> {
	private final String fileName;

	/**
	 * fileName is resolved relative to the connector directory and keeps its name there.
	 */
	public FileRequirement(String message, String fileName) {
		super(InputStream.class, message);
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
