/*
 * Drives the saved-works list. An unsaved draft under current_work comes first, labelled
 * desing_not_save with the id "*-current_work", and the saved designs follow, with no templates.
 * When the list empties, the create-new button appears. It reuses StartWorkTest's saveDesign and
 * row, so designs are stored and rows reached the same way as on the home screen.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zendenex.karmous.quran.islamicdesing.arabicfony.LauncherTest.assertStarted;
import static zendenex.karmous.quran.islamicdesing.arabicfony.StartWorkTest.row;
import static zendenex.karmous.quran.islamicdesing.arabicfony.StartWorkTest.saveDesign;

import android.app.Application;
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

/** The saved-works list opened from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private WorkspaceAct open() {
        return ScreensOpenTest.open(WorkspaceAct.class, new Intent(app, WorkspaceAct.class));
    }

    @Test
    public void savedDesignsAreListedWithTheUnsavedDraftFirstAndOpen() {
        saveDesign(app, "my_verse", "My verse");
        // A non-null state in the draft slot is what makes the draft row appear.
        StorageUtil.saveObject(app, new CutOutState(), "current_work");
        WorkspaceAct works = open();
        RecyclerView list = works.findViewById(R.id.rv_workspace);
        WorkspaceAdapter adapter = (WorkspaceAdapter) list.getAdapter();
        // Two rows, the draft and the saved design, where the home screen would also list its
        // templates.
        assertEquals(2, adapter.getItemCount());
        assertEquals("*-current_work", adapter.items.get(0).imageUri.toString());
        assertEquals(works.resources.getString(R.string.desing_not_save), adapter.items.get(0).name);
        assertEquals("My verse", adapter.items.get(1).name);
        // The create-new button stays hidden while the list has rows.
        assertEquals(View.GONE, works.findViewById(R.id.btn_create_new).getVisibility());

        row(list, 1, R.id.image).performClick();
        Intent started = shadowOf(works).getNextStartedActivity();
        assertStarted(works, NewStudioActivity.class, started);
        // A row opens the editor with the same "*-" plus key id the home screen uses.
        assertEquals("*-my_verse", started.getStringExtra("id_workspace"));
    }

    @Test
    public void deletingTheLastDesignOffersANewOne() {
        saveDesign(app, "my_verse", "My verse");
        WorkspaceAct works = open();
        RecyclerView list = works.findViewById(R.id.rv_workspace);
        // Row 0 is the saved design: it is the only row, as the count falling to 0 shows.
        row(list, 0, R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(StorageUtil.loadObject(app, "my_verse"));
        View create = works.findViewById(R.id.btn_create_new);
        // With the list empty, the create-new button appears, and it leads to choosing a template.
        assertEquals(View.VISIBLE, create.getVisibility());
        create.performClick();
        assertStarted(works, ChoiceTypeTemplateActivity.class, shadowOf(works).getNextStartedActivity());

        works = open();
        // This screen's back button goes to the splash screen, not to home.
        works.findViewById(R.id.btn_onBack).performClick();
        assertStarted(works, SlashScreenActivity.class, shadowOf(works).getNextStartedActivity());
    }
}
