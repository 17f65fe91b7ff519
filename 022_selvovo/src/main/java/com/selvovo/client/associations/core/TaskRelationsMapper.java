/*
 * Parses a task's stored association text into relations grouped by kind, and writes them back as
 * text. The static createFrom methods take the string from a task, a TaskAttribute or a raw value
 * and clean it with getText. They split it into lines and hand each line to TaskAssociationsUtil,
 * adding each non-null result through addRelation. The instance then acts as an editable map held
 * in relationsMap, which getRelationsString and applyTo serialize back under the same attribute
 * key, one relation per line. getTaskForRelation separately resolves a single relation to a local
 * task.
 */
package com.selvovo.client.associations.core;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.internal.client.associations.core.PrivateLinksUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.commons.core.HtmlStreamTokenizer;
import org.eclipse.mylyn.internal.tasks.core.RepositoryTaskHandleUtil;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

/**
 * 
 * Class which takes the LOCAL_ASSOCIATIONS_KEY string value and breaks down the relations into a map of kinds and sets of task
 * relations.  The way this string value is structured is a list of relations, one per line, with each relation in a specific format.
 */
public class TaskRelationsMapper {
	/**
	 * The set for a kind is created on its first add and is never removed, so a kind can map to an
	 * empty set after removals; getKinds filters those kinds out.
	 */
	private final Map<TaskRelationKind, Set<TaskRelation>> relationsMap = new HashMap<TaskRelationKind, Set<TaskRelation>>();
	/**
	 * Attribute key read by createFrom(ITask) and written by applyTo(ITask).
	 */
	public static final String LOCAL_ASSOCIATIONS_KEY = "com.selvovo.client.local.associations";

	public static TaskRelationsMapper createFrom(ITask task) {
		return createFrom(task.getAttribute(LOCAL_ASSOCIATIONS_KEY), task);
	}

	public static TaskRelationsMapper createFrom(TaskAttribute taskAttribute, ITask task) {
		// Fails fast on a missing attribute, whereas a null string value is accepted further down
		// and yields an empty mapper.
		Assert.isNotNull(taskAttribute);

		return createFrom(taskAttribute.getValue(), task);
	}

	public static TaskRelationsMapper createFrom(String relationsValue) {
		return createFrom(relationsValue, null);
	}

	public static TaskRelationsMapper createFrom(String relationsValue, ITask task) {
		// After cleaning, each relation sits on its own line; lines that the parser turns into
		// null are skipped.
		relationsValue = getText(relationsValue);
		TaskRelationsMapper relationMapper = new TaskRelationsMapper();
		if (relationsValue != null && relationsValue.length() > 0) {
			String lines[] = relationsValue.split("\n"); // assume newline-delimited relations in html fragment
			if (lines.length > 0) {

				for (String relationLine : lines) {

					TaskRelation relation = TaskAssociationsUtil.getRelationFromRelationString(relationLine, task);

					if (relation != null) {
						// this is a good dependent
						relationMapper.addRelation(relation);
					}
				}
				return relationMapper;
			}
		}
		return relationMapper;

	}

	/**
	 * Each entry is taken as one relation: no HTML stripping or dependency splitting is done, and
	 * no task is passed to the parser.
	 */
	public static TaskRelationsMapper createFrom(List<String> relations) {
		TaskRelationsMapper relationMapper = new TaskRelationsMapper();
		for (String line : relations) {
			TaskRelation relation = TaskAssociationsUtil.getRelationFromRelationString(line, null);
			if (relation != null) {
				// this is a good dependent
				relationMapper.addRelation(relation);
			}
		}
		return relationMapper;
	}

	private static String getText(String relationsValue) {
		if (relationsValue == null) {
			return null;
		}
		// first try to de-HTML the string, in case that is possible
		if (relationsValue.contains("<")) {
			StringBuilder cleanedText = new StringBuilder();
			try {
				HtmlStreamTokenizer tokenizer = new HtmlStreamTokenizer(new StringReader(relationsValue), null);
				HtmlStreamTokenizer.Token token = tokenizer.nextToken();
				while (token.getType() != HtmlStreamTokenizer.Token.EOF) {
					// keep only the text tokens, separated by spaces
					if (token.getType() == HtmlStreamTokenizer.Token.TEXT) {
						// Text tokens are joined with spaces and tags are dropped, so line-break
						// markup does not become newlines; the dependency split below is what
						// separates relations again.
						cleanedText.append(token.toString() + " ");
					}
					token = tokenizer.nextToken();
				}
			} catch (Exception e) {
				// on any failure, just do the best that can
				cleanedText.append(relationsValue);
			}
			relationsValue = cleanedText.toString();
		}

		// put every "dependency." entry on its own line
		StringBuilder cleanedText = new StringBuilder();
		String[] lines = relationsValue.split("\n");

		for (String line : lines) {
			// Example: "dependency.A dependency.B" splits into "", "A " and "B"; the empty piece
			// is skipped and the rest become "dependency.A \ndependency.B\n". Text before the
			// first marker also gets the prefix.
			String[] parts = line.split("dependency\\.");
			// A line with no marker yields one piece and is kept as is, empty lines included; a
			// line that is only "dependency." yields no pieces and is dropped.
			if (parts.length == 1) {
				cleanedText.append(line);
				cleanedText.append("\n");
			} else if (parts.length > 1) {
				for (String part : parts) {
					if (part.length() > 0) {
						cleanedText.append("dependency.");
						cleanedText.append(part);
						cleanedText.append("\n");
					}
				}
			}
		}

		return cleanedText.toString();
	}

	public void applyTo(ITask task) {
		// Overwrites the task's relation text, with an empty string when no relations remain.
		task.setAttribute(LOCAL_ASSOCIATIONS_KEY, getRelationsString());
	}

	public void applyTo(TaskAttribute taskAttribute) {
		Assert.isNotNull(taskAttribute);
		String relations = getRelationsString();
		taskAttribute.setValue(relations);
	}

	public String getRelationsString() {
		StringBuilder builder = new StringBuilder();
		// Kinds come out in HashMap order, which is not fixed; only the relations within each kind
		// are sorted, using TaskRelation's natural ordering.
		for (TaskRelationKind kind : relationsMap.keySet()) {
			Set<TaskRelation> relations = relationsMap.get(kind);
			if (relations != null && relations.size() > 0) {
				List<TaskRelation> relationsList = new ArrayList<TaskRelation>(relations);
				Collections.sort(relationsList);
				for (TaskRelation relation : relationsList) {
					builder.append(relation.toString());
					builder.append("\n");
				}
			}
		}
		return builder.toString();
	}

	public static ITask getTaskForRelation(TaskRelation relation) {
		if (relation == null) {
			return null;
		}
		// Private links are resolved by PrivateLinksUtil alone, without consulting repositories.
		if (PrivateLinksUtil.isPrivate(relation.getUrl())) {
			return PrivateLinksUtil.getTask(relation.getUrl());
		}
		// Both the repository manager and the model must be available; otherwise the result is
		// null, as it is for an unknown connector kind or a missing id, repository URL or
		// repository.
		if (TasktopCommonsUtil.getRepositoryManager() != null && TasktopCommonsUtil.getRepositoryModel() != null) {
			AbstractRepositoryConnector connector = TasktopCommonsUtil.getRepositoryManager()
					.getRepositoryConnector(relation.getConnectorKind());
			if (connector != null) {
				String taskId = connector.getTaskIdFromTaskUrl(relation.getUrl());
				// For connector kind "QC", the id and the repository URL come from
				// QCTaskAssociationsUtil instead of the connector.
				if (relation.getConnectorKind().equals("QC")) {
					taskId = QCTaskAssociationsUtil.getTaskIdFromUrl(relation.getUrl());
				}
				if (taskId != null) {
					String encodedTaskId = taskId;
					// The model lookup uses an encoded id when the raw one is not a valid handle
					// id, while the fallback lookup by key uses the raw id.
					if (!RepositoryTaskHandleUtil.isValidTaskId(encodedTaskId)) {
						encodedTaskId = CoreUtil.encode(encodedTaskId);
					}
					String repositoryUrl = connector.getRepositoryUrlFromTaskUrl(relation.getUrl());

					if (relation.getConnectorKind().equals("QC")) {
						repositoryUrl = QCTaskAssociationsUtil.getRepositoryUrlFromTaskUrl(relation.getUrl());
					}
					if (taskId != null && repositoryUrl != null) {

						TaskRepository repository = TasktopCommonsUtil.getRepositoryManager().getRepository(
								relation.getConnectorKind(), repositoryUrl);
						if (repository != null) {

							ITask task = TasktopCommonsUtil.getRepositoryModel().getTask(repository, encodedTaskId);
							if (task == null) {
								// fall back to a lookup by task key
								return TasktopCommonsUtil.getRepositoryModel().getTaskByKey(repository, taskId);
							}
							return task;
						}
					}
				}
			}
		}
		return null;
	}

	public Set<TaskRelationKind> getKinds() {
		Set<TaskRelationKind> kinds = new HashSet<TaskRelationKind>();

		for (TaskRelationKind kind : relationsMap.keySet()) {
			// Leaves out kinds whose set has been emptied by removeRelation.
			if (relationsMap.get(kind).size() > 0) {
				kinds.add(kind);
			}
		}
		return kinds;

	}

	public void addRelation(TaskRelation relation) {
		Set<TaskRelation> setOfRelations = relationsMap.get(relation.getKind());
		if (setOfRelations == null) {
			setOfRelations = new HashSet<TaskRelation>();
			relationsMap.put(relation.getKind(), setOfRelations);
		}
		// HashSet.add keeps an existing equal element, so removing it first makes the new instance
		// replace it.
		setOfRelations.remove(relation);
		setOfRelations.add(relation);
	}

	public boolean removeRelation(TaskRelation relation) {
		Set<TaskRelation> setOfRelations = relationsMap.get(relation.getKind());
		// Returns false when the kind has no set or an empty one; otherwise returns whether an
		// equal relation was removed.
		if (setOfRelations != null && setOfRelations.size() > 0) {
			return setOfRelations.remove(relation);
		}
		return false;
	}

	public Set<TaskRelation> getRelations(TaskRelationKind parentElement) {
		Set<TaskRelation> relations = relationsMap.get(parentElement);
		if (relations != null) {
			// The view is read-only but live, so later adds and removes for this kind show through
			// it.
			return Collections.unmodifiableSet(relations);
		}
		return Collections.emptySet();
	}

	public Set<TaskRelation> getRelations() {
		Set<TaskRelation> relations = new HashSet<TaskRelation>();
		// Copies the relations of every kind into a new set, so changes to the result do not touch
		// this mapper.
		for (TaskRelationKind kind : TaskRelationKind.values()) {
			Set<TaskRelation> relationsForKind = relationsMap.get(kind);
			if (relationsForKind != null) {
				relations.addAll(relationsForKind);
			}
		}
		return relations;
	}

}
