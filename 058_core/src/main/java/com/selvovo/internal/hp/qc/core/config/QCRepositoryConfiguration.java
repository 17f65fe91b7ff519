/*
 * Caches one repository's configuration: requirement types, releases, cycles, test folders, users,
 * teams, themes, features, workspaces, groups, workflow, capability flags, requirement folder
 * labels and per-task-kind field configurations. Add and set methods fill the maps, and lookups
 * return null or -1 when nothing matches. Nearly every method synchronizes on the instance, and
 * most collection getters return copies so callers can't change the cached maps. updateFrom
 * replaces all contents with another configuration's, and hasFullConfigForRepository tells whether
 * the cache covers what a repository needs.
 */
package com.selvovo.internal.hp.qc.core.config;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.selvovo.internal.hp.qc.core.IDECustomizationUtil;
import com.selvovo.internal.hp.qc.core.model.AGMWorkspace;
import com.selvovo.internal.hp.qc.core.model.IDECustomization;
import com.selvovo.internal.hp.qc.core.model.QCCycle;
import com.selvovo.internal.hp.qc.core.model.QCFavoriteQuery;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCFieldList;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.model.QCRelease;
import com.selvovo.internal.hp.qc.core.model.QCTeam;
import com.selvovo.internal.hp.qc.core.model.QCTestFolder;
import com.selvovo.internal.hp.qc.core.model.QCUser;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class QCRepositoryConfiguration implements Serializable {

	private static final long serialVersionUID = 7410218670074863042L;

	/**
	 * Keyed by task kind; updateFrom stores the results of QCTaskKindConfiguration.createFrom
	 * rather than the other configuration's objects.
	 */
	private final Map<QCTaskKind, QCTaskKindConfiguration> taskKindConfigs = new HashMap<QCTaskKind, QCTaskKindConfiguration>();
	/**
	 * Name-to-id map that also resolves id to name; as a Guava BiMap it rejects a value already
	 * bound to another key, so adding a second name with an existing id throws
	 * IllegalArgumentException.
	 */
	private final BiMap<String, Long> requirementTypes = HashBiMap.create(5);
	/**
	 * Insertion-ordered, so getReleaseId returns the first release added with a matching path; the
	 * copies from getReleases and getCycles are plain HashMaps without that order.
	 */
	private final Map<Long, QCRelease> releases = new LinkedHashMap<Long, QCRelease>();
	private final Map<Long, QCCycle> cycles = new LinkedHashMap<Long, QCCycle>();
	/**
	 * Null until set or first read; getIdeCustomization then fills in a default.
	 */
	private IDECustomization ideCustomization;
	private final Map<Long, QCTestFolder> testFolders = new LinkedHashMap<Long, QCTestFolder>();
	/**
	 * Keyed by user id; getUserDisplayName retries with the lower-cased id.
	 */
	private final Map<String, QCUser> users = new HashMap<String, QCUser>();
	private boolean supportsVersioning;
	private boolean supportsMultiValue = false;
	private boolean isRestConfig = false;
	private String workflow = null;
	/**
	 * Only appended to by setUserGroups and emptied by clear, so repeated calls keep earlier and
	 * duplicate names.
	 */
	private final List<String> groups = new ArrayList<String>();
	private final Map<Long, AGMWorkspace> workspaces = Maps.newLinkedHashMap();
	/**
	 * Starts at -1; neither clear nor updateFrom touches it, and its accessors are not
	 * synchronized.
	 */
	private long lastWorkspace = -1;
	private final HashMap<Long, QCTeam> teams = new HashMap<Long, QCTeam>();
	private final HashMap<Long, QCItem> themes = Maps.newHashMap();
	private final HashMap<Long, QCItem> features = Maps.newHashMap();
	/**
	 * Requirement folder id to label, kept bidirectional so getRequirementFolderId can look up by
	 * label; putting a label already present removes its earlier id.
	 */
	private final BidiMap requirementFolderLabelsById = new DualHashBidiMap();

	public synchronized void setIdeCustomization(IDECustomization ideCustomization) {
		this.ideCustomization = ideCustomization;
	}

	/**
	 * Creates the default customization on first read, so this never returns null, and later reads
	 * return that same object until setIdeCustomization, clear or updateFrom replaces it.
	 */
	public synchronized IDECustomization getIdeCustomization() {
		if (this.ideCustomization == null) {
			this.ideCustomization = new IDECustomization(IDECustomizationUtil.getDefaultIdeCustomization(false));
		}
		return ideCustomization;
	}

	public synchronized boolean hasFullConfigForRepository(TaskRepository taskRepository) {
		// check whether the bare config and all task kind configs requested
		// exist
		boolean hasConfig = hasBareConfig();
		for (QCTaskKind kind : QCUtil.getSupportedTaskKinds(taskRepository)) {
			// The &= does not short-circuit, so every kind is checked and one missing kind makes
			// the result false; for example a bare config with kinds A and B where only A is
			// configured gives true & true & false = false.
			hasConfig &= hasConfigForKind(kind);
		}
		// if folders have been requested too, check for those
		if (QCUtil.shouldUpdateRequirementsFolders(taskRepository)) {
			// Folder labels count only when the repository asks for requirement folders; otherwise
			// an empty folder map does not matter.
			hasConfig &= hasRequirementFolderStructure();
		}
		return hasConfig;
	}

	/**
	 * Has at least the general config for the repository (i.e. exclude
	 * task-kind-specific stuff)
	 */
	public synchronized boolean hasBareConfig() {
		// Both maps must be non-empty, and MapUtils.isNotEmpty treats null as empty; releases,
		// cycles and the other maps are not checked here.
		return MapUtils.isNotEmpty(requirementTypes) && MapUtils.isNotEmpty(users);
	}

	/**
	 * Has at least the field list config for a given task kind.
	 */
	public synchronized boolean hasConfigForKind(QCTaskKind kind) {
		QCTaskKindConfiguration kindConfig = taskKindConfigs.get(kind);
		// An unknown kind counts as missing instead of throwing.
		return kindConfig == null ? false : kindConfig.hasConfiguration();
	}

	public synchronized void putTaskKindConfiguration(QCTaskKind kind, QCTaskKindConfiguration kindConfig) {
		taskKindConfigs.put(kind, kindConfig);
	}

	public synchronized QCTaskKindConfiguration getTaskKindConfiguration(QCTaskKind kind) {
		return taskKindConfigs.get(kind);
	}

	public synchronized Map<QCTaskKind, QCTaskKindConfiguration> getTaskKindConfigurations() {
		// Shallow copy: the map is new but the kind configurations are the live cached objects.
		return new HashMap<QCTaskKind, QCTaskKindConfiguration>(taskKindConfigs);
	}

	public synchronized Map<String, QCFavoriteQuery> getFavorites(QCTaskKind qcTaskKind) {
		QCTaskKindConfiguration kindConfig = taskKindConfigs.get(qcTaskKind);
		// Null when the kind has no configuration at all.
		return kindConfig == null ? null : kindConfig.getFavoriteQueries();
	}

	public synchronized QCFavoriteQuery getFavoriteQuery(QCTaskKind qcTaskKind, String name) {
		QCTaskKindConfiguration kindConfig = taskKindConfigs.get(qcTaskKind);
		return kindConfig == null ? null : kindConfig.getFavoriteQuery(name);
	}

	public synchronized Collection<QCField> getFields(QCTaskKind kind) {
		QCTaskKindConfiguration kindConfig = taskKindConfigs.get(kind);
		return kindConfig == null ? null : kindConfig.getFields();
	}

	public synchronized void addReleases(Map<Long, QCRelease> releases) {
		this.releases.putAll(releases);
	}

	public synchronized QCRelease getRelease(long releaseId) {
		return releases.get(releaseId);
	}

	public synchronized long getReleaseId(String path) {
		// A null path gives -1 and an empty path gives 0; otherwise the first release whose path
		// matches exactly supplies the id, and no match gives -1, so "" yields 0 and an unknown
		// path yields -1.
		if (path == null) {
			return -1;
		}
		if (path.length() == 0) {
			return 0;
		}
		for (QCRelease release : releases.values()) {
			if (path.equals(release.getPath())) {
				return release.getId();
			}
		}
		return -1;
	}

	public synchronized void addUsers(Map<String, QCUser> users) {
		this.users.putAll(users);
	}

	public synchronized Map<String, QCUser> getUsers() {
		return new HashMap<String, QCUser>(this.users);
	}

	/** Return QCUser instance for userId; null if userId is unknown */
	public synchronized QCUser getUser(String userId) {
		return this.users.get(userId);
	}

	/**
	 * Return the user displayname for a userId; null if userId is unknown
	 */
	public synchronized String getUserDisplayName(String userId) {
		QCUser qcUser = getUser(userId);
		if (qcUser == null && userId != null) {
			// Retried with the lower-cased id when the exact id misses, so "User1" finds an entry
			// stored as "user1"; a null id skips the retry.
			qcUser = getUser(userId.toLowerCase());
		}
		return (qcUser == null) ? null : qcUser.getDisplayName();
	}

	/** Return user options as a Map <String*username*, String*displayName*> */
	public synchronized Map<String, String> getUsersAsStringMap() {
		Map<String, String> options = new HashMap<String, String>();
		for (String username : users.keySet()) {
			QCUser user = users.get(username);
			if (user != null) {
				// Keys come from QCUser.getUsername rather than the map key, null entries are
				// skipped, and two users with the same username leave only one.
				options.put(user.getUsername(), user.getDisplayName());
			}
		}
		return options;
	}

	public synchronized void addTeams(Map<Long, QCTeam> teams) {
		this.teams.putAll(teams);
	}

	public synchronized Map<Long, QCTeam> getTeams() {
		return new HashMap<Long, QCTeam>(this.teams);
	}

	public synchronized QCTeam getTeam(long teamId) {
		return teams.get(teamId);
	}

	public synchronized long getTeamId(String name) {
		// Same rules as getReleaseId: null gives -1, empty gives 0, otherwise the id of a team
		// with exactly that name, or -1.
		if (name == null) {
			return -1;
		}
		if (name.length() == 0) {
			return 0;
		}
		for (QCTeam team : teams.values()) {
			if (name.equals(team.getName())) {
				return team.getId();
			}
		}
		return -1;
	}

	public synchronized void addThemes(Map<Long, QCItem> themes) {
		this.themes.putAll(themes);
	}

	public synchronized Map<Long, QCItem> getThemes() {
		return Maps.newHashMap(this.themes);
	}

	public synchronized QCItem getTheme(long themeId) {
		return themes.get(themeId);
	}

	public synchronized void addFeatures(Map<Long, QCItem> features) {
		this.features.putAll(features);
	}

	public synchronized Map<Long, QCItem> getFeatures() {
		return Maps.newHashMap(this.features);
	}

	public synchronized QCItem getFeature(long featureId) {
		return features.get(featureId);
	}

	public synchronized void addCycles(Map<Long, QCCycle> cycles) {
		this.cycles.putAll(cycles);
	}

	public synchronized QCCycle getCycle(long cycleId) {
		return cycles.get(cycleId);
	}

	public synchronized long getCycleId(String path) {
		// Same rules as getReleaseId, matched against cycle paths in insertion order.
		if (path == null) {
			return -1;
		}
		if (path.length() == 0) {
			return 0;
		}
		for (QCCycle cycle : cycles.values()) {
			if (path.equals(cycle.getPath())) {
				return cycle.getId();
			}
		}
		return -1;
	}

	public synchronized Map<Long, QCCycle> getCycles() {
		return new HashMap<Long, QCCycle>(cycles);
	}

	public synchronized Map<Long, QCRelease> getReleases() {
		return new HashMap<Long, QCRelease>(releases);
	}

	public synchronized QCFieldList getFieldList(QCTaskKind taskKind, QCField field) {
		// Backlog item fields are looked up in the BACKLOG_ITEM configuration whatever kind is
		// passed in.
		QCTaskKindConfiguration kindConfig = taskKindConfigs.get(taskKindForField(taskKind, field.getName()));
		return kindConfig == null ? null : kindConfig.getFieldList(field);
	}

	public synchronized QCField getField(QCTaskKind taskKind, String fieldId) {
		// Routes the field id the same way as getFieldList, so a backlog item field ignores
		// taskKind.
		QCTaskKindConfiguration kindConfig = taskKindConfigs.get(taskKindForField(taskKind, fieldId));
		return kindConfig == null ? null : kindConfig.getField(fieldId);
	}

	/**
	 * Get all requirement types for a config
	 * 
	 * @param getAll
	 *            - if true, returns all types, otherwise hides types specified
	 *            in the config customization
	 * @return requirement types available for this config
	 */
	public synchronized Map<String, Long> getRequirementTypes(boolean getAll) {
		if (!getAll) {
			IDECustomization customization = getIdeCustomization();
			if (customization != null && customization.getHiddenRequirementTypes() != null) {
				// A filtered copy is built only when hidden types are configured, kept in the
				// BiMap's iteration order; types {A=1, B=2} with B hidden give {A=1}. Otherwise
				// all types come back in a HashMap copy.
				Map<String, Long> reqTypes = new LinkedHashMap<String, Long>(requirementTypes);
				for (String type : customization.getHiddenRequirementTypes()) {
					reqTypes.remove(type);
				}
				return reqTypes;
			}
		}
		return new HashMap<String, Long>(requirementTypes);
	}

	public synchronized void addRequirementTypes(Map<String, Long> requirementTypes) {
		// Merges into the BiMap, so an id already bound to another name throws
		// IllegalArgumentException.
		this.requirementTypes.putAll(requirementTypes);
	}

	public synchronized String getWorkflow() {
		return workflow;
	}

	public synchronized boolean hasWorkflow() {
		// A blank or whitespace-only workflow counts as none.
		if (getWorkflow() != null && getWorkflow().trim().length() > 0) {
			return true;
		}
		return false;
	}

	public synchronized void setWorkflow(String workflow) {
		this.workflow = workflow;
	}

	public synchronized void updateFrom(QCRepositoryConfiguration newConfig) {
		// Clearing first drops entries the new configuration lacks; lastWorkspace is kept.
		clear();
		this.isRestConfig = newConfig.isRestConfig;
		// Maps are merged entry by entry, so value objects such as releases, users and the
		// customization are shared with newConfig; only task kind configurations go through
		// createFrom.
		this.requirementTypes.putAll(newConfig.requirementTypes);
		this.releases.putAll(newConfig.releases);
		this.cycles.putAll(newConfig.cycles);
		this.groups.addAll(newConfig.groups);
		this.workspaces.putAll(newConfig.workspaces);
		this.users.putAll(newConfig.users);
		this.teams.putAll(newConfig.teams);
		this.themes.putAll(newConfig.themes);
		this.features.putAll(newConfig.features);
		this.ideCustomization = newConfig.ideCustomization;
		this.workflow = newConfig.workflow;
		this.supportsVersioning = newConfig.supportsVersioning;
		this.supportsMultiValue = newConfig.supportsMultiValue;
		this.testFolders.putAll(newConfig.testFolders);
		for (Entry<QCTaskKind, QCTaskKindConfiguration> kindEntry : newConfig.taskKindConfigs.entrySet()) {
			QCTaskKindConfiguration kindConfig = QCTaskKindConfiguration.createFrom(kindEntry.getValue());
			this.taskKindConfigs.put(kindEntry.getKey(), kindConfig);
		}
		this.requirementFolderLabelsById.putAll(newConfig.requirementFolderLabelsById);
	}

	/**
	 * Resets every field to its initial value except lastWorkspace.
	 */
	private synchronized void clear() {
		taskKindConfigs.clear();
		requirementFolderLabelsById.clear();
		requirementTypes.clear();
		releases.clear();
		cycles.clear();
		groups.clear();
		workspaces.clear();
		teams.clear();
		themes.clear();
		features.clear();
		ideCustomization = null;
		testFolders.clear();
		users.clear();
		supportsVersioning = false;
		supportsMultiValue = false;
		isRestConfig = false;
		workflow = null;
	}

	public synchronized void setSupportsVersioning(boolean supportsVersioning) {
		this.supportsVersioning = supportsVersioning;
	}

	public synchronized boolean supportsVersioning() {
		return supportsVersioning;
	}

	public synchronized QCField getFieldFromXmlName(QCTaskKind kind, String fieldName) {
		QCTaskKindConfiguration kindConfig = taskKindConfigs.get(kind);
		// Unlike getField, no backlog item routing: the field is looked up only under the given
		// kind.
		return kindConfig == null ? null : kindConfig.getFieldFromXmlName(fieldName);
	}

	public synchronized QCFieldList getFieldList(QCTaskKind taskKind, long id) {
		QCTaskKindConfiguration kindConfig = taskKindConfigs.get(taskKind);
		return kindConfig == null ? null : kindConfig.getFieldList(id);
	}

	public synchronized String getRequirementType(long reqTypeId) {
		// Reverse lookup through the BiMap; an unknown id gives null.
		return requirementTypes.inverse().get(reqTypeId);
	}

	public synchronized long getRequirementTypeId(String reqName) {
		// The Long is unboxed, so an unknown name throws NullPointerException instead of returning
		// a sentinel.
		return requirementTypes.get(reqName);
	}

	public synchronized void setUserGroups(String[] usersGroups) {
		// Appends to the existing list without clearing it and skips null entries; a null array
		// throws NullPointerException.
		for (String group : usersGroups) {
			if (group != null) {
				groups.add(group);
			}
		}
	}

	public synchronized List<String> getUserGroups() {
		return new ArrayList<String>(this.groups);
	}

	public synchronized void setSupportsMultiValue(boolean supportsMultiValue) {
		this.supportsMultiValue = supportsMultiValue;
	}

	public synchronized boolean supportsMultiValue() {
		return supportsMultiValue;
	}

	public synchronized void setRestConfig(boolean isRestConfig) {
		this.isRestConfig = isRestConfig;
	}

	public synchronized boolean isRestConfig() {
		return isRestConfig;
	}

	public synchronized QCTestFolder getTestFolder(long folderId) {
		return testFolders.get(folderId);
	}

	public synchronized void addTestFolder(QCTestFolder folder) {
		// Null is ignored; a folder whose id is already present replaces the stored one.
		if (folder == null) {
			return;
		}
		testFolders.put(folder.getId(), folder);
	}

	public synchronized void addAllTestFolders(QCRepositoryConfiguration oldConfig) {
		// Merges the other configuration's folders, overwriting any with the same id but keeping
		// folders only this one has.
		this.testFolders.putAll(oldConfig.testFolders);
	}

	public synchronized boolean hasRequirementFolderStructure() {
		return !requirementFolderLabelsById.isEmpty();
	}

	public synchronized void setRequirementFolders(Map<String, String> requirementFolderLabelsById) {
		// Replaces the whole mapping; if two ids share a label, the bidirectional map keeps only
		// one of them.
		this.requirementFolderLabelsById.clear();
		this.requirementFolderLabelsById.putAll(requirementFolderLabelsById);
	}

	public synchronized String getRequirementFolderLabel(String requirementFolderId) {
		return (String) this.requirementFolderLabelsById.get(requirementFolderId);
	}

	public synchronized String getRequirementFolderId(String requirementFolderLabel) {
		// Gives the id stored for a label, or null if none.
		return (String) this.requirementFolderLabelsById.getKey(requirementFolderLabel);
	}

	public synchronized Map<String, String> getRequirementFolderLabelsById() {
		return new HashMap<String, String>(this.requirementFolderLabelsById);
	}

	private QCTaskKind taskKindForField(QCTaskKind taskKind, String fieldId) {
		// Backlog item field ids map to BACKLOG_ITEM; every other id keeps the caller's kind.
		return QCField.isBacklogItemField(fieldId) ? QCTaskKind.BACKLOG_ITEM : taskKind;
	}

	public synchronized Map<Long, AGMWorkspace> getUserWorkspaces() {
		// The Guava copy keeps insertion order and can't be modified; it throws
		// NullPointerException if a null key or value was stored.
		return ImmutableMap.copyOf(workspaces);
	}

	public synchronized void setUserWorkspaces(Map<Long, AGMWorkspace> workspaces) {
		// Replaces rather than merges, so workspaces missing from the argument are dropped.
		this.workspaces.clear();
		this.workspaces.putAll(workspaces);
	}

	public long getLastWorkspace() {
		return lastWorkspace;
	}

	public void setLastWorkspace(long lastWorkspace) {
		this.lastWorkspace = lastWorkspace;
	}
}
