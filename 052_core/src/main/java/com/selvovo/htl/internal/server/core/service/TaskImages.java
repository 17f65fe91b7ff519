/*
 * Turns a task's icon and optional overlay into a string image id, and later renders that id as
 * PNG bytes. Callers first get an id from getTaskImageId or getTaskPriorityImageId, which
 * registers the descriptor pair in idToDescriptor. getTaskImage then looks the pair up, renders it
 * and caches the PNG in idToTaskImage. An id that was never registered yields null, so the two
 * calls must happen in that order on the same instance.
 */
package com.selvovo.htl.internal.server.core.service;

import com.selvovo.htl.server.core.TaskImage;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.internal.commons.ui.CompositeElementImageDescriptor;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

public class TaskImages {
	private static final char KEY_SEPARATOR = '.';
	/**
	 * Shared instance; both maps live on it, so ids from one instance mean nothing to another.
	 */
	public static TaskImages instance = new TaskImages();

	private Map<String, CompositeImageDescriptor> idToDescriptor = new ConcurrentHashMap<>();
	private Map<String, TaskImage> idToTaskImage = new ConcurrentHashMap<>();

	/**
	 * Pair of image descriptors that identifies one rendered image; equality compares both fields
	 * and treats two nulls as equal.
	 */
	private static class CompositeImageDescriptor {
		ImageDescriptor icon;
		ImageDescriptor overlay;

		/**
		 * Builds the id from the descriptors' hash codes: icon hash 12 with overlay hash 7 gives
		 * "12.7", and the same icon with no overlay gives "12".
		 */
		String hashKey() {
			String key = icon.hashCode() + "";
			if (overlay != null) {
				key += String.valueOf(KEY_SEPARATOR) + overlay.hashCode();
			}
			return key;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((icon == null) ? 0 : icon.hashCode());
			result = prime * result + ((overlay == null) ? 0 : overlay.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CompositeImageDescriptor other = (CompositeImageDescriptor) obj;
			if (icon == null) {
				if (other.icon != null)
					return false;
			} else if (!icon.equals(other.icon))
				return false;
			if (overlay == null) {
				if (other.overlay != null)
					return false;
			} else if (!overlay.equals(other.overlay))
				return false;
			return true;
		}
	}

	/**
	 * Without a connector UI for the task's kind, falls back to the generic task icon with no
	 * overlay.
	 */
	private CompositeImageDescriptor getCompositeImageDescriptor(ITask task) {
		CompositeImageDescriptor compositeDescriptor = new CompositeImageDescriptor();

		AbstractRepositoryConnectorUi connectorUi = TasksUiPlugin.getConnectorUi(task.getConnectorKind());
		if (connectorUi != null) {
			compositeDescriptor.icon = connectorUi.getImageDescriptor(task);
			compositeDescriptor.overlay = connectorUi.getTaskKindOverlay(task);
		} else {
			compositeDescriptor.icon = TasksUiImages.TASK;
			compositeDescriptor.overlay = null;
		}

		return compositeDescriptor;
	}

	/**
	 * Neither branch sets an overlay; the icon is either the connector's priority overlay or the
	 * generic priority image.
	 */
	private CompositeImageDescriptor getCompositePriorityImageDescriptor(ITask task) {
		CompositeImageDescriptor compositeDescriptor = new CompositeImageDescriptor();

		AbstractRepositoryConnectorUi connectorUi = TasksUiPlugin.getConnectorUi(task.getConnectorKind());
		if (connectorUi != null) {
			compositeDescriptor.icon = connectorUi.getTaskPriorityOverlay(task);
			compositeDescriptor.overlay = null;
		} else {
			compositeDescriptor.icon = TasksUiInternal.getPriorityImage(task);
			compositeDescriptor.overlay = null;
		}
		return compositeDescriptor;

	}

	public String getTaskImageId(ITask task) {
		CompositeImageDescriptor descriptor = getCompositeImageDescriptor(task);
		return addToDescriptorMap(descriptor);
	}

	public String getTaskPriorityImageId(ITask task) {
		CompositeImageDescriptor descriptor = getCompositePriorityImageDescriptor(task);
		return addToDescriptorMap(descriptor);
	}

	private String addToDescriptorMap(CompositeImageDescriptor descriptor) {
		String imageId = descriptor.hashKey();
		// Locks the map so the lookup and the put happen as one step across threads.
		synchronized (idToDescriptor) {
			CompositeImageDescriptor previous = idToDescriptor.get(imageId);
			if (previous == null) {
				idToDescriptor.put(imageId, descriptor);
			} else {
				// Two different descriptor pairs whose hash keys coincide would share an id, so
				// that case throws IllegalStateException instead of overwriting the first entry.
				if (!previous.equals(descriptor)) {
					throw new IllegalStateException();
				}
			}
		}
		return imageId;
	}

	public TaskImage getTaskImage(String imageId) {
		if (!idToTaskImage.containsKey(imageId)) {
			CompositeImageDescriptor descriptor = idToDescriptor.get(imageId);
			if (descriptor == null)
				return null;
			// Renders a registered pair only once: icon and overlay are combined with
			// CompositeElementImageDescriptor and encoded as PNG, and later calls for the same id
			// are served from the cache.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			CompositeElementImageDescriptor imageDescriptor = new CompositeElementImageDescriptor(descriptor.icon,
					descriptor.overlay, false);

			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] { imageDescriptor.getImageData() };
			loader.save(stream, SWT.IMAGE_PNG);
			TaskImage taskImage = new TaskImage(imageId, stream.toByteArray(), "image/png");
			TaskImage image = idToTaskImage.put(imageId, taskImage);
		}
		return idToTaskImage.get(imageId);
	}
}
