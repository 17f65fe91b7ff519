/*
 * Loads and saves the sync model and person mapping files for a configuration made of one XML file
 * and its parent directory. Person mapping paths are resolved against that directory.
 * getOperationalModel opens the XML file and passes the stream and directory to
 * TaskSyncModelGenerator. getModel builds on it, so each call parses the file again. saveModel and
 * savePersonMappings write through writer utilities. loadPersonMappings reads with
 * SimplePersonMappingReader, collects problems in a MultiStatus and turns any non-OK result into a
 * SyncException.
 */
package com.selvovo.sync.core.persistence.service;

import com.selvovo.internal.sync.core.Messages;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.persistence.PersonMapping;
import com.selvovo.sync.core.persistence.PersonMappingsModelWriter;
import com.selvovo.sync.core.persistence.SimplePersonMappingReader;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskSyncModelGenerator;
import com.selvovo.sync.core.persistence.TaskSyncModelWriter;
import com.selvovo.sync.core.persistence.person.PersonMappings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Simple {@link IModelPersistenceService} implementation that uses a single XML configuration file and a directory.
 * 
 * 
 */
public class XmlFileBasedModelPersistenceService extends BaseModelPersistenceService implements
        IModelPersistenceService {

    private final File xmlConfigurationFile;
    private final File configurationDirectory;

    @Inject
    public XmlFileBasedModelPersistenceService(@Named("xmlConfig") File xmlConfigurationFile) {
        this.xmlConfigurationFile = xmlConfigurationFile;
        // For a bare file name getParentFile returns null, and new File(null, child) then resolves
        // mapping paths like new File(child), relative to the working directory.
        this.configurationDirectory = xmlConfigurationFile.getParentFile();
    }

    @Override
    public TaskSyncModel getOperationalModel() throws SyncException {
        // Checking existence first gives a missing file its own configuration message instead of a
        // generic open failure.
        if (!xmlConfigurationFile.exists()) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO,
                    Messages.SyncUtils_Configuration_file_does_not_exist));
        }

        InputStream syncModelIn = null;
        try {
            syncModelIn = FileUtils.openInputStream(xmlConfigurationFile);
        } catch (IOException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, e, e.getMessage()));
        }
        // The finally block closes the stream whether generation returns or throws; closeQuietly
        // ignores close errors.
        try {
            return new TaskSyncModelGenerator().getModel(syncModelIn, xmlConfigurationFile.getParentFile());
        } finally {
            IOUtils.closeQuietly(syncModelIn);
        }
    }

    @Override
    public SyncModel getModel() throws SyncException {
        // Nothing is cached, so every call opens and parses the XML file again.
        return getOperationalModel().getSyncModel();
    }

    @Override
    public void saveModel(SyncModel model) throws SyncException {
        TaskSyncModelWriter.writeSyncModel(model, xmlConfigurationFile);
    }

    @Override
    public PersonMappings loadPersonMappings(PersonMapping personMapping) throws SyncException {
        if (personMapping.getMappingPath() == null) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
                    "Missing path information for person mapping {0}.", personMapping.getName()))); //$NON-NLS-1$
        }
        // Collects any problems the reader reports so they can be raised together as one
        // configuration error.
        MultiStatus status = new MultiStatus("com.selvovo.sync.core", 0, null, null);

        File personMappingFile = new File(configurationDirectory, personMapping.getMappingPath());
        PersonMappings personMappingModel = new SimplePersonMappingReader().read(personMappingFile, status);
        // isOK is true only when the combined severity is OK, so warnings from the reader fail the
        // load as well as errors.
        if (!status.isOK()) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, status));
        }
        return personMappingModel;
    }

    @Override
    public void savePersonMappings(PersonMapping personMapping, PersonMappings personMappingModel) throws SyncException {
        File personMappingFile = new File(configurationDirectory, personMapping.getMappingPath());
        PersonMappingsModelWriter.writePersonMappingModel(personMappingModel, personMappingFile);
    }

}
