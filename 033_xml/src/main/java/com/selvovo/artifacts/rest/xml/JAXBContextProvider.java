package com.selvovo.artifacts.rest.xml;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Creates JAXB contexts with this class's class loader set as the thread context class loader.
 */
public final class JAXBContextProvider {

	public static JAXBContext newInstance(Class<?>... classesToBeBound) throws JAXBException {
		ClassLoader originalContextClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			// JAXB looks up its implementation through the context class loader, so it must see
			// this class's loader.
			Thread.currentThread().setContextClassLoader(JAXBContextProvider.class.getClassLoader());
			return JAXBContext.newInstance(classesToBeBound);
		} finally {
			// Restored in finally so the caller's thread keeps its own loader even when context
			// creation throws.
			Thread.currentThread().setContextClassLoader(originalContextClassLoader);
		}
	}

	private JAXBContextProvider() {
		// utility class
	}

}
