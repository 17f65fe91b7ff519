/*
 * Wraps a Jena RDF model and reads from it: Dublin Core identifier and title literals, resources
 * linked by owl:sameAs to a URI, and per-resource submodels. extractSubModels walks a resource
 * iterator and hands each resource to extractSubModel. extractSubModel copies the resource's
 * reachable statements into a fresh model and passes it to RdfModelFactory, which builds the
 * requested subclass reflectively. Any subclass used this way therefore needs a public constructor
 * taking a single Model. toXmlBytes serializes the whole wrapped model, not just one resource.
 */
package com.selvovo.connector.ibm.jazz.oslc.model;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.jena.graph.TripleBoundary;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelExtract;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.StatementTripleBoundary;
import org.eclipse.jdt.annotation.Nullable;

public class RdfModel {
    /**
     * Jena writer name for abbreviated RDF/XML, the only format toXmlBytes uses.
     */
    public static final String XML_FORMAT = "RDF/XML-ABBREV";
    protected final Model rdfModel;

    public RdfModel(Model rdfModel) {
        Preconditions.checkNotNull(rdfModel);
        this.rdfModel = rdfModel;
    }

    public String getIdentifier(Resource resource) {
        // getRequiredProperty throws if the resource has no dcterms:identifier statement, and
        // getString needs the value to be a literal.
        return resource.getRequiredProperty(rdfModel.getProperty("http://purl.org/dc/terms/identifier")).getString();
    }

    public String getTitle(Resource resource) {
        return resource.getRequiredProperty(getTitleProperty()).getString();
    }

    protected Property getTitleProperty() {
        return rdfModel.getProperty("http://purl.org/dc/terms/title");
    }

    /**
     * Yields one submodel per resource, in iterator order, and consumes the iterator.
     */
    protected <T extends RdfModel> List<T> extractSubModels(ResIterator resources, Class<T> subModelType) {
        List<T> subModels = new ArrayList<>();
        while (resources.hasNext()) {
            subModels.add(extractSubModel(new OslcResource(resources.next()), subModelType));
        }
        return subModels;
    }


    protected <T extends RdfModel> T extractSubModel(OslcResource resource, Class<T> subModelType) {
        // With the stopNowhere boundary, extraction follows every resource-valued object
        // recursively. The submodel therefore holds everything reachable from the resource, not
        // only its direct statements.
        ModelExtract filter = new ModelExtract(new StatementTripleBoundary(TripleBoundary.stopNowhere));
        Model resourceOnlySubModel = filter.extract(resource.asResource(), rdfModel);
        return RdfModelFactory.<T> createRdfConnectorModel(resourceOnlySubModel, subModelType);
    }

    public OslcResource getSingleOslcResourceBySameAsUri(String uri) {
        List<OslcResource> resources = getOslcResourcesBySameAsUri(uri);
        // Zero matches and several matches both fail; two resources sameAs the URI give "but found
        // 2".
        if (resources.size() != 1) {
            throw new IllegalStateException("Expected 1 result with uri " + uri + " but found " + resources.size());
        }
        return resources.get(0);
    }

    private List<OslcResource> getOslcResourcesBySameAsUri(String uri) {
        // A Property is also a Resource, so getProperty(uri) serves here as the object node to
        // match against.
        ResIterator iterator =
                rdfModel.listResourcesWithProperty(
                        rdfModel.getProperty("http://www.w3.org/2002/07/owl#sameAs"),
                        rdfModel.getProperty(uri));

        // The iterator is drained into a list first, and the result is an immutable Guava list.
        return FluentIterable.from(iterator.toList()).transform(new Function<Resource, OslcResource>() {
            @Override
            public OslcResource apply(@Nullable Resource input) {
                return new OslcResource(Preconditions.checkNotNull(input));
            }
        }).toList();
    }

    public byte[] toXmlBytes() {
        return toBytes(XML_FORMAT);
    }

    private byte[] toBytes(String format) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        rdfModel.write(stream, format);
        return stream.toByteArray();
    }
}
