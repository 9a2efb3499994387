/*
 * Click handler for the permission rationale's OK action: on any click it ignores the view and
 * calls requestStoragePermission on the activity it was given.
 */
package base;

import android.view.View;

/** The OK action of the permission rationale: asks for the storage permission again. */
public final class PermissionSnackbarListener implements View.OnClickListener {
    public final BaseActivity activity;

    public PermissionSnackbarListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.requestStoragePermission();
    }
}
