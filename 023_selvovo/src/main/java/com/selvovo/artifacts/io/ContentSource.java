package com.selvovo.artifacts.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Exposes content as an {@code InputStream}.
 */
public abstract class ContentSource {

	/**
	 * Opens a new stream for reading content.
	 * 
	 * @return the newly open stream
	 * @throws IOException
	 */
	public abstract InputStream openStream() throws IOException;

}
