/*
 * Builds the parts of an error report for the sync component, where each nested element class
 * chooses files or strings, a folder name, a display name, and whether it goes into the web server
 * report. The file-based elements read the sync config directory or the log directory, both
 * resolved through SyncCore, and the first such call can copy the sample data. Several elements
 * return null when their directory cannot be listed, instead of an empty list. The
 * usage-statistics element queries the person monitor service in pages and writes two temporary
 * CSV files for the report.
 */
package com.selvovo.internal.sync.core;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.io.Files;
import com.selvovo.client.core.AbstractErrorReportElement;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.persistence.CsvExporter;
import com.selvovo.internal.sync.core.persistence.PersistenceItemWriter;
import com.selvovo.internal.sync.core.persistence.person.RepositoryPersonSynchronization;
import com.selvovo.internal.sync.core.persistence.person.RepositoryPersonSynchronizationQuery;
import com.selvovo.server.core.web.container.EclipseWebPreferencesManager;
import com.selvovo.server.core.web.container.WebPreferences;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.IOUtils;

/**
 * Provides context-sensitive error report elements
 * 
 * 
 */
public class SyncErrorReportElements {

	/**
	 * Adds the web-report switch to the base report element; each subclass fixes it to a constant.
	 */
	public static abstract class AbstractSyncErrorReportElement extends AbstractErrorReportElement {

		/**
		 * Whether the given element should be included with the web server error report.
		 */
		public abstract boolean useInWebReport();
	}

	public static class SyncWorkingStateElement extends AbstractSyncErrorReportElement {

		@Override
		public List<File> getFiles() {
			// Lists the "db" subdirectory of the config directory, without recursing.
			File[] files = new File(SyncCore.getConfigDirFile(), "db").listFiles();
			if (files == null) {
				// listFiles gives null when the directory is missing or cannot be read, and that
				// null is passed on to the caller.
				return null;
			}
			return Arrays.asList(files);
		}

		@Override
		public String getDirectoryName() {
			return "Sync Working State";
		}

		@Override
		public String getName() {
			return Messages.SyncErrorReportElements_Sync_Working_State;
		}

		@Override
		public boolean useInWebReport() {
			return false;
		}
	}

	public static class SyncLogsElement extends AbstractSyncErrorReportElement {

		@Override
		public List<File> getFiles() {
			File logDirFile = SyncCore.getLogDirFile();
			// Top-level entries only, which may include subdirectories.
			File[] files = logDirFile.listFiles();
			if (files == null) {
				return null;
			}
			return Arrays.asList(files);
		}

		@Override
		public String getDirectoryName() {
			return "Sync Log Files";
		}

		@Override
		public String getName() {
			return Messages.SyncErrorReportElements_Sync_Log_Files;
		}

		@Override
		public boolean useInWebReport() {
			return false;
		}
	}

	public static class SyncConfigurationElement extends AbstractSyncErrorReportElement {
		/**
		 * Report entry name under which the web preferences appear as properties text.
		 */
		public static final String WEB_FILE = "web-preferences.properties";

		@Override
		public Map<String, String> getStrings() {
			// Maps the report entry name to file content; the map is empty if serialising fails.
			Map<String, String> strings = new HashMap<String, String>();
			WebPreferences prefs = new EclipseWebPreferencesManager().load();
			Properties props = prefs.toErrorReport();
			StringWriter out = new StringWriter();
			try {
				// Serialises the preferences into properties format, with a header comment and a
				// timestamp line.
				props.store(out, "Generated from Eclipse Preferences");
				strings.put(WEB_FILE, out.toString());
			} catch (IOException e) {
				TasktopStatusHandler.log(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e));
			} finally {
				IOUtils.closeQuietly(out);
			}
			return strings;
		}

		@Override
		public List<File> getFiles() {
			// Takes only plain files at the top level. The db and schemas subdirectories are left
			// to their own elements, and script files nested in subfolders are picked up by
			// SyncScriptsElement.
			File[] fileArray = SyncCore.getConfigDirFile().listFiles();
			if (fileArray == null) {
				return null;
			}

			List<File> files = new ArrayList<File>();
			for (File f : fileArray) {
				if (!f.isDirectory()) {
					files.add(f);
				}
			}
			return files;
		}

		@Override
		public String getDirectoryName() {
			return "Sync Configuration";
		}

		@Override
		public String getName() {
			return Messages.SyncErrorReportElements_Sync_Configuration;
		}

		@Override
		public boolean useInWebReport() {
			return true;
		}
	}

	public static class SyncSchemasElement extends AbstractSyncErrorReportElement {

		@Override
		public List<File> getFiles() {
			// Lists the "schemas" subdirectory, without recursing.
			File[] files = new File(SyncCore.getConfigDirFile(), "schemas").listFiles();
			if (files == null) {
				return null;
			}
			return Arrays.asList(files);
		}

		@Override
		public String getDirectoryName() {
			return "Sync Repository Schemas";
		}

		@Override
		public String getName() {
			return Messages.SyncErrorReportElements_Sync_repository_schemas;
		}

		@Override
		public boolean useInWebReport() {
			return true;
		}
	}

	/**
	 * Returns paths for scripts to be included in the error report by recursively going through the user's sync config
	 * directory and adding all .js and .groovy files, plus directories whose name contains "script". Files in
	 * directories that are already collected as part of the other {@link AbstractErrorReportElement} classes are
	 * excluded.
	 * 
	 */
	public static class SyncScriptsElement extends AbstractSyncErrorReportElement {

		@Override
		public List<File> getFiles() {
			// Guava's breadth-first traversal includes the config directory itself, so the root is
			// tested by the same filter.
			return FluentIterable.from(Files.fileTraverser().breadthFirst(SyncCore.getConfigDirFile())).filter(new Predicate<File>() {
				@Override
				public boolean apply(File file) {
					// Script directories are included whole. Script files are included only when
					// their path does not fall under an excluded area, so files inside script
					// directories are not listed twice.
					if ((!isInExcludedDirectory(file) && isScriptFile(file)) || isScriptsDir(file)) {
						return true;
					}
					return false;
				}

				private boolean isInExcludedDirectory(File file) {
					// These are substring tests on the whole path, not whole-name tests. Any path
					// containing "db", "schemas", "script" or the log directory's name anywhere,
					// including in its parent directories, counts as excluded.
					if (file.getPath().contains("schemas") || file.getPath().contains("db")
							|| file.getPath().contains(SyncCore.getLogDirFile().getName())
							|| file.getPath().contains("script")) {
						return true;
					}
					return false;
				}

				private boolean isScriptFile(File file) {
					// Matches by extension only, so for example config/sync.groovy qualifies and
					// config/sync.groovy.bak does not.
					if (file.isFile() && (file.getName().endsWith(".js") || file.getName().endsWith(".groovy"))) {
						return true;
					}
					return false;
				}

				private boolean isScriptsDir(File file) {
					// Any directory with "script" in its name qualifies, including one nested deep
					// in another subdirectory.
					if (file.isDirectory() && file.getName().contains("script")) {
						return true;
					}
					return false;
				}
			}).toList();
		}

		@Override
		public String getDirectoryName() {
			return "Sync Scripts";
		}

		@Override
		public String getName() {
			return "Tasktop Sync Scripts";
		}

		@Override
		public boolean useInWebReport() {
			return true;
		}
	}

	public static class SyncRecentLogsElement extends AbstractSyncErrorReportElement {
		@Override
		public List<File> getFiles() {
			// Walks the whole log directory tree, including subdirectories.
			return FluentIterable.from(Files.fileTraverser().breadthFirst(SyncCore.getLogDirFile())).filter(new Predicate<File>() {
				// Computed in int arithmetic: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which fits
				// below the int limit.
				private static final long SEVEN_DAYS = 7 * 24 * 60 * 60 * 1000;

				@Override
				public boolean apply(File file) {
					// Strictly newer than exactly seven days before the current time; directories
					// are never included.
					if (file.isFile() && (file.lastModified() > (System.currentTimeMillis() - SEVEN_DAYS))) {
						return true;
					}
					return false;
				}
			}).toList();
		}

		@Override
		public String getDirectoryName() {
			return "Sync Recent Log Files";
		}

		@Override
		public String getName() {
			return "Tasktop Sync Recent Log Files";
		}

		@Override
		public boolean useInWebReport() {
			return true;
		}
	}

	public static class SyncUsageStatistics extends AbstractSyncErrorReportElement {
		private static final String USAGE_FILENAME_PREFIX = "SyncUsage";
		private static final String PAIR_FILENAME_PREFIX = "SyncMappedUsage";
		private static final String FILENAME_SUFFIX = ".csv";
		/**
		 * Number of synchronization ids sent in each query.
		 */
		private static final int SYNC_ID_PAGE_SIZE = 50;

		@Override
		public List<File> getFiles() {

			List<File> files = Lists.newArrayList();

			RepositoryPersonSynchronizationPairSorter repositoryPairSorter = new RepositoryPersonSynchronizationPairSorter();
			// Needs the synchronizer's injector, so it depends on the synchronizer having been
			// created.
			IPersonMonitorService personMonitorService = SyncModuleContainer.getSynchronizerInjector().getInstance(
					IPersonMonitorService.class);

			// create files
			File usageFile = null;
			File pairsFile = null;
			FileWriter usageWriter = null;
			FileWriter pairsWriter = null;

			try {
				// Created in the JVM's default temporary directory, with random names built from
				// the prefix and ".csv".
				usageFile = File.createTempFile(USAGE_FILENAME_PREFIX, FILENAME_SUFFIX);
				pairsFile = File.createTempFile(PAIR_FILENAME_PREFIX, FILENAME_SUFFIX);

				usageWriter = new FileWriter(usageFile);
				pairsWriter = new FileWriter(pairsFile);

				PersistenceItemWriter<RepositoryPersonSynchronization> usageCsvWriter = new CsvExporter()
						.getWriter(RepositoryPersonSynchronization.class, usageWriter);
				PersistenceItemWriter<RepositoryPersonSynchronizationPair> pairsCsvWriter = new CsvExporter().getWriter(
						RepositoryPersonSynchronizationPair.class, pairsWriter);

				// get synchronization ids
				List<String> allSynchronizationIds = personMonitorService
						.getRepositoryPersonSynchronizationIds(new RepositoryPersonSynchronizationQuery.Builder()
								.build());

				// get usage statistics page by page
				if (!allSynchronizationIds.isEmpty()) {
					// The set collapses duplicate ids, so a page can hold fewer distinct ids than
					// iterations.
					Set<String> currentSet = Sets.newHashSet();
					Iterator<String> i = allSynchronizationIds.iterator();
					while (i.hasNext()) {
						currentSet.add(i.next());
						// A page is flushed at 50 ids or at the last id. For 120 ids, queries run
						// with 50, 50 and then 20.
						if ((currentSet.size() == SYNC_ID_PAGE_SIZE) || (!i.hasNext())) {
							List<RepositoryPersonSynchronization> currentResultSet = personMonitorService
									.getRepositoryPersonSynchronizations(new RepositoryPersonSynchronizationQuery.Builder()
											.addSynchronizationIds(currentSet)
											.build());
							// append usage statistics to the "SyncUsage" file
							usageCsvWriter.write(currentResultSet);
							// append usage statistics mapped to pairs to the "SyncMappedUsage" file
							List<RepositoryPersonSynchronizationPair> currentPairs = repositoryPairSorter
									.buildRepositoryPersonSynchronizationPairs(currentResultSet);
							// Both CSV files receive each page in the same order, so the two files
							// grow in step.
							pairsCsvWriter.write(currentPairs);

							// clear for next run
							currentSet.clear();
						}

					}

					// add the files
					files.add(usageFile);
					files.add(pairsFile);
				}		
			} catch (SyncException e) {
				TasktopStatusHandler.log(e.getStatus());
			} catch (IntrospectionException e) {
				TasktopStatusHandler.log(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e));
			} catch (IOException e) {
				TasktopStatusHandler.log(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e));
			} finally {
				// Closing in finally flushes the CSV data on both success and failure;
				// closeQuietly ignores null writers.
				IOUtils.closeQuietly(usageWriter);
				IOUtils.closeQuietly(pairsWriter);
			}

			return files;
		}

		@Override
		public String getDirectoryName() {
			return "Sync Usage Statistics";
		}

		@Override
		public String getName() {
			return "Sync Usage Statistics";
		}

		@Override
		public boolean useInWebReport() {
			return true;
		}
	}

}
