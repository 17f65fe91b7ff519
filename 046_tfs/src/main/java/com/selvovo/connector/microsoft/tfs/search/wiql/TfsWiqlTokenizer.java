/*
 * Wraps a Scanner that splits on each single whitespace character. Adjacent whitespace therefore
 * yields empty tokens, and nextNonEmptyToken skips them.
 */
package com.selvovo.connector.microsoft.tfs.search.wiql;

import java.util.Scanner;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Splits a WIQL string into tokens separated by single whitespace characters.
 */
public class TfsWiqlTokenizer {

	private final Scanner tokenScanner;

	public TfsWiqlTokenizer(String wiql) {
		tokenScanner = new Scanner(wiql);
		// A one-character delimiter means two spaces in a row give an empty token between them.
		tokenScanner.useDelimiter("\\s");
	}

	public boolean hasNext() {
		return tokenScanner.hasNext();
	}

	public String next() {
		return tokenScanner.next();
	}

	@Nullable
	public String nextNonEmptyToken() {
		while (hasNext()) {
			String token = next();
			if (!token.isEmpty()) {
				return token;
			}
		}
		// Null means the input ran out before any non-empty token.
		return null;
	}
}
