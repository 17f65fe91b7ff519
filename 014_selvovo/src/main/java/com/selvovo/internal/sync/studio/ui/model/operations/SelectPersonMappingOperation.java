package com.selvovo.internal.sync.studio.ui.model.operations;

import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.PersonMapping;

import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Operation to select a PersonMapping for the current task mapping
 * 
 * 
 */
public class SelectPersonMappingOperation implements Runnable {

	private final IFile personMappingFile;
	private String personMappingKey;
	private final SyncMappingEditorInput input;

	public SelectPersonMappingOperation(SyncMappingEditorInput input, IFile personMappingFile) {
		this.input = input;
		this.personMappingFile = personMappingFile;
	}

	@Override
	public void run() {
		String fileName = personMappingFile.getName();
		input.getSyncModel().getPersonMapping();

		// Example: "users.csv" has length 9 and extension length 3, so 9 - 3 - 1 = 5 gives
		// "users".
		int fileExtensionLength = (personMappingFile.getFileExtension() == null) ? 0 : personMappingFile
				.getFileExtension().length();
		String mappingName = fileName.substring(0, fileName.length() - fileExtensionLength - 1);
		String mappingPath = personMappingFile.getProjectRelativePath().toString();

		PersonMapping personMapping = null;
		List<PersonMapping> personMappings = input.getSyncModel().getPersonMapping();
		// check for an existing mapping
		for (PersonMapping mapping : personMappings) {
			if (mapping.getMappingPath().equals(mappingPath)) {
				personMapping = mapping;
				break;
			}
		}
		// create a new mapping
		if (personMapping == null) {
			personMapping = new PersonMapping();
			personMapping.setMappingPath(mappingPath);
			personMapping.setName(mappingName);

			personMappings.add(personMapping);
		}

		// assign the mapping to this task mapping
		input.getTaskMapping().setPersonMapping(personMapping.getName());

		// mark as dirty so it will persist a change by adding a new person mapping
		input.markDirty();

		personMappingKey = personMapping.getName();
	}

	public String getPersonMappingKey() {
		return personMappingKey;
	}

}
