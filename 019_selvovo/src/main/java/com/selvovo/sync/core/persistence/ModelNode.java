/*
 * Base class for model elements that carry the problems found for them, the parser position where
 * they appeared, and a rendering of themselves as indented XML. Errors build up in one IStatus
 * that becomes a MultiStatus on the second addError call. toString marshals the node with the
 * shared sync-model JAXB context.
 */
package com.selvovo.sync.core.persistence;

import com.selvovo.internal.sync.core.model.persistence.sync.SyncModelJAXBContextCache;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.stream.Location;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * Marked transient so JAXB maps no type of its own for this class. Subclasses keep their own
 * bindings, and the two fields below stay out of the XML.
 */
@XmlTransient
@SuppressWarnings("restriction")
public class ModelNode {
    @XmlTransient
    private IStatus errors;

    @XmlTransient
    private Location location;

    /**
     * Get the errors, if any, for this node
     * 
     * @return
     */
    public final IStatus getErrors() {
        return errors;
    }

    /**
     * Clear all errors
     */
    public final void clearErrors() {
        this.errors = null;
    }

    /**
     * Add an error
     * 
     * @param error
     */
    public final void addError(final IStatus error) {
        // The first error is kept as given, and the second wraps both in a new MultiStatus.
        // Example: addError(A) leaves errors = A, addError(B) makes MultiStatus[A, B], and
        // addError(C) appends to give [A, B, C]. If the first status added is already a
        // MultiStatus, later errors are added into that same object.
        if (errors == null) {
            errors = error;
        } else {
            MultiStatus multi;
            if (errors instanceof MultiStatus) {
                multi = (MultiStatus) errors;
            } else {
                multi = new MultiStatus("com.selvovo.sync.core", 0, null, null);
                multi.add(errors);
                errors = multi;
            }
            multi.add(error);
        }
    }

    /**
     * Set the current location
     * 
     * @param location
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Get the address in the descriptor file where this node appeared
     * 
     * @return
     */
    public Location getLocation() {
        return location;
    }

    @Override
    public String toString() {
        // Any JAXB or serializer failure falls back to Object.toString.
        try {
            StringWriter writer = new StringWriter();
            JAXBContext context = SyncModelJAXBContextCache.getSyncModelContext();
            Marshaller marshaller = context.createMarshaller();
            // set properties
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");

            // create a XMLSerializer
            // configure an OutputFormat
            OutputFormat of = new OutputFormat();

            of.setPreserveSpace(false);
            of.setIndent(4);
            of.setIndenting(true);
            of.setLineWidth(80);
            of.setCDataElements(new String[] {});
            of.setEncoding("UTF-8");

            // set the serializer
            XMLSerializer serializer = new XMLSerializer(writer, of);

            // marshall with serializer
            marshaller.marshal(this, serializer.asContentHandler());

            return writer.toString();
        } catch (JAXBException e) {
            return super.toString();
        } catch (IOException e) {
            return super.toString();
        }
    }
}
