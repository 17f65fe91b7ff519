/*
 * Base class for filling an entity's web-link list attribute from a TFS work item's links.
 * Subclasses decide which links qualify, where each one points and which field receives the list.
 * toWebLinks builds one web link for each qualifying link that has a location, sorts the result by
 * ID and sets it on the entity, replacing the attribute's previous value.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.link.Link;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.microsoft.tfs.schema.TfsWebLinkSchema;

import java.net.URI;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.eclipse.jdt.annotation.Nullable;

public abstract class TfsWebLinksToEntityConverter {

    /**
     * Serves as a prototype: each link gets a fresh builder from newEmptyBuilder, so no state
     * carries over between links.
     */
    protected WebLinkBuilder webLinkBuilder;

    protected abstract boolean supportsLink(Link link);

    @Nullable
    protected abstract URI getLinkLocation(Link link);

    protected abstract Field<List<WebLink>> getField(Entity entity);

    public TfsWebLinksToEntityConverter(WebLinkBuilder webLinkBuilder) {
        this.webLinkBuilder = webLinkBuilder;
    }

    public void toWebLinks(MutableEntity entity, WorkItem workItem) {
        entity.setAttribute(getField(entity), getWebLinks(workItem));
    }

    private List<WebLink> getWebLinks(WorkItem workItem) {
        // toWebLink returns null for links without a location, and the nonNull filter drops them
        // before sorting.
        return StreamSupport.stream(workItem.getLinks().spliterator(), false).filter(this::supportsLink)
                .map(this::toWebLink).filter(Objects::nonNull).sorted(sortWebLinks()).collect(Collectors.toList());
    }

    private Comparator<? super WebLink> sortWebLinks() {
        // Sorting is by the ID attribute of each built link, in that attribute's natural order.
        return (webLink, otherWebLink) -> webLink.getAttributeChecked(TfsWebLinkSchema.ID)
                .compareTo(otherWebLink.getAttributeChecked(TfsWebLinkSchema.ID));
    }

    @Nullable
    private WebLink toWebLink(Link link) {
        URI location = getLinkLocation(link);

        // A supported link that yields no location is skipped rather than stored without one.
        if (location == null) {
            return null;
        }

        WebLinkBuilder builder = webLinkBuilder.newEmptyBuilder();
        // The numeric link id is stored as its decimal string, and the link comment becomes the
        // label.
        builder.setAttribute(WebLinkFields.ID, String.valueOf(link.getLinkID()));
        builder.setAttribute(WebLinkFields.LOCATION, location);
        builder.setAttribute(WebLinkFields.LABEL, link.getComment());
        return builder.create();
    }

}
