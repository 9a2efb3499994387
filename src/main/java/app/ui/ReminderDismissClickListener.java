package app.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the message dialog after resetting its show counter and
 * first-show flag.
 */
public final class ReminderDismissClickListener implements View.OnClickListener {
    public final MessageStore owner;       // the store that owns the prefs
    public final View[] views;             // clears the content view reference
    public final Dialog[] dialogs;         // clears the message dialog reference

    /**
     * @param owner   the message store owning the preferences
     * @param views   array holding the content view reference
     * @param dialogs array holding the message dialog reference
     */
    public ReminderDismissClickListener(MessageStore owner,
                                        View[] views,
                                        Dialog[] dialogs) {
        this.owner = owner;
        this.views = views;
        this.dialogs = dialogs;
    }

    /**
     * Reset the show counter and flags, close the message, and drop references.
     *
     * @param view the dismiss button that was clicked
     */
    @Override
    public void onClick(View view) {

        // These are two separate edits, each applied on its own. The count restarts at 0 and
        // first_show is turned off.
        owner.prefs.edit().putInt("count", 0).apply();
        owner.prefs.edit().putBoolean("first_show", false).apply();
        views[0] = null;
        // Dismiss before clearing the holder, since dialogs[0] is needed for the call.
        dialogs[0].dismiss();
        dialogs[0] = null;

    }
}
