package com.selvovo.internal.commons.ui;

/**
 * Interface for reflowable pages. Pages should implement this
 * interface to reflow their content to fit properly with 
 * the available space 
 */
public interface IReflowablePage {

	/**
	 * Takes no size argument; implementations read the available space themselves.
	 */
	public void reflow();

}
