/*
 * Labels theme elements given as Long ids with the RQ_REQ_NAME field of the theme that repoConfig
 * returns for that id; other elements get the default LabelProvider text.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;

import org.eclipse.jface.viewers.LabelProvider;

public class QCThemeLabelProvider extends LabelProvider {

	private final QCRepositoryConfiguration repoConfig;

	public QCThemeLabelProvider(QCRepositoryConfiguration repoConfig) {
		this.repoConfig = repoConfig;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof Long) {
			return repoConfig.getTheme((Long) element).getFieldValue("RQ_REQ_NAME");
		}
		return super.getText(element);
	}

}
