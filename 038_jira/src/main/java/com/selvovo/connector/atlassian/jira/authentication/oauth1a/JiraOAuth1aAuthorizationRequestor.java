package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * Retrieve the verification code by navigating the form submission.
 */
class JiraOAuth1aAuthorizationRequestor {

	/**
	 * The greedy group captures everything up to the last quote in the node text.
	 */
	private static final Pattern VERIFICATION_CODE_PATTERN = Pattern.compile("Your verification code is '(.*)'");

	private final JiraOAuth1aHtmlParser htmlParser;

	JiraOAuth1aAuthorizationRequestor() {
		this.htmlParser = new JiraOAuth1aHtmlParser();
	}

	/**
	 * Authorize the OAuth1a request and retrieve the OAuth verification code.
	 *
	 * @param authorizationPath The path for the authorization to navigate.
	 * @param repository The repository used to authorize.
	 * @param tempTokenResponse The temporary OAuth token
	 * @return The OAuth verification code.
	 */
	String authorizeAndRetrieveVerificationCode(JiraOAuth1aRestClientFactory restClientFactory,
			JiraOAuth1aTemporaryTokenResponse tempTokenResponse,
			ArtifactRepository repository,
			String authorizationPath) {
		// A null or empty token fails with IllegalArgumentException before any request is sent.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(tempTokenResponse.getOauthToken()), "There is no token to authorize.");
		// The token is inserted as is, and the same path is used for both the GET and the POST.
		final String requestPath = MessageFormat.format("{0}?oauth_token={1}", authorizationPath, tempTokenResponse.getOauthToken());
		final JiraOAuth1aHtmlParser.JiraOAuth1aSubmitButtonParameters submitButtonParameters = accessAndValidateApprovalForm(restClientFactory,
				repository,
				requestPath);
		return submitFormApproval(restClientFactory, repository, requestPath, submitButtonParameters);
	}

	/**
	 * Retrieve the authorization page and verify that it contains the necessary OAuth approval form, including the name
	 * and value of the submit button.
	 *
	 * @param restClientFactory The rest client factory used to navigate the form.
	 * @param repository The repository to use as part of the Authentication process.
	 * @param requestPath The path to navigate for the OAuth approval.
	 * @return The parameters of the submit button contained in the OAuth approval.
	 */
	private JiraOAuth1aHtmlParser.JiraOAuth1aSubmitButtonParameters accessAndValidateApprovalForm(JiraOAuth1aRestClientFactory restClientFactory,
			ArtifactRepository repository,
			String requestPath) {
		// The form is fetched first because the submit button's name and value must be sent back
		// in the POST.
		final RestClient restClientGetRequest = restClientFactory.forFormAccessAndValidation(repository);

		final String payload = restClientGetRequest.doGet(requestPath, String.class);

		return htmlParser.getSubmitButtonParameters(payload);
	}

	private String submitFormApproval(JiraOAuth1aRestClientFactory restClientFactory, ArtifactRepository repository,
			String requestPath, JiraOAuth1aHtmlParser.JiraOAuth1aSubmitButtonParameters submitButtonParameters) {
		final RestClient restClient = restClientFactory.forFormSubmission(repository);

		final Map<String, String> payload = ImmutableMap.<String, String> of(
				submitButtonParameters.getName(),
				submitButtonParameters.getValue());

		final RestRequest request = restClient.createPost(requestPath);
		// Marks the form post so Atlassian's XSRF check does not reject it for lacking a form
		// token.
		request.httpHeader("X-Atlassian-Token", "no-check");
		// The posted form holds only the submit button's name and value.
		final String responsePayload = request.execute(String.class, payload).getPayload();
		
		return retrieveVerificationCode(responsePayload);
	}
	
	@VisibleForTesting
	String retrieveVerificationCode(String payload) {
		// Only direct child nodes of each <p> are searched, and the first match wins. If nothing
		// matches, a ConnectorException is thrown.
		final Document document = Jsoup.parse(payload);
		Elements elements = document.select("p");

		for(Element element : elements) {
			List<Node> childNodes = element.childNodes();
			for(Node node : childNodes) {
				String aString = node.toString();
				Matcher matcher = VERIFICATION_CODE_PATTERN.matcher(aString);
				if(matcher.find()) {
					return matcher.group(1);
				}
			}
			
		}
		throw new ConnectorException("Unable to find verification code in response.");
	}
}
