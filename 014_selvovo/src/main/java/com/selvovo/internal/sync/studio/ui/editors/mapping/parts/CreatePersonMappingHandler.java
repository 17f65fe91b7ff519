/*
 * Creates a person mapping file under a name not yet taken in the sync config directory. It then
 * fills the file's first two repository entries from the editor's task mapping and writes it back.
 * When asked, it opens the file in an editor, and it points the editor's person mapping selection
 * at the file, showing the resulting key in a text control. run drives these steps in a fixed
 * order: find a name, create, adjust, optionally open, update the model. A CoreException from any
 * step ends the run and is shown in an error dialog.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.google.common.base.Strings;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.internal.sync.studio.ui.model.operations.SelectPersonMappingOperation;
import com.selvovo.server.core.ServerCore;
import com.selvovo.sync.core.persistence.PersonMappingsModelWriter;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.SimplePersonMappingReader;
import com.selvovo.sync.core.persistence.person.PersonMappings;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class CreatePersonMappingHandler {
    private final Text control;
    private final SyncMappingEditorInput input;
    private final boolean openFile;

    public CreatePersonMappingHandler(SyncMappingEditorInput input, Text control, boolean openFile) {
        this.input = input;
        this.control = control;
        this.openFile = openFile;
    }

    public void run() {
        File personMappingFile = findNewName();

        // Only the bare file name goes on as the relative path for creating, opening and
        // selecting; the adjust step works on the full File.
        String relativePathToFile = personMappingFile.getName();

        try {
            SyncCore.createPersonMappingFile(relativePathToFile);

            adjustRepositoryUrlsAndDefaultUser(personMappingFile);

            if (openFile) {
                // Opening comes before the model update, so if opening the editor fails, the
                // selection is not updated either.
                openFile(relativePathToFile);
            }

            updateModel(relativePathToFile);

        } catch (CoreException e) {
            MessageDialog.openError(WorkbenchUtil.getShell(),
                    com.selvovo.internal.sync.studio.ui.actions.Messages.OpenSynchronizerXmlAction_TasktopSync,
                    e.getMessage());
        }
    }

    private void updateModel(String relativePathToFile) throws CoreException {

        // With no control, or a disposed one, the selection operation does not run at all and the
        // model stays unchanged.
        if (control != null && !control.isDisposed()) {
            final SelectPersonMappingOperation operation = new SelectPersonMappingOperation(input,
                    ServerCore.getFile(relativePathToFile));
            operation.run();
            control.setText(operation.getPersonMappingKey());
        }
    }

    private void adjustRepositoryUrlsAndDefaultUser(File modelFile) throws SyncException {
        MultiStatus error = new MultiStatus("com.selvovo.sync.core", 0, null, null);
        SimplePersonMappingReader simplePersonMappingReader = new SimplePersonMappingReader();
        PersonMappings personMapping = simplePersonMappingReader.read(modelFile, error);

        List<PersonMappings.Repository> personRepositories = personMapping.getRepository();

        // A file with fewer than two repository entries stops here, before anything is written
        // back.
        if (personRepositories.size() < 2) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
                    new String[] { "Invalid Default Person Mapping does not contain at least 2 repositories." }));
        }
        com.selvovo.sync.core.persistence.Repository repository = SyncModelUtil.getSourceRepository(input
                .getTaskMapping());
        // The source repository fills entry 0 and the target fills entry 1. A null repository
        // leaves its entry as it was read from the file.
        if (repository != null) {
            // adjust first repository info
            PersonMappings.Repository firstRepository = personRepositories.get(0);
            adjustRepositoryUrlsAndDefaultUser(repository, firstRepository);
        }

        repository = SyncModelUtil.getTargetRepository(input.getTaskMapping());
        if (repository != null) {
            // adjust second repository info
            PersonMappings.Repository secondRepository = personRepositories.get(1);
            adjustRepositoryUrlsAndDefaultUser(repository, secondRepository);

        }
        // Written once, after both entries have been adjusted.
        PersonMappingsModelWriter.writePersonMappingModel(personMapping, modelFile);

    }

    /**
     * Copies the URL into the entry's URL and the auto-comment user into its default person id. A
     * null or empty value keeps what the file already had.
     */
    private void adjustRepositoryUrlsAndDefaultUser(
            com.selvovo.sync.core.persistence.Repository modelFileRepository, PersonMappings.Repository repository) {
        if (!Strings.isNullOrEmpty(modelFileRepository.getUrl())) {
            repository.setUrl(modelFileRepository.getUrl());
        }
        if (!Strings.isNullOrEmpty(modelFileRepository.getAutoCommentUser())) {
            repository.setDefaultPersonId(modelFileRepository.getAutoCommentUser());
        }
    }

    private void openFile(String relativePathToFile) throws CoreException {

        IWorkbenchWindow dw = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // With no active window or page the file is not opened, and run goes on to the model
        // update.
        if (dw == null) {
            return;
        }
        IWorkbenchPage activePage = dw.getActivePage();
        if (activePage != null) {
            IFile newFile = ServerCore.getFile(relativePathToFile);
            IDE.openEditor(activePage, newFile);
        }
    }

    private File findNewName() {
        String namePrefix = "personMapping";
        String extension = ".xml";
        int i = 1;
        File continuingFile = new File(SyncCore.getConfigDirFile(), namePrefix + extension);
        // Tries personMapping.xml first, then personMapping1.xml, personMapping2.xml and so on. If
        // the first two exist, i is used as 1 and then 2, and personMapping2.xml is returned. The
        // loop only tests whether a file exists; it creates nothing.
        while (continuingFile.exists()) {
            continuingFile = new File(SyncCore.getConfigDirFile(), namePrefix + i++ + extension);
        }
        return continuingFile;
    }
}
