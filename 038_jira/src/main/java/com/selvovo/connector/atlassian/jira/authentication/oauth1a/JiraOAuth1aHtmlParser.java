package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.selvovo.artifacts.exceptions.ConnectorException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Reads the OAuth approval form of the authorization page: the name and value of its approve button, which the form
 * submission sends back.
 */
class JiraOAuth1aHtmlParser {

	JiraOAuth1aSubmitButtonParameters getSubmitButtonParameters(String html) {
		Element button = Jsoup.parse(html).select("form input[type=submit][name=approve]").first();
		if (button == null || button.attr("value").isEmpty()) {
			throw new ConnectorException("Form payload does not contain OAuth approval mechanism.");
		}
		return new JiraOAuth1aSubmitButtonParameters(button.attr("name"), button.attr("value"));
	}

	static class JiraOAuth1aSubmitButtonParameters {

		private final String name;

		private final String value;

		JiraOAuth1aSubmitButtonParameters(String name, String value) {
			this.name = name;
			this.value = value;
		}

		String getName() {
			return name;
		}

		String getValue() {
			return value;
		}
	}
}
