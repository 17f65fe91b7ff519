package com.selvovo.internal.hp.qc.core.com.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads a local copy of an attachment and deletes the file once the stream is closed.
 */
public class QcDeleteOnCloseFileInputStream extends FileInputStream {

	private final File file;

	public QcDeleteOnCloseFileInputStream(File file) throws FileNotFoundException {
		super(file);
		this.file = file;
	}

	@Override
	public void close() throws IOException {
		try {
			super.close();
		} finally {
			file.delete();
		}
	}
}
