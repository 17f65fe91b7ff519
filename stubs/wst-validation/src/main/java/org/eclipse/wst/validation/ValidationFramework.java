/*
 * Stand-in for WST's org.eclipse.wst.validation.ValidationFramework (not served): runs the validators contributed to
 * org.eclipse.wst.validation.validatorV2 (those for a manual or build validation, as asked) on the files of the given
 * projects that their include rules take (synchronously, in the caller's thread) and keeps their messages as markers
 * on the files: a file's markers from a validator are replaced by those of its latest run. ValidationBuilder calls it
 * on a project's build.
 */
package org.eclipse.wst.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;

public class ValidationFramework {

	public static final String PROBLEM_MARKER = "org.eclipse.wst.validation.problemmarker"; //$NON-NLS-1$

	private static final String EXTENSION_POINT = "org.eclipse.wst.validation.validatorV2"; //$NON-NLS-1$

	private static final ValidationFramework INSTANCE = new ValidationFramework();

	public static ValidationFramework getDefault() {
		return INSTANCE;
	}

	/**
	 * Validates every file of the open projects among those given with each contributed validator; the messages
	 * become markers. A validator that can't be made is skipped.
	 */
	public void validate(IProject[] projects, boolean isManual, boolean isBuild, IProgressMonitor monitor)
			throws CoreException {
		List<IFile> files = new ArrayList<>();
		for (IProject project : projects) {
			if (project.isAccessible()) {
				project.accept(resource -> {
					if (resource.getType() == IResource.FILE) {
						files.add((IFile) resource);
					}
					return true;
				});
			}
		}
		validate(files, isManual, isBuild, monitor);
	}

	/**
	 * Validates the files with each validator that runs on a manual (isManual) or build (isBuild) validation, as its
	 * manual and build attributes say (both true by default), and whose include rules take the file.
	 */
	void validate(List<IFile> files, boolean isManual, boolean isBuild, IProgressMonitor monitor) throws CoreException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			if ("validator".equals(element.getName()) //$NON-NLS-1$
					&& (isManual && !"false".equals(element.getAttribute("manual")) //$NON-NLS-1$ //$NON-NLS-2$
							|| isBuild && !"false".equals(element.getAttribute("build")))) { //$NON-NLS-1$ //$NON-NLS-2$
				AbstractValidator validator;
				try {
					validator = (AbstractValidator) element.createExecutableExtension("class"); //$NON-NLS-1$
				} catch (CoreException e) {
					continue;
				}
				String validatorId = element.getDeclaringExtension().getUniqueIdentifier();
				ValidationState state = new ValidationState();
				for (IFile file : files) {
					if (monitor.isCanceled()) {
						return;
					}
					if (!file.exists() || !includes(element, file)) {
						continue; // deleted since the projects were read, or not the validator's
					}
					ValidationResult result = validator.validate(new ValidationEvent(file, IResourceDelta.CHANGED),
							state, monitor);
					// one workspace operation on the file: a build's run and a validation job's at once leave one set
					file.getWorkspace().run(m -> keepMarkers(file, validatorId, result), file, IWorkspace.AVOID_UPDATE,
							monitor);
				}
			}
		}
	}

	/** Whether each include group of the validator has a fileext rule naming the file's extension (any case). */
	private static boolean includes(IConfigurationElement validator, IFile file) {
		for (IConfigurationElement include : validator.getChildren("include")) { //$NON-NLS-1$
			boolean ruled = false;
			for (IConfigurationElement rules : include.getChildren("rules")) { //$NON-NLS-1$
				for (IConfigurationElement rule : rules.getChildren("fileext")) { //$NON-NLS-1$
					ruled |= rule.getAttribute("ext").equalsIgnoreCase(file.getFileExtension()); //$NON-NLS-1$
				}
			}
			if (!ruled) {
				return false;
			}
		}
		return true;
	}

	private void keepMarkers(IFile file, String validatorId, ValidationResult result) throws CoreException {
		for (IMarker marker : file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)) {
			if (validatorId != null && validatorId.equals(marker.getAttribute(ValidatorMessage.ValidationId))) {
				marker.delete();
			}
		}
		if (result == null) {
			return;
		}
		for (ValidatorMessage message : result.getMessages()) {
			IResource resource = message.getResource() != null ? message.getResource() : file;
			IMarker marker = resource.createMarker(message.getType());
			for (Map.Entry<String, Object> attribute : message.getAttributes().entrySet()) {
				marker.setAttribute(attribute.getKey(), attribute.getValue());
			}
			marker.setAttribute(ValidatorMessage.ValidationId, validatorId);
		}
	}
}
