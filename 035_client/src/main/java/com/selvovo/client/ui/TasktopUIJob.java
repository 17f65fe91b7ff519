/*
 * A UIJob base class that also reports membership in the "com.selvovo.ui.jobs" family, so
 * family-based job queries match every subclass, and defers other families to UIJob; family must
 * not be null.
 */
package com.selvovo.client.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

public abstract class TasktopUIJob extends UIJob {

    public TasktopUIJob(String name) {
        super(name);
    }

    public TasktopUIJob(Display jobDisplay, String name) {
        super(jobDisplay, name);
    }

    @Override
    public boolean belongsTo(Object family) {
        if (family.equals("com.selvovo.ui.jobs")) {
            return true;
        }
        return super.belongsTo(family);
    }
}
