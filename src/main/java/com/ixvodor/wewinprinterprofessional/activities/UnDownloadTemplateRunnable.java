/*
 * Toggles TemplateActivity's cloud sub-state like the unDownload button: a second press collapses
 * it to none, otherwise it switches to unDownload and starts loading the class list. It then hides
 * batch delete, repaints the sub-buttons and clears the search text, without reloading the list.
 */
package com.ixvodor.wewinprinterprofessional.activities;

import android.view.View;

class UnDownloadTemplateRunnable implements Runnable {
    final TemplateActivity activity;

    UnDownloadTemplateRunnable(TemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.showCloudTemplateType == TemplateActivity.ShowCloudTemplateType.unDownload) {
            activity.showCloudTemplateType = TemplateActivity.ShowCloudTemplateType.none;
        } else {
            activity.showCloudTemplateType = TemplateActivity.ShowCloudTemplateType.unDownload;
            activity.GetTemplateUnDownloadClassThread();
        }
        activity.deleteBatchButton.setVisibility(View.GONE);
        activity.ShowCloudTemplateButton();
        activity.labelInputEdit.setText("");
    }
}
