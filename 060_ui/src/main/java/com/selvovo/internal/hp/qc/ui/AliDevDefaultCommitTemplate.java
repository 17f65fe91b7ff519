/*
 * Sets the default for the Mylyn team commit-template preference to a message pattern whose ${...}
 * variables are filled in from the task when a commit message is built.
 */
package com.selvovo.internal.hp.qc.ui;

import org.eclipse.mylyn.internal.team.ui.FocusedTeamUiPlugin;

/**
 * Configures the Ali-Dev QC Connector with a default commit template.
 * 
 * 
 */
public class AliDevDefaultCommitTemplate {

    private static final String ALI_DEV_COMMIT_TEMPLATE = "${task.type.lower} #${task.key.numeric}: ${task.description}\n\nTask-Url: ${task.url}";

    private AliDevDefaultCommitTemplate() {
    }

    public static void setDefaultCommitTemplate() {
        FocusedTeamUiPlugin.getDefault().getPreferenceStore()
                .setDefault("org.eclipse.mylyn.team.commit.template", ALI_DEV_COMMIT_TEMPLATE);
    }
}
