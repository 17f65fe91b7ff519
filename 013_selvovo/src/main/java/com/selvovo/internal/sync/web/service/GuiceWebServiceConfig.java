package com.selvovo.internal.sync.web.service;

import com.google.gson.Gson;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.google.inject.name.Names;
import com.google.inject.servlet.GuiceServletContextListener;
import com.sun.jersey.core.impl.provider.entity.FileProvider;
import com.sun.jersey.guice.JerseyServletModule;
import com.sun.jersey.guice.spi.container.servlet.GuiceContainer;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.web.core.RefererFilter;
import com.selvovo.internal.sync.web.service.event.EventWebService;
import com.selvovo.internal.sync.web.service.event.EventWebServiceListener;
import com.selvovo.internal.sync.web.service.event.EventWebServiceListenerProvider;
import com.selvovo.internal.sync.web.service.metrics.MetricsWebService;
import com.selvovo.internal.sync.web.service.preferences.PreferencesWebService;
import com.selvovo.internal.sync.web.service.repository.RepositoryWebService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GuiceWebServiceConfig extends GuiceServletContextListener {
	@Override
	protected Injector getInjector() {

		// A child injector keeps every core binding visible to these resources without declaring
		// those bindings again here.
		return SyncModuleContainer.getSynchronizerInjector().createChildInjector(new JerseyServletModule() {

			@Override
			protected void configureServlets() {

				// Each key in the loaded properties is bound as a String under @Named with that
				// key, so any class can inject a single setting.
				Names.bindProperties(super.binder(), readSecurityProperties());

				bind(Gson.class).toProvider(new GsonProvider());

				bind(GsonWebRenderer.class).in(Singleton.class);

				bind(FileProvider.class);

				bind(UserWebService.class);
				bind(ControlWebService.class);
				bind(ConfigWebService.class);
				bind(SynchronizationItemService.class);
				bind(MetricsWebService.class);
				bind(SyncFullLogWebService.class);
				bind(RepositoryWebService.class);

				bind(EventWebService.class);
				bind(PreferencesWebService.class);
				bind(EventWebServiceListenerProvider.class)
						.to(EventWebServiceListenerProvider.EventWebListenerProviderImpl.class).in(Singleton.class);
				// The listener comes from the provider implementation and is singleton-scoped, so
				// one listener instance is shared by all injections of it in this injector.
				bind(EventWebServiceListener.class)
						.toProvider(EventWebServiceListenerProvider.EventWebListenerProviderImpl.class)
						.in(Singleton.class);

				bind(CacheFilter.class).in(Singleton.class);
				bind(RefererFilter.class).in(Singleton.class);
				bind(GuiceContainer.class);

				// Guice servlet runs filters in registration order, so the referer filter sees
				// each /api request before the cache filter does.
				filter("/*").through(RefererFilter.class);
				filter("/api/*").through(CacheFilter.class);

				serve("/api/*").with(GuiceContainer.class);
			}

		});
	}

	private Properties readSecurityProperties() {
		Properties prop = new Properties();
		ClassLoader loader = getClass().getClassLoader();
		InputStream stream = loader.getResourceAsStream("web/WEB-INF/spring/security.properties");
		// A read failure is rethrown unchecked, which aborts building the injector and with it the
		// startup of the web layer.
		try {
			prop.load(stream);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return prop;
	}

}
