/*
 * A search operation binder that adds nothing; its constructor passes the binding collector on to
 * SearchArtifactOperationBinder.
 */
package com.selvovo.internal.artifacts.spi;

import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.internal.artifacts.binding.BindingCollector;

public class DefaultSearchArtifactOperationBinder extends SearchArtifactOperationBinder {

    public DefaultSearchArtifactOperationBinder(BindingCollector collector) {
        super(collector);
    }

}
