/*
 * Finds, at run time, concrete subtypes of a base type and factory classes that create it. A class
 * visitor sorts each scanned class into one of two sets. One holds public, non-abstract strict
 * subtypes with a public no-argument constructor. The other holds instances of classes annotated
 * with Creates for the base type that implement ExtensionFactory. Under a running OSGi platform,
 * the bundles contributing to the discovery extension point are scanned; otherwise the base type's
 * loader is scanned, plus this class's loader when it differs. Both sets are returned as read-only
 * views.
 */
package com.selvovo.internal.server.core.extension;

import com.selvovo.internal.server.core.Messages;
import com.selvovo.server.core.extension.AbstractExtensionRegistry;
import com.selvovo.server.core.extension.BundleIntrospector;
import com.selvovo.server.core.extension.ClassLoaderIntrospector;
import com.selvovo.server.core.extension.ClassVisitor;
import com.selvovo.server.core.extension.Creates;
import com.selvovo.server.core.extension.ExtensionFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * A class to perform run-time discovery of extensions.
 */
public class DynamicExtensionDiscovery<T> {

	/**
	 * Factory method.
	 * 
	 * @param clazz
	 */
	public static <T> DynamicExtensionDiscovery<T> discoveryFor(Class<T> clazz) {
		// The only state is the base type, so discover can be called repeatedly and rescans every
		// time.
		return new DynamicExtensionDiscovery<T>(clazz);
	}

	private final Class<T> baseClass;

	private DynamicExtensionDiscovery(Class<T> clazz) {
		this.baseClass = clazz;
	}

	/**
	 * A class to represent the result of an extension discovery operation.
	 */
	public static class DiscoveryResult<T> {
		/**
		 * Concrete subtypes that can be built through their public no-argument constructor.
		 */
		public final Set<Class<? extends T>> classes;
		/**
		 * Factory instances already created during discovery.
		 */
		public final Set<ExtensionFactory<? extends T>> extensionFactories;

		private DiscoveryResult(Set<Class<? extends T>> classes, Set<ExtensionFactory<? extends T>> extensionFactories) {
			this.classes = classes;
			this.extensionFactories = extensionFactories;
		}
	}

	/**
	 * Perform the discovery
	 * 
	 * @return the discovered classes and instances.
	 */
	public DiscoveryResult<T> discover() {

		// Hash sets keep a class reached by more than one scan as a single entry.
		final Set<Class<? extends T>> classes = new HashSet<Class<? extends T>>();
		final Set<ExtensionFactory<? extends T>> extensionFactories = new HashSet<ExtensionFactory<? extends T>>();

		// visitor to collect classes and extension factories
		ClassVisitor visitor = new ClassVisitor() {
			@Override
			public boolean accept(Class<?> clazz) {
				// The base type itself falls into the else branch, so it is never collected as an
				// implementation, though it may still be checked as a factory.
				if (baseClass != clazz && baseClass.isAssignableFrom(clazz)) {
					int modifiers = clazz.getModifiers();
					if (Modifier.isPublic(modifiers) && !Modifier.isAbstract(modifiers)) {
						try {
							// getConstructor finds only public constructors, so a class without a
							// public no-argument one throws NoSuchMethodException and is skipped.
							Constructor<?> constructor = clazz.getConstructor();
							modifiers = constructor.getModifiers();
							if (Modifier.isPublic(modifiers)) {
								@SuppressWarnings("unchecked")
								Class<? extends T> castedClass = (Class<? extends T>) clazz;
								classes.add(castedClass);
							}
						} catch (NoSuchMethodException e) {
							// ignore for now
						}
					}
				} else {
					// Strict subtypes of the base type never reach here, so a factory that also
					// extends the base type is collected only as a class.
					Creates creates = clazz.getAnnotation(Creates.class);
					if (creates != null && baseClass.isAssignableFrom(creates.value())) {
						if (ExtensionFactory.class.isAssignableFrom(clazz)) {
							try {
								@SuppressWarnings("unchecked")
								ExtensionFactory<T> extensionFactory = (ExtensionFactory<T>) clazz.newInstance();
								extensionFactories.add(extensionFactory);
							} catch (Throwable e) {
								Logger.getLogger(AbstractExtensionRegistry.class.getName()).log(
										Level.FINE,
										NLS.bind(Messages.DynamicExtensionDiscovery_CannotInstantiate, clazz.getName()),
										e);
							}
						} else {
							Logger.getLogger(AbstractExtensionRegistry.class.getName()).log(
									Level.FINE,
									NLS.bind(Messages.DynamicExtensionDiscovery_ClassUsesButIsNot,
											Creates.class.getSimpleName() + ExtensionFactory.class.getSimpleName()));
						}
					}
				}
				// True is returned for every class, whether or not it was collected.
				return true;
			}
		};

		// run the discovery based on whether or not OSGi is available
		if (Platform.isRunning()) {
			IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
					"com.selvovo.server.core.discovery");
			// scan the bundles contributing to the discovery extension point
			for (IExtension extension : extensionPoint.getExtensions()) {
				for (IConfigurationElement element : extension.getConfigurationElements()) {
					// Only elements named dynamic-extension-discovery cause the contributing
					// bundle to be introspected; a bundle with several such elements is scanned
					// once per element.
					if (element.getName().equals("dynamic-extension-discovery")) {
						BundleIntrospector introspector = new BundleIntrospector(Platform.getBundle(extension
								.getContributor().getName()));
						introspector.accept(visitor);
					}
				}
			}
		} else {
			ClassLoaderIntrospector introspector = new ClassLoaderIntrospector(baseClass);
			introspector.accept(visitor);
			// When both classes share a loader the second scan would repeat the first, so it runs
			// only when the loaders differ.
			if (baseClass.getClassLoader() != DynamicExtensionDiscovery.class.getClassLoader()) {
				// scan the classpath for classes that derive from the target
				// class
				ClassLoaderIntrospector introspector2 = new ClassLoaderIntrospector(baseClass,
						DynamicExtensionDiscovery.class.getClassLoader());
				introspector2.accept(visitor);
			}
		}

		// return the results
		return new DiscoveryResult<T>(Collections.unmodifiableSet(classes), Collections.unmodifiableSet(extensionFactories));
	}
}
