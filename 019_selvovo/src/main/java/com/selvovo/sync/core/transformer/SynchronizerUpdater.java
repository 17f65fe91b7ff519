/*
 * Supplies the synchronizer-specific pieces to AbstractConfigurationUpdater. getVersionOf reads
 * the version attribute of the sync-model element, and getRegistry supplies the synchronizer
 * transformers. writeConfigurationToFile backs up the current file, overwrites it with the new
 * model, then reads it back and writes it again through the task sync model reader and writer. The
 * configuration is read from SyncCore's synchronizer file, and backups and writes go to SyncCore's
 * config directory.
 */
package com.selvovo.sync.core.transformer;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.TaskSyncModelReader;
import com.selvovo.sync.core.persistence.TaskSyncModelWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

public class SynchronizerUpdater extends AbstractConfigurationUpdater {
	private final AbstractTransformerRegistry<? extends AbstractTransformer> registry = new SynchronizerTransformerRegistry();
	private final Logger logger = Logger.getLogger(SynchronizerUpdater.class);

	@Override
	protected void writeConfigurationToFile(InputStream newModel) throws CoreException {
		OutputStream configOutputStream = null;
		OutputStream backupStream = null;
		InputStream copyStream = null;
		InputStream configInputStream = null;
		try {
			String fileName = getFileName();
			File backup = new File(getDirectory(), fileName + ".old.xml"); //$NON-NLS-1$
			File config = new File(getDirectory(), fileName + ".xml"); //$NON-NLS-1$

			// Back up the old configuration under a file name that is not taken yet
			int suffix = 1;

			// Existing backups are never overwritten. If synchronizer.old.xml exists, the loop
			// tries synchronizer.old2.xml, then old3, and so on, because suffix is incremented
			// before it is used.
			while (backup.exists()) {
				backup = new File(getDirectory(), fileName + ".old" + (++suffix) + ".xml");
			}

			backupStream = new FileOutputStream(backup);
			// The current file is copied to the backup before openOutputStream truncates it for
			// the new model.
			copyStream = FileUtils.openInputStream(config);
			IOUtils.copy(copyStream, backupStream);
			configOutputStream = FileUtils.openOutputStream(config);

			// Let's ensure that the file that gets written to the file system is well-formed, by parsing it
			IOUtils.copy(newModel, configOutputStream);
			// The written file is read back with TaskSyncModelReader, and the parsed model is
			// written again to the same file by TaskSyncModelWriter; the MultiStatus passed to the
			// reader is not examined afterwards.
			configInputStream = FileUtils.openInputStream(config);
			TaskSyncModelWriter.writeSyncModel(
					new TaskSyncModelReader().read(configInputStream, new MultiStatus("com.selvovo.sync.core", 0, null,
							null)), config); //$NON-NLS-1$
		} catch (IOException e) {
			// An IOException from any step is wrapped in an internal-error SyncStatus, logged, and
			// rethrown as SyncException.
			SyncStatus status = new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					Messages.SynchronizerUpdater_Error_Updating_Synchronizer_xml);
			logger.logStatus(status);
			throw new SyncException(status);
		} finally {
			// All five streams are closed here, including the caller's newModel, whether or not
			// the write succeeded.
			IOUtils.closeQuietly(newModel);
			IOUtils.closeQuietly(configOutputStream);
			IOUtils.closeQuietly(backupStream);
			IOUtils.closeQuietly(copyStream);
			IOUtils.closeQuietly(configInputStream);
			
			// Touch the matching workspace resource so the workspace notices the change
			if (Platform.isRunning()) {
				  // Runs even after a failure, but only when the Eclipse platform is running.
				  // Touching the workspace file for the synchronizer location marks it as changed;
				  // a location outside the workspace gives null and is skipped.
				  IWorkspace workspace= ResourcesPlugin.getWorkspace();
				  IPath location= Path.fromOSString(SyncCore.getSynchronizerFile().getAbsolutePath()); 
				  IFile ifile= workspace.getRoot().getFileForLocation(location);		
				  if (ifile != null) {
					  ifile.touch(null);
				  }
			}
		}
	}

	protected String getFileName() {
		return "synchronizer"; //$NON-NLS-1$
	}

	@Override
	protected String getVersionOf(InputStream in) {
		String version = "1.0"; //$NON-NLS-1$

		// Marking with the largest limit allows the stream to be reset to its start after jsoup
		// has read it.
		in.mark(Integer.MAX_VALUE);
		try {
			// A null charset lets jsoup determine the encoding, and an IOException leaves the
			// version at "1.0".
			Document config = Jsoup.parse(in, null, "", Parser.xmlParser()); //$NON-NLS-1$
			version = config.select("sync-model").first().attr("version"); //$NON-NLS-1$//$NON-NLS-2$

			if ("".equals(version)) { //$NON-NLS-1$
				// If no version is found, it is treated as 1.0
				version = "1.0"; //$NON-NLS-1$
			}
		} catch (IOException e) {
			// fall back to the default version
		}

		return version;
	}

	@Override
	protected AbstractTransformerRegistry<? extends AbstractTransformer> getRegistry() {
		return registry;
	}

	@Override
	protected InputStream getConfigurationAsStream() throws IOException {
		return FileUtils.openInputStream(SyncCore.getSynchronizerFile());
	}

	@Override
	protected File getDirectory() {
		return SyncCore.getConfigDirFile();
	}
}
