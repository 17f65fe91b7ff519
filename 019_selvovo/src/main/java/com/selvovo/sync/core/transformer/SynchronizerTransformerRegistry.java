package com.selvovo.sync.core.transformer;

/**
 * A registry of transformers that are used to update the synchronizer.xml
 */
public class SynchronizerTransformerRegistry extends AbstractTransformerRegistry<AbstractSynchronizerTransformer> {

	/**
	 * Holds AbstractSynchronizerTransformer types and passes that class to the superclass.
	 */
	public SynchronizerTransformerRegistry() {
		super(AbstractSynchronizerTransformer.class);
	}

}
