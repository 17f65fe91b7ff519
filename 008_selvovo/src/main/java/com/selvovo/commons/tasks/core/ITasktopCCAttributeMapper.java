package com.selvovo.commons.tasks.core;

import org.eclipse.mylyn.tasks.core.IRepositoryPerson;

/**
 * This interface is for characterizing a mapper such that a TaskAttribute can be checked for its attribute type
 * ("task.common.cc") such that a RepositoryPerson can be updated.
 */

public interface ITasktopCCAttributeMapper {

		/*
		 * Returns the repository person for the given id.
		 */
		public IRepositoryPerson getRepositoryPersonFromId(String id);
}
