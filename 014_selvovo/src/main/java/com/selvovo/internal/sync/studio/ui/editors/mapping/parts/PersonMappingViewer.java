/*
 * Shows and changes which person-mapping XML file a task mapping uses, as a FileViewer limited to
 * .xml files that SimplePersonMappingReader accepts as person maps. The label comes from the task
 * mapping's person-mapping key, which the sync model resolves to a path under the config
 * directory. Selecting or creating a file goes through SelectPersonMappingOperation or
 * CreatePersonMappingHandler, and both receive the current input.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.google.common.collect.Lists;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.actions.OpenPersonMappingXmlFileAction;
import com.selvovo.internal.sync.studio.ui.editors.mapping.AbstractMappingEditorPage;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.internal.sync.studio.ui.model.operations.SelectPersonMappingOperation;
import com.selvovo.sync.core.persistence.PersonMapping;
import com.selvovo.sync.core.persistence.SimplePersonMappingReader;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class PersonMappingViewer extends FileViewer {

	private SyncMappingEditorInput input;

	public PersonMappingViewer(boolean readOnly, SyncMappingEditorInput input) {
		super(readOnly);
		this.input = input;
	}

	@Override
	protected List<String> allowedFileExtensions() {
		return Lists.newArrayList(".xml"); //$NON-NLS-1$
	}

	@Override
	protected boolean isValid(IFile file) {
		return SimplePersonMappingReader.isPersonMap(file);
	}

	@Override
	protected void createFileDisplayText(FormToolkit toolkit, Composite sectionClient) {

		String personMappingKey = input.getTaskMapping().getPersonMapping();
		String personMappingLabel = personMappingKey;
		String error = null;
		boolean personMappingExists = true;
		PersonMapping personMapping = null;
		if (personMappingKey == null || personMappingKey.length() == 0) {
			// no mapping defined
			personMappingExists = false;
			personMappingLabel = Messages.MappingSettingsPart_Default;
		} else {
			personMapping = SyncModelUtil.findPersonMapping(input.getSyncModel(), personMappingKey);
		}

		File file = null;
		if (personMapping != null) {
			file = new File(SyncCore.getConfigDirFile(), personMapping.getMappingPath());
		} else if (personMappingExists) {
			// found no mapping
			error = Messages.MappingSettingsPart_Person_mapping_not_defined;
		}

		if (file != null) {
			if (!file.exists()) {
				error = Messages.MappingSettingsPart_Person_mapping_file_does_not_exist;
			}
		}

		final String errorMessage = error;
		int flags = 0;
		// Only a non-empty error switches flags from 0 to 3.
		if (errorMessage != null && errorMessage.length() > 0) {
			flags = 3;
		}

		mappingText = AbstractMappingEditorPage.createLabelAndText(toolkit, sectionClient, null,
				Messages.MappingSettingsPart_Person_mapping, flags, errorMessage, personMappingLabel,
				personMappingExists ? Messages.MappingSettingsPart_Click_open_person_mapping : null,
				!personMappingExists ? null : new HyperlinkAdapter() {
					@Override
					public void linkActivated(HyperlinkEvent e) {
						File personMappingFile = getPersonMappingFile();
						if (personMappingFile != null && personMappingFile.exists()) {
							new OpenPersonMappingXmlFileAction(personMappingFile).run();
						} else {
							MessageDialog.openInformation(WorkbenchUtil.getShell(),
									Messages.MappingSettingsPart_Tasktop_Sync, errorMessage);
						}
					}
				});
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).applyTo(mappingText);
	}

	@Override
	protected void handleFileSelection(IFile file) {
		// A null file is ignored. Otherwise the operation applies the selection to the input, and
		// the text shows the key it returns.
		if (file != null) {
			SelectPersonMappingOperation operation = new SelectPersonMappingOperation(input, file);
			operation.run();
			mappingText.setText(operation.getPersonMappingKey());
		}
	}

	@Override
	protected void createNewFile(String directory) {
		CreatePersonMappingHandler createPersonMappingAction = new CreatePersonMappingHandler(input, mappingText, true);
		createPersonMappingAction.run();
	}

	@Override
	protected String getInvalidFileMessage(String fileName) {
		return NLS.bind(Messages.PersonMappingViewer_InvalidPersonMappingFile, fileName);
	}

	@Override
	protected String getSelectionDialogTitle() {
		return Messages.PersonMappingViewer_PersonMappingSelection;
	}

	@Override
	protected String getSelectionDialogMessage() {
		return Messages.PersonMappingViewer_SelectPersonMapping;
	}

	/**
	 * Looks the key up on every call instead of caching it, and returns null when the sync model
	 * has no mapping by that name. Whether the file exists is left to the caller.
	 */
	private File getPersonMappingFile() {
		String name = input.getTaskMapping().getPersonMapping();
		PersonMapping personMapping = SyncModelUtil.findPersonMapping(input.getSyncModel(), name);
		if (personMapping != null) {
			return new File(SyncCore.getConfigDirFile(), personMapping.getMappingPath());
		}
		return null;
	}

	/**
	 * Only later lookups use the new input; this call does not rebuild the text already shown.
	 */
	public void setInput(SyncMappingEditorInput input) {
		this.input = input;
	}

	@Override
	protected String getNewFileMessage() {
		return Messages.MappingViewer_NewMapping;
	}
}
