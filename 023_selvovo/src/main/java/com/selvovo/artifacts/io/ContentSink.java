package com.selvovo.artifacts.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Provides an {@code OutputStream} into which content can be written.
 */
public abstract class ContentSink {

	/**
	 * Opens a new stream for writing content.
	 * 
	 * @return the newly open stream
	 * @throws IOException
	 */
	public abstract OutputStream openStream() throws IOException;

}
