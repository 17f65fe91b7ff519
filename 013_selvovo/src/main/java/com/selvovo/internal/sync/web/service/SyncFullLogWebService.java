/*
 * Serves files from the sync log directory under /logs: a JSON list of non-empty logs with
 * readable sizes, a download of one log by name, a zip of all non-empty logs, and a zipped error
 * report. Listing and zipping share the same non-empty filter, so an empty log never appears in
 * either. Each zip is built in a fresh temporary directory and returned as a File entity, with a
 * Content-Disposition header that makes the client save it under the generated name.
 */
package com.selvovo.internal.sync.web.service;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.google.common.io.Files;
import com.selvovo.client.core.AbstractErrorReportElement;
import com.selvovo.client.core.ErrorReportUtil;
import com.selvovo.client.core.ExtensionElement;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncErrorReportElements;
import com.selvovo.sync.web.service.SyncFullLogInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

@Path("/logs")
public class SyncFullLogWebService {

	private static final Logger logger = Logger.getLogger(SyncFullLogWebService.class);

	public static final String BASE_PATH = "/logs";
	public static final String ERROR_REPORT_PATH = "/error-report";

	@GET
	@Path("/list")
	@Produces({ MediaType.APPLICATION_JSON })
	public Collection<SyncFullLogInfo> listLogs() {
		// Collections2.transform returns a lazy view, so each file's name and size are read when
		// the collection is serialized, not at this point.
		return Collections2.transform(getNonEmptyLogFiles(), toLogInfo);
	}

	private Collection<File> getNonEmptyLogFiles() {
		// listFiles runs once per call, but Collections2.filter is also a lazy view, so the length
		// predicate runs again on every iteration of the result.
		List<File> files = Arrays.asList(SyncCore.getLogDirFile().listFiles());
		return Collections2.filter(files, notEmpty);
	}

	private final Function<File, SyncFullLogInfo> toLogInfo = new Function<File, SyncFullLogInfo>() {
		@Override
		public SyncFullLogInfo apply(File logFile) {
			SyncFullLogInfo log = new SyncFullLogInfo();
			log.setName(logFile.getName());
			// byteCountToDisplaySize rounds down to whole units; for example, 1536 bytes shows as
			// "1 KB".
			log.setSize(FileUtils.byteCountToDisplaySize(logFile.length()));
			return log;
		}

	};

	private final Predicate<File> notEmpty = new Predicate<File>() {
		@Override
		public boolean apply(File file) {
			// Only a length of zero counts as empty; even a one-byte file is kept.
			if (file.length() > 0) {
				return true;
			}
			return false;
		}

	};

	@GET
	@Path("/log/{name}")
	@Produces({ MediaType.APPLICATION_OCTET_STREAM })
	public File getLogFile(@PathParam("name") String filename) throws IOException {
		// only the bare file name is used so the request cannot leave the log directory
		return new File(SyncCore.getLogDirFile(), new File(URLDecoder.decode(filename, "UTF-8")).getName());
	}

	@GET
	@Path("/all")
	@Produces({ MediaType.APPLICATION_OCTET_STREAM })
	public File getAllLogs(@Context HttpServletResponse response) throws IOException {
		File tmpDir = Files.createTempDir();

		// The millisecond timestamp gives a name such as all-logs-<millis>.zip, and that name is
		// reused in the download header.
		File logsZipFile = new File(tmpDir, "all-logs-" + System.currentTimeMillis() + ".zip");
		logger.debug("Zipping log directory: " + SyncCore.getLogDirFile() + "/ (excluding empty) to tmp file: "
				+ logsZipFile);
		FileOutputStream f = null;
		try {
			f = new FileOutputStream(logsZipFile);
			ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(f));
			// Each log becomes one top-level entry under its bare name, and its input stream is
			// closed even when copying it fails.
			for (File entry : getNonEmptyLogFiles()) {
				zipOut.putNextEntry(new ZipEntry(entry.getName()));
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(entry));
				try {
					IOUtils.copy(in, zipOut);
				} finally {
					IOUtils.closeQuietly(in);
				}
			}
			// Closing the zip stream writes the archive's central directory; without this step the
			// file would not open as a zip.
			zipOut.close();
		} finally {
			// On failure this still releases the underlying file stream, and the IOException
			// continues to the caller before any header is set.
			IOUtils.closeQuietly(f);
		}

		// The header goes on the injected servlet response before the File is returned, so Jersey
		// streams the zip under this attachment name.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + logsZipFile.getName() + "\"");
		return logsZipFile;
	}

	@GET
	@Path(ERROR_REPORT_PATH)
	@Produces({ MediaType.APPLICATION_OCTET_STREAM })
	public File getErrorReport(@Context HttpServletResponse response) throws IOException, CoreException {
		// Get elements and make modifications as needed for web-only.
		Collection<ExtensionElement<AbstractErrorReportElement>> elements = getReportElements();
		// Sync-specific elements whose useInWebReport returns false are removed in place; elements
		// of any other type always stay in the report.
		Iterator<ExtensionElement<AbstractErrorReportElement>> iterator = elements.iterator();
		while (iterator.hasNext()) {
			AbstractErrorReportElement element = iterator.next().getItem();

			if (element instanceof SyncErrorReportElements.AbstractSyncErrorReportElement) {
				if (!((SyncErrorReportElements.AbstractSyncErrorReportElement) element).useInWebReport()) {
					iterator.remove();
				}
			}
		}
		// Create and return report
		File tmpDir = Files.createTempDir();
		File reportFile = new File(tmpDir, "error-report-" + System.currentTimeMillis() + ".zip");
		try {
			// The elements are copied into a HashSet, so duplicates by equals collapse. Only an
			// ERROR severity becomes a CoreException; a warning still returns the file.
			IStatus status = ErrorReportUtil.export(reportFile, Sets.newHashSet(elements), new NullProgressMonitor());
			if (status.getSeverity() == IStatus.ERROR) {
				throw new CoreException(status);
			}
		} catch (OperationCanceledException e) {
			// ignore
		}

		response.setHeader("Content-Disposition", "attachment; filename=\"" + reportFile.getName() + "\"");
		return reportFile;
	}

	/**
	 * Overridable source of report elements; by default it returns all elements that
	 * ErrorReportUtil provides.
	 */
	protected Collection<ExtensionElement<AbstractErrorReportElement>> getReportElements() {
		return ErrorReportUtil.getAllElements();
	}

}
