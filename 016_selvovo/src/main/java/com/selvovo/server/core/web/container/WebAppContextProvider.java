package com.selvovo.server.core.web.container;

import com.selvovo.server.core.extension.Extension;

/**
 * Represents some content that can be exposed at hosted in some contexts by a {@link WebAppContainer}.
 */
public abstract class WebAppContextProvider implements Extension, Cloneable {

	public WebAppContextProvider() {

	}

	/**
	 * May return null or a result with a null status; WebContainerManager skips both without
	 * logging.
	 */
	public abstract WebAppContextResult getWebAppContext(WebContainerConfiguration configuration);

	@Override
	public abstract WebAppContextProvider clone();
}
