package app.util;

import views.HostView;

/** Gives access to the view that shows the ad. */
public interface ViewProvider extends AdComponent {

    /**
     * Adds only this accessor to AdComponent.
     */
    HostView getView();
}
