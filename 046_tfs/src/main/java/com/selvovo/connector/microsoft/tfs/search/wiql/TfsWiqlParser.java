package com.selvovo.connector.microsoft.tfs.search.wiql;

import com.selvovo.artifacts.exceptions.ConnectorException;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Parses a WIQL statement, splitting it up into its separate clauses.
 */
public class TfsWiqlParser {

	/**
	 * Cache for pattern that matches any non-whitespace character.
	 */
	private static final Pattern ANY_NON_WHITESPACE_PATTERN = Pattern.compile("\\S");

	/**
	 * The WIQL statement to parse.
	 */
	private final String wiql;

	/**
	 * Stores the parsed SELECT clause
	 */
	private final StringBuilder selectClause = new StringBuilder();

	/**
	 * Stores the parsed FROM clause
	 */
	private final StringBuilder fromClause = new StringBuilder();

	/**
	 * Stores the parsed WHERE clause
	 */
	private final StringBuilder whereClause = new StringBuilder();

	/**
	 * Stores the parsed ORDER BY clause
	 */
	private final StringBuilder orderByClause = new StringBuilder();

	/**
	 * Stores the parsed POST ORDER BY clause
	 */
	private final StringBuilder postOrderByClause = new StringBuilder();

	/**
	 * The clause context being parsed.
	 */
	private TfsWiqlClauseContext clauseContext = TfsWiqlClauseContext.SELECT;

	/**
	 * The token context being parsed. Used to determine the current parse context while parsing a clause.
	 */
	private TfsWiqlTokenContext tokenContext = TfsWiqlTokenContext.EMPTY;

	/**
	 * The tokenizer to use to split up the WIQL into tokens. The tokens are later tracked as the different clauses are
	 * determined.
	 */
	private final TfsWiqlTokenizer tokenizer;

	/**
	 * @param wiql
	 *            The WIQL statement to parse. Must not be <code>null</code>.
	 */
	public TfsWiqlParser(String wiql) {
		// Trimmed once, so the tokenizer and every error message see the same text without outer
		// whitespace.
		this.wiql = wiql.trim();
		this.tokenizer = new TfsWiqlTokenizer(this.wiql);
	}

	/**
	 * Parses the WIQL statement.
	 * 
	 * @return The extracted WIQL statement pieces parsed into separate clause strings. Never returns <code>null</code>.
	 * @throws ConnectorException
	 *             if parsing fails or the mandatory SELECT or FROM clause is missing
	 */
	public TfsWiqlQuery parse() {
		// The SELECT keyword is consumed here and never stored, so selectClause holds only the
		// field list.
		parseAndCheckFirstNonWhiteSpaceTokenIsSelectStatement();

		// Each pass consumes one or more tokens, depending on the clause context, until the
		// tokenizer is exhausted.
		while (this.tokenizer.hasNext()) {
			parseNextToken();
		}

		validateParsedQuery();

		return new TfsWiqlQuery(this.selectClause.toString(), this.fromClause.toString(),
				this.whereClause.toString(), this.orderByClause.toString(), this.postOrderByClause.toString());
	}

	/**
	 * Parses and checks the first (non-white) token is the SELECT token.
	 * 
	 * @throws ConnectorException
	 *             if the first token is not the SELECT token
	 */
	private void parseAndCheckFirstNonWhiteSpaceTokenIsSelectStatement() {
		// Null means the statement had no non-whitespace token at all.
		String firstNonWhiteSpaceToken = this.tokenizer.nextNonEmptyToken();

		if (firstNonWhiteSpaceToken == null || !firstNonWhiteSpaceToken.equalsIgnoreCase("select")) {
			throw new ConnectorException(MessageFormat.format("Missing mandatory SELECT statement in WIQL: {0}",
					this.wiql));
		}
	}

	/**
	 * Parses the next WIQL token according to the current clause context.
	 */
	private void parseNextToken() {
		switch (this.clauseContext) {
			case SELECT:
				parseSelectClause();
				break;
			case FROM:
				parseFromClause();
				break;
			case WHERE:
				parseWhereClause();
				break;
			case ORDER_BY:
				parseOrderByClause();
				break;
			case POST_ORDER_BY:
				parsePostOrderByClause();
				break;
			default:
				throw new IllegalStateException(MessageFormat.format("Illegal parser clause context: {0}",
						this.clauseContext));
		}
	}

	/**
	 * Parses the SELECT clause of WIQL from next token.
	 */
	private void parseSelectClause() {
		// The token context is updated before the keyword test, so a "from" inside a string or
		// comment stays part of the select text.
		String token = getNextTokenChecked();

		determineTokenContext(token);

		if (isFromClause(token)) {
			// Next clause - parse from clause
			this.clauseContext = TfsWiqlClauseContext.FROM;
		} else {
			appendToken(this.selectClause, token);
		}
	}

	/**
	 * Tests the token is the start of the FROM clause, e.g. if it is the "from" keyword token, and it is not contained
	 * within a string or a comment. Also checks it is not in the special case of having two fields named "From" one
	 * after the other in the SELECT statement.
	 * 
	 * @param token
	 *            the token to check
	 * @return whether the token marks the start of the FROM clause or not
	 */
	private boolean isFromClause(String token) {
		// Example: in "select From from WorkItems", the first From becomes a field because nothing
		// is selected yet. The second From starts the FROM clause.
		return isEmptyTokenContext() && token.equalsIgnoreCase("from") && !isFieldNamedFrom();
	}

	/**
	 * Check if the "From" token is not part of the SELECT clause as a field with the name "From". We cannot have two
	 * consecutive fields named From, unless they are separated by comma. I.e. Select From, From From MyTable
	 * 
	 * @return If the From token is part of a field called From.
	 */
	private boolean isFieldNamedFrom() {
		// A preceding comma means this From is the next field name, as in "Select From, From From
		// MyTable".
		if (matchesLastNonWhitespaceCharacter(this.selectClause, ',')) {
			return true;
		}
		/*
		 * From is also a field name (can select only From). But in this case, must not consider the second From as
		 * keyword. Therefore, check if no other fields are selected.
		 */
		if (!hasAnyOtherFieldsInSelectClause()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks the last non-whitespace character added to a buffer (i.e. excludes any whitespace characters at the end of
	 * the buffer) is the expected character or not.
	 * 
	 * @param buffer
	 *            the buffer to inspect
	 * @param expectedCharacter
	 *            the character expected at the end of the buffer, excluding whitespace.
	 * @return whether the last character added to the give buffer (excluding any whitespace at the end of the string)
	 *         matches the expected character
	 */
	private boolean matchesLastNonWhitespaceCharacter(StringBuilder buffer, char expectedCharacter) {
		// Scans backwards past trailing whitespace. An empty or all-whitespace buffer gives false.
		for (int charIndex = buffer.length() - 1; charIndex >= 0; charIndex--) {
			char character = buffer.charAt(charIndex);
			if (!Character.isWhitespace(character)) {
				return character == expectedCharacter;
			}
		}
		return false;
	}

	/**
	 * Checks whether the SELECT clause parsed so far contains any non-whitespace character or not.
	 * 
	 * @return <code>true</code> if any non-whitespace character was found, <code>false</code> if there are only
	 *         whitespace characters
	 */
	private boolean hasAnyOtherFieldsInSelectClause() {
		return ANY_NON_WHITESPACE_PATTERN.matcher(this.selectClause).find();
	}

	/**
	 * Parses the FROM clause of the WIQL from the next token.
	 */
	private void parseFromClause() {
		// The FROM clause takes exactly one token as the table name. The next non-whitespace token
		// then decides the following clause.
		String tableName = getNextTokenChecked();

		appendToken(this.fromClause, tableName);

		determineNextClauseAfterFromClause();
	}

	/**
	 * Determines the next WIQL clause after the FROM clause based on the next non-whitespace token.
	 * 
	 * @throws ConnectorException
	 *             if the WIQL being parsed contains an unrecognized clause after the FROM clause
	 */
	private void determineNextClauseAfterFromClause() {
		// Null means the statement ends after the table name. Any token other than WHERE, ORDER
		// BY, MODE or ASOF is rejected.
		String token = this.tokenizer.nextNonEmptyToken();

		if (token != null) {
			if (isWhereClause(token)) {
				this.clauseContext = TfsWiqlClauseContext.WHERE;
			} else if (isOrderByClause(token)) {
				this.clauseContext = TfsWiqlClauseContext.ORDER_BY;
			} else if (isPostOrderByClause(token)) {
				this.clauseContext = TfsWiqlClauseContext.POST_ORDER_BY;
				// The MODE/ASOF token is kept in the post clause. The WHERE and ORDER BY keywords
				// are dropped because getWiql adds them back.
				appendToken(this.postOrderByClause, token);
			} else {
				throw new ConnectorException(MessageFormat.format(
						"Unrecognized clause ''{0}'' encountered after FROM statement in WIQL: {1}", token, this.wiql));
			}
		}
	}

	/**
	 * Test the token is the start of the WHERE clause, i.e. it is the "where" keyword token.
	 * 
	 * @param token
	 *            the token to check
	 * @return <code>true</code> if the token is the start of the WHERE clause, <code>false</code> if not
	 */
	private boolean isWhereClause(String token) {
		return token.equalsIgnoreCase("where");
	}

	/**
	 * Parses the WHERE clause of the WIQL from the next token.
	 */
	private void parseWhereClause() {
		String token = getNextTokenChecked();

		determineTokenContext(token);

		// isOrderByClause consumes the following "by" token, so it must be evaluated at most once
		// per token.
		if (isOrderByClause(token)) {
			this.clauseContext = TfsWiqlClauseContext.ORDER_BY;
		} else if (isPostOrderByClause(token)) {
			this.clauseContext = TfsWiqlClauseContext.POST_ORDER_BY;
			appendToken(this.postOrderByClause, token);
		} else {
			appendToken(this.whereClause, token);
		}
	}

	/**
	 * Parses the ORDER BY clause of the WIQL from the next token. This is only called if the ORDER BY clause exists in
	 * the WIQL.
	 */
	private void parseOrderByClause() {
		String token = getNextTokenChecked();

		determineTokenContext(token);

		if (isPostOrderByClause(token)) {
			// Next clause - parse post order by clause
			this.clauseContext = TfsWiqlClauseContext.POST_ORDER_BY;
			appendToken(this.postOrderByClause, token);
		} else {
			appendToken(this.orderByClause, token);
		}
	}

	/**
	 * Test the token is the start of the ORDER BY clause clause, i.e. it is the "order" keyword token and it is not
	 * within a string or a comment. If so, the following "by" token is consumed and checked.
	 * 
	 * @param token
	 *            the token to check
	 * @return <code>true</code> if the token is the start of the ORDER BY clause, <code>false</code> if not
	 */
	private boolean isOrderByClause(String token) {
		// Side effect: on a match the next token is consumed and must be "by". A caller that tests
		// "order" twice would lose a token.
		if (isEmptyTokenContext() && token.equalsIgnoreCase("order")) {
			parseAndCheckByTokenIsAfterOrderToken();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parses the next token to ensure it is the "by" keyword token.
	 * 
	 * @throws ConnectorException
	 *             if the next token could not be determined (e.g. EOF reached) or the token was not the "by" keyword
	 *             token
	 */
	private void parseAndCheckByTokenIsAfterOrderToken() {
		String nextToken = getNextToken();
		if (nextToken == null) {
			throw new ConnectorException(MessageFormat.format(
					"Reached end of input while looking for ''BY'' token for ORDER BY clause in WIQL: {0}", this.wiql));
		}

		if (!nextToken.equalsIgnoreCase("by")) {
			throw new ConnectorException(MessageFormat.format(
					"Unexpected token ''{0}'' found while parsing ORDER BY clause in WIQL: {1}", nextToken, this.wiql));
		}
	}

	/**
	 * Parses the post ORDER BY clause of the WIQL from the next token. This is the last clause and this method will
	 * parse to the end of the WIQL statement.
	 */
	private void parsePostOrderByClause() {
		// Once in this clause, every remaining token is appended to the post clause.
		String token = getNextTokenChecked();

		determineTokenContext(token);

		appendToken(this.postOrderByClause, token);
	}

	/**
	 * Gets the next token using {@link #getNextToken()} and checks it is not <code>null</code>.
	 * 
	 * @return the next token
	 * @throws ConnectorException
	 *             if the next token could not be determined (e.g. EOF reached)
	 */
	private String getNextTokenChecked() {
		String token = getNextToken();
		if (token == null) {
			throw new ConnectorException(MessageFormat.format(
					"Expected next token to be non-null while parsing {0} clause. WIQL: {1}", this.clauseContext,
					this.wiql));
		}
		return token;
	}

	/**
	 * Gets the next token when tokenizing the WIQL. Will use either the {@link TfsWiqlTokenizer#next()} or
	 * {@link TfsWiqlTokenizer#nextNonEmptyToken()} depending on the current token context.
	 * 
	 * @return the next WIQL token. Returns <code>null</code> if there is no next token.
	 */
	@Nullable
	private String getNextToken() {
		// When the current context allows it, whitespace-only tokens are skipped. Otherwise they
		// are returned and appended, so text inside strings or comments keeps its spacing.
		return this.tokenContext.canIgnoreWhitespace() ? this.tokenizer.nextNonEmptyToken() : this.tokenizer.next();
	}

	/**
	 * Check if the token is the start of the post order by clause or not, i.e. it is the non-standard
	 * <code>ASOF</code> or <code>MODE</code> statement (case-insensitive) and it is not within a string or a comment.
	 * 
	 * @param token
	 *            the token to check
	 * @return <code>true</code> if the token is the start of the post order by clause, <code>false</code> if not
	 */
	private boolean isPostOrderByClause(String token) {
		// Matches the keyword itself, so "ASOF", "Mode" and "Mode(...)" count, but not other tokens containing them.
		// Locale.ENGLISH keeps the lowercasing independent of the default locale.
		String lowerCaseToken = token.toLowerCase(Locale.ENGLISH);
		return isEmptyTokenContext() && (lowerCaseToken.equals("mode") || lowerCaseToken.startsWith("mode(")
				|| lowerCaseToken.equals("asof"));
	}

	/**
	 * @return <code>true</code> if token is the empty context, <code>false</code> if not
	 */
	private boolean isEmptyTokenContext() {
		return this.tokenContext == TfsWiqlTokenContext.EMPTY;
	}

	/**
	 * Determines the token context based on the given token. Uses the current token context to determine the next one
	 * using the {@link TfsWiqlTokenContext#getNextState(Scanner, char)} method on the current token context. The last
	 * token context is stored and indicates if the token was within a known context (like a SQL comment or string).
	 * 
	 * @param token
	 *            the token from the WIQL to determine the context of
	 */
	private void determineTokenContext(String token) {
		// An empty delimiter makes the scanner return one character at a time. The scanner is
		// handed to each state so it can look ahead. The context carries over between tokens, so a
		// string opened in one token stays open until closed.
		try (Scanner tokenCharacterScanner = new Scanner(token);) {
			tokenCharacterScanner.useDelimiter("");
			while (tokenCharacterScanner.hasNext()) {
				char character = tokenCharacterScanner.next().charAt(0);
				this.tokenContext = this.tokenContext.getNextState(tokenCharacterScanner, character);
			}
		}
	}

	/**
	 * Appends the given token to the given buffer as part of the specified WIQL clause.
	 * 
	 * @param buffer
	 *            the buffer to append the token to
	 * @param token
	 *            the token to append
	 */
	private void appendToken(StringBuilder buffer, String token) {
		// Tokens are joined with a single space. For example, "," appended to "[System.Id]" gives
		// "[System.Id] ,".
		if (buffer.length() > 0) {
			buffer.append(" ");
		}
		buffer.append(token);
	}

	/**
	 * Validates the query parsed. Checks that the mandatory SELECT and FROM clauses are present.
	 */
	private void validateParsedQuery() {
		// For example, a bare "select" never enters the parse loop, so selectClause stays empty.
		if (this.selectClause.length() == 0) {
			throw new ConnectorException(MessageFormat.format("Missing mandatory SELECT clause in WIQL: {0}",
					this.wiql));
		}

		// For example, in "select from WorkItems" the from is taken as a field named From,
		// WorkItems joins the select list, and no FROM clause is recorded.
		if (this.fromClause.length() == 0) {
			throw new ConnectorException(MessageFormat.format("Missing mandatory FROM clause in WIQL: {0}", this.wiql));
		}
	}

}
