package com.selvovo.sync.core.transformer;

import com.selvovo.internal.sync.core.SyncConstants;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.SortedSet;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.CloseShieldInputStream;
import org.eclipse.core.runtime.CoreException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.parser.Parser;

/**
 * Class to generate a new {@link TaskSyncModel} with appropriate updates to the
 * current {@link TaskSyncModel}
 * 
 * @see AbstractTransformerRegistry
 * @see AbstractTransformer
 * 
 */
public abstract class AbstractConfigurationUpdater {

	private final Logger logger = Logger.getLogger(AbstractConfigurationUpdater.class);

	public InputStream updateConfiguration() throws IOException {
		BufferedInputStream bis = new BufferedInputStream(getConfigurationAsStream());
		// The mark limit covers the whole file, because Jsoup reads the stream to the end before
		// reset() rewinds it. The buffer therefore grows to hold the entire configuration.
		bis.mark(Integer.MAX_VALUE);
		try {
			// Jsoup closes the stream it parses; the shield keeps bis open for the reset below.
			Document doc = Jsoup.parse(CloseShieldInputStream.wrap(bis), "UTF-8", "", Parser.xmlParser());
			doc.outputSettings().escapeMode(Entities.EscapeMode.xhtml);
			doc.outputSettings().prettyPrint(false);

			// Reset to read the version from the start of the stream
			bis.reset();
			String version = getVersionOf(bis);

			// The transformers applicable to the current version, in their
			// natural order.
			Collection<AbstractTransformer> transformers = getRegistry().getTransformersForVersion(version);
			// Iteration follows ascending from-version, so each transformer sees the output of the
			// ones before it.
			for (AbstractTransformer transformer : transformers) {
				// Keep a copy of the model to detect whether the transformer changed it.
				Document docBeforeUpdate = doc.clone();

				transformer.transform(doc);

				// The serialized text before and after is compared only to choose the log message.
				// The version is updated either way.
				if (!docBeforeUpdate.toString().equals(doc.toString())) {
					transformer.log();
				} else {
					transformer.logNoop();
				}

				// The version attribute is set after every transformer, even one that changed
				// nothing, so the document ends at the last transformer's to-version.
				transformer.updateVersion(doc);
			}

			if (transformers.size() > 0) {
				logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL,
						Messages.AbstractConfigurationUpdater_Success));
				String xml = doc.toString();
				return new ByteArrayInputStream(xml.getBytes(SyncConstants.FILE_ENCODING));
			} else {
				// Null means no transformer applies, and updateAndWriteConfiguration then writes
				// nothing.
				return null;
			}
		} catch (IOException ex) {
			// A read or parse failure is logged and swallowed, and null is returned, so the file
			// stays untouched.
			logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, Messages.AbstractConfigurationUpdater_Error));
			return null;
		} finally {
			IOUtils.closeQuietly(bis);
		}
	}

	protected abstract void writeConfigurationToFile(InputStream newModel) throws CoreException;

	/**
	 * Update the current task sync model to the latest version and write it to
	 * the task sync model file if it changed.
	 * 
	 * @throws CoreException
	 */
	public void updateAndWriteConfiguration() throws CoreException, IOException {

		InputStream newModel = updateConfiguration();
		if (newModel != null) {
			writeConfigurationToFile(newModel);
		}

	}

	protected abstract String getVersionOf(InputStream stream);

	protected abstract AbstractTransformerRegistry<? extends AbstractTransformer> getRegistry();

	/**
	 * Return a formatted description of all the upgrades the current model is
	 * undergoing.
	 * 
	 * @return a form filled with the descriptions of all transformers triggered
	 *         by the current model.
	 */
	public String getDescription() {
		StringBuilder description = new StringBuilder("<form>"); //$NON-NLS-1$

		FileInputStream fis = null;
		try {
			// This reads the synchronizer file directly rather than getConfigurationAsStream.
			fis = new FileInputStream(SyncCore.getSynchronizerFile());
			String version = getVersionOf(fis);
			SortedSet<AbstractTransformer> transformers = getRegistry().getTransformersForVersion(version);

			for (AbstractTransformer transformer : transformers) {
				description.append("<li>"); //$NON-NLS-1$
				description.append(transformer.getDescription());
				description.append("</li>"); //$NON-NLS-1$
			}

		} catch (IOException e) {
			// On failure the result is still a well-formed but empty "<form></form>".
			logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, e.getMessage()));
		} finally {
			IOUtils.closeQuietly(fis);
		}

		description.append("</form>");//$NON-NLS-1$

		return description.toString();
	}

	public SyncConfigVersion getMaxVersion() {
		// The set holds every transformer whose from-version is at or above "1.0". last() has the
		// highest from-version and throws NoSuchElementException when the set is empty.
		return getRegistry().getTransformersForVersion("1.0").last().getToVersion();
	}

	protected Logger getLogger() {
		return logger;
	}

	protected abstract InputStream getConfigurationAsStream() throws IOException;

	protected abstract File getDirectory();
}
