/*
 * Exercises the home screen: the list of built-in templates followed by designs saved through
 * StorageUtil, deleting through a confirmation dialog, the continue-last-design dialog and the
 * header buttons. saveDesign stores a CutOutState under a key in the form the home list reads
 * back. row reaches a view inside a laid-out list row. Because a click may start another screen or
 * finish home, the tests open a fresh home before each new step.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendenex.karmous.quran.islamicdesing.arabicfony.LauncherTest.assertStarted;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.editor2.CutOutState;
import app.ui.StorageUtil;
import app.ui.adapter.WorkspaceAdapter;

/** The home screen: built-in templates and saved designs, the continue-last-design dialog, its buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartWorkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The intent sets which extras the screen sees; the no-argument form sends none, which rules
     * out the continue dialog.
     */
    private StartWorkActivity home(Intent intent) {
        return ScreensOpenTest.open(StartWorkActivity.class, intent);
    }

    private StartWorkActivity home() {
        return home(new Intent(app, StartWorkActivity.class));
    }

    /** A design as the editor saves it, under its own key. */
    static void saveDesign(Application app, String key, String name) {
        CutOutState design = new CutOutState();
        design.name = name;
        design.lastEdit = "2026-01-01 10:00";
        // The thumbnail path is built from the key, so each saved design gets its own.
        design.thumbUri = "file:///thumbs/" + key + ".png";
        StorageUtil.saveObject(app, design, key);
    }

    static View row(RecyclerView list, int position, int viewId) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so a
        // position past the visible rows ends in a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    @Test
    public void templatesAndSavedDesignsAreListedOpenedAndDeleted() {
        saveDesign(app, "my_verse", "My verse");
        // Emptying the draft slot leaves only the templates and the one saved design in the list.
        StorageUtil.saveObject(app, null, "current_work"); // the draft slot, emptied by the canvas-size screen
        StartWorkActivity home = home();
        RecyclerView list = home.findViewById(R.id.rv_workspace);
        WorkspaceAdapter adapter = (WorkspaceAdapter) list.getAdapter();
        // Four rows: templates at positions 0 to 2, then the saved design at 3.
        assertEquals(4, adapter.getItemCount());
        assertEquals("Template 1", adapter.items.get(0).imageUri.toString());
        // A saved design's id is "*-" plus its storage key; a template's id is its plain name. The
        // same string goes to the editor as id_workspace, as checked below.
        assertEquals("*-my_verse", adapter.items.get(3).imageUri.toString());
        assertEquals("My verse", adapter.items.get(3).name);
        // templates cannot be deleted, saved designs can
        assertEquals(View.GONE, row(list, 0, R.id.btn_delete).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3, R.id.btn_delete).getVisibility());

        row(list, 0, R.id.image).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertStarted(home, NewStudioActivity.class, started);
        assertEquals("Template 1", started.getStringExtra("id_workspace"));

        // A fresh home, because the click before this one started the editor.
        home = home();
        list = home.findViewById(R.id.rv_workspace);
        row(list, 3, R.id.image).performClick();
        assertEquals("*-my_verse", shadowOf(home).getNextStartedActivity().getStringExtra("id_workspace"));

        home = home();
        list = home.findViewById(R.id.rv_workspace);
        row(list, 3, R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Declining leaves the row and the stored design in place.
        confirm.findViewById(R.id.btn_no).performClick();
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, 3, R.id.btn_delete).performClick();
        // Confirming removes the row at once and also the entry under the key.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertNull(StorageUtil.loadObject(app, "my_verse"));
        // A newly opened home also lists three, so the deletion was stored and not only shown.
        assertEquals(3, ((RecyclerView) home().findViewById(R.id.rv_workspace)).getAdapter().getItemCount());
    }

    @Test
    public void aSingleSavedDesignIsListed() {
        // The same listing without first emptying the draft slot still counts four rows.
        saveDesign(app, "my_verse", "My verse");
        WorkspaceAdapter adapter = (WorkspaceAdapter) ((RecyclerView) home().findViewById(R.id.rv_workspace)).getAdapter();
        assertEquals(4, adapter.getItemCount());
        assertEquals("My verse", adapter.items.get(3).name);
    }

    @Test
    public void continueLastDesignDialogComesFromTheSplashOnly() {
        // The dialog needs all three of these: a saved draft under current_work, the PREF_dorval
        // flag in ActPreference, and the extra the splash puts on the intent.
        StorageUtil.saveObject(app, new CutOutState(), "current_work");
        app.getSharedPreferences("ActPreference", 0).edit().putBoolean("PREF_dorval", true).commit();
        Intent fromSplash = new Intent(app, StartWorkActivity.class).putExtra("خط حفص", "خط حفص");

        StartWorkActivity home = home(fromSplash);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shown is the one the activity keeps in exitDialog.
        assertSame(home.exitDialog, dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_continue).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertStarted(home, NewStudioActivity.class, started);
        // assertEquals on the whole flag set fails if any other flag is added. The editor starts
        // in a cleared task, and home finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        assertTrue(home.isFinishing());

        home = home(fromSplash);
        dialog = ShadowDialog.getLatestDialog();
        // Leaving dismisses the dialog and keeps home open.
        dialog.findViewById(R.id.btn_leave).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // opened from elsewhere (a reminder, settings...): no dialog
        home();
        // The latest dialog is still the dismissed one, which shows that no new dialog was made.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newProjectSettingsAndProButtonsOpenTheirScreens() {
        StartWorkActivity home = home();
        home.findViewById(R.id.app_in_pro).performClick();
        assertStarted(home, FeaturesKarmousActivity.class, shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.btn_new_project).performClick();
        assertStarted(home, ChoiceTypeTemplateActivity.class, shadowOf(home).getNextStartedActivity());
        // Only the new-project button is checked to finish home, so settings is tested on a fresh
        // instance.
        assertTrue(home.isFinishing());

        home = home();
        home.findViewById(R.id.settings).performClick();
        assertStarted(home, SettingActivity.class, shadowOf(home).getNextStartedActivity());
    }
}
