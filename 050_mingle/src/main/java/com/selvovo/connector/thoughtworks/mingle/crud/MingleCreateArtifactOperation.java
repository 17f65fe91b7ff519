/*
 * Creates a Mingle card and returns a handle to it. The delta is built into a card body and posted
 * to the project's cards resource. The new card's number is then read from the response's Location
 * header, and together with the project taken from the input it forms the handle. A missing or
 * empty header, or a URL that does not end in a numeric segment followed by xml, fails the
 * creation with a ConnectorException.
 */
package com.selvovo.connector.thoughtworks.mingle.crud;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.model.MinglePostCard;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFieldTemplates;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class MingleCreateArtifactOperation extends CreateArtifactOperation {
    /**
     * The greedy prefix backtracks to the last slash, so a Location ending in "/cards/42.xml"
     * leaves "42" in group 1.
     */
    private static final Pattern CARD_NUMBER_PATTERN = Pattern.compile(".*\\/([0-9]+).xml");

    @Inject
    private RestClient client;

    @Inject
    private Conversions conversions;

    @Override
    protected ArtifactHandle createArtifact(ArtifactDelta input) {
        MinglePostCard card = new MingleCardBuilder(input, conversions).build();
        // The response body is read as Void and ignored; only the headers are used afterwards.
        RestResponse<Void> response = client.createPost("projects/{#project}/cards.xml").execute(Void.class, card);

        // The project comes from the input artifact rather than the response, because only the
        // card number is parsed from the header.
        return artifactHandleFromResponse(response, input.toArtifact().getAttributeChecked(ArtifactFields.PROJECT));
    }

    private ArtifactHandle artifactHandleFromResponse(RestResponse<?> response, ValueWithLabel project) {
        String artifactUrl = response.getHeader("Location");
        if (Strings.isNullOrEmpty(artifactUrl)) {
            throw new ConnectorException("New card information not returned from server");
        }

        Long cardNumber = parseCardNumber(Preconditions.checkNotNull(artifactUrl));
        return buildHandle(project, cardNumber);
    }

    private Long parseCardNumber(String newArtifactUrl) {
        Matcher matcher = CARD_NUMBER_PATTERN.matcher(newArtifactUrl);

        if (!matcher.matches()) {
            throw new ConnectorException(MessageFormat.format("Unable to parse card number from url: {0}",
                    newArtifactUrl));
        }

        // The group holds digits only, so the number is never negative; a digit run longer than a
        // long can hold makes Long.valueOf throw NumberFormatException.
        return Long.valueOf(matcher.group(1));
    }

    private ArtifactHandle buildHandle(ValueWithLabel project, Long cardNumber) {
        ArtifactHandleBuilder builder = newHandleBuilder();
        ToEntityValueConversion conversion = conversions.forEntity(builder);
        // The number is written to NUMBER through the conversion; the retrieve operation and the
        // attachment error message read that same attribute back from the handle.
        conversion.convert(cardNumber).applyTo(MingleFieldTemplates.NUMBER);
        builder.setAttribute(ArtifactFields.PROJECT, project);
        return builder.create();
    }

}
