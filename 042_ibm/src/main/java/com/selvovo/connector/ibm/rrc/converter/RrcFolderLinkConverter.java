/*
 * Converts between RDF resources that point to a parent folder and ArtifactLink values. Reading
 * turns the resource URI into a folder id and, unless that id equals the source artifact's project
 * id, builds a folder handle with the shared handle builder. Writing maps a link back to a folder
 * URL under the repository location. RDF literals are refused.
 */
package com.selvovo.connector.ibm.rrc.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcFieldValueConverter;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;

import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A Converter that standardizes on <code>ArtifactLink</code> values.
 */
public class RrcFolderLinkConverter extends OslcFieldValueConverter<ArtifactLink> {

    /**
     * Supplies the base location for the folder URLs produced when marshalling.
     */
    private final ArtifactRepository repository;
    /**
     * This may be null, but reading a non-root parent then fails the checkNotNull below. The same
     * builder is reused for every parent, so its attributes are overwritten on each call.
     */
    private final @Nullable ArtifactHandleBuilder artifactHandleBuilder;

    public RrcFolderLinkConverter(ArtifactRepository repository, @Nullable ArtifactHandleBuilder artifactHandleBuilder) {
        this.repository = repository;
        this.artifactHandleBuilder = artifactHandleBuilder;
    }

    @Override
    protected @Nullable
    ArtifactLink unmarshalRdfLiteral(@Nullable Literal rdfLiteral, Field<?> field, Entity linkedSourceArtifact,
            ArtifactService artifactService) {
        // A literal cannot name a folder, so this converter refuses it instead of returning null.
        throw new UnsupportedOperationException("RdfLiterals do not translate to ArtifactLinks");
    }

    @Override
    protected @Nullable
    ArtifactLink unmarshalRdfResource(@Nullable Resource rdfResource, Field<?> field, Entity linkedSourceArtifact,
            ArtifactService artifactService) {
        if (rdfResource == null) {
            return null;
        }

        ArtifactLink parentLink = null;

        ValueWithLabel projectInfo = (ValueWithLabel) linkedSourceArtifact
                .getAttributeChecked(RrcFields.PROJECT);
        String parentId = OslcUtil.getResourceIdFromUri(rdfResource.getURI());

        // A folder whose id equals the project id is the project root and has no parent link, so
        // null is returned for it.
        if (!isProjectRootFolder(projectInfo, parentId)) {

	        ArtifactHandleBuilder parentHandleBuilder = Preconditions.checkNotNull(artifactHandleBuilder, "ArtifactHandleBuilder not initialized for Resource to Artifact conversion.");
	        parentHandleBuilder.setAttribute(RrcFields.ID, parentId);
	        parentHandleBuilder.setAttribute(RrcFields.TYPE, RrcTypes.getFolderType());
	        parentLink = ArtifactLink.create(parentHandleBuilder.create());
        }

        return parentLink;
    }

    /**
     * Determines whether this folder is a root folder within a project
     * 
     * @param projectInfo the project info retrieved from the source artifact
     * @param folderId the folder id to check
     * @return true if the folder is a root folder
     */
    private boolean isProjectRootFolder(ValueWithLabel projectInfo, String folderId) {
    	return projectInfo.getId().equals(folderId);
    }
    
    @Override
    protected RDFNode marshalNonNullValue(Field<?> field, ArtifactLink attributeValue) {
        // The target's ID attribute is the folder id used to rebuild the URL, and the cast fails
        // if it holds anything other than a String.
        String targetLink = (String) attributeValue.getTarget().getAttributeChecked(RrcFields.ID);

        return ResourceFactory.createResource(repository.getLocation() + RrcUrl.fetchFolderUrl(targetLink));
    }

}
