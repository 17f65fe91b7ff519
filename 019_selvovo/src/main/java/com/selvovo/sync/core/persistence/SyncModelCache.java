/*
 * Caches the task sync model parsed from a configuration XML file and parses it again only when
 * that file, or a file the cached model references, has a modification time newer than the last
 * read. getSyncModel decides whether to reload by asking configurationFilesChangedSinceLastRead,
 * which walks the cached model's person mappings, casters, attribute handlers and caster map
 * files. readSyncModel opens the file, records the read time and passes the stream to a generator
 * freshly taken from the provider. A failed read is cached as an exception and thrown again until
 * a change is seen. Both public methods are synchronized, so the model, the exception and the
 * timestamp change under one lock.
 */
package com.selvovo.sync.core.persistence;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.sync.core.TaskSyncModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * A cache around the {@link TaskSyncModelGenerator}.
 */
public class SyncModelCache {

	private final Provider<TaskSyncModelGenerator> generatorProvider;
	/**
	 * After any load that returns or throws SyncException, exactly one of syncModel and
	 * lastModelException is present; both are absent only before the first load.
	 */
	private Optional<TaskSyncModel> syncModel;
	private Optional<SyncException> lastModelException;
	/**
	 * Wall-clock milliseconds when the file was last opened. The initial -1 means even a
	 * lastModified of 0, which a missing file reports, counts as newer, so a missing file is
	 * retried on every call.
	 */
	private long lastModelTimestampRead;

	@Inject
	public SyncModelCache(Provider<TaskSyncModelGenerator> generatorProvider) {
		this.generatorProvider = Preconditions.checkNotNull(generatorProvider);

		syncModel = Optional.absent();
		lastModelException = Optional.absent();
		lastModelTimestampRead = -1;
	}

	/**
	 * Return the current task sync-model, caching the result and re-reading the model only if the underlying xml file
	 * has changed. If there is an error reading the model, then the exception is cached and re-thrown if no underlying
	 * xml file has changed.
	 * 
	 * @throws SyncException
	 */
	public synchronized TaskSyncModel getSyncModel(File configurationFile) throws SyncException {
		if ((!syncModel.isPresent() && !lastModelException.isPresent())
				|| configurationFilesChangedSinceLastRead(configurationFile)) {
			// Both are cleared before reading, so a failed reload cannot leave the previous model
			// behind.
			syncModel = Optional.absent();
			lastModelException = Optional.absent();
			try {
				syncModel = Optional.of(readSyncModel(configurationFile));
			} catch (SyncException e) {
				lastModelException = Optional.of(e);
			}
		}
		if (lastModelException.isPresent()) {
			throw lastModelException.get();
		}
		return syncModel.get();
	}

	private boolean configurationFilesChangedSinceLastRead(File configurationFile) {
		if (configurationFile.lastModified() > lastModelTimestampRead) {
			return true;
		}
		// Referenced files are checked only while a model is cached; after a failed read, only the
		// main file's timestamp decides whether to retry.
		if (syncModel.isPresent()) {
			TaskSyncModel taskModel = syncModel.get();
			if (taskModel.getSyncModel() != null) {
				SyncModel model = taskModel.getSyncModel();
				// Check all file references
				for (PersonMapping personMapping : model.getPersonMapping()) {
					if (referencedConfigurationFilesChangedSinceLastRead(configurationFile, personMapping.getMappingPath())) {
						return true;
					}
				}
				for (Caster caster : model.getCaster()) {
					if (referencedConfigurationFilesChangedSinceLastRead(configurationFile, caster.getScript())) {
						return true;
					}
				}
				for (TaskMapping taskMapping : model.getTaskMapping()) {
					for (AttributeHandler handler : taskMapping.getAttributeHandler()) {
						if (referencedConfigurationFilesChangedSinceLastRead(configurationFile, handler.getScript())) {
							return true;
						}
					}
					for (AttributeMapping attributeMapping : taskMapping.getAttributeMapping()) {
						for (AttributeMapping.Attribute attribute : attributeMapping.getAttribute()) {
							if (attribute.getCasterConfiguration() != null) {
								CasterConfiguration configuration = attribute.getCasterConfiguration();
								if (configuration.getMap() != null
										&& referencedConfigurationFilesChangedSinceLastRead(configurationFile, configuration
												.getMap().getFile())) {
									return true;
								}
							}
						}
					}

				}

			}
		}

		return false;
	}

	private boolean referencedConfigurationFilesChangedSinceLastRead(File configurationFile, String referencedFilename) {
		if (Strings.isNullOrEmpty(referencedFilename)) {
			return false;
		}
		// Referenced names resolve against the configuration file's directory, so a mapping path
		// of maps/users.xml means a file under that directory. A referenced file that does not
		// exist never triggers a reload.
		File file = new File(configurationFile.getParentFile(), referencedFilename);
		if (file.exists() && file.lastModified() > lastModelTimestampRead) {
			return true;
		}
		return false;
	}

	/**
	 * Parse the sync-task-model xml file, returning the resulting model.
	 * 
	 * @throws SyncException
	 */
	@VisibleForTesting
	public synchronized TaskSyncModel readSyncModel(File configurationFile) throws SyncException {
		try (InputStream syncModelIn = new FileInputStream(configurationFile)) {
			// The time is set before parsing, so an edit made while the generator reads counts as
			// newer on the next call. If the file cannot be opened, the time is left unchanged.
			lastModelTimestampRead = System.currentTimeMillis();
			return generatorProvider.get().getModel(syncModelIn, configurationFile.getParentFile());
		} catch (FileNotFoundException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, e,
					Messages.SyncModelCache_SyncXmlNotFound));
		} catch (IOException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, e, Messages.SyncModelCache_ErrorReadingConfig));
		}
	}
}
