/*
 * Converts between a container link and a map with "id", "url" and "name" entries. Reading builds
 * the link target handle through the link-target builder from the id and url, and takes the
 * summary from the name. Writing sends back only the target's id.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Collections;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestContainerLinkAsMapConverter extends TfsRestArtifactLinkConverter
        implements ToModelValueConverter<ContainerLink, Map<String, String>>,
        ToEntityValueConverter<Map<String, String>, ContainerLink> {

    @Override
    public @Nullable ContainerLink toEntityValue(Entity entity, Field<ContainerLink> field, Map<String, String> value) {

        String id = value.get("id");
        // A missing or empty id means there is no container, so null is returned before any handle
        // is built.
        if (Strings.isNullOrEmpty(id)) {
            return null;
        }

        ArtifactHandle linkTargetHandle = new TfsLinkTargetArtifactHandleBuilder(entity, field)
                .withLinkTargetId(id)
                .withLinkTargetUrl(value.get("url"))
                .build();

        return ContainerLink.newBuilder()
                .summary(MoreObjects.firstNonNull(value.get("name"), id))
                .target(linkTargetHandle)
                .create();

    }

    @Override
    public @Nullable Map<String, String> toModelValue(Entity entity, Field<ContainerLink> field,
            ContainerLink value) {
        // The link must have a target, otherwise checkNotNull throws NullPointerException. The
        // Long id is sent as text, so 42 becomes {"id":"42"}, and url and name are not sent back.
        Long id = Preconditions.checkNotNull(value.getTarget()).getAttributeChecked(TfsFieldTemplates.ID);
        return Collections.singletonMap("id", String.valueOf(id));
    }

}
