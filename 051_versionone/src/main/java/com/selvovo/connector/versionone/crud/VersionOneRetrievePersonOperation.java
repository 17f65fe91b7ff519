/*
 * Fetches one VersionOne Member asset and turns it into a Person. The handle's string ID is parsed
 * to a number, and URLs are built that select every field of the person schema. The responses are
 * merged into one asset, and a person is built from its username, email, name and id. Both a
 * non-numeric id and a missing asset surface as PersonNotFoundException.
 */
package com.selvovo.connector.versionone.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.VersionOneUrlBuilder;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetAttribute;
import com.selvovo.connector.versionone.schema.VersionOneAttributeTypes;
import com.selvovo.connector.versionone.schema.VersionOnePersonSchema;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class VersionOneRetrievePersonOperation extends RetrievePersonOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private ArtifactService service;

    @Override
    protected Person retrievePerson(PersonHandle handle) throws PersonNotFoundException {
        Long personId = getPersonId(handle);
        List<String> retrieveAssetUrls = buildRetrieveAssetUrls(personId);
        VersionOneAsset asset = getAsset(retrieveAssetUrls, personId);
        return buildPerson(asset);
    }

    private Long getPersonId(PersonHandle handle) {
        try {
            // A non-numeric id such as abc throws NumberFormatException, which is reported as
            // PersonNotFoundException with the offending value in the message.
            return Long.parseLong(handle.getAttributeChecked(PersonFields.ID));
        } catch (NumberFormatException e) {
            throw new PersonNotFoundException(MessageFormat.format("{0} is not a valid member id.",
                    handle.getAttributeChecked(PersonFields.ID)), e);
        }
    }

    private List<String> buildRetrieveAssetUrls(Long personId) {
        // Every field of the service's person schema is selected, so the merged asset can hold all
        // the attributes that buildPerson reads.
        return new VersionOneUrlBuilder().forRepository(repository).forAssetType(VersionOneAttributeTypes.Member.name())
                .forAssetId(personId).selectFields(service.getPersonSchema().getFields()).buildRetrieveAssetUrls();
    }

    private VersionOneAsset getAsset(List<String> retrieveAssetUrls, Long personId) {
        try {
            // Each URL is fetched separately and the partial assets are merged. A not-found from
            // any GET is rethrown as PersonNotFoundException naming the id.
            List<VersionOneAsset> assets = retrieveAssetUrls.stream()
                    .map(u -> client.doGet(u, VersionOneAsset.class))
                    .collect(Collectors.toList());
            return new VersionOneAsset.VersionOneAssetMerger(assets).get();
        } catch (ArtifactNotFoundException ex) {
            throw new PersonNotFoundException("No member found with an id of " + personId, ex);
        }
    }

    private Person buildPerson(VersionOneAsset asset) {
        PersonBuilder builder = newPersonBuilder();
        // Username and email are optional, because setAssetAttribute skips them when the asset has
        // no such attribute.
        setAssetAttribute(builder, asset, VersionOnePersonSchema.USERNAME);
        setAssetAttribute(builder, asset, VersionOnePersonSchema.EMAIL);
        // ID comes from the asset's own id via getIdFromCombinedId, not from the handle. NAME is
        // required, so getAttributeChecked fails when the asset lacks it.
        return builder.setAttribute(VersionOnePersonSchema.ID,
                VersionOneArtifactUtil.getIdFromCombinedId(asset.getId()).toString())
                .setAttribute(VersionOnePersonSchema.NAME,
                        asset.getAttributeChecked(VersionOnePersonSchema.NAME.getLabel()).getSingleValue())
                .create();
    }

    private void setAssetAttribute(PersonBuilder builder, VersionOneAsset asset, Field<String> field) {
        VersionOneAssetAttribute attribute = asset.getAttribute(field.getLabel());
        if (attribute != null) {
            builder.setAttribute(field, attribute.getSingleValue());
        }
    }

}
