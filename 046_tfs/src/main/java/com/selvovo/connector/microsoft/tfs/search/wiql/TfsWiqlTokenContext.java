package com.selvovo.connector.microsoft.tfs.search.wiql;

import java.util.Scanner;

/**
 * This enumeration represents the valid states of a tokenizer that can understand proper WIQL semantics. Basically, it
 * can tell us what the previous tokens were and in particular if we are contained within quotes, brackets or outside
 * of any special element.
 */
enum TfsWiqlTokenContext {

	EMPTY {
		@Override
		public boolean canIgnoreWhitespace() {
			return true;
		}

		@Override
		public TfsWiqlTokenContext getNextState(Scanner tokenCharacterScanner, char character) {
			return getNextStateForEmptyCurrentContext(character);
		}
	},
	/**
	 * Inside brackets and quotes, whitespace is part of the token and must be kept.
	 */
	OPEN_SQUARE_BRACKET {
		@Override
		public boolean canIgnoreWhitespace() {
			return false;
		}

		@Override
		public TfsWiqlTokenContext getNextState(Scanner tokenCharacterScanner, char character) {
			// Brackets have no escape, so the first ']' always closes them.
			if (character == ']') {
				return CLOSED_SQUARE_BRACKET;
			} else {
				return OPEN_SQUARE_BRACKET;
			}
		}
	},
	CLOSED_SQUARE_BRACKET {
		@Override
		public boolean canIgnoreWhitespace() {
			return true;
		}

		@Override
		public TfsWiqlTokenContext getNextState(Scanner tokenCharacterScanner, char character) {
			return getNextStateForEmptyCurrentContext(character);
		}
	},
	OPEN_SINGLE_QUOTE {
		@Override
		public boolean canIgnoreWhitespace() {
			return false;
		}

		@Override
		public TfsWiqlTokenContext getNextState(Scanner tokenCharacterScanner, char character) {
			if (character == '\'') {
				// A doubled quote is an escaped quote. The following quote is consumed, so it
				// cannot reopen the string, and the string stays open. A lone quote, or one at the
				// end of input, closes the string.
				if (!tokenCharacterScanner.hasNext("'")) {
					return CLOSED_SINGLE_QUOTE;
				}
				tokenCharacterScanner.next();
			}
			return OPEN_SINGLE_QUOTE;
		}
	},
	CLOSED_SINGLE_QUOTE {
		@Override
		public boolean canIgnoreWhitespace() {
			return true;
		}

		@Override
		public TfsWiqlTokenContext getNextState(Scanner tokenCharacterScanner, char character) {
			return getNextStateForEmptyCurrentContext(character);
		}
	},
	OPEN_DOUBLE_QUOTE {
		@Override
		public boolean canIgnoreWhitespace() {
			return false;
		}

		@Override
		public TfsWiqlTokenContext getNextState(Scanner tokenCharacterScanner, char character) {
			if (character == '"') {
				// Same rule as single quotes: a doubled '"' is taken as a literal quote.
				if (!tokenCharacterScanner.hasNext("\"")) {
					return CLOSED_DOUBLE_QUOTE;
				}
				tokenCharacterScanner.next();
			}
			return OPEN_DOUBLE_QUOTE;
		}

	},
	CLOSED_DOUBLE_QUOTE {
		@Override
		public boolean canIgnoreWhitespace() {
			return true;
		}

		@Override
		public TfsWiqlTokenContext getNextState(Scanner tokenCharacterScanner, char character) {
			return getNextStateForEmptyCurrentContext(character);
		}
	};

	/**
	 * Whether or not we can ignore white space without breaking a token.
	 */
	public abstract boolean canIgnoreWhitespace();

	/**
	 * Get the next context state given a character and a Scanner that can scan for the next character.
	 */
	public abstract TfsWiqlTokenContext getNextState(Scanner tokenCharacterScanner, char character);

	/**
	 * A closed state lasts only one character. The next character either opens a new quoted or
	 * bracketed element or returns to EMPTY.
	 */
	TfsWiqlTokenContext getNextStateForEmptyCurrentContext(char character) {
		switch (character) {
		case '\'':
			return OPEN_SINGLE_QUOTE;
		case '"':
			return OPEN_DOUBLE_QUOTE;
		case '[':
			return OPEN_SQUARE_BRACKET;
		default:
			return EMPTY;
		}
	}
}
