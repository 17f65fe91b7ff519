/*
 * Base edit part factory that maps model objects to edit parts by type and, for some types, by the
 * parent part passed as context. createEditPart wraps createEditPartInstance, which subclasses
 * override and fall back to, and it consults a per-model cache. The same model can yield parent
 * and child parts, as SyncModelEditorInput does with TopLevelEditPart and then SystemEditPart, and
 * RepositoryNode with a panel and then a container.
 */
package com.selvovo.internal.sync.architect.factories;

import com.selvovo.internal.sync.architect.editparts.RepositoryDataEditPart;
import com.selvovo.internal.sync.architect.editparts.RepositoryOslcEditPart;
import com.selvovo.internal.sync.architect.editparts.RepositoryPanelEditPart;
import com.selvovo.internal.sync.architect.editparts.RepositoryTaskMappingsContainerEditPart;
import com.selvovo.internal.sync.architect.editparts.RoleAreaEditPart;
import com.selvovo.internal.sync.architect.editparts.SystemComponentsEditPart;
import com.selvovo.internal.sync.architect.editparts.SystemDataEditPart;
import com.selvovo.internal.sync.architect.editparts.SystemEditPart;
import com.selvovo.internal.sync.architect.editparts.SystemOSLCEditPart;
import com.selvovo.internal.sync.architect.editparts.TopLevelEditPart;
import com.selvovo.internal.sync.architect.editparts.connections.RepositoryDirectConnectionEditPart;
import com.selvovo.internal.sync.architect.model.ComponentsModel;
import com.selvovo.internal.sync.architect.model.DataNode;
import com.selvovo.internal.sync.architect.model.IModelConnection;
import com.selvovo.internal.sync.architect.model.RepositoryNode;
import com.selvovo.internal.sync.architect.model.RoleAreaNode;
import com.selvovo.internal.sync.architect.ui.SyncModelEditorInput;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class SystemEditPartFactory implements EditPartFactory {
	/**
	 * Model-to-part cache, read and written only for models where isCached is true; flush replaces
	 * it with a new empty map.
	 */
	Map<Object, EditPart> cache;

	public SystemEditPartFactory() {
		flush();
	}

	/**
	 * Reuses a cached part when present, otherwise creates one and binds it to the model. With
	 * caching on, a null result is stored too, but a null lookup counts as a miss, so creation is
	 * tried again on the next call.
	 */
	@Override
	public EditPart createEditPart(EditPart context, Object model) {
		EditPart part = null;

		if (isCached(model)) {
			part = cache.get(model);
		}

		if (part == null) {
			part = createEditPartInstance(context, model);
			if (part != null) {
				part.setModel(model);
			}
			if (isCached(model)) {
				cache.put(model, part);
			}
		}
		return part;
	}

	/**
	 * Hook for subclasses to opt models into caching; the base returns false for every model, so
	 * it caches nothing.
	 */
	protected boolean isCached(Object model) {
		return false;
	}

	/**
	 * Connections are matched first, so any IModelConnection gets
	 * RepositoryDirectConnectionEditPart even if it also matches a later type. Unknown models, and
	 * a ComponentsModel whose role is not SYNC, OSLC or DATA, yield null.
	 */
	protected EditPart createEditPartInstance(EditPart context, Object model) {
		if (model instanceof IModelConnection) {
			return new RepositoryDirectConnectionEditPart();
		}

		if (model instanceof SyncModelEditorInput) {
			if (context instanceof TopLevelEditPart) {
				return new SystemEditPart();
			}

			return new TopLevelEditPart();
		}

		if (model instanceof RoleAreaNode) {
			return new RoleAreaEditPart();
		}

		if (model instanceof ComponentsModel) {
			RoleAreaNode node = ((ComponentsModel) model).getRoleArea();
			if (node.equals(RoleAreaNode.SYNC)) {
				return new SystemComponentsEditPart(false);
			}
			if (node.equals(RoleAreaNode.OSLC)) {
				return new SystemOSLCEditPart();
			}
			if (node.equals(RoleAreaNode.DATA)) {
				return new SystemDataEditPart();
			}
		}

		if (model instanceof TaskRepository) {
			return new RepositoryOslcEditPart();
		}
		if (model instanceof DataNode) {
			return new RepositoryDataEditPart();
		}
		if (model instanceof RepositoryNode) {
			if (context instanceof RepositoryPanelEditPart) {
				return new RepositoryTaskMappingsContainerEditPart();
			}

			return new RepositoryPanelEditPart();
		}

		return null;
	}

	public void flush() {
		cache = new HashMap<Object, EditPart>();
	}
}
