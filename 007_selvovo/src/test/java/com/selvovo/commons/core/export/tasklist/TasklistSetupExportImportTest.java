/*
 * Round-trips a task list setup through a zip file. The writer stores repositories and queries in
 * the setup entry, and the reader loads them back, keeping only those whose connector kind is
 * registered and reporting the rest. The first test installs a repository manager and task list
 * into the shared internal holder before writing. The second test checks that a missing file
 * throws a CoreException and that a zip without the setup entry gives a warning.
 */
package com.selvovo.commons.core.export.tasklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.internal.commons.core.TasktopCommonsCoreInternal;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.internal.tasks.core.LocalRepositoryConnector;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TasklistSetupExportImportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void exportThenImportReportsMissingConnectors() throws Exception {
        // Registers one connector, of kind installed. The missing kind has no connector, so its
        // repository and query are dropped on import and the kind is reported.
        TaskRepositoryManager manager = new TaskRepositoryManager();
        manager.addRepositoryConnector(new LocalRepositoryConnector() {
            @Override
            public String getConnectorKind() {
                return "installed";
            }
        });
        TasktopCommonsCoreInternal.setRepositoryManager(manager);
        TasktopCommonsCoreInternal.setTaskList(new TaskList());

        TaskRepository installed = new TaskRepository("installed", "http://tracker.local/a");
        // The ampersand here and the angle brackets in the query attribute check that XML special
        // characters survive writing and reading unchanged.
        installed.setProperty("label", "A & B");
        TaskRepository missing = new TaskRepository("missing", "http://tracker.local/b");
        // The local repository is also absent after import, yet only missing is reported, so the
        // local kind does not count as a missing connector.
        TaskRepository local = new TaskRepository("local", "local");

        RepositoryQuery mine = new RepositoryQuery("installed", "q1");
        mine.setSummary("My open");
        mine.setRepositoryUrl("http://tracker.local/a");
        mine.setUrl("http://tracker.local/a/search?owner=joe");
        mine.setAttribute("status", "open<1>");
        RepositoryQueryWrapper mineWrapper = new RepositoryQueryWrapper(mine);
        // Marks the query as a me-query with the encoded user name. On import, the user name in
        // the URL comes back replaced by the <<me>> placeholder.
        mineWrapper.setMeQuery(true);
        mineWrapper.setEncodedUserName("joe");
        RepositoryQuery other = new RepositoryQuery("missing", "q2");
        other.setSummary("Other");
        other.setRepositoryUrl("http://tracker.local/b");

        File zip = folder.newFile("setup.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry has to carry the name the reader looks for; under any other name, reading
            // gives the warning checked in the second test.
            out.putNextEntry(new ZipEntry(TasklistSetupSaxWriter.TASK_LIST_SETUP_XML));
            TasklistSetupSaxWriter writer = new TasklistSetupSaxWriter();
            writer.setOutputStream(out);
            writer.writeTasklistSetupToStream(Arrays.asList(installed, missing, local),
                    Arrays.asList(mineWrapper, new RepositoryQueryWrapper(other)));
            out.closeEntry();
        }

        TasklistSetupSaxReader reader = new TasklistSetupSaxReader();
        IStatus status = reader.readTasklistSetup(zip);

        assertTrue(status.isOK());
        assertEquals(Collections.singletonList("missing"), reader.getMissingConnectors());
        assertEquals(1, reader.getRepositories().size());
        TaskRepository read = reader.getRepositories().iterator().next();
        assertEquals("http://tracker.local/a", read.getRepositoryUrl());
        assertEquals("A & B", read.getProperty("label"));
        assertEquals(1, reader.getQueries().size());
        RepositoryQuery query = reader.getQueries().iterator().next().getQuery();
        assertEquals("My open", query.getSummary());
        assertEquals("http://tracker.local/a/search?owner=<<me>>", query.getUrl());
        assertEquals("open<1>", query.getAttribute("status"));
    }

    @Test
    public void importReportsMissingFileAndMissingEntry() throws Exception {
        TasklistSetupSaxReader reader = new TasklistSetupSaxReader();
        try {
            // A file that does not exist makes the reader throw instead of returning a status.
            reader.readTasklistSetup(new File(folder.getRoot(), "none.zip"));
            throw new AssertionError("expected CoreException");
        } catch (CoreException e) {
            assertEquals(Messages.TasklistSetupSaxReader_File_does_not_exist, e.getStatus().getMessage());
        }

        File zip = folder.newFile("other.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("other.xml"));
            out.closeEntry();
        }
        IStatus status = reader.readTasklistSetup(zip);
        assertEquals(IStatus.WARNING, status.getSeverity());
        assertEquals(Messages.TasklistSetupSaxReader_Could_not_find_task_list_setup_file_in_zip, status.getMessage());
    }
}
