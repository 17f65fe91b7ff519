/*
 * Writes PersonMappings models to a Writer or a File through one shared instance. It delegates to
 * the inherited writeModel and supplies the cached person-mappings JAXB context that the base
 * class asks for.
 */
package com.selvovo.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.sync.core.persistence.person.PersonMappings;

import java.io.File;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public final class PersonMappingsModelWriter extends AbstractModelWriter<PersonMappings> {

    private static final PersonMappingsModelWriter INSTANCE = new PersonMappingsModelWriter();

    public static void writePersonMappingModel(final PersonMappings model, final Writer writer)
            throws SyncException {
        INSTANCE.writeModel(model, writer);
    }

    public static void writePersonMappingModel(final PersonMappings model, final File file)
            throws SyncException {
        INSTANCE.writeModel(model, file);
    }

    /**
     * Private so INSTANCE is the only writer, and callers use the static methods.
     */
    private PersonMappingsModelWriter() {
    }

    @Override
    protected JAXBContext getJAXBContext() throws JAXBException {
        return JAXBContextCache.getPersonMappingsContext();
    }

}
