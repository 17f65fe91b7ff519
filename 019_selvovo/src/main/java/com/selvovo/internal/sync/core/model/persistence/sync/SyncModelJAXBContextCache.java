package com.selvovo.internal.sync.core.model.persistence.sync;

import com.selvovo.internal.sync.core.model.persistence.JAXBContextDecorator;
import com.selvovo.sync.core.persistence.ObjectFactory;
import com.selvovo.sync.core.persistence.SyncModel;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Provides a singleton instance of {@link JAXBContext} for working with {@link SyncModel}s.
 */
@SuppressWarnings("restriction")
public final class SyncModelJAXBContextCache {

	/**
	 * Created once on first request and shared. Access goes only through the synchronized getter.
	 */
	private static JAXBContext syncModelContext;

	/**
	 * Get a JAXBContext suitable for {@link SyncModel}s.
	 */
	public static synchronized JAXBContext getSyncModelContext() throws JAXBException {
		if (syncModelContext == null) {
			syncModelContext = new SyncModelJAXBContext(new ObjectFactory());
		}
		return syncModelContext;
	}

	private static class SyncModelJAXBContext extends JAXBContextDecorator {

		private static final String OBJECT_FACTORY_PROPERTY = "com.sun.xml.bind.ObjectFactory";
		private final ObjectFactory objectFactory;

		private SyncModelJAXBContext(ObjectFactory objectFactory) throws JAXBException {
			super(JAXBContext.newInstance(SyncModel.class));
			this.objectFactory = objectFactory;
		}

		@Override
		public Unmarshaller createUnmarshaller() throws JAXBException {
			// Only unmarshallers get the ObjectFactory, through a property of the JAXB reference
			// implementation. Another implementation may reject it with PropertyException.
			Unmarshaller context = getDecoratedContext().createUnmarshaller();
			context.setProperty(OBJECT_FACTORY_PROPERTY, objectFactory);
			return context;
		}

	}

	private SyncModelJAXBContextCache() {
		// utility
	}

}
