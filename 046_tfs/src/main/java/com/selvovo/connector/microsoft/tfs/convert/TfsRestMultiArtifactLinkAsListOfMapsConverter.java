/*
 * Converts between a list of artifact links and a list of raw maps, one map per link, keeping
 * their order. Writing keeps only each target's id. Reading builds each target handle through the
 * link-target builder from the map's "id" and "url" entries and wraps it in an ArtifactLink.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestMultiArtifactLinkAsListOfMapsConverter extends TfsRestArtifactLinkConverter
        implements ToEntityValueConverter<List<Map>, List<ArtifactLink>>,
        ToModelValueConverter<List<ArtifactLink>, List<Map>> {

    @Override
    public @Nullable List<Map> toModelValue(Entity entity, Field<List<ArtifactLink>> field, List<ArtifactLink> value) {
        List<Map> maps = new ArrayList<>();
        for (ArtifactLink link : value) {
            // Only the target id is sent back, under the key "id", with the value type of the ID
            // attribute itself.
            maps.add(Collections.singletonMap("id", link.getTarget().getAttributeChecked(TfsArtifactHandleSchema.ID)));
        }
        return maps;
    }

    @Override
    public @Nullable List<ArtifactLink> toEntityValue(Entity entity, Field<List<ArtifactLink>> field,
            List<Map> value) {
        List<ArtifactLink> links = new ArrayList<>();
        for (Map linkProperties : value) {
            // Map entries are cast to String, so a value of another type throws
            // ClassCastException. An empty input list yields an empty list of links.
            ArtifactHandle linkTargetHandle = new TfsLinkTargetArtifactHandleBuilder(entity, field)
                    .withLinkTargetId((String) linkProperties.get("id"))
                    .withLinkTargetUrl((String) linkProperties.get("url"))
                    .build();
            links.add(ArtifactLink.create(linkTargetHandle));
        }
        return links;
    }

}
