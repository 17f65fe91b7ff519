/*
 * Serializes a JAXB model tree to XML, writing to a caller's Writer, a file, or a String. Every
 * path ends in internalWriteModelNode, which takes the subclass's JAXBContext and marshals through
 * an XMLSerializer content handler built by getContentHandler. Subclasses supply the context and
 * may name elements to write as CDATA. Except in writeModelNode, JAXB and I/O failures are wrapped
 * in SyncException.
 */
package com.selvovo.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncConstants;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.io.IOUtils;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.eclipse.core.runtime.Assert;
import org.eclipse.osgi.util.NLS;
import org.xml.sax.ContentHandler;

public abstract class AbstractModelWriter<T extends ModelNode> {

    /**
     * Writes the model to a writer.
     * 
     * @param m
     *            the sync model
     * @param writer
     *            the writer to send content to.
     */
    protected void writeModel(T m, Writer writer) throws SyncException {
        // JAXBException maps to an internal error code and IOException to a general I/O code, so
        // callers can tell a marshalling fault from a write fault.
        try {
            internalWriteModelNode(m, writer);
        } catch (JAXBException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, NLS.bind(
                    "Error writing model for {0}.", this.getClass().getName())));
        } catch (IOException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, e, NLS.bind(
                    "Error writing model for {0}.", this.getClass().getName())));
        }
    }

    /**
     * Writes the model to a file.
     * 
     * @param m
     *            the model
     * @param file
     *            the file to write to
     */
    protected void writeModel(T m, File file) throws SyncException {
        // Assert throws on a null model or file before any file is created or truncated.
        Assert.isNotNull(m, NLS.bind("Writing model for {0} but model was not found.", this.getClass().getName()));
        Assert.isNotNull(file,
                NLS.bind("Writing model for {0} but file provided was not found.", this.getClass().getName()));

        Writer writer = null;

        try {
            // Opening the stream creates or truncates the file; an IOException here is reported
            // with the file name.
            OutputStream output = new FileOutputStream(file);
            writer = new OutputStreamWriter(output, SyncConstants.FILE_ENCODING);
            writeModel(m, writer);
        } catch (IOException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, e, NLS.bind(
                    "Error writing model for {0} to file {1}.", this.getClass().getName(), file)));
        } finally {
            // closeQuietly accepts null and ignores close errors; closing the writer also closes
            // the file stream under it.
            IOUtils.closeQuietly(writer);
        }
    }

    private void internalWriteModelNode(ModelNode modelNode, Writer writer) throws JAXBException, IOException {
        JAXBContext context = getJAXBContext();
        Marshaller marshaller = context.createMarshaller();
        // Marshalling to a ContentHandler emits SAX events, so indentation and line width come
        // from the OutputFormat.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        marshaller.marshal(modelNode, getContentHandler(writer));
    }

    protected abstract JAXBContext getJAXBContext() throws JAXBException;

    protected String writeModelNode(ModelNode modelNode) throws JAXBException, IOException {
        // Builds the XML in memory and returns it as text; unlike writeModel, exceptions propagate
        // unwrapped.
        Writer writer = new StringWriter();
        internalWriteModelNode(modelNode, writer);
        return writer.toString();
    }

    private ContentHandler getContentHandler(Writer writer) throws IOException {
        OutputFormat outputFormat = new OutputFormat();
        outputFormat.setPreserveSpace(false);
        // Four-space indent, with long lines wrapped at 80 columns.
        outputFormat.setIndent(4);
        outputFormat.setIndenting(true);
        outputFormat.setLineWidth(80);
        // Elements named here are written as CDATA; the default empty array adds none.
        outputFormat.setCDataElements(getCDataElements());
        outputFormat.setEncoding("UTF-8");
        XMLSerializer serializer = new XMLSerializer(writer, outputFormat);
        return serializer.asContentHandler();
    }

    /**
     * In general, attempts are made to use the default strategy for CDATA sections. To override, a subclass can provide
     * the full names (in the form of namespace:localName) of specific elements which should be serialized using CDATA.
     */
    protected String[] getCDataElements() {
        return new String[0];
    }
}
