/*
 * Logs in to ALM and records which server version answered. The repository's username and password
 * are posted to the authentication point, and a site session is then opened. After those login
 * calls, the server's front page is fetched as raw HTML through the same injected client, and a
 * dd.dd version is read from its title. The result is stored as two "true"/"false"
 * authentication-state flags under keys from AlmConstants.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.collect.ImmutableList;
import com.google.common.io.CharStreams;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.Deserializer;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.connector.hp.alm.model.AlmAuthentication;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An {@link AuthenticationOperation}.
 */
public class AlmAuthenticationOperation extends AuthenticationOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    /**
     * {@inheritDoc}
     * 
     * @see com.selvovo.artifacts.spi.authentication.AuthenticationOperation#authenticate()
     */
    @Override
    protected void authenticate() throws AuthenticationFailedException {
        authenticate(client, repository);
        determineAlmVersion();
    }

    /**
     * Static and parameterised, so a login can run with any client and repository without an
     * instance. The credential post comes first and the site-session post second, and both
     * responses are read as Void.
     */
    static void authenticate(RestClient client, ArtifactRepository repository) {
        String username = repository.getAttributeChecked(AlmRepositorySchema.USERNAME);
        String password = repository.getAttributeChecked(AlmRepositorySchema.PASSWORD);

        AlmAuthentication authentication = new AlmAuthentication(username, password);

        client.createPost("/authentication-point/authenticate").execute(Void.class, authentication);
        client.createPost("/rest/site-session").execute(Void.class);
    }

    private void determineAlmVersion() {
        final String frontPage = deserializeFrontPage();
        final String almVersion = getVersionFromTitle(frontPage);

        final boolean almVersion_11_00 = "11.00".equals(almVersion);
        final boolean almVersion_11_52 = "11.52".equals(almVersion);
        // Any version other than 11.00 or 11.52 counts as 12.01, including the empty string
        // returned when no title matched. A server reporting 11.52 leaves both stored flags
        // "false".
        final boolean almVersion_12_01 = !almVersion_11_00 && !almVersion_11_52;

        addAuthenticationState(AlmConstants.REPOSITORY_VERSION_IS_ALM_11_00, String.valueOf(almVersion_11_00));
        addAuthenticationState(AlmConstants.REPOSITORY_VERSION_IS_ALM_12_01, String.valueOf(almVersion_12_01));
    }

    /**
     * The title must sit on one line, because '.' does not cross newlines. The tag letters match
     * in either case. The greedy .* before the group makes the last dd.dd inside the title win, so
     * "<title>ALM 11.00</title>" yields "11.00".
     */
    private String getVersionFromTitle(String frontPage) {
        // Title contains the Version number
        // <TITLE>Quality Center 12.01</TITLE>
        Pattern versionPattern = Pattern
                .compile("[\\s|\\S]*<[tT][iI][tT][lL][eE]>.*(\\d\\d\\.\\d\\d).*</[tT][iI][tT][lL][eE]>[\\s|\\S]*");

        Matcher versionMatcher = versionPattern.matcher(frontPage);
        if (versionMatcher.matches() && versionMatcher.groupCount() > 0) {
            return versionMatcher.group(1);
        }

        return "";
    }

    private String deserializeFrontPage() {
        // A one-off Deserializer reads the whole body into a String and accepts only text/html, so
        // the HTML front page is neither rejected nor parsed as structured data. The cast to T
        // holds because doGet asks for String.class.
        return client.with(new ResponseProcessor(new Deserializer() {
            @Override
            @Nullable
            protected <T> T deserializeContent(@SuppressWarnings("unused") Class<T> clazz, Reader content)
                    throws IOException {
                return (T) CharStreams.toString(content);
            }

            @Override
            public List<String> getAcceptableContentTypes() {
                return ImmutableList.of("text/html");
            }
        })).doGet("/", String.class);

    }
}
