/*
 * Reports problems in sync model files and person mapping files as validation messages. Both entry
 * points end in the resource-based validate, which picks a reader by file type and gets an IStatus
 * from the sync model cache or a person mapping generator. It flattens nested statuses into
 * ValidationStatus leaves and turns each leaf into a problem message with a mapped severity and,
 * where known, a line number.
 */
package com.selvovo.internal.sync.validation.ui;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.persistence.SimplePersonMappingGenerator;
import com.selvovo.sync.core.persistence.SimplePersonMappingReader;
import com.selvovo.sync.core.persistence.TaskSyncModelReader;
import com.selvovo.sync.core.util.HasStatus;
import com.selvovo.sync.core.util.ValidationStatus;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.wst.validation.AbstractValidator;
import org.eclipse.wst.validation.ValidationEvent;
import org.eclipse.wst.validation.ValidationResult;
import org.eclipse.wst.validation.ValidationState;
import org.eclipse.wst.validation.ValidatorMessage;

public class SyncConfigurationResourceValidator extends AbstractValidator {

	@Override
	public ValidationResult validate(ValidationEvent event, ValidationState state, IProgressMonitor monitor) {
		return validate(event.getResource(), event.getKind(), state, monitor);
	}

	@Override
	public ValidationResult validate(IResource resource, int kind, ValidationState state, IProgressMonitor monitor) {
		ValidationResult result = new ValidationResult();

		if (resource instanceof IFile) {
			IStatus status;

			IFile fileResource = (IFile) resource;

			// The sync model test runs first, so a file that passes both tests is validated only
			// as a sync model.
			if (TaskSyncModelReader.isSyncModel(fileResource)) {
				status = getSyncModelStatus(fileResource);
			} else if (SimplePersonMappingReader.isPersonMap(fileResource)) {
				status = getPersonMappingStatus(fileResource);
			} else {
				// Any other file returns the empty result and gets no messages.
				return result;
			}

			// A null or OK status adds no messages.
			if (status != null && !status.isOK()) {
				List<ValidationStatus> statuses = collectValidationStatus(status);
				feedback(resource, result, statuses);
			}
		}

		return result;
	}

	private IStatus getSyncModelStatus(IFile fileResource) {
		IStatus status;
		try {
			// The model comes from the shared cache, keyed by the file's location on disk. A
			// SyncException's own status is reported instead, so a failed load still shows up as
			// problems.
			TaskSyncModel syncModel = SyncModuleContainer.getSyncModelCache().getSyncModel(
					fileResource.getLocation().toFile());
			status = syncModel.getStatus();
		} catch (SyncException e) {
			status = e.getStatus();
		}
		return status;
	}

	private IStatus getPersonMappingStatus(IFile fileResource) {
		SimplePersonMappingGenerator generator = new SimplePersonMappingGenerator(SyncModuleContainer.getTasks());

		IPath location = fileResource.getLocation();
		File file = location.toFile();
		// The mapping is read relative to the folder that holds the file.
		File baseDirectory = file.getParentFile();

		try {
			InputStream contents = fileResource.getContents();
			try {
				HasStatus hasStatus = (HasStatus) generator.getModel(contents, baseDirectory);
				return hasStatus.getStatus();
			} finally {
				// The stream is closed in finally, whether parsing succeeds or throws.
				IOUtils.closeQuietly(contents);
			}
		} catch (CoreException e) {
			// A failure to open the contents is reported through its own status.
			return e.getStatus();
		}
	}

	private List<ValidationStatus> collectValidationStatus(IStatus status) {
		List<ValidationStatus> statuses = new ArrayList<ValidationStatus>(10);
		collectValidationStatus(status, statuses);
		return statuses;
	}

	/**
	 * Depth-first walk that adds only the non-OK leaves, never a MultiStatus itself. For example,
	 * a MultiStatus with one OK child and one warning child yields a single entry.
	 */
	private void collectValidationStatus(IStatus status, List<ValidationStatus> statuses) {
		if (status instanceof MultiStatus) {
			for (IStatus child : ((MultiStatus) status).getChildren()) {
				collectValidationStatus(child, statuses);
			}
		}

		else if (!status.isOK()) {
			if (!(status instanceof ValidationStatus)) {
				// A plain status is wrapped to keep its severity, message and exception. It has no
				// location, so its message gets no line number.
				status = new ValidationStatus(null, status.getSeverity(), status.getMessage(), null, status
						.getException());
			}

			statuses.add((ValidationStatus) status);
		}
	}

	private void feedback(IResource resource, ValidationResult result, List<ValidationStatus> statuses) {
		for (ValidationStatus status : statuses) {
			ValidatorMessage msg = ValidatorMessage.create(status.getMessage(), resource);
			msg.setType("com.selvovo.sync.internal.validation.problem");
			msg.setAttribute("severity", computeMarkerSeverity(status));
			msg.setAttribute("sourceId", status.getStatusID());

			// Only statuses that carry a location set the line attribute.
			if (status.getLocation() != null) {
				msg.setAttribute("lineNumber", status.getLocation().getLineNumber());
			}

			result.add(msg);
		}
	}

	/**
	 * INFO maps to info and WARNING to warning. Every other severity, including ERROR and CANCEL,
	 * becomes an error marker.
	 */
	private int computeMarkerSeverity(IStatus status) {
		switch (status.getSeverity()) {
		case IStatus.INFO:
			return IMarker.SEVERITY_INFO;
		case IStatus.WARNING:
			return IMarker.SEVERITY_WARNING;
		default:
			return IMarker.SEVERITY_ERROR;
		}
	}
}
