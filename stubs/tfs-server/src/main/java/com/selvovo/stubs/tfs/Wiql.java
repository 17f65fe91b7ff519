/*
 * Part of the TFS server stand-in: the WIQL it understands, "SELECT ... FROM WorkItems [WHERE condition]
 * [ORDER BY [field] [ASC|DESC], ...]", where a condition joins comparisons of a field with a value ([field] = 'x',
 * <>, <, <=, >, >=, IN (...), NOT IN, CONTAINS, NOT CONTAINS, UNDER) with AND, OR, NOT and parentheses, and a
 * value may be a quoted text ('...' or "..."), a number or the macros @project and @today.
 */
package com.selvovo.stubs.tfs;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Wiql {

	private static final Pattern TOKEN = Pattern.compile(
			"\\s*(\\[[^\\]]+\\]|'(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|<>|>=|<=|=|<|>|\\(|\\)|,|@\\w+|-?\\d+(?:\\.\\d+)?|[A-Za-z_][\\w.]*)");

	private final List<String> tokens = new ArrayList<>();

	private int position;

	private BiPredicate<Map<String, Object>, Map<String, Object>> condition = (fields, macros) -> true;

	private Comparator<TfsServer.WorkItem> order = Comparator.comparingLong(w -> w.id);

	private Wiql(String wiql) {
		Matcher matcher = TOKEN.matcher(wiql);
		int end = 0;
		while (matcher.find() && matcher.start() == end) {
			tokens.add(matcher.group(1));
			end = matcher.end();
		}
		if (!wiql.substring(end).trim().isEmpty()) {
			throw new IllegalArgumentException("Unexpected text at " + wiql.substring(end));
		}
	}

	static Wiql parse(String text) {
		Wiql wiql = new Wiql(text);
		wiql.expect("select");
		// The column list is skipped without being read or checked, so unknown field names pass
		// here, while TFS rejects a query that names a field it does not have.
		while (!wiql.peekIs("from")) {
			wiql.next();
		}
		wiql.expect("from");
		String table = wiql.next();
		// Only FROM WorkItems is accepted; a FROM WorkItemLinks link query, which TFS runs, is
		// rejected here.
		if (!table.equalsIgnoreCase("workitems")) {
			throw new IllegalArgumentException("Only FROM WorkItems is supported, not " + table);
		}
		if (wiql.peekIs("where")) {
			wiql.next();
			wiql.condition = wiql.orExpression();
		}
		if (wiql.peekIs("order")) {
			wiql.next();
			wiql.expect("by");
			Comparator<TfsServer.WorkItem> comparator = null;
			do {
				String field = field(wiql.next());
				boolean descending = false;
				if (wiql.peekIs("asc") || wiql.peekIs("desc")) {
					descending = wiql.next().equalsIgnoreCase("desc");
				}
				Comparator<TfsServer.WorkItem> next = TfsServer.byField(field, descending);
				comparator = comparator == null ? next : comparator.thenComparing(next);
			} while (wiql.peekIs(",") && wiql.next() != null);
			wiql.order = comparator;
		}
		// Any clause TFS allows at the end of a query, such as ASOF, is left over and rejected
		// here.
		if (wiql.position < wiql.tokens.size()) {
			throw new IllegalArgumentException("Unexpected " + wiql.tokens.get(wiql.position));
		}
		return wiql;
	}

	boolean matches(Map<String, Object> fields, Map<String, Object> macros) {
		return condition.test(fields, macros);
	}

	Comparator<TfsServer.WorkItem> order() {
		return order;
	}

	private BiPredicate<Map<String, Object>, Map<String, Object>> orExpression() {
		BiPredicate<Map<String, Object>, Map<String, Object>> left = andExpression();
		while (peekIs("or")) {
			next();
			left = left.or(andExpression());
		}
		return left;
	}

	private BiPredicate<Map<String, Object>, Map<String, Object>> andExpression() {
		BiPredicate<Map<String, Object>, Map<String, Object>> left = factor();
		while (peekIs("and")) {
			next();
			left = left.and(factor());
		}
		return left;
	}

	private BiPredicate<Map<String, Object>, Map<String, Object>> factor() {
		if (peekIs("not")) {
			next();
			return factor().negate();
		}
		if (peekIs("(")) {
			next();
			BiPredicate<Map<String, Object>, Map<String, Object>> inner = orExpression();
			expect(")");
			return inner;
		}
		String field = field(next());
		String operator = next().toLowerCase(Locale.ROOT);
		boolean negated = false;
		if (operator.equals("not")) {
			negated = true;
			operator = next().toLowerCase(Locale.ROOT);
		}
		BiPredicate<Map<String, Object>, Map<String, Object>> comparison;
		if (operator.equals("in")) {
			expect("(");
			List<String> values = new ArrayList<>();
			do {
				values.add(next());
			} while (peekIs(",") && next() != null);
			expect(")");
			comparison = (fields, macros) -> values.stream()
					.anyMatch(value -> compare(fields.get(field), value(value, macros)) == 0);
		} else {
			String value = next();
			String op = operator;
			comparison = (fields, macros) -> test(op, fields.get(field), value(value, macros));
		}
		return negated ? comparison.negate() : comparison;
	}

	private static boolean test(String operator, Object actual, Object expected) {
		switch (operator) {
		case "=":
			return compare(actual, expected) == 0;
		case "<>":
			return compare(actual, expected) != 0;
		case "<":
			return actual != null && compare(actual, expected) < 0;
		case "<=":
			return actual != null && compare(actual, expected) <= 0;
		case ">":
			return actual != null && compare(actual, expected) > 0;
		case ">=":
			return actual != null && compare(actual, expected) >= 0;
		case "contains":
			return actual != null && String.valueOf(actual).toLowerCase(Locale.ROOT)
					.contains(String.valueOf(expected).toLowerCase(Locale.ROOT));
		case "under":
			return actual != null && (String.valueOf(actual).equals(expected)
					|| String.valueOf(actual).startsWith(expected + "\\"));
		default:
			throw new IllegalArgumentException("Unsupported operator " + operator);
		}
	}

	/** Numbers as numbers, dates as instants, other values as text ignoring case. */
	static int compare(Object actual, Object expected) {
		if (actual == null || expected == null) {
			return actual == expected ? 0 : (actual == null ? -1 : 1);
		}
		String a = String.valueOf(actual);
		String b = String.valueOf(expected);
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			// not numbers
		}
		Instant x = instant(a);
		Instant y = instant(b);
		if (x != null && y != null) {
			return x.compareTo(y);
		}
		return a.compareToIgnoreCase(b);
	}

	private static Instant instant(String value) {
		try {
			return Instant.parse(value);
		} catch (DateTimeParseException e) {
			try {
				return LocalDate.parse(value).atStartOfDay().toInstant(ZoneOffset.UTC);
			} catch (DateTimeParseException e2) {
				return null;
			}
		}
	}

	private static Object value(String token, Map<String, Object> macros) {
		if (token.startsWith("'") || token.startsWith("\"")) {
			String quote = token.substring(0, 1);
			return token.substring(1, token.length() - 1).replace(quote + quote, quote);
		}
		// @today gives the UTC date as text, and date arithmetic such as "@today - 7", which TFS
		// accepts, fails when the query is split into tokens.
		if (token.equalsIgnoreCase("@today")) {
			return LocalDate.now(ZoneOffset.UTC).toString();
		}
		if (token.startsWith("@")) {
			return macros.get(token.substring(1).toLowerCase(Locale.ROOT));
		}
		return token;
	}

	private static String field(String token) {
		if (!token.startsWith("[")) {
			throw new IllegalArgumentException("Expected a field but got " + token);
		}
		return token.substring(1, token.length() - 1);
	}

	private boolean peekIs(String token) {
		return position < tokens.size() && tokens.get(position).equalsIgnoreCase(token);
	}

	private String next() {
		if (position >= tokens.size()) {
			throw new IllegalArgumentException("Unexpected end of query");
		}
		return tokens.get(position++);
	}

	private void expect(String token) {
		String next = next();
		if (!next.equalsIgnoreCase(token)) {
			throw new IllegalArgumentException("Expected " + token + " but got " + next);
		}
	}
}
