/*
 * Wraps a Reader and replaces each of five listed control characters with a space as they are
 * read, in both the single-character and the bulk read. Every other character passes through
 * unchanged.
 */
package com.selvovo.artifacts.rest.xml;

import com.google.common.collect.ImmutableList;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/*
 * Replaces control characters that are not allowed in XML with spaces.
 */
public class XmlInvalidCharacterFilterReader extends FilterReader {

	private static final List<Character> INVALID_XML_CHAR = ImmutableList.of((char) 0x01, (char) 0x02, (char) 0x03,
			(char) 0x0B, (char) 0x0C);

	public XmlInvalidCharacterFilterReader(Reader in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		int value = super.read();
		if (value == -1) {
			return -1;
		}
		char ch = (char) value;
		return replaceIfUnsupported(ch);
	}

	@Override
	public int read(@Nullable char[] cbuf, int off, int len) throws IOException {
		int read = super.read(cbuf, off, len);
		if (cbuf != null) {
			// At end of stream read is -1, so the bound becomes off - 1 and the loop never runs;
			// otherwise only the chars actually read are rewritten.
			for (int i = off; i < read + off; ++i) {
				cbuf[i] = replaceIfUnsupported(cbuf[i]);
			}
		}
		return read;
	}

	private char replaceIfUnsupported(char val) {
		if (INVALID_XML_CHAR.contains(val)) {
			return ' ';
		} else {
			return val;
		}
	}

}
