/*
 * Builds the field lists that describe RRC folders and reads a folder's parent ID from its RDF
 * resource. Both schema methods start from a fresh commonSchema list. The full schema appends
 * identity, revision, URI, dates, ETag and resource URI, and both return immutable copies. The
 * parent lookup reads the navigation parent property, takes its URI and reduces that to a resource
 * ID.
 */
package com.selvovo.connector.ibm.rrc;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;

import java.net.URI;
import java.util.Date;
import java.util.List;

import org.apache.jena.rdf.model.RDFNode;
import org.eclipse.jdt.annotation.Nullable;

@SuppressWarnings("nls")
public class RrcFolderFields {
    public static List<Field<?>> getFolderSchema() {
        List<Field<?>> schema = commonSchema();

        schema.add(RrcFields.ID);
        schema.add(getFormattedIdField());
        schema.add(RrcFields.REVISION);
        schema.add(getUriField());
        schema.add(getModifiedDate());
        schema.add(getCreatedDate());
        schema.add(OslcStandardFields.ETAG);
        schema.add(RrcFields.RESOURCE_URI);
        // The copy is unmodifiable, and because commonSchema builds a new list on each call, no
        // schema list is shared between calls.
        return ImmutableList.copyOf(schema);
    }

    /**
     * Creation uses only the common fields, so identity, dates and ETag are never part of the
     * creation schema.
     */
    public static List<Field<?>> getFolderCreationSchema() {
        List<Field<?>> schema = commonSchema();

        return ImmutableList.copyOf(schema);
    }

    private static List<Field<?>> commonSchema() {
        List<Field<?>> schema = Lists.newArrayList();
        schema.add(RrcFields.PROJECT);
        schema.add(RrcFields.TYPE);
        // Module context and requirement type appear on folders as read-only fields, while the
        // parent folder field stays writable.
        schema.add(RrcFields.buildModuleContextField().readOnly().create());
        schema.add(RrcFields.ARTIFACT_FORMAT_CATEGORY);
        schema.add(RrcFields.buildRequirementTypeField().readOnly().create());
        schema.add(getNameField());
        schema.add(RrcFields.CONFIGURATION);
        schema.add(RrcFields.COMPONENT);
        schema.add(RrcFields.buildParentFolderField().create());
        return schema;
    }

    private static Field<?> getFormattedIdField() {
        return Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).withLineBreaks()
                .property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true).required().readOnly().create();
    }

    private static Field<?> getNameField() {
        return RrcFields.buildTitleField().required().create();
    }

    private static Field<URI> getUriField() {
        // The cast goes through Object because the builder's static type is not assignable to
        // UriFieldBuilder. A builder of another runtime type fails here with ClassCastException.
        return ((UriFieldBuilder) (Object) OslcStandardFields.getBuilderChecked("uri")).create();
    }

    public static Field<Date> getCreatedDate() {
        return Fields.newDateTimeField().mapsTo(ArtifactFields.CREATED)
                .property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true).readOnly().create();
    }

    public static Field<Date> getModifiedDate() {
        return Fields.newDateTimeField().mapsTo(ArtifactFields.MODIFIED)
                .property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true).readOnly().create();
    }

    @Nullable
    public static String getParentFolderId(OslcResource rdfResource) {

        // When no parent property exists, this returns a null ID rather than throwing.
        String parentFolderUri = getParentFolderUri(rdfResource);
        if (parentFolderUri != null) {
            return OslcUtil.getResourceIdFromUri(parentFolderUri);
        }

        return null;
    }

    @Nullable
    private static String getParentFolderUri(OslcResource rdfResource) {

        RDFNode parentFolderNode = rdfResource.getSinglePropertyValue("http://jazz.net/ns/rm/navigation#parent");

        if (parentFolderNode != null) {
            // asResource throws if the parent is a literal, and getURI gives null for a blank
            // node, which the caller then returns.
            return parentFolderNode.asResource().getURI();
        }

        return null;
    }

    private RrcFolderFields() {
    }
}
