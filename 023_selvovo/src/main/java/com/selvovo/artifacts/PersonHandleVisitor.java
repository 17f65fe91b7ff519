package com.selvovo.artifacts;

import com.selvovo.artifacts.types.PersonHandle;

/**
 * Walks person handles, and returning false from accept stops further visits.
 */
public abstract class PersonHandleVisitor {

	/**
	 * Visit the given personHandle.
	 * 
	 * @param personHandle
	 * @return false if this visitor is done and no longer wishes to receive visits.
	 */
	public abstract boolean accept(PersonHandle personHandle);

}
