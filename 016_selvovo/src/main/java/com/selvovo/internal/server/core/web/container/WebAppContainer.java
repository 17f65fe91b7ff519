/*
 * Base for web containers: it keeps a private copy of the configuration and declares the lifecycle
 * operations a concrete container implements. Subclasses read settings through getConfiguration
 * and getPort.
 */
package com.selvovo.internal.server.core.web.container;

import com.selvovo.server.core.web.container.WebContainerConfiguration;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.mortbay.jetty.webapp.WebAppContext;

public abstract class WebAppContainer {
	
    private WebContainerConfiguration configuration;

    public WebAppContainer(WebContainerConfiguration configuration) {
        setConfiguration(configuration);
    }

    public abstract void start(List<WebAppContext> contexts) throws CoreException;

    public abstract boolean isRunning();

    public abstract void stop() throws CoreException;

    public abstract void addContext(WebAppContext context);

    public File getWebRoot() {
        return configuration.getWebRoot();
    }

    protected int getPort() {
        return configuration.getPort();
    }

    protected WebContainerConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Storing a clone keeps later edits to the caller's object from reaching a running container;
     * a null configuration throws NullPointerException.
     */
    public void setConfiguration(WebContainerConfiguration configuration) {
        // Clone the configuration to avoid side-effects.
        this.configuration = configuration.clone();
    }

	/**
	 * Restarts by calling stop and start, but waits for current activity/requests 
	 * to complete.
	 * 
	 * @param contexts
	 */
	public abstract void restartGraceful(List<WebAppContext> contexts);
    
}
