package com.selvovo.internal.ibm.rrc.core.client.configuration;

import com.selvovo.internal.ibm.rrc.core.client.model.RRCCollection;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCFolder;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCResourceShape;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;

/**
 * RRC TaskRepository configuration
 * 
 */
public class RRCRepositoryConfiguration implements Serializable {

	private static final long serialVersionUID = 2452984555864957550L;

	/**
	 * used for storage residence during runtime
	 */
	private List<RRCProject> projects = new ArrayList<RRCProject>();

	/**
	 * Storage for shapes where the key is the uuid of the shape
	 */
	private final Map<String, RRCResourceShape> shapes = new HashMap<String, RRCResourceShape>();

	/**
	 * Storage for folders where there is a Map entry for each project the key is the uuid of the project with the value
	 * being the root folder for a project.
	 */
	private final Map<String, RRCFolder> folders = new HashMap<String, RRCFolder>();

	/**
	 * Storage for collections where there is a Map entry for each project. The key is the uuid of the project with the
	 * value being the collection list.
	 */
	private final Map<String, Set<RRCCollection>> collections = new HashMap<String, Set<RRCCollection>>();

	private String jtsServiceRoot;

	public synchronized List<RRCProject> getProjects() {
		// This is a read-only view of the current list. updateConfig swaps in a new list rather
		// than changing this one, so a view obtained earlier keeps showing the old projects.
		return Collections.unmodifiableList(projects);
	}

	/**
	 * @return true if some project information has been loaded, otherwise false.
	 */
	public synchronized boolean hasBareConfiguration() {
		// An empty project list from the server counts as not loaded, so ensureBareConfiguration
		// fetches again on every call.
		return !projects.isEmpty();
	}

	public synchronized RRCResourceShape getResourceShape(String shapeUuid) {
		return shapes.get(shapeUuid);
	}

	public synchronized void putShape(String shapeUuid, RRCResourceShape shape) {
		this.shapes.put(shapeUuid, shape);
	}

	public synchronized RRCProject getProjectByNameOrUuid(String nameOrUuid) {
		List<RRCProject> projects = getProjects();
		for (RRCProject project : projects) {
			// A name match is checked before a uuid match, and the first hit in sorted order wins.
			// nameOrUuid must be non-null.
			if (project.getProjectName().equals(nameOrUuid) || nameOrUuid.equals(project.getUuid())) {
				return project;
			}
		}
		return null;
	}

	/**
	 * Returns the first shape with this exact title. Shapes sit in a HashMap, so with duplicate
	 * titles the one returned is not fixed.
	 */
	public synchronized RRCResourceShape findShapeByName(String value) {
		for (Map.Entry<String, RRCResourceShape> shape : shapes.entrySet()) {
			if (shape.getValue().getTitle().equals(value)) {
				return shape.getValue();
			}
		}
		return null;

	}

	public synchronized void updateConfig(String jtsServiceRoot, List<RRCProject> projects) {
		Assert.isLegal(jtsServiceRoot != null);
		Assert.isLegal(projects != null);
		this.jtsServiceRoot = jtsServiceRoot;
		// Copies the caller's list so that later changes to it don't reach this configuration,
		// then sorts by project name ignoring case.
		this.projects = new ArrayList<RRCProject>(projects);
		Collections.sort(this.projects);
		// Folder, collection and shape caches belong to the previous project set, so they are
		// dropped whenever the projects are replaced.
		this.folders.clear();
		this.collections.clear();
		this.shapes.clear();
	}

	/**
	 * @param projectUuid
	 * @return RRCFolder root folder for the project, or null if none is stored
	 */
	public synchronized RRCFolder getProjectRootFolder(String projectUuid) throws IllegalStateException {
		return folders.get(projectUuid);
	}

	/**
	 * @param projectUuid
	 * @return true if folders are available for the project
	 */
	public synchronized boolean hasFolders(String projectUuid) {
		if (folders != null && folders.containsKey(projectUuid)) {
			if (folders.get(projectUuid) != null) {
				return true;
			}
		}
		return false;
	}

	public synchronized void setFoldersForProject(String projectUuid, RRCFolder rootFolder) {
		folders.put(projectUuid, rootFolder);
	}

	public synchronized String getJtsServiceRoot() {
		return jtsServiceRoot;
	}

	public boolean hasCollectionsForProject(String projectUuid) {
		if (collections.get(projectUuid) != null && collections.get(projectUuid).size() > 0) {
			return true;
		}
		return false;
	}

	public void setCollectionsForProject(String projectUuid, Set<RRCCollection> collections) {
		this.collections.put(projectUuid, collections);
	}

	public synchronized Set<RRCCollection> getCollectionsForProject(String projectUuid) {
		// Returns null both when nothing is stored at all and when this project has no entry.
		if (collections == null || collections.isEmpty()) {
			return null;
		}
		return collections.get(projectUuid);
	}

}
