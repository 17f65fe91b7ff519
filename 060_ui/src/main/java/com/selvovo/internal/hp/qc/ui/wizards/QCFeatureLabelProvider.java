/*
 * Label provider that shows a Long element as the RQ_REQ_NAME field of the feature with that id in
 * the given repository configuration, and default text otherwise.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;

import org.eclipse.jface.viewers.LabelProvider;

public class QCFeatureLabelProvider extends LabelProvider {

	private final QCRepositoryConfiguration repoConfig;

	public QCFeatureLabelProvider(QCRepositoryConfiguration repoConfig) {
		super();

		this.repoConfig = repoConfig;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof Long) {
			return repoConfig.getFeature((Long) element).getFieldValue("RQ_REQ_NAME");
		}

		return super.getText(element);
	}

}
