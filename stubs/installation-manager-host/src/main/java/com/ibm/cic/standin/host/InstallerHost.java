/*
 * Stand-in for the IBM Installation Manager program (not served), doing only the host's part for the installer
 * plug-ins: it loads their panels, validator and prerequisite check by class name, shows the panels in an SWT
 * shell for an install, an update and an uninstall of the adapter, and prints what each reports.
 */
package com.ibm.cic.standin.host;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.ui.extensions.CustomPanel;
import com.ibm.cic.agent.ui.extensions.ICustomPanelContainer;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.model.UserDataValidator;
import com.ibm.cic.standin.Agent;
import com.ibm.cic.standin.AgentContext;
import com.ibm.cic.standin.AgentJob;
import com.ibm.cic.standin.AgentUI;
import com.ibm.cic.standin.Offering;
import com.ibm.cic.standin.Profile;

import java.io.File;
import java.io.PrintStream;
import java.util.Collections;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Runs the installer plug-in classes named in the constants through an install, an update and an
 * uninstall; each class is built by reflection through its no-argument constructor. All three
 * flows share one Offering and one Profile, and each flow has its own AgentContext, so what the
 * install panel leaves in the profile's user data is printed and handed to the validator.
 * showPanel adds a tab and calls createControl, setInitialData and shouldSkip, then setVisible and
 * performFinish; it disposes the tab of a panel that skips. Unless the system property
 * im.interactive is true, main disposes the display without dispatching events.
 */
public class InstallerHost {

	static final String PACKAGE = "com.ibm.rational.oslc.adapter.hpqm.";
	static final String WAR_PANEL = PACKAGE + "appserver.tomcat.panel.WarInstallLocationPage";
	static final String VALIDATOR = PACKAGE + "appserver.tomcat.validator.ValidateAltInstallLocation";
	static final String UPDATE_PANEL = PACKAGE + "backup.ui.UpdateBackupNotificationPage";
	static final String UNINSTALL_PANEL = PACKAGE + "backup.ui.UninstallBackupNotificationPage";
	static final String OS_CHECK = PACKAGE + "check.os.CheckIs64BitOs";
	static final String LOCATION_KEY = "user.JazzFoundationServer.NoAppServer.WebApps.InstallLocation";

	private final Display display;
	private final TabFolder wizard;
	private final PrintStream out;

	InstallerHost(Display display, TabFolder wizard, PrintStream out) {
		this.display = display;
		this.wizard = wizard;
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Installation Manager (stand-in)");
		shell.setLayout(new FillLayout());
		TabFolder wizard = new TabFolder(shell, 0);
		String location = args.length > 0 ? args[0]
				: new File(System.getProperty("java.io.tmpdir"), "oslc-adapter").getAbsolutePath();
		new InstallerHost(display, wizard, System.out).run(location);

		shell.setSize(700, 500);
		shell.open();
		if (Boolean.getBoolean("im.interactive")) {
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}
		display.dispose();
	}

	void run(String installLocation) throws Exception {
		Offering adapter = new Offering(PACKAGE + "server").setProperty(
				"com.ibm.team.install.jfs.appserver-options", "true");
		Profile profile = new Profile("IBM OSLC Adapter for HP QM", installLocation);

		// install: prerequisite check, then the WAR location panel, then the silent-install validator
		AgentContext install = context(profile, new AgentJob(AgentJob.Kind.INSTALL, adapter, profile));
		IStatus check = ((ISelectionExpression) load(OS_CHECK)).evaluate(install);
		out.println("64-bit OS check: " + describe(check));
		showPanel(WAR_PANEL, install, "Install");
		for (String key : new String[] { "user.com.ibm.team.install.jfs.appserver.user-override",
				"user.com.ibm.team.install.jfs.appserver.noappserver.disable",
				"user.com.ibm.team.install.jfs.appserver.tomcat.disable", LOCATION_KEY }) {
			out.println("  profile " + key + " = " + profile.getUserData(key));
		}
		UserDataValidator validator = (UserDataValidator) load(VALIDATOR);
		out.println("silent install validator: " + describe(validator.validateUserData(
				Collections.singletonMap(LOCATION_KEY, profile.getUserData(LOCATION_KEY)))));
		out.println("silent install validator, blank location: "
				+ describe(validator.validateUserData(Collections.singletonMap(LOCATION_KEY, " "))));
		profile.addInstalledOffering(adapter);

		// update and uninstall of the installed adapter
		profile.setUserData("user.com.ibm.team.install.prereq.timestamp", String.valueOf(System.currentTimeMillis()));
		AgentContext update = context(profile, new AgentJob(AgentJob.Kind.UPDATE, adapter, profile));
		showPanel(WAR_PANEL, update, "Update");
		showPanel(UPDATE_PANEL, update, "Update");
		showPanel(UNINSTALL_PANEL, context(profile, new AgentJob(AgentJob.Kind.UNINSTALL, adapter, profile)),
				"Uninstall");
	}

	private AgentContext context(Profile profile, IAgentJob... jobs) {
		return new AgentContext(new Agent(true), new AgentUI(display), profile, jobs);
	}

	private void showPanel(String className, AgentContext context, String flow) throws Exception {
		final CustomPanel panel = (CustomPanel) load(className);
		String name = className.substring(className.lastIndexOf('.') + 1);
		panel.setCustomPanelData(context);
		panel.setContainer(new ICustomPanelContainer() {
			@Override
			public void updateButtons() {
				out.println("  buttons updated, page complete: " + panel.isPageComplete());
			}
		});
		TabItem tab = new TabItem(wizard, 0);
		tab.setText(flow + ": " + panel.getTitle());
		Composite page = new Composite(wizard, 0);
		page.setLayout(new FillLayout());
		tab.setControl(page);
		panel.createControl(page);
		panel.setInitialData();
		if (panel.shouldSkip()) {
			out.println(flow + " " + name + ": skipped");
			tab.dispose();
			return;
		}
		panel.setVisible(true);
		out.println(flow + " " + name + ": shown, complete " + panel.isPageComplete() + ", finish "
				+ describe(panel.performFinish(null)));
	}

	private static Object load(String className) throws Exception {
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}

	private static String describe(IStatus status) {
		String[] severities = { "OK", "INFO", "WARNING", "", "ERROR" };
		String text = severities[Math.min(status.getSeverity(), IStatus.ERROR)];
		return status.isOK() ? text : text + " - " + status.getMessage().replace('\n', ' ');
	}
}
