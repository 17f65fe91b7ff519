package com.selvovo.artifacts.schema.constraint;

import java.nio.charset.Charset;

/**
 * For string values, the string must have at most {@link #getMaxLength()} bytes in the given {@link #getCharset()
 * charset}.
 */
public interface MaxLengthInBytes extends MaxLength {
	/**
	 * The byte length depends on this charset. For example, "é" is 1 byte in ISO-8859-1 but 2
	 * bytes in UTF-8.
	 */
	Charset getCharset();
}
