/*
 * Supplies pixel offsets, indents and feature flags that depend on the windowing system. Each
 * method compares SWT.getPlatform() against fixed platform names and returns the first matching
 * value, so a platform missing from a chain falls through to that method's default. The methods
 * share no state and can be called in any order.
 */
package com.selvovo.client.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;

public class TasktopOSUtil {

    // platform-specific offset for custom drawing in the search text field
    public static Point getSearchTextOffsetForCustomDrawing() {
        int x = 0;
        int y = 0;
        String platform = SWT.getPlatform();
        if ("win32".equals(platform) || "wpf".equals(platform)) { //$NON-NLS-1$ //$NON-NLS-2$
            x = 4;
            y = 3;
        } else if ("carbon".equals(platform)) { //$NON-NLS-1$
            // On carbon the x offset is 21 either way; only y changes, 9 for SWT versions at or
            // above 3442 and 17 for older ones.
            if (SWT.getVersion() >= 3442) {
                x = 21;
                y = 9;
            } else {
                x = 21;
                y = 17;
            }
        } else if ("gtk".equals(platform)) { //$NON-NLS-1$
            x = 4;
            y = 8;
        } else if ("cocoa".equals(platform)) { //$NON-NLS-1$
            x = 13;
            y = 1;
        }

        // Platforms not named above, such as motif or photon, get (0, 0), which means no offset.
        return new Point(x, y);
    }

    // platform-specific offset for custom drawing in combo boxes
    public static Point getComboOffsetForCustomDrawing() {
        int x = 0;
        int y = 0;
        String platform = SWT.getPlatform();
        if ("win32".equals(platform) || "wpf".equals(platform)) { //$NON-NLS-1$ //$NON-NLS-2$
            x = 22;
            y = 4;
        } else if ("carbon".equals(platform)) { //$NON-NLS-1$
            x = 26;
            y = 6;
        } else if ("cocoa".equals(platform)) { //$NON-NLS-1$
            x = 18;
            y = 3;
        }
        // gtk is not listed here, so it shares the (0, 0) default with the other unlisted
        // platforms.
        return new Point(x, y);
    }

    public static int getVerticalOffsetForNavigatorDrawingPerItemDisplayed() {
        String platform = SWT.getPlatform();
        // Returns 5 only on gtk; every other platform gets 0.
        if ("gtk".equals(platform)) { //$NON-NLS-1$
            return 5;
        }
        return 0;
    }

    public static int getToolbarContributionIndent() {
        String platform = SWT.getPlatform();
        // carbon is the only platform without an indent; every other platform, cocoa included,
        // gets 5.
        if ("carbon".equals(platform)) {
            return 0;
        }
        return 5;
    }

    public static boolean getBrowserPasswordManagementEnabled(boolean isMozilla) {
        // A Mozilla browser disables password management on every platform before the platform is
        // checked at all.
        if (isMozilla) {
            return false;
        }
        String platform = SWT.getPlatform();
        if ("win32".equals(platform) || "wpf".equals(platform)) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        } else if ("motif".equals(platform)) { //$NON-NLS-1$
            return false;
        } else if ("gtk".equals(platform)) { //$NON-NLS-1$
            return false;
        } else if ("carbon".equals(platform) || "cocoa".equals(platform)) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        } else if ("photon".equals(platform)) { //$NON-NLS-1$
            return true;
        }
        // Platforms missing from the chain are treated like motif and gtk, with password
        // management disabled.
        return false;
    }
}
