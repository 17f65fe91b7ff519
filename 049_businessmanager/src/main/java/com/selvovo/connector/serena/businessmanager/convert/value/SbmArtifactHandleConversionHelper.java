/*
 * Builds artifact handles from link identifiers of the form table:item, such as "1234:5678". Both
 * public entry points end in createHandleFromId, which writes the whole identifier to the ID field
 * and the parsed table number to the TYPE field. A handle is returned only when TYPE ends up
 * non-empty, so null input and unparseable identifiers both yield null.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;

import org.eclipse.jdt.annotation.Nullable;

public class SbmArtifactHandleConversionHelper {
    @Nullable
    public static ArtifactHandle createHandleFromItemIdentifier(@Nullable ItemIdentifier itemId,
            ArtifactHandleBuilder builder, Conversions conversions) {
        if (itemId == null) {
            return null;
        }
        return createHandleFromId(itemId.getId(), builder, conversions);
    }

    @Nullable
    public static ArtifactHandle createHandleFromId(@Nullable String linkId, ArtifactHandleBuilder originalBuilder,
            Conversions conversions) {
        if (linkId == null) {
            return null;
        }

        // Fill a new empty builder derived from the one passed in, so attributes from earlier
        // calls do not carry over into this handle.
        ArtifactHandleBuilder builder = originalBuilder.newEmptyBuilder();
        ToEntityValueConversion conversion = conversions.forEntity(builder);
        conversion.convert(linkId).applyTo(SbmFieldTemplates.ID);
        String tableNumber = parseTableNumberFromLinkId(linkId);
        conversion.convert(tableNumber).applyTo(ArtifactFields.TYPE);

        if (builder.isAttributeEmpty(ArtifactFields.TYPE)) {
            return null;
        }
        return builder.create();
    }

    @Nullable
    static String parseTableNumberFromLinkId(String linkId) {
        // Requires exactly one colon, a non-empty table part and an item part other than "0":
        // "1234:5678" gives "1234", while "1234:0", ":5", "1:2:3" and "1234" give null, as does
        // "1234:" because split drops the trailing empty part.
        String[] idParts = linkId.split(":");
        if ((idParts.length == 2) && !idParts[0].isEmpty() && !"0".equals(idParts[1])) {
            return idParts[0];
        }
        return null;
    }
}
