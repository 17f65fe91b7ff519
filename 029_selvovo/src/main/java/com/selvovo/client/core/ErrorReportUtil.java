/*
 * Builds a zip error report from contributed report elements. getAllElements reads the elements
 * once from the extension registry, sorts them by their name attribute and caches them. A caller
 * picks a subset, and export turns the chosen entries into loaded instances before
 * exportLoadedElements writes them. Each report starts with a settings text listing the included
 * elements, then each element's string entries and files go under a folder named after the report
 * file, optionally inside a per-element directory. A failing element turns the result into a
 * warning rather than stopping the export, while cancellation aborts it, and a report with no
 * content is deleted and returned as an error.
 */
package com.selvovo.client.core;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.client.core.Messages;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class ErrorReportUtil {

    /**
     * Lazily filled cache guarded by the synchronized getter; it stays null while reading fails,
     * so a later call retries the registry read.
     */
    private static List<ExtensionElement<AbstractErrorReportElement>> elements;

    public synchronized static List<ExtensionElement<AbstractErrorReportElement>> getAllElements() {

        if (elements == null) {
            ExtensionPointReader2<AbstractErrorReportElement> reader = new ExtensionPointReader2<AbstractErrorReportElement>(
                    "com.selvovo.client.core", "errorReports", "reportElement", AbstractErrorReportElement.class);
            IStatus status = reader.readAttributes();
            if (status.isOK()) {
                List<ExtensionElement<AbstractErrorReportElement>> extensionElements = reader.getExtensionElements();
                // Sorts the reader's own list in place by the name attribute, so the cached list
                // is in display order, e.g. "Logs" before "Settings".
                Collections.sort(extensionElements, new Comparator<ExtensionElement<AbstractErrorReportElement>>() {

                    @Override
                    public int compare(ExtensionElement<AbstractErrorReportElement> o1,
                            ExtensionElement<AbstractErrorReportElement> o2) {
                        return getName(o1).compareTo(getName(o2));
                    }
                });
                elements = extensionElements;
            } else {
                // A status that is not OK is logged and null is returned; this includes the cancel
                // status given when no registry exists.
                TasktopStatusHandler.log(status);
            }
        }
        return elements;
    }

    public static String getName(ExtensionElement<?> element) {
        return element.getAttribute("name");
    }

    public static String getDescription(ExtensionElement<?> element) {
        return element.getAttribute("description");
    }

    public static boolean isIncludedByDefault(ExtensionElement<AbstractErrorReportElement> element) {
        String value = element.getAttribute("isIncludedByDefault");
        // A missing or empty attribute counts as included; otherwise only "true" in any letter
        // case gives true, so "yes" or "1" gives false.
        if (StringUtils.isEmpty(value)) {
            return true;
        }
        return Boolean.parseBoolean(value);
    }

    public static IStatus export(File reportFile, Set<ExtensionElement<AbstractErrorReportElement>> includedElements,
            IProgressMonitor monitor) throws IOException, OperationCanceledException {
        // Elements whose item can't be created are dropped by getItems, so the exported set may be
        // smaller than the selection.
        return exportLoadedElements(reportFile, ExtensionPointReader2.getItems(includedElements), monitor);
    }

    public static IStatus exportLoadedElements(File reportFile, Set<? extends AbstractErrorReportElement> includedElements,
            IProgressMonitor monitor) throws IOException, OperationCanceledException {

        // One-slot arrays let the anonymous ISafeRunnable replace the status and let callees flag
        // written content, since captured locals must be final.
        final IStatus[] status = new IStatus[] { new Status(IStatus.OK, "com.selvovo.client.core", NLS.bind(
                Messages.ErrorReportUtil_The_error_report_was_created_at_X,
                reportFile.getAbsolutePath())) };

        // One unit of work per element; exportElement reports each unit when that element
        // finishes.
        monitor.beginTask(Messages.ErrorReportUtil_Export_Error_Report, includedElements.size());
        FileOutputStream fos = new FileOutputStream(reportFile);
        final ZipOutputStream zos = new ZipOutputStream(fos);
        final boolean[] putAnyFiles = new boolean[] { false };
        try {
            zos.setLevel(Deflater.BEST_COMPRESSION);
            monitor.subTask(Messages.ErrorReportUtil_Exporting_error_report_settings);
            // The folder inside the zip comes from the file name, e.g. "report-2.zip" gives
            // entries under "report-2/".
            final String root = StringUtils.removeEnd(reportFile.getName(), ".zip");
            // The settings entry is written first and does not count as content for putAnyFiles.
            writeReportSettings(root, includedElements, zos);
            for (final AbstractErrorReportElement element : includedElements) {
                // SafeRunner isolates each element, so one that throws doesn't stop the rest.
                SafeRunner.run(new ISafeRunnable() {

                    @Override
                    public void run() throws Exception {
                        exportElement(root, element, zos, monitor, putAnyFiles);

                    }

                    @Override
                    public void handleException(Throwable exception) {
                        // Rethrowing from handleException lets cancellation escape SafeRunner and
                        // abort the whole export.
                        if (exception instanceof OperationCanceledException) {
                            throw (OperationCanceledException) exception;
                        }
                        // Only the first failure is kept as the cause; later failures leave the
                        // warning unchanged.
                        if (status[0].isOK()) {
                            status[0] = new Status(IStatus.WARNING, "com.selvovo.client.core", NLS.bind(
                                    Messages.ErrorReportUtil_The_error_report_was_created_at_X_with_errors,
                                    reportFile.getAbsolutePath()), exception);
                        }

                    }

                });
            }
            // only notify if no error occurred making report
            if (status[0].isOK()) {
                // Each element is notified separately, so one failing callback is logged without
                // skipping the others.
                for (AbstractErrorReportElement element : includedElements) {
                    try {
                        element.reportCreated();
                    } catch (Exception e) {
                        TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.core", e.getMessage(), e));
                    }
                }
            }
        } finally {
            // Closing the zip stream writes the zip's central directory; this happens only when
            // some string or file entry was written.
            if (putAnyFiles[0]) {
                zos.close();
            } else {
                // With no content the stream is closed without finishing the zip and the file is
                // removed, and this error replaces any OK or warning status. This branch also runs
                // while a cancellation is propagating.
                status[0] = new Status(IStatus.ERROR, "com.selvovo.client.core", Messages.ErrorReportUtil_None_of_the_selected_items_were_available);
                fos.close();
                reportFile.delete();
            }

        }
        monitor.done();
        return status[0];
    }

    /**
     * Writes one element's string entries, then its files, under the path from getZipFilePath, and
     * reports one unit of work; cancellation is checked before each entry.
     */
    protected static void exportElement(String root, AbstractErrorReportElement element, ZipOutputStream zos,
            IProgressMonitor monitor, boolean[] putAnyFiles) throws IOException {
        monitor.subTask(NLS.bind(Messages.ErrorReportUtil_Exporting_X, element.getName()));
        List<File> files = element.getFiles();
        Map<String, String> strings = element.getStrings();
        if (strings != null && strings.size() > 0) {
            // Set before writing, so a non-empty map counts as content even if a later write
            // fails.
            putAnyFiles[0] = true;
            Iterator<Entry<String, String>> mapEntriesIterator = strings.entrySet().iterator();
            while (mapEntriesIterator.hasNext()) {
                if (monitor.isCanceled()) {
                    throw new OperationCanceledException();
                }
                Entry<String, String> mapEntry = mapEntriesIterator.next();
                String fileName = mapEntry.getKey();
                String text = mapEntry.getValue();
                zos.putNextEntry(new ZipEntry(getZipFilePath(root, element, fileName)));
                // The writer is flushed but not closed, since closing it would close the shared
                // zip stream; text is encoded with the platform default charset.
                OutputStreamWriter out = new OutputStreamWriter(zos);
                out.write(text);
                out.flush();
            }

        }
        if (files != null && files.size() > 0) {
            for (File file : files) {
                if (monitor.isCanceled()) {
                    throw new OperationCanceledException();
                }
                putFile(zos, getZipFilePath(root, element, file.getName()), file, monitor, putAnyFiles);
            }
        }
        monitor.worked(1);
    }

    protected static void writeReportSettings(String root, Set<? extends AbstractErrorReportElement> includedElements,
            ZipOutputStream zos) throws IOException {
        // A null element skips the directory lookup, so this lands at the report root, e.g.
        // "report/ErrorReportSettings.txt".
        zos.putNextEntry(new ZipEntry(getZipFilePath(root, null, "ErrorReportSettings.txt"))); //$NON-NLS-1$
        OutputStreamWriter out = new OutputStreamWriter(zos);
        out.write("The following elements were included in this report:\r\n"); //$NON-NLS-1$
        for (AbstractErrorReportElement element : includedElements) {
            String name = null;
            // A failing getName falls back to the class name alone; otherwise a line reads like
            // "Logs (a.b.LogElement)".
            try {
                name = element.getName();
            } catch (Exception ex) {
                // ignore
            }
            if (name != null) {
                out.write(name);
                out.write(" ("); //$NON-NLS-1$
                out.write(element.getClass().getName());
                out.write(")"); //$NON-NLS-1$
            } else {
                out.write(element.getClass().getName());
            }
            out.write("\r\n");//$NON-NLS-1$
        }
        out.flush();
    }

    /**
     * Copies a file into the zip, or walks a directory recursively and extends the entry name per
     * level, e.g. "report/logs" with child "a.log" gives "report/logs/a.log". Unreadable files are
     * skipped without an entry, and putAnyFiles is set only after a file is fully copied.
     */
    public static void putFile(ZipOutputStream zos, String name, File file, IProgressMonitor monitor,
            boolean[] putAnyFiles) throws IOException {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                putFile(zos, name + '/' + child.getName(), child, monitor, putAnyFiles);
            }
        } else {
            if (file.canRead()) {
	            zos.putNextEntry(new ZipEntry(name));
	            FileInputStream in = new FileInputStream(file);
	            try {
	                BufferedOutputStream out = new BufferedOutputStream(zos);
	                byte[] buffer = new byte[1024];
	                int len;
	                // Copies in 1024-byte chunks, checking for cancellation before writing each
	                // chunk.
	                while ((len = in.read(buffer)) != -1) {
	                    if (monitor.isCanceled()) {
	                        out.close();
	                        throw new OperationCanceledException();
	                    }
	                    out.write(buffer, 0, len);
	                }
	                // Flushed, not closed, so the zip stream stays open for the next entry.
	                out.flush();
	                putAnyFiles[0] = true;
	            } finally {
	                in.close();
	            }
            }
        }	        
    }

    /**
     * For root "report" and file "a.log", a directory name "logs" gives "report/logs/a.log", while
     * a null element or null directory name gives "report/a.log".
     */
    public static String getZipFilePath(String root, AbstractErrorReportElement element, String fileName) {
        if (element == null || element.getDirectoryName() == null) {
            return root + '/' + fileName;
        } else {
            return root + '/' + element.getDirectoryName() + '/' + fileName;
        }
    }

}
