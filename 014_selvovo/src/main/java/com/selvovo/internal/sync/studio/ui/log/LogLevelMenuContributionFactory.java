/*
 * Contributes a log level submenu with one radio action per level from ALL to OFF, each built
 * against the global threshold that ServerLogManager reports at contribution time.
 */
package com.selvovo.internal.sync.studio.ui.log;

import com.selvovo.server.core.logging.ServerLogManager;

import org.apache.log4j.Level;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.menus.ExtensionContributionFactory;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Menu for selecting an arbitrary log level threshold
 */
public class LogLevelMenuContributionFactory extends ExtensionContributionFactory {

	@Override
	public void createContributionItems(IServiceLocator serviceLocator, IContributionRoot additions) {
		final MenuManager menuManager = new MenuManager(Messages.LogLevelMenuContributionFactory_LogLevelMenu);

		for (Level level : new Level[] { Level.ALL, Level.TRACE, Level.DEBUG, Level.INFO, Level.WARN, Level.ERROR, Level.OFF }) {
			// Levels below that threshold come out disabled and labelled with an extra suffix;
			// with a global INFO, the ALL, TRACE and DEBUG items are disabled.
			menuManager.add(new SetLogLevelAction(level, ServerLogManager.getLogThreshold()));
		}
		additions.addContributionItem(menuManager, null);
	}

}
