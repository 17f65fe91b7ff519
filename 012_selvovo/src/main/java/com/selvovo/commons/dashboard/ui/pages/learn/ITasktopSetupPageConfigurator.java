/*
 * Supplies a setup page's configuration steps, its logo and powered-by flag, and the logo's click
 * handling with a check for whether the logo can be clicked.
 */
package com.selvovo.commons.dashboard.ui.pages.learn;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;

public interface ITasktopSetupPageConfigurator {

	List<ConfigurationStep> getConfigurationsSteps();

	ImageDescriptor getLogo();

	boolean isPoweredByTasktop();

	void dashboardLogoClicked();

	boolean canClickDashboardLogo();
}
