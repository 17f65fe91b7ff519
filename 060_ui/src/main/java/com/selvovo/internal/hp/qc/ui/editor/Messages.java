/*
 * Holds the task editor's localized strings as public static fields. Eclipse NLS fills them from
 * the messages bundle named below when the class is first loaded, matching each field to the key
 * with the same name.
 */
package com.selvovo.internal.hp.qc.ui.editor;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.ui.editor.messages"; //$NON-NLS-1$

    public static String QCTaskEditorPage_Invalid_User_0;

    public static String QCTaskEditorPage_Do_not_show_this_link_anymore;

    public static String QCTaskEditorPage_Task_description_only_256_characters_currently_0;

    public static String QCTaskEditorPage_create_workflow_msg;

    public static String QCTaskEditorPage_Define_Task_Editor_Workflow;

    public static String QCTaskEditorPage_Open_Workflow_Help_Documentation;

    public static String QCTaskEditorPage_There_is_No_Task_Editor_Workflow_Defined;

    public static String QCTaskEditorPage_Customize_this_Section;

    public static String QCTaskEditorPage_Unable_to_open_task;

    /**
     * Bound with two values by QCInformationHyperlinkAttributeEditor: first the server version's
     * full name, then the URL that failed to open.
     */
    public static String QCTaskEditorPage_Failed_opening_X_for_Y;

    public static String QCCommentsDescriptionPart_Comments;

    public static String QCInformationHyperlinkAttributeEditor_This_requirement_has_rich_content;

    public static String QCTaskEditorPage_Open_X;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
