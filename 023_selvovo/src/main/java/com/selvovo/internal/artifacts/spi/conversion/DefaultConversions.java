/*
 * Guice-injected Conversions implementation that only hands the injector to its superclass; all
 * other behaviour is inherited.
 */
package com.selvovo.internal.artifacts.spi.conversion;

import com.google.inject.Injector;
import com.selvovo.artifacts.spi.conversion.Conversions;

import javax.inject.Inject;

public class DefaultConversions extends Conversions {

    @Inject
    public DefaultConversions(Injector injector) {
        super(injector);
    }

}
