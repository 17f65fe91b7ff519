/*
 * Base wizard page for a quick start between an IBM RRC repository and an HP ALM repository,
 * holding the connector kinds and field ids its subclasses map. isSupported accepts the two
 * repositories in either order. It then requires the RRC scope to have type folder and the ALM
 * scope to have type requirement with subtype 1.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.google.common.base.Preconditions;
import com.selvovo.sync.core.persistence.Repository;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public abstract class AlmRrcQuickStartPage extends WizardPage {
	protected static final String IBM_RRC_CONNECTOR_KIND = "com.selvovo.connector.ibm.rrc";
	protected static final String HP_ALM_CONNECTOR_KIND = "com.selvovo.connector.hp.alm";

	protected static final String IBM_RRC_SUMMARY_ID = "title";
	protected static final String HP_ALM_SUMMARY_ID = "RQ_REQ_NAME";

	protected static final String IBM_RRC_PARENT_ID = "parentFolder";
	protected static final String HP_ALM_PARENT_ID = "RQ_FATHER_ID";

	protected AlmRrcQuickStartPage(String pageName) {
		super(pageName);
	}

	static boolean isSupported(TaskRepository firstTaskRepository, Repository firstRepository,
			TaskRepository secondTaskRepository, Repository secondRepository) {
		Preconditions.checkNotNull(firstTaskRepository);
		Preconditions.checkNotNull(secondRepository);
		Preconditions.checkNotNull(firstTaskRepository);
		Preconditions.checkNotNull(secondRepository);
		// Only an RRC and ALM pair passes, in either position; two repositories of the same kind,
		// or any other kind, return false.
		if ((IBM_RRC_CONNECTOR_KIND.equals(firstTaskRepository.getConnectorKind()) && HP_ALM_CONNECTOR_KIND
				.equals(secondTaskRepository.getConnectorKind()))
				|| (HP_ALM_CONNECTOR_KIND.equals(firstTaskRepository.getConnectorKind()) && IBM_RRC_CONNECTOR_KIND
						.equals(secondTaskRepository.getConnectorKind()))) {
			Repository rrcRepository;
			Repository almRepository;
			// The RRC side is picked by the first repository's kind, and the outer check
			// guarantees that the other side is ALM.
			if (IBM_RRC_CONNECTOR_KIND.equals(firstTaskRepository.getConnectorKind())) {
				rrcRepository = firstRepository;
				almRepository = secondRepository;
			} else {
				rrcRepository = secondRepository;
				almRepository = firstRepository;
			}

			if (!"folder".equals(rrcRepository.getScope().getFieldValue("type"))) {
				return false;
			}
			// Both ALM conditions must hold, so type requirement with subtype 2, or type folder
			// with subtype 1, is rejected.
			if (!"requirement".equals(almRepository.getScope().getFieldValue("type"))
					|| !"1".equals(almRepository.getScope().getFieldValue("subtype"))) {
				return false;
			}
			return true;
		}
		return false;
	}
}
