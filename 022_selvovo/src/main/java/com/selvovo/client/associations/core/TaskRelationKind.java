/*
 * Lists the kinds of task relation, each with singular and plural display labels and a description
 * built from the plural. fromString maps labels, a few aliases and constant names back to a kind.
 * It returns LINK for null or unknown text and never throws.
 */
package com.selvovo.client.associations.core;

public enum TaskRelationKind {
	DEPENDENCY, DEFECT, REQUIREMENT, LINK, PROXY, EMBEDDED, PRIVATE;

	public String plural() {
		switch (this) {
		case DEPENDENCY:
			return "Linked Tasks";
		case DEFECT:
			return "Linked Defects";
		case REQUIREMENT:
			return "Linked Requirements";
		case LINK:
			return "Linked Web Pages";
		case PROXY:
			return "Proxies";
		case EMBEDDED:
			return "Embedded Documents";
		case PRIVATE:
			return "Private Links";
		default:
			return super.toString();
		}
	}

	public String singular() {
		switch (this) {
		case DEPENDENCY:
			return "Linked Task";
		case DEFECT:
			return "Linked Defect";
		case REQUIREMENT:
			return "Linked Requirement";
		case LINK:
			return "Linked Web Page";
		case PROXY:
			return "Proxy";
		case EMBEDDED:
			return "Embedded Document";
		case PRIVATE:
			return "Private Link";
		default:
			return super.toString();
		}
	}

	public static TaskRelationKind fromString(String kind) {
		if (kind != null) {
			// The "Linked " prefix is stripped only in this exact case, so "Linked Web Page"
			// becomes "Web Page" and maps to LINK, while "LINKED TASK" keeps the prefix, matches
			// nothing below and falls back to LINK.
			if (kind.startsWith("Linked ")) {
				kind = kind.substring(7);
			}
			if (kind.equalsIgnoreCase("Task") || kind.equalsIgnoreCase("External Dependency")) {
				return DEPENDENCY;
			} else if (kind.equalsIgnoreCase("Proxy")) {
				return PROXY;
			} else if (kind.equalsIgnoreCase("Web Page") || kind.equalsIgnoreCase("Web Link")) {
				return LINK;
			} else if (kind.equalsIgnoreCase("Requirement")){
				return REQUIREMENT;
			} else if (kind.equals("Embedded Document")) {
				return EMBEDDED;
			} else if (kind.toLowerCase().equals(EMBEDDED.name().toLowerCase())) {
				return EMBEDDED;
			} else if (kind.equalsIgnoreCase("Defect")) {
				return DEFECT;
			} else if (kind.equalsIgnoreCase("Private Link")) {
				return PRIVATE;
			} else {
				try {
					// Last resort is the constant name in any case, so "dependency" gives
					// DEPENDENCY; an unknown name makes valueOf throw, which is swallowed, and
					// LINK is returned.
					return TaskRelationKind.valueOf(kind.toUpperCase());
				} catch (Throwable e) {
				}
			}
		}
		return LINK;
	}

	public String getDescription() {
		switch (this) {
		case DEPENDENCY:
			return "Tasks that should be completed as part of this task. " + plural()
					+ " can come from other repositories.";
		case DEFECT:
			return "Defects that need to be fixed before this task is complete. " + plural()
					+ " can come from other repositories.";
		case REQUIREMENT:
			return "Tasks that contain information about the requirements of this task, or which are blocked by this task. "
					+ plural() + " can come from other repositories.";
		case LINK:
			return "Links that are not necessarily tasks.";
		case PROXY:
			return "Proxies of this task." + plural() + " can come from other repositories.";
		case EMBEDDED:
			return plural() + " are displayed in their own tab of the task editor.";
		case PRIVATE:
			return plural() + " are never submitted to the repository. You can use them to link from public tasks to tasks on an internal repository. You can also create " + plural().toLowerCase() + " to local tasks and email tasks, which have no shareable URL.";
		default:
			return "";
		}
	}
}
