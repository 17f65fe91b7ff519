/*
 * Installer panel that asks whether to install the bundled Tomcat or deploy web applications into
 * a chosen directory, and writes that choice into the install profile. createControl builds a
 * checkbox, a documentation link and a location section; toggling the checkbox resets the location
 * text and enables the location controls only when Tomcat is not chosen. Each time the page is
 * shown, setVisible rebuilds the location and link text from the profile's install location. Once
 * validatePage has set pageComplete, every isPageComplete call writes the app-server flags and the
 * location into profile user data. Every profile access goes through getAgentJob, which picks the
 * first job whose offering declares the app-server property.
 */
package com.ibm.rational.oslc.adapter.hpqm.appserver.tomcat.panel;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.ui.api.IAgentUI;
import com.ibm.cic.agent.ui.extensions.CustomPanel;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.rational.oslc.adapter.hpqm.appserver.tomcat.panel.internal.Messages;
import com.ibm.team.install.jfs.check.options.util.JfsAppData;
import com.ibm.team.install.jfs.check.options.util.JfsAppDataManager;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class WarInstallLocationPage extends CustomPanel {

    private FormToolkit formToolkit = null;
    private Section fSection = null;
    private Label fLocationLabel = null;
    private Text fLocationText = null;
    /**
     * Last directory chosen for the non-Tomcat case, set by the browse dialog or lazily from the
     * default; typing in the text field does not update it, so toggling the checkbox back restores
     * this value rather than the typed one.
     */
    private String fCurrentLocation = null;
    private Button fBrowseButton = null;
    private Link flink = null;
    private Button fButtonShouldInstallTomcat = null;

    /**
     * Set only by validatePage; nothing in this class sets it back to false, so once set the page
     * reports complete from then on.
     */
    private boolean pageComplete;

    /**
     * Profile user-data keys written by setUserLocationProfileProperty and setAppserverOptions;
     * the flag values are stored as the strings "true" or "false".
     */
    public static final String USER_LOCATION_PROPERTY = "user.JazzFoundationServer.NoAppServer.WebApps.InstallLocation";
    public static final String PROFILE_KEY_APPSERVER_NOAPPSERVER_DISABLE = "user.com.ibm.team.install.jfs.appserver.noappserver.disable";
    public static final String PROFILE_KEY_APPSERVER_TOMCAT_DISABLE = "user.com.ibm.team.install.jfs.appserver.tomcat.disable";
    public static final String PROFILE_KEY_APPSERVER_USER_OVERRIDE = "user.com.ibm.team.install.jfs.appserver.user-override";
    /**
     * Link ids compared with event.text in the link's selection listener; a clicked anchor whose
     * href matches neither does nothing.
     */
    private static final String HREF_WAS_DEPLOY = "HREF_WAS_DEPLOY";
    private static final String HREF_WAS_SCRIPTS = "HREF_WAS_SCRIPTS";
    private static final String DOC_LINK_WAS_DEPLOY = "http://docs.example/help/topics/deploying_was.html";
    private static final String DOC_LINK_WAS_SCRIPTS = "http://docs.example/help/topics/admin_was_scripts.html";
	
	/**
	 * getAgentJob only considers jobs whose offering has this property set to exactly "true".
	 */
	public static final String OFFERING_AFFECTS_APPSERVER = "com.ibm.team.install.jfs.appserver-options";

	/**
	 * Sets a localized title and description; the panelId constructor sets neither the description
	 * nor a localized title.
	 */
	public WarInstallLocationPage() {
        super(Messages.getString("WarInstallLocationPage.PageTitle"));
        super.setDescription(Messages.getString("WarInstallLocationPage.PageName"));
    }

    public WarInstallLocationPage(String panelId) {
        super(panelId);
    }

	public void createControl(Composite parent) {

        IAdaptable adaptable = getCustomPanelData();
        IAgentUI agentUI = adaptable.getAdapter(IAgentUI.class);
        formToolkit = agentUI.getFormToolkit();

        Composite container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.verticalSpacing = 5;
        container.setLayout(layout);
        setControl(container); // Required

        // Initial prefix sentence
        Label installTomcatPrefixLabel = new Label(container, SWT.NONE);
        installTomcatPrefixLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        formToolkit.adapt(installTomcatPrefixLabel, true, true);
        installTomcatPrefixLabel.setText(Messages.getString("WarInstallLocationPage.InstallTomcatPrefixSentence"));

        // Starts checked, so Tomcat is the default and enableGroupControls at the end of
        // createControl disables the location controls.
        fButtonShouldInstallTomcat = new Button(container, SWT.CHECK);
        GridData gridData = new GridData();
        gridData.widthHint = 100;
        gridData.horizontalAlignment = SWT.FILL;
        fButtonShouldInstallTomcat.setLayoutData(gridData);
        formToolkit.adapt(fButtonShouldInstallTomcat, true, true);
        fButtonShouldInstallTomcat.setText(Messages.getString("WarInstallLocationPage.InstallTomcatQuestion"));
        fButtonShouldInstallTomcat.setSelection(true);
        fButtonShouldInstallTomcat.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                if (fButtonShouldInstallTomcat != null) {
                    // Text is replaced first, which fires the modify listener and so validatePage,
                    // then the location controls are enabled only when the box is now unchecked.
                    setLocationText();
                    enableGroupControls();
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                // Not used
            }
        });

        flink = new Link(container, SWT.NONE);
        gridData = new GridData();
        gridData.widthHint = 100;
        gridData.horizontalAlignment = SWT.FILL;
        flink.setLayoutData(gridData);
        formToolkit.adapt(flink, true, true);
        // Shown until setLinkText replaces the path argument with the profile's server/was
        // location when the page becomes visible.
        flink.setText(Messages.getString("WarInstallLocationPage.InformationLinkText", "/location/not/yet/known"));
        flink.addListener(SWT.Selection, new Listener() {

            public void handleEvent(Event event) {

                // event.text carries the href of the clicked anchor in the link markup.
                if (HREF_WAS_DEPLOY.equals(event.text)) {
                    showURL(DOC_LINK_WAS_DEPLOY);
                } else if (HREF_WAS_SCRIPTS.equals(event.text)) {
                    showURL(DOC_LINK_WAS_SCRIPTS);
                }
            }
        });

        // The Section
        fSection = formToolkit.createSection(container, Section.TITLE_BAR | Section.DESCRIPTION);
        gridData = new GridData();
        gridData.widthHint = 100;
        gridData.horizontalAlignment = SWT.FILL;
        fSection.setLayoutData(gridData);
        fSection.setText(Messages.getString("WarInstallLocationPage.DeploymentLocationSectionHeader"));
        fSection.setDescription(Messages.getString("WarInstallLocationPage.LocationDescription"));
        fSection.descriptionVerticalSpacing = 2;
        fSection.clientVerticalSpacing = 2;

        Composite locationComposite = formToolkit.createComposite(fSection);
        // Three columns: the label, the text field that takes the spare width, and the browse
        // button.
        locationComposite.setLayout(new GridLayout(3, false));
        locationComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        fSection.setClient(locationComposite);

        // Content for the Location Section
        fLocationLabel = new Label(locationComposite, SWT.NONE);
        formToolkit.adapt(fLocationLabel, true, true);
        fLocationLabel.setText(Messages.getString("WarInstallLocationPage.LocationLabel"));

        fLocationText = new Text(locationComposite, SWT.BORDER);
        fLocationText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        formToolkit.adapt(fLocationText, true, true);
        fLocationText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Fires on every change, including setText calls from setLocationText and the
                // browse dialog, so any content marks the page complete.
                validatePage();
            }
        });

        fBrowseButton = new Button(locationComposite, SWT.NONE);
        formToolkit.adapt(fBrowseButton, true, true);
        fBrowseButton.setText(Messages.getString("WarInstallLocationPage.BrowseButtonLabel"));
        fBrowseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                DirectoryDialog dialog = new DirectoryDialog(fBrowseButton.getShell());
                dialog.setText(Messages.getString("WarInstallLocationPage.BrowseDialogTitle"));
                dialog.setMessage(Messages.getString("WarInstallLocationPage.DirectorySelectionDialogMessage"));
                String currentDirectory = fLocationText.getText();
                if (currentDirectory != null) {
                    dialog.setFilterPath(currentDirectory);
                }
                // The dialog opens at the current field content; open returns null on cancel,
                // leaving both the field and fCurrentLocation unchanged.
                currentDirectory = dialog.open();
                if (currentDirectory != null) {
                    fCurrentLocation = currentDirectory;
                    fLocationText.setText(currentDirectory);
                    // Makes the wizard re-query isPageComplete, which writes the profile data
                    // again with the new location.
                    getContainer().updateButtons();
                }
            }

        });

        enableGroupControls();
        if (fButtonShouldInstallTomcat.getSelection()) {
            // With the checkbox checked by default this marks the page complete before any
            // location text exists.
            validatePage();
        }
    }

    /**
     * Example with install location /opt/app: checked gives /opt/app/server/tomcat/webapps;
     * unchecked the first time gives /opt/app/server/webapps, and after browsing, the browsed
     * directory.
     */
    private void setLocationText() {
        boolean installTomcat = false;

        if (fButtonShouldInstallTomcat != null) {
            installTomcat = fButtonShouldInstallTomcat.getSelection();
        }

        if (installTomcat) {
            String tomcatLocation = getDefaultLocation(true);
            fLocationText.setText(tomcatLocation);
        } else {
            // Alternate location chosen by the user
            if (fCurrentLocation == null) {
                // No location chosen yet, fall back to the default one
                fCurrentLocation = getDefaultLocation(false);
            }
            fLocationText.setText(fCurrentLocation);
        }
    }

    /**
     * Returns "" when no applicable job exists; setLocationText then keeps that empty string in
     * fCurrentLocation. toOSString converts separators, so C:/app becomes C:\app\server\webapps on
     * Windows.
     */
    private String getDefaultLocation(boolean isTomcatEnabled) {
        String endString;
        IAgentJob agentJob = getAgentJob();
        if (agentJob == null) {
            return "";
        }

        IProfile profile = agentJob.getAssociatedProfile();
        Path location = new Path(profile.getInstallLocation());
        if (isTomcatEnabled) {
            endString = "/server/tomcat/webapps";
        } else {
            endString = "/server/webapps"; // The location we use to deploy a war
        }
        return location.append(endString).toOSString();

    }
    
    private void setLinkText() {
        if (flink != null) {
            flink.setText(Messages.getString("WarInstallLocationPage.InformationLinkText", getWasScriptsLocation()));
        }
    }    

    /**
     * Appends /server/was to the profile's install location, for example /opt/app/server/was, or
     * returns "" when no applicable job exists.
     */
    private String getWasScriptsLocation() {
    	String endString;
    	
    	IAgentJob agentJob = getAgentJob();
        if (agentJob == null) {
            return "";
        }

        IProfile profile = agentJob.getAssociatedProfile();
        Path location = new Path(profile.getInstallLocation());
        endString = "/server/was";
        return location.append(endString).toOSString();
    }
    
	/**
	 * Not a pure query: each true result rewrites the three app-server entries and the location in
	 * the profile. Checked means noappserver disable "true" and tomcat disable "false"; unchecked
	 * is the reverse.
	 */
	public boolean isPageComplete() {
        if (pageComplete) {
            boolean isTomcatEnabled = fButtonShouldInstallTomcat.getSelection();
            setAppserverDisableValues(isTomcatEnabled);
            setUserLocationProfileProperty(fLocationText.getText());
            return true;
        }
        return false;
    }

	/**
	 * Skipped when no applicable job exists, when the job is not an install, or when the profile
	 * already reports installed apps.
	 */
	public boolean shouldSkip() {
        IAgentJob agentJob = getAgentJob();
        if (agentJob != null) {
            if (!agentJob.isInstall()) {
                return true;
            }

            JfsAppDataManager appDataManager = new JfsAppDataManager();
            appDataManager.registerInstalledApps(agentJob.getAssociatedProfile());
            // Any entry returned after registering the profile's installed apps makes the page
            // skip, so it only appears on a profile with no such apps.
            JfsAppData[] appData = appDataManager.getAppData(true);
           
            if (appData.length > 0) {
                // We are trying to run multiple times on the same profile.
                return true;
            }

            return false;
        }
        return true;
    }

	/**
	 * Writes nothing here; the profile values were already stored by isPageComplete.
	 */
	public IStatus performFinish(IProgressMonitor monitor) {
        return Status.OK_STATUS;
    }
	
	/**
	 * Recomputed on each call: returns the first job, in array order, that has a profile and an
	 * applicable offering, or null when the adapter yields no array or no job qualifies.
	 */
	private IAgentJob getAgentJob() {
        IAdaptable adaptable = getCustomPanelData();
            IAgentJob[] agentJobs = adaptable.getAdapter(IAgentJob[].class);
        	if (agentJobs == null)
        		return null;
        	
            for (int i = 0; i < agentJobs.length; i++) {
                IAgentJob agentJob = agentJobs[i];
                IProfile associatedProfile = agentJob.getAssociatedProfile();
                if (associatedProfile != null && this.isApplicableOffering(agentJob)) {
                    return agentJob;
                }
            }
            return null;
    }
	
	
	/**
	 * A missing offering or any property value other than exactly "true", such as "TRUE" or null,
	 * makes the job not applicable.
	 */
	private boolean isApplicableOffering(IAgentJob agentJob) {
		IOffering offering = agentJob.getOffering();
        if (offering == null) {
          return false;
        }
        
        String property = offering.getProperty(OFFERING_AFFECTS_APPSERVER);
        return "true".equals(property);
    }

    /**
     * A malformed URL returns silently. Program.launch tries the system handler first; only when
     * it returns false is the workbench external browser used, and its PartInitException is
     * swallowed.
     */
    private void showURL(String urlName) {

        URL url;
        try {
            url = new URL(urlName);
        } catch (MalformedURLException e1) {
            // No alternative. Don't bother the user with this
            return;
        }

        // This machine might not be set up to use URLs.
        // Let's try to avoid alarming the user.
        try {
            boolean launched = Program.launch(urlName);
            if (!launched) {
                PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(url);
            }
        } catch (PartInitException e) {
            // No alternative
        }
    }

    /**
     * Maps the checkbox to the two flags, so checked calls setAppserverOptions(profile, true,
     * false); nothing is written without an applicable job or profile.
     */
    protected void setAppserverDisableValues(boolean isTomcatEnabled) {
        IAgentJob agentJob = getAgentJob();
        if (agentJob == null) {
            return;
        }
        IProfile profile = agentJob.getAssociatedProfile();

        if (profile != null) {
            setAppserverOptions(profile, isTomcatEnabled,!isTomcatEnabled);
        }
    }

    /**
     * Stores the raw text field content, which is the Tomcat webapps path whenever the checkbox is
     * checked.
     */
    protected void setUserLocationProfileProperty(String propValue) {
        IAgentJob agentJob = getAgentJob();
        if (agentJob == null) {
            return;
        }

        IProfile profile = agentJob.getAssociatedProfile();
        if (profile != null) {
        	profile.setUserData(USER_LOCATION_PROPERTY, propValue);    
        }
    }

    /**
     * Location controls are enabled only while the checkbox is unchecked; before createControl the
     * checkbox is null and nothing changes.
     */
    protected void enableGroupControls() {
        boolean enabled;

        if (fButtonShouldInstallTomcat != null) {
            enabled = !fButtonShouldInstallTomcat.getSelection();

            fLocationLabel.setEnabled(enabled);
            fLocationText.setEnabled(enabled);
            fBrowseButton.setEnabled(enabled);
        }

    }

    /**
     * Refreshing on each show picks up the install location as it stands in the profile at that
     * time; the unchecked case keeps the remembered fCurrentLocation.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            setLocationText();
            setLinkText();
        }
    }
    
    /**
     * With a profile present, clears any error and marks the page complete through the base class;
     * without one, nothing changes.
     */
    public void setInitialData() {
        IProfile profile = getCustomPanelData().getProfile();

        if (profile != null) {

        	setErrorMessage(null);
            setPageComplete(true);
        }
    }

    protected void validatePage() {
        // Performs no check of the location text, so any value, including empty, is accepted.
        pageComplete = true;
    }

    /**
     * Both validators return OK regardless of input.
     */
    protected IStatus validateWarInstallLocation() {
        return Status.OK_STATUS;
    }

    protected IStatus validateShouldInstallTomcat() {
        return Status.OK_STATUS;
    }
    
	/**
	 * The override key is always "true"; the two disable flags are stored as the strings "true" or
	 * "false".
	 */
	private void setAppserverOptions(IProfile profile,boolean isNoappserverDisabled, boolean isTomcatDisabled) {
				profile.setUserData(PROFILE_KEY_APPSERVER_USER_OVERRIDE, "true");
				profile.setUserData(PROFILE_KEY_APPSERVER_NOAPPSERVER_DISABLE, isNoappserverDisabled?"true":"false");
				profile.setUserData(PROFILE_KEY_APPSERVER_TOMCAT_DISABLE, isTomcatDisabled?"true":"false");
			}

    /**
     * Returns the IAgent adapter from the panel data, or whatever getAdapter yields when none is
     * registered.
     */
    protected IAgent getAgent() {
        IAdaptable adaptable = getCustomPanelData();
        return adaptable.getAdapter(IAgent.class);
    }
}
