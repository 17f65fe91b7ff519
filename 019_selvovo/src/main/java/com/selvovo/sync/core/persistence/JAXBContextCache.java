package com.selvovo.sync.core.persistence;

import com.selvovo.sync.core.persistence.person.PersonMappings;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Assists in lazily constructing JAXBContexts.
 * <p>
 * Creating a JAXBContext is expensive; there's no need to recreate JAXBContexts unless you're configuring it in some
 * special way.
 */
class JAXBContextCache {

	/**
	 * The context is shared across all callers for the life of the class and is never rebuilt.
	 */
	private static JAXBContext personMappingsContext;

	/**
	 * The method is synchronized so that concurrent first calls build only one context; later
	 * calls return the same instance.
	 */
	static synchronized JAXBContext getPersonMappingsContext() throws JAXBException {
		if (personMappingsContext == null) {
			personMappingsContext = JAXBContext.newInstance(PersonMappings.class);
		}
		return personMappingsContext;
	}

	/**
	 * The constructor is private so that no instance can be created; only the static accessor is
	 * used.
	 */
	private JAXBContextCache() {
	}
}
