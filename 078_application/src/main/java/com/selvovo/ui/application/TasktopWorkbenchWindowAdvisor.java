package com.selvovo.ui.application;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The window advisor of the studio products: the window is titled after the product.
 */
public class TasktopWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	private final GenericWorkbenchAdvisor workbenchAdvisor;

	public TasktopWorkbenchWindowAdvisor(GenericWorkbenchAdvisor workbenchAdvisor,
			IWorkbenchWindowConfigurer configurer) {
		super(configurer);
		this.workbenchAdvisor = workbenchAdvisor;
	}

	protected GenericWorkbenchAdvisor getWorkbenchAdvisor() {
		return workbenchAdvisor;
	}

	@Override
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setShowProgressIndicator(true);
		configurer.setShowStatusLine(true);
		configurer.setTitle(computeTitle());
	}

	/** The product's name, or empty without a product. */
	protected String computeTitle() {
		IProduct product = Platform.getProduct();
		return product == null || product.getName() == null ? "" : product.getName();
	}
}
