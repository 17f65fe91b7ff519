/*
 * Request processor that adds HTTP Basic authentication to outgoing REST requests, using the
 * credentials stored on the repository. It serializes payloads with the ClearQuest XML serializer
 * passed to the parent, and builds the header value on each call so credential changes on the
 * repository take effect.
 */
package com.selvovo.connector.ibm.clearquest;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.common.io.BaseEncoding;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.RepositoryFields;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestAttachmentXmlRequestProcessor extends RequestProcessor {

    private final ArtifactRepository repository;

    public ClearQuestAttachmentXmlRequestProcessor(ArtifactRepository repository) {
        super(new ClearQuestXmlSerializer());
        this.repository = repository;
    }

    @Override
    public void process(RestRequest restRequest, @Nullable Object requestPayload) {
        // The username comes through the checked accessor, while the password is read without a
        // check because the repository schema leaves it optional.
        String username = repository.getAttributeChecked(RepositoryFields.USERNAME);
        String password = repository.getAttribute(RepositoryFields.PASSWORD);

        restRequest.httpHeader("Authorization", "Basic " + getEncoding(username, password));
    }

    /**
     * Builds the Basic credential token: "username:password" encoded as UTF-8 bytes, then base64.
     */
    private String getEncoding(String username, @Nullable String password) {
        // A missing password becomes an empty string, so user "a" without a password yields "a:"
        // and never "a:null".
        String auth = username + ":" + Strings.nullToEmpty(password);
        return BaseEncoding.base64().encode(auth.getBytes(Charsets.UTF_8));
    }

}
