/*
 * Derby handler that uses the base class behavior, with empty hooks for driver creation and extra
 * connection properties.
 */
package com.selvovo.internal.artifacts.sql.driver;

import com.selvovo.artifacts.ArtifactRepository;

import java.sql.Driver;
import java.util.Properties;

public class DerbyDriverHandler extends SqlDriverHandler {

    protected DerbyDriverHandler(ArtifactRepository repository) {
        super(repository);
    }

    @Override
    protected void handleDriverCreated(Driver driver) {
    }

    @Override
    protected void configureAdditionalConnectionProperties(Properties properties) {
    }

    
}
