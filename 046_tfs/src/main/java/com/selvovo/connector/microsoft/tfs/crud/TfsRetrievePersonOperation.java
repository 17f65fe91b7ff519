/*
 * Builds a full Person from a PersonHandle, copying the ID, display name, TFS display name and
 * domain from the handle and looking up the email address separately. The email is fetched only
 * when the server supports REST: identities are searched by account name, on the separate VSSPS
 * client for on-demand repositories and on the injected client otherwise. The first identity whose
 * domain equals the handle's domain supplies the mail value. Without REST, or without a matching
 * identity, the email is an empty string rather than null.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.microsoft.tfs.TfsRepositoryLocationParser;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsIdentities;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsIdentity;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsIdentityProperties;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.search.person.TfsVsspsRestClientProvider;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Retrieve the full details of a Person in a TFS repository.
 */
public class TfsRetrievePersonOperation extends RetrievePersonOperation {

    @Inject
    private RestClient restClient;
    @Inject
    private RepositoryStateProvider repositoryStateProvider;
    @Inject
    private ArtifactRepository repository;
    @Inject
    private RestClientFactory restClientFactory;

    @Override
    protected Person retrievePerson(PersonHandle personHandle) throws PersonNotFoundException {
        String email = retrieveEmail(personHandle);

        // ID, TFS display name and domain are read with getAttributeChecked, while the display
        // name uses getAttribute, so only the display name may be absent from the handle.
        return newPersonBuilder().setAttribute(PersonFields.ID, personHandle.getAttributeChecked(PersonFields.ID))
                .setAttribute(PersonFields.DISPLAY_NAME, personHandle.getAttribute(PersonFields.DISPLAY_NAME))
                .setAttribute(PersonFields.EMAIL, email)
                .setAttribute(TfsFieldTemplates.TFS_DISPLAY_NAME,
                        personHandle.getAttributeChecked(TfsFieldTemplates.TFS_DISPLAY_NAME))
                .setAttribute(TfsFieldTemplates.DOMAIN, personHandle.getAttributeChecked(TfsFieldTemplates.DOMAIN))
                .create();
    }

    /**
     * Returns "" in three cases: the server lacks REST support, the search finds no identities, or
     * no identity has a matching domain with a mail value.
     */
    protected String retrieveEmail(PersonHandle personHandle) {
        if (TfsServerCapabilities.supportsRest(repositoryStateProvider)) {

            List<TfsIdentity> identities = retrieveIdentities(
                    personHandle.getAttributeChecked(PersonFields.ID));

            if (!identities.isEmpty()) {
                return getMailAddressForTfsIdentity(personHandle.getAttributeChecked(TfsFieldTemplates.DOMAIN),
                        identities);
            }
        }

        return "";
    }

    /**
     * The account name is placed into the filterValue variable through replaceUriVariables; the
     * search uses API version 2.0.
     */
    private List<TfsIdentity> retrieveIdentities(String account) {
        String url = UriUtil.replaceUriVariables(
                "/_apis/identities?searchFilter=AccountName&filterValue={0}&api-version=2.0", account);

        // On-demand repositories send the same relative URL through a separately created VSSPS
        // client instead of the injected one.
        if (TfsRepositoryLocationParser.isOnDemand(repository)) {
            return TfsVsspsRestClientProvider.createVsspsRestClient(repository, restClientFactory)
                    .doGet(url, TfsIdentities.class).getIdentities();
        } else {
            return restClient.doGet(url, TfsIdentities.class).getIdentities();
        }
    }

    /**
     * Identities are checked in the order returned; with domain "CORP" and identities whose
     * domains are "OTHER" and then "CORP", the second identity's mail is returned.
     */
    String getMailAddressForTfsIdentity(String domain, List<TfsIdentity> identities) {
        for (TfsIdentity identity : identities) {
            TfsIdentityProperties properties = identity.getProperties();
            if (hasExpectedProperties(properties) && identityMatchesAccount(domain, properties)) {
                return identity.getProperties().getMail().getValue();
            }
        }

        return "";
    }

    /**
     * Skips identities lacking properties, mail or domain, so the reads that follow cannot meet a
     * null object.
     */
    private boolean hasExpectedProperties(@Nullable TfsIdentityProperties properties) {
        return properties != null && properties.getMail() != null && properties.getDomain() != null;
    }

    private boolean identityMatchesAccount(String domain, TfsIdentityProperties properties) {
        // Domains are compared with case-sensitive equals, so "corp" does not match "CORP".
        return properties.getDomain().getValue().equals(domain);
    }
}
