/*
 * Loads support handler contributions from the extension registry once, then answers lookups for
 * callers. getSupportHandler first calls initializeHandlers, which reads each "handler" element of
 * the tasktopCommonsSupport extension point. For each element, readHandler sets the handler's id
 * and product id, and the results are filed into two static maps: one keyed by id, and one
 * grouping handlers by product id in read order. A lookup tries the preferred id first, then the
 * first handler for the product, then a fixed fallback id.
 */
package com.selvovo.internal.commons.ui;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.ui.AbstractTasktopCommonsSupportHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.ExtensionPointReader;
import org.eclipse.osgi.util.NLS;

public class CommonsSupportHandlerExtensionReader {

	private static final String ELEMENT_HANDLER = "handler"; //$NON-NLS-1$
	private static final String ID_EXTENSION_COMMONS_SUPPORT = "tasktopCommonsSupport"; //$NON-NLS-1$
	private static final String ATTRIBUTE_ID = "id"; //$NON-NLS-1$
	private static final String ATTRIBUTE_PRODUCT_ID = "productId"; //$NON-NLS-1$
	/**
	 * Set before reading starts, so a read that throws partway is not retried by a later call, and
	 * the maps may stay null.
	 */
	private static AtomicBoolean hasReadExtensions = new AtomicBoolean(false);
	private static Map<String, AbstractTasktopCommonsSupportHandler> handlersById;
	/**
	 * Lists keep the order in which the reader returned the handlers; getSupportHandler only ever
	 * uses the first entry.
	 */
	private static Map<String, List<AbstractTasktopCommonsSupportHandler>> handlersByProductId;

	/**
	 * A null argument skips its step. Example: an unknown preferred id and a product id mapped to
	 * [A, B] returns A. Returns null when nothing matches, including when no handler is registered
	 * under the fallback id.
	 */
	public static AbstractTasktopCommonsSupportHandler getSupportHandler(String preferredHandlerId, String productId) {
		initializeHandlers();
		AbstractTasktopCommonsSupportHandler handler = null;
		if (handlersById != null && preferredHandlerId != null) {
			handler = handlersById.get(preferredHandlerId);
		}

		if (handler == null && handlersByProductId != null && productId != null) {
			List<AbstractTasktopCommonsSupportHandler> list = handlersByProductId.get(productId);
			if (list != null && list.size() > 0) {
				handler = list.get(0);
			}
		}
		if (handler == null && handlersById != null) {
			handler = handlersById.get("com.selvovo.client.support.handler"); //$NON-NLS-1$
		}
		return handler;
	}

	/**
	 * The flag makes every call after the first return at once, so the registry is read a single
	 * time per class load.
	 */
	public static synchronized void initializeHandlers() {
		if (hasReadExtensions.getAndSet(true)) {
			return;
		}
		ExtensionPointReader<AbstractTasktopCommonsSupportHandler> extensionPointReader = new ExtensionPointReader<AbstractTasktopCommonsSupportHandler>(
				"com.selvovo.commons.ui", ID_EXTENSION_COMMONS_SUPPORT, ELEMENT_HANDLER, //$NON-NLS-1$
				AbstractTasktopCommonsSupportHandler.class) {
			@SuppressWarnings("unchecked")
			@Override
			protected AbstractTasktopCommonsSupportHandler readElement(IConfigurationElement element,
					MultiStatus result) {
				// The base reader creates the instance. readHandler then fills in the id and
				// product id, or yields null when the id attribute is absent.
				AbstractTasktopCommonsSupportHandler handler = super.readElement(element, result);
				handler = readHandler(handler, element, result);
				return handler;
			}
		};
		extensionPointReader.read();
		if (handlersById == null) {
			handlersById = new HashMap<String, AbstractTasktopCommonsSupportHandler>();
		}
		if (handlersByProductId == null) {
			handlersByProductId = new HashMap<String, List<AbstractTasktopCommonsSupportHandler>>();
		}
		for (AbstractTasktopCommonsSupportHandler handler : extensionPointReader.getItems()) {
			// On a duplicate id, the first handler read keeps the id. Later ones are logged as
			// errors and left out of both maps, so a duplicate never reaches a product list
			// either.
			if (handlersById.containsKey(handler.getId())) {
				TasktopStatusHandler.log(new Status(
						IStatus.ERROR,
						"com.selvovo.commons.ui", //$NON-NLS-1$
						NLS.bind(
								"Tasktop commons support handler already exists with id {0}.  skipping {1}.", handler.getId(),
								handler.getClass().toString()), new Exception()));
				continue;
			}
			handlersById.put(handler.getId(), handler);
			// A handler without a product id can be reached only by its id or as the fallback.
			if (handler.getProductId() != null) {
				List<AbstractTasktopCommonsSupportHandler> list = handlersByProductId.get(handler.getProductId());
				if (list == null) {
					list = new ArrayList<AbstractTasktopCommonsSupportHandler>();
					handlersByProductId.put(handler.getProductId(), list);
				}
				list.add(handler);
			}
		}
	}

	private static AbstractTasktopCommonsSupportHandler readHandler(AbstractTasktopCommonsSupportHandler handler,
			IConfigurationElement element, MultiStatus result) {

		// A missing id adds an error to the reader's result status and drops the element by
		// returning null. The product id is optional and may be stored as null.
		String id = element.getAttribute(ATTRIBUTE_ID);
		if (id == null) {
			result.add(new Status(
					IStatus.ERROR,
					"com.selvovo.commons.ui", //$NON-NLS-1$
					NLS.bind("Unable to create commons support handler {0}.  No {1} provided.",
							handler.getClass().toString(), ATTRIBUTE_ID), new Exception()));
			return null;
		}
		handler.setId(id);

		handler.setProductId(element.getAttribute(ATTRIBUTE_PRODUCT_ID));

		return handler;
	}

}
