// Stand-in for the Embrace SDK's SessionGatingService interface (not the real SDK).
package io.embrace.android.embracesdk;

public interface SessionGatingService {
    boolean shouldAddTapBreadcrumbs();

    boolean shouldAddViewBreadcrumbs();

    boolean shouldAddCustomViewBreadcrumbs();

    boolean shouldAddWebViewBreadcrumbs();

    boolean shouldAddCustomBreadcrumbs();
}
