/*
 * Builds an installer page that warns in red that the server must be stopped, then shows a bold
 * heading, a wrapped notice and, when a subclass supplies one, a red action notice. Subclasses
 * provide all three texts through the abstract getters. Each time the page is shown, it rebuilds a
 * two-column table pairing each affected profile id with its backup folder. createControl stores
 * the toolkit and form body that setVisible later uses, so it must run first. The page asks
 * nothing of the user, so finishing always succeeds and the page always counts as complete.
 */
package com.ibm.rational.oslc.adapter.hpqm.backup.ui;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.ui.api.IAgentUI;
import com.ibm.rational.oslc.adapter.hpqm.backup.ui.internal.Messages;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class AbstractBackupNotificationPage extends AbstractServerInstallCustomPanelPage {

	private FormToolkit fToolkit;
	private Composite fFormBody;
	private Composite fBackupLocationTable;
	
	/**
	 * Profile data key whose value names the backup subfolder under saved-configurations.
	 */
	private final static String USER_BACKUP_CONFIG_TIMESTAMP_PROPERTY = "user.com.ibm.team.install.prereq.timestamp";

	
	public AbstractBackupNotificationPage() {
		super(Messages.getString("AbstractBackupNotificationPage.FileBackupPageTitle")); //$NON-NLS-1$
	}
	
	public AbstractBackupNotificationPage(String pageName) {
		super(pageName);
	}
	
	/**
	 * Nothing is collected on this page, so finishing has no work and cannot fail.
	 */
	public IStatus performFinish(IProgressMonitor monitor) {
		
		return Status.OK_STATUS;
	}
	
	public void createControl(Composite parent) {
		IAdaptable adaptable = getCustomPanelData();
		IAgentUI agentUI = adaptable.getAdapter(IAgentUI.class);
		fToolkit = agentUI.getFormToolkit();
		Form form = fToolkit.createForm(parent);
		fFormBody = form.getBody();
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5; // default is 5 pix
		fFormBody.setLayout(gridLayout);
		// Lets the form body take all spare width and height of the wizard area.
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL);
		fFormBody.setLayoutData(gridData);
		
		//  Stop server warning comes first
		createStopServerWarning(fFormBody);
		
		Label headerLabel = fToolkit.createLabel(fFormBody, Messages.getString("AbstractBackupNotificationPage.FileBackupPageHeadingLabel"), SWT.NONE); //$NON-NLS-1$
		headerLabel.setFont(JFaceResources.getFontRegistry().getBold("org.eclipse.jface.defaultfont")); //$NON-NLS-1$
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.verticalIndent = 5;
		headerLabel.setLayoutData(gridData);
		
		// Present the notice
		Label desc = fToolkit.createLabel(fFormBody, getNotificationText(), SWT.WRAP); 
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
		gridData.widthHint=200;
		gridData.verticalIndent = 10;
		desc.setLayoutData(gridData);
		
		// Create notice about anything the user must do, like backup config data.
		String backupActionText = getBackupActionText();
		// A null action text means no action notice is added; the uninstall page takes this path.
		if (backupActionText != null) {
			Label notice = fToolkit.createLabel(fFormBody, backupActionText, SWT.WRAP);
			desc.setLayoutData(gridData);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL);
			gridData.widthHint=200;
			gridData.verticalIndent = 10;
			notice.setLayoutData(gridData);
			notice.setFont(JFaceResources.getFontRegistry().getBold("org.eclipse.jface.defaultfont")); //$NON-NLS-1$
			notice.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
		}
		
		form.pack();
		setControl(form);
	}
	
	private void createStopServerWarning(Composite parent) {
		Composite messageComposite = new Composite(parent, SWT.NONE);        
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 12;
		messageComposite.setLayout( layout);
		messageComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label notice = fToolkit.createLabel(messageComposite, getServerStoppedWarningText(), SWT.WRAP);
		notice.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		notice.setFont(JFaceResources.getFontRegistry().getBold("org.eclipse.jface.defaultfont")); //$NON-NLS-1$
		notice.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
		
	}

	@Override
	public void setVisible(boolean visible) {		
		// The table is rebuilt only on show, so it reflects the agent jobs as they stand when the
		// user reaches the page.
		if (visible) {
			addBackupLocationTable();
			// The table is added after the form was packed in createControl, so the body must lay
			// out again or the new rows get no space.
			fFormBody.layout();
		}
		super.setVisible(visible);
	}
	
	private void addBackupLocationTable() {
		// Without disposing the earlier table, every later showing would stack another copy below
		// it.
		if (fBackupLocationTable != null) {
			fBackupLocationTable.dispose();
		}
		// With two columns, labels fill cells in creation order, so the two titles form the header
		// row and each later pair of labels forms one profile row.
		fBackupLocationTable = new Composite(fFormBody, SWT.NONE);        
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 12;
		layout.marginTop = 12;
		fBackupLocationTable.setLayout( layout);
		
		Label profileTitleLabel = fToolkit.createLabel(fBackupLocationTable, Messages.getString("AbstractBackupNotificationPage.FileBackupPageProfile"), SWT.NONE); //$NON-NLS-1$
		profileTitleLabel.setFont(JFaceResources.getFontRegistry().getBold("org.eclipse.jface.defaultfont")); //$NON-NLS-1$
		
		Label locationTitleLabel = fToolkit.createLabel(fBackupLocationTable, Messages.getString("AbstractBackupNotificationPage.FileBackupPageLocation"), SWT.NONE); //$NON-NLS-1$
		locationTitleLabel.setFont(JFaceResources.getFontRegistry().getBold("org.eclipse.jface.defaultfont")); //$NON-NLS-1$
				
		// Several jobs can share a profile, and the set keeps one entry per equal profile so each
		// gets a single row; HashSet gives no fixed row order.
		Set<IProfile> profileSet = new HashSet<IProfile>();
		List<IAgentJob> offeringJobs = findServerEditionOfferingJobs();
		for (IAgentJob agentJob : offeringJobs) {
			IProfile profile = agentJob.getAssociatedProfile();
			profileSet.add(profile);
		}
		
		for (IProfile profile : profileSet) {
			String profileId = profile.getProfileId();

			// Compute backup location from profile destination
			IPath path = new Path(profile.getInstallLocation());
			String timestamp = profile.getData(USER_BACKUP_CONFIG_TIMESTAMP_PROPERTY);
			// For an install location of /opt/app and a stored value T, this gives
			// /opt/app/saved-configurations/T, with separators converted for the OS.
			path = path.append("/saved-configurations/" + timestamp); //$NON-NLS-1$
			String location = path.toOSString();

			fToolkit.createLabel(fBackupLocationTable,  profileId, SWT.NONE);
			fToolkit.createLabel(fBackupLocationTable,  location, SWT.NONE);
		}

	}
	
	public abstract String getNotificationText();
	public abstract String getBackupActionText();
	public abstract String getServerStoppedWarningText();
	
	/**
	 * No input is required here, so the page never holds the wizard back.
	 */
	public boolean isPageComplete() {
		return true;
	}

	

}
