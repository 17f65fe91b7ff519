/*
 * Wraps a binding collector so connector subclasses record which implementation class backs each
 * connector-level SPI operation. Creating the binder registers a default capabilities operation;
 * each bind method then records its SPI class with the given implementation through putBinding.
 */
package com.selvovo.artifacts.spi;

import com.selvovo.internal.artifacts.binding.BindingCollector;
import com.selvovo.internal.artifacts.spi.DefaultArtifactConnectorCapabilitiesOperation;

/**
 * Responsible for binding connector operations
 * 
 */
public class ArtifactConnectorOperationBinder {

    private final BindingCollector collector;

    /**
     * Package-private, so only code in this package, such as the abstract connector, creates
     * binders.
     */
    ArtifactConnectorOperationBinder(BindingCollector collector) {
        // The capabilities default is registered through putDefaultBinding before any subclass
        // callback can bind its own.
        this.collector = collector;
        // bind default behavior
        this.collector.putDefaultBinding(DefineArtifactConnectorCapabilitiesOperation.class,
                DefaultArtifactConnectorCapabilitiesOperation.class);
    }

    public void bindConnectorCapabilitiesTo(
            Class<? extends DefineArtifactConnectorCapabilitiesOperation> operationImplementationClass) {
        collector.putBinding(DefineArtifactConnectorCapabilitiesOperation.class, operationImplementationClass);
    }

    public void bindRepositorySchemaTo(
            Class<? extends DefineRepositorySchemaOperation> operationImplementationClass) {
        collector.putBinding(DefineRepositorySchemaOperation.class, operationImplementationClass);
    }

    public void bindArtifactHandleSchemaTo(
            Class<? extends DefineArtifactHandleSchemaOperation> operationImplementationClass) {
        collector.putBinding(DefineArtifactHandleSchemaOperation.class, operationImplementationClass);

    }

    /**
     * Binding this makes the connector validate requirements before handing out services and
     * allows resolveUnsatisfiedRequirement.
     */
    public void bindConnectorValidationTo(
            Class<? extends ValidateConnectorOperation> operationImplementationClass) {
        collector.putBinding(ValidateConnectorOperation.class, operationImplementationClass);
    }

    /**
     * Binding this replaces the single default branding that listBrandings otherwise returns.
     */
    public void bindListConnectorBrandingsTo(
            Class<? extends ListConnectorBrandingsOperation> operationImplementationClass) {
        collector.putBinding(ListConnectorBrandingsOperation.class, operationImplementationClass);
    }
}
