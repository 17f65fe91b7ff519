/*
 * Supplies text, icons, status and tooltips for the architect diagram's objects by dispatching on
 * runtime type. Edit parts, figures, connections and repository nodes are unwrapped, and the
 * method calls itself again with the inner object. A repository node therefore falls through to
 * its task repository when one is set. Status gathers mapping errors: a direct connection folds
 * each mapping's errors into one multi-status, and the status image and tooltip both come from
 * getStatus. Listener methods do nothing.
 */
package com.selvovo.internal.sync.architect.ui;

import com.selvovo.internal.sync.architect.figures.AbstractObjectFigure;
import com.selvovo.internal.sync.architect.model.RepositoryNode;
import com.selvovo.internal.sync.architect.model.TaskMappingsNode;
import com.selvovo.internal.sync.architect.model.connections.RepositoryDirectConnection;
import com.selvovo.internal.sync.architect.model.connections.TaskMappingsToRepositoryConnection;
import com.selvovo.internal.sync.core.ISyncMonitor;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.persistence.TaskMappingStats;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

public class ArchitectLabelProvider implements ILabelProvider {

	public static final ArchitectLabelProvider INSTANCE = new ArchitectLabelProvider();

	@Override
	public void removeListener(ILabelProviderListener listener) {
		// Purposefully left blank
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Always false, so no property change is reported as affecting a label.
		return false;
	}

	@Override
	public void dispose() {
		// Purposefully left blank
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
		// Purposefully left blank
	}

	@Override
	public String getText(Object element) {
		if (element instanceof EditPart) {
			// Calling itself again with the model lets every case below serve edit parts as well.
			return getText(((EditPart)element).getModel());
		}

		if (element instanceof TaskMappingsNode) {
			TaskMappingsNode node = (TaskMappingsNode) element;
			// Both connections of the node must be set; repository ids a and b give a<=>b.
			return node.getConnection1().getRepository().getId() + "<=>"
					+ node.getConnection2().getRepository().getId();
		}

		if (element instanceof RepositoryNode) {
			RepositoryNode reposNode = (RepositoryNode) element;
			TaskRepository taskRepository = reposNode.getTaskRepository();
			if (taskRepository != null) {
				return getText(taskRepository);
			}
			return reposNode.getUrl().replaceAll("http://", "").replaceAll("https://", "");
		}

		if (element instanceof TaskRepository) {
			TaskRepository repository = (TaskRepository) element;
			return repository.getRepositoryLabel();
		}

		if (element instanceof TaskMapping) {
			return ((TaskMapping) element).getDisplayName();
		}

		if (element instanceof TaskMappingsToRepositoryConnection) {
			return getText(((TaskMappingsToRepositoryConnection) element).getRepository());
		}

		if (element instanceof AbstractObjectFigure) {
			return getText(((AbstractObjectFigure) element).getObject());
		}

		// Null for any other type.
		return null;
	}

	public String getStatusText(Object element) {
		if (element instanceof RepositoryNode) {
			try {
				RepositoryNode node = (RepositoryNode) element;

				ISyncMonitor monitor = SyncCore.getSynchronizer().getSyncMonitor();

				int taskCount = 0;
				int userCount = 0;

				TaskRepository taskRepository = node.getTaskRepository();

				// Collects the ids of every mapping in every mappings node attached to this
				// repository.
				List<String> mappingIds = new ArrayList<String>();
				for (TaskMappingsNode mappingsNode : node.getTaskMappings()) {
					for (TaskMapping mapping : mappingsNode.getMappings()) {
						mappingIds.add(mapping.getId());
					}
				}
				// Sums totals only for stats whose mapping belongs to this repository; totals of
				// 10 and 5 for two of its mappings give 15.
				for (TaskMappingStats stats : monitor.getTaskMappingStats()) {
					if (mappingIds.contains(stats.getTaskMappingId())) {
						taskCount += stats.getTotalCount();
					}
				}

				if (taskRepository != null) {
					// The user count stays 0 when the node has no task repository.
					userCount = monitor.getPersonMonitorService().getNumPersons(taskRepository.getUrl());
				}

				// The two formatted messages are joined with no separator of their own.
				String datum = "";
				datum += NLS.bind(Messages.ArchitectLabelProvider_Tasks, taskCount);
				datum += NLS.bind(Messages.ArchitectLabelProvider_Users, userCount);

				return datum;
			} catch (CoreException e) {
				// ignore
			}
		}
		if (element instanceof TaskMappingsNode) {
		}
		if (element instanceof TaskMapping) {
		}
		// Null for every type except RepositoryNode, and also when the monitor throws
		// CoreException.
		return null;
	}

	public ImageDescriptor getImageDescriptor(Object element, String size) {
		if (element instanceof RepositoryNode) {
			// A node without a task repository passes null, which matches no branch and yields
			// null.
			return getImageDescriptor(((RepositoryNode) element).getTaskRepository(), size);
		}
		if (element instanceof TaskRepository) {
			return ArchitectImages.getImageForRepository((TaskRepository) element, size);
		}

		if (element instanceof RepositoryDirectConnection) {
			// A direct connection shows the icon of its second repository node.
			return getImageDescriptor(((RepositoryDirectConnection) element).getRepository2(), size);
		}
		return null;
	}

	public Image getImage(Object element, String size) {
		ImageDescriptor imageDescriptor = getImageDescriptor(element, size);
		if (imageDescriptor != null) {
			return CommonImages.getImage(imageDescriptor);
		}
		return null;
	}

	@Override
	public Image getImage(Object element) {
		// The viewer-facing default uses size 16, for which ArchitectImages maps no icon type.
		return getImage(element, "16");
	}

	public IStatus getStatus(Object element) {
		IStatus result = null;
		if (element instanceof TaskMapping) {
			TaskMapping taskMapping = (TaskMapping) element;
			// Mapping errors are returned directly; a mapping without errors falls through and
			// ends as OK.
			IStatus errors = taskMapping.getErrors();
			if (errors != null) {
				return errors;
			}
		}

		if (element instanceof RepositoryNode) {
			RepositoryNode reposNode = (RepositoryNode) element;
			TaskRepository taskRepository = reposNode.getTaskRepository();
			if (taskRepository == null) {
				// A missing task repository is reported as an error status rather than as null.
				return new Status(Status.ERROR, "com.selvovo.sync.core",
						Messages.ArchitectLabelProvider_MissingRepos);
			}
			return getStatus(taskRepository);
		}

		if (element instanceof TaskRepository) {
			TaskRepository repository = (TaskRepository) element;
			// A repository whose status is null becomes OK below.
			result = repository.getStatus();
		} else if (element instanceof RepositoryDirectConnection) {
			RepositoryDirectConnection connection = (RepositoryDirectConnection) element;
			for (TaskMapping mapping : connection.getMapppings()) {
				IStatus errors = mapping.getErrors();
				if (errors != null) {
					// The multi-status is created at the first failing mapping and carries its
					// name. With mappings A fine, B failing and C failing, the header names B and
					// holds two children.
					if (result == null) {
						result = new MultiStatus("com.selvovo.sync.core", Status.ERROR,
								Messages.ArchitectLabelProvider_Problems + mapping.getDisplayName(), null);
					}
					((MultiStatus) result).add(errors);
				}
			}
		}

		if (result == null) {
			// Every path returns a non-null status, which getStatusImage relies on when it reads
			// the severity directly.
			result = Status.OK_STATUS;
		}

		return result;
	}

	public String getStatusTooltip(Object element) {
		String message = null;
		IStatus status = getStatus(element);
		// Lists each child message on its own line after the header.
		if (status instanceof MultiStatus) {
			StringBuilder buf = new StringBuilder(Messages.ArchitectLabelProvider_MultipleItems);
			MultiStatus multi = (MultiStatus) status;
			for (IStatus child : multi.getChildren()) {
				buf.append(child.getMessage()).append("\n");
			}
			message = buf.toString();
		} else if (status != null) {
			message = status.getMessage();

		}
		return message;
	}

	public Image getStatusImage(Object element, String size) {
		IStatus status = getStatus(element);
		// Severity picks the icon; OK, INFO and CANCEL all fall to the green check.
		if (status.getSeverity() == Status.ERROR) {
			// Size 16, for example, resolves tool16/error.png through the cached lookup.
			ImageDescriptor desc = ArchitectImages.createImage("tool" + size + "/error.png");
			return CommonImages.getImage(desc);
		} else if (status.getSeverity() == Status.WARNING) {
			ImageDescriptor desc = ArchitectImages.createImage("tool" + size + "/warning.png");
			return CommonImages.getImage(desc);
		} else {
			ImageDescriptor desc = ArchitectImages.createImage("tool" + size + "/" + "green-check-tint.png");
			return CommonImages.getImage(desc);
		}
	}

	public String getTooltipText(Object object) {
		if (object instanceof RepositoryNode) {
			// A node without a repository passes null and gets null back.
			return getTooltipText(((RepositoryNode) object).getTaskRepository());
		}
		if (object instanceof TaskRepository) {
			return ((TaskRepository) object).getUrl();
		}
		return null;
	}

}
