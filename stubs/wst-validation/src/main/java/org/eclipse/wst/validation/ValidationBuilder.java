/*
 * Stand-in for WST's validation builder (org.eclipse.wst.validation.validationbuilder, not served): a build of a
 * project that has it in its build spec runs the build validators through ValidationFramework on the project's files
 * (a full build, or one with no earlier state) or on the files that the build's delta adds or changes.
 */
package org.eclipse.wst.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ValidationBuilder extends IncrementalProjectBuilder {

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(getProject());
		if (delta == null) {
			ValidationFramework.getDefault().validate(new IProject[] { getProject() }, false, true, monitor);
			return null;
		}
		List<IFile> files = new ArrayList<>();
		delta.accept(change -> {
			if (change.getResource().getType() == IResource.FILE && change.getKind() != IResourceDelta.REMOVED) {
				files.add((IFile) change.getResource());
			}
			return true;
		});
		ValidationFramework.getDefault().validate(files, false, true, monitor);
		return null;
	}
}
