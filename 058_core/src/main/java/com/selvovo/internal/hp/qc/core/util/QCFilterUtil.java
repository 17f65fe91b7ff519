/*
 * Parses saved QC filter definitions, given either as an XML document or as a comma-separated
 * query string, into lists of QCFilter objects. The XML path turns each Field Name/Value pair
 * under a Where element into a plain filter, and passes CrossFilter elements to a helper that
 * rebuilds a bracketed query text for each of their fields. The query-string path tokenizes on
 * commas and pairs each ColumnName token with the next LogicalFilter token. It passes [X] tokens
 * to a helper that keeps reading from the same tokenizer until a closing brace. Plain filters are
 * created with false as the last QCFilter argument and cross filters with true.
 */
package com.selvovo.internal.hp.qc.core.util;

import com.selvovo.internal.hp.qc.core.model.QCFilter;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility Class to convert the QC filter string to the filter model object
 */
public class QCFilterUtil {
	private static final String WHERE = "Where";
	private static final String FILTER_ELEMENT = "Filter";
	private static final String FIELD = "Field";
	private static final String NAME = "Name";
	private static final String VALUE = "Value";
	private static final String CROSS_FILTER = "CrossFilter";
	private static final String LEGACY = "Legacy";
	private static final String DASH = "-";


	/**
	 * Separators and markers used both to recognize tokens in query strings and to assemble the
	 * query text of cross filters.
	 */
	private static final String NEWLINE = "\n";
	private static final String NO_CASE = "NO_CASE";
	private static final String QUOTE = "\"";
	private static final String SLASH_QUOTE = "\\\"";
	private static final String SLASH = "\\";
	private static final String LOGICAL_FILTER = "LogicalFilter";
	private static final String COLUMN_NAME = "ColumnName";
	private static final String COLON = ":";
	private static final String CROSS_FILTER_TYPE = "TYPE:";
	private static final String COMMA = ",";
	private static final String TABLE_NAME = "TableName";
	/**
	 * FILTER begins the rebuilt cross-filter text, while X_FILTER and CROSS_FILTER_START mark
	 * where a cross filter begins in a query string.
	 */
	private static final String FILTER = "[Filter]";
	private static final String CROSS_FILTER_START = "FLT";
	private static final String LEFT_CURLY_BRACE = "{";
	private static final String RIGHT_CURLY_BRACE = "}";
	private static final String X_FILTER = "[X]";
	
	/**
	 * Converts a filter XML string into a list of QCFilter objects.
	 * <p>
	 * Input like:
	 * <p>
	 * <defect-filter><Filter><Where><Field Name="AFFECTS_VERSION" Value="%24M54833"
	 * /><Field Name="BL_ASSIGNED_TO" Value="%24M57457" /> </Where></Filter></defect-filter>
	 */
	public static List<QCFilter> convertXmlFilters(String filterString) {
		List<QCFilter> filters = new ArrayList<QCFilter>();

		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			documentBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			inputSource.setCharacterStream(new StringReader(filterString));
			// A parse failure jumps to the catch blocks before anything is added, so the caller
			// gets an empty list.
			Document doc = documentBuilder.parse(inputSource);

			Element root = doc.getDocumentElement();
			root.normalize();

			NodeList children = root.getChildNodes();
			// If the root has a Filter child, the scan below uses that element's children instead
			// of the root's, and only the first Filter found counts.
			for (int i = 0; i < children.getLength(); i++) {
				if (FILTER_ELEMENT.equals(children.item(i).getNodeName())) {
					children = children.item(i).getChildNodes();
					break;
				}
			}
			Node node;
			Node nameAttribute;
			Node valueAttribute;
			// Only direct children of the root, or of its Filter element when present, are examined.
			// Nodes other than Where and CrossFilter are ignored.
			if (children != null && children.getLength() > 0) {
				for (int i = 0; i < children.getLength(); i++) {
					node = children.item(i);
					if (WHERE.equals(node.getNodeName())) {
						// Get Fields and build filters		
						if (node instanceof Element) {
							// getElementsByTagName matches Field elements at any depth below the
							// Where, not only its direct children.
							NodeList fields = ((Element) node).getElementsByTagName(FIELD);
							for (int j = 0; j < fields.getLength(); j++) {
								node = fields.item(j);
								NamedNodeMap attributes = node.getAttributes();
								if (attributes != null) {
									nameAttribute = attributes.getNamedItem(NAME);
									valueAttribute = attributes.getNamedItem(VALUE);
									if (nameAttribute != null && valueAttribute != null) {
										String fieldName = nameAttribute.getTextContent();
										String fieldValue = valueAttribute.getTextContent();
										if (fieldName != null && fieldValue != null) {
											filters.add(new QCFilter(fieldName, fieldValue, false));
										}
									}
								}
							}
						}
					} else if (CROSS_FILTER.equals(node.getNodeName())) {
						addCrossFiltersFromXml(node, filters); 
					}
				}
			}
		} catch (IOException e) {
			StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", Messages.QCFilterUtil_Unable_to_convert_filter_text, e));
		} catch (ParserConfigurationException e) {
			StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", Messages.QCFilterUtil_Unable_to_convert_filter_text, e));
		} catch (SAXException e) {
			StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", Messages.QCFilterUtil_Unable_to_convert_filter_text, e));
		}

		return filters;
	}

	/**
	 * Uses the CrossFilter's Legacy attribute as the cross type and builds one cross filter per
	 * Field that has both Name and Value under a direct Where child. Non-element nodes and
	 * CrossFilters without Legacy add nothing.
	 */
	private static void addCrossFiltersFromXml(Node node, List<QCFilter> filters) {
		if (!(node instanceof Element)) {
			return;
		}
		Node crossTypeNode;
		
		NamedNodeMap attributes = node.getAttributes();
		if (attributes != null) {
			crossTypeNode = attributes.getNamedItem(LEGACY);
			if (crossTypeNode != null) {
				String crossType = crossTypeNode.getTextContent();
				if (crossType != null) {
			
					NodeList childNodes = node.getChildNodes();
					if (childNodes != null && childNodes.getLength() > 0) {
						for (int j = 0; j < childNodes.getLength(); j++) {
							node = childNodes.item(j);
							
							if (WHERE.equals(node.getNodeName()) && node instanceof Element) {
								NodeList fields = ((Element) node).getElementsByTagName(FIELD);
								for (int k = 0; k < fields.getLength(); k++) {
									node = fields.item(k);
									attributes = node.getAttributes();
									if (attributes != null) {
										Node nameAttribute = attributes.getNamedItem(NAME);
										Node valueAttribute = attributes.getNamedItem(VALUE);
										if (nameAttribute != null && valueAttribute != null) {
											String fieldName = nameAttribute.getTextContent();
											String fieldValue = valueAttribute.getTextContent();
											// The table name is the Legacy text after its first
											// dash: "A-B-C" gives "B-C", and a value without a
											// dash is used whole.
											String tableName = crossType;
											if (tableName.contains(DASH)) {
												tableName = tableName.substring(tableName.indexOf(DASH) + 1);
											}
											if (fieldName != null && fieldValue != null) {
												// For table T, field F and value V this builds
												// "[Filter]:{\nTableName:T,\nColumnName:F,\nLogicalFilter:V,\nNO_CASE:\n}".
												// The filter is named by the full Legacy value, not
												// the trimmed table name.
												String queryString = FILTER + COLON + LEFT_CURLY_BRACE + NEWLINE;
												queryString = queryString + TABLE_NAME + COLON + tableName + COMMA + NEWLINE;
												queryString = queryString + COLUMN_NAME + COLON + fieldName + COMMA + NEWLINE;
												queryString = queryString + LOGICAL_FILTER + COLON + fieldValue + COMMA + NEWLINE;
												queryString = queryString + NO_CASE + COLON + NEWLINE;
												queryString = queryString + RIGHT_CURLY_BRACE;
												filters.add(new QCFilter(crossType, queryString, true));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Converts a filter QUERY string into a list of QCFilter objects.
	 * <p>
	 * Input like:
	 * <p>
	 * ColumnName:"Subject",LogicalFilter:"Requirements",NO_CASE:
	 */
	public static List<QCFilter> convertQueryStringToFilters(final String queryString) {
		List<QCFilter> filters = new ArrayList<QCFilter>();
		if (queryString == null) {
			return filters;
		}
		// Input looks like [FLT:1]{TableName:ROOT,ColumnName:\Objects\LAVA_TEST*,LogicalFilter:"LAVA*",NO_CASE:\}
		String columnName = "";
		String queryValue = "";
		StringTokenizer tokenizer = new StringTokenizer(queryString, COMMA);

		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			// The shared tokenizer lets the helper consume every token of the cross filter, so
			// this loop resumes after it.
			if (token.contains(X_FILTER)) {
				addCrossFiltersFromQueryString(tokenizer, filters);
			} else if (token.contains(COLUMN_NAME)) {
				if (token.contains(COLON)) {
					// Keeps the trimmed text after the first colon and, when backslashes are
					// present, only the last segment: "ColumnName:\Objects\LAVA_TEST*" gives
					// "LAVA_TEST*".
					columnName = token.substring(token.indexOf(COLON) + 1, token.length()).trim();

					if (columnName.indexOf(SLASH) != -1) {
						columnName = columnName.substring(columnName.lastIndexOf(SLASH) + 1);
					}
				}
			} else if (token.contains(LOGICAL_FILTER)) {
				if (token.contains(COLON)) {
					queryValue = token.substring(token.indexOf(COLON) + 1, token.length()).trim();

					// Drops everything through the second backslash, so "\ab\cd" becomes "cd".
					// With no second backslash, indexOf returns -1 and the value stays whole.
					if (queryValue.startsWith(SLASH) && !queryValue.endsWith(SLASH_QUOTE)) {
						queryValue = queryValue.substring(queryValue.indexOf(SLASH, 1) + 1);
					}

					// Outer quotes are removed only when the value looks like a query and the
					// inner text has no bare quote or contains \". So "\"a = b\"" becomes "a = b",
					// while "\"Requirements\"" keeps its quotes. With no operator, an inner value
					// wrapped in \"...\" is reduced to one pair of plain quotes.
					if (queryValue.startsWith(QUOTE) && queryValue.endsWith(QUOTE) && queryValue.length() > QUOTE.length()) {
						String innerQueryString = queryValue.substring(QUOTE.length(), queryValue.length() - QUOTE.length());
						if (innerQueryString.contains(QUOTE) && !innerQueryString.contains(SLASH_QUOTE)
								|| !looksLikeQuery(queryValue)) {
							if (innerQueryString.startsWith(SLASH_QUOTE) && innerQueryString.endsWith(SLASH_QUOTE)
									&& !looksLikeQuery(queryValue) && innerQueryString.length() > SLASH_QUOTE.length() * 2) {
								queryValue = innerQueryString.substring(SLASH_QUOTE.length(), innerQueryString.length()
										- SLASH_QUOTE.length());
								queryValue = QUOTE + queryValue + QUOTE;
							}
						} else {
							queryValue = innerQueryString;
						}
					}else if(queryValue.startsWith(SLASH_QUOTE) && queryValue.endsWith(SLASH_QUOTE) && 
							queryValue.length() > SLASH_QUOTE.length()){
						String innerQueryString = queryValue.substring(SLASH_QUOTE.length(), queryValue.length() - SLASH_QUOTE.length());
						if (innerQueryString.contains(QUOTE) && !innerQueryString.contains(SLASH_QUOTE)
								|| !looksLikeQuery(queryValue)) {
							if (innerQueryString.startsWith(SLASH_QUOTE) && innerQueryString.endsWith(SLASH_QUOTE)
									&& !looksLikeQuery(queryValue) && innerQueryString.length() > SLASH_QUOTE.length() * 2) {
								queryValue = innerQueryString.substring(SLASH_QUOTE.length(), innerQueryString.length()
										- SLASH_QUOTE.length());
								queryValue = QUOTE + queryValue + QUOTE;
							}
						} else {
							queryValue = innerQueryString;
						}
					}
					
					//Remove escaped \" from values with double quotes
					queryValue = queryValue.replace(SLASH_QUOTE, QUOTE);
					// Clearing both values means a later LogicalFilter with no ColumnName of its
					// own gets an empty column name.
					filters.add(new QCFilter(columnName, queryValue, false));
					columnName = "";
					queryValue = "";
				}
			}

		}
		return filters;
	}

	/**
	 * Returns true if the lowercased value contains a spaced or/and/not, a comparison or equals
	 * character, or a quote followed by "not ". The caller uses this to decide whether surrounding
	 * quotes belong to the value or only wrap a query.
	 */
	private static boolean looksLikeQuery(String queryValue) {
		boolean hasOperator;
		String lowerCaseValue = queryValue.toLowerCase();
		hasOperator = lowerCaseValue.contains(" or ") || lowerCaseValue.contains(" and ") || lowerCaseValue.contains(" not ")
				|| lowerCaseValue.contains("<") || lowerCaseValue.contains(">") || lowerCaseValue.contains(">=")
				|| lowerCaseValue.contains("<=") || lowerCaseValue.contains("=") || lowerCaseValue.contains("\"not ");
		return hasOperator;
	}

	/**
	 * Reads tokens from the caller's tokenizer and collects query text from a token holding both
	 * FLT and [Filter] up to a token with a closing brace. A TYPE: token sets the cross type
	 * instead of being added to the text. When a brace arrives with text already collected, a
	 * cross filter is added and the helper returns, unless that same token also contains [X].
	 */
	private static void addCrossFiltersFromQueryString(StringTokenizer tokenizer, List<QCFilter> filters) {
		String crossType = "";
		String queryValue = "";
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.contains(RIGHT_CURLY_BRACE) && !StringUtils.isEmpty(queryValue)) {
				// Keeps only the part of the closing token up to and including the brace, and
				// discards anything after it.
				queryValue = queryValue + token.substring(0, token.indexOf(RIGHT_CURLY_BRACE) + 1);
				if (queryValue.contains(FILTER)) {
					// Cuts off any text collected before the [Filter] marker.
					queryValue = queryValue.substring(queryValue.indexOf(FILTER));
				}
				filters.add(new QCFilter(crossType, queryValue, true));
				queryValue = "";
				crossType = "";
				if (!token.contains(X_FILTER)) {
					break;
				}
				
				
			} else if (token.contains(CROSS_FILTER_START) && token.contains(FILTER)) {
				// Starts a new collection and discards any partial text. Only the part after the
				// first brace is kept, and only when the token also names TableName.
				queryValue = FILTER + LEFT_CURLY_BRACE;
				if (token.contains(TABLE_NAME)) {
					queryValue = queryValue + token.substring(token.indexOf(LEFT_CURLY_BRACE) + 1, token.length()).trim() + COMMA;
				}
			} else {

				// The cross type is the trimmed text after the token's first colon.
				if (token.indexOf(CROSS_FILTER_TYPE) > -1) {
					if (token.contains(COLON)) {
						crossType = token.substring(token.indexOf(COLON) + 1, token.length()).trim();
					}
				} else {
					// Other tokens, including a brace token that arrives before any text is
					// collected, are re-joined with the comma the tokenizer removed.
					queryValue = queryValue + token + COMMA;
				}
			}
		}
	}
}
