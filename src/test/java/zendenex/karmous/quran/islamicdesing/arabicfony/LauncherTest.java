/*
 * Drives the launch screen under Robolectric, opening a new instance with launch() and checking,
 * through the shadow's record of started activities, which screen each button or stored design
 * leads to. The intro dialog and the first-run menu depend on flags in the "ActPreference" shared
 * preferences. Those flags persist across launches within one test, so the order of launches
 * inside a test is part of what it checks.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.editor2.CutOutState;
import app.editor2.Dimensions;
import app.ui.StorageUtil;

/** The launcher: its entry buttons, the stored design it reopens, its intro dialog and the menu after it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new launcher activity, so a test can relaunch to see how stored
     * preferences or a stored design change the next start.
     */
    private SlashScreenActivity launch() {
        return ScreensOpenTest.open(SlashScreenActivity.class, new Intent(app, SlashScreenActivity.class));
    }

    /**
     * Static and package-visible so other tests can call it. A null started intent fails with a
     * message naming the source screen instead of a NullPointerException, and the screen is
     * compared by class name on the intent's component.
     */
    static void assertStarted(Activity from, Class<?> screen, Intent started) {
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /**
     * Reads the flag the intro dialog writes. It is false when the preference was never written,
     * which is how a first launch looks.
     */
    private boolean introSeen() {
        return app.getSharedPreferences("ActPreference", 0).getBoolean("PREF_fulan", false);
    }

    @Test
    public void newProjectOpensCanvasSizeAndSavedWorksOpensTheList() {
        SlashScreenActivity launcher = launch();
        launcher.findViewById(R.id.btn_new_project).performClick();
        assertStarted(launcher, ChoiceTypeTemplateActivity.class, shadowOf(launcher).getNextStartedActivity());
        // Each entry button also finishes the launcher, so the test relaunches before trying the
        // second one.
        assertTrue(launcher.isFinishing());

        launcher = launch();
        launcher.findViewById(R.id.btn_workspace).performClick();
        assertStarted(launcher, WorkspaceAct.class, shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void storedCurrentWorkReopensTheEditor() {
        // A stored "current_work" object alone makes the launch start the editor, with no click.
        StorageUtil.saveObject(app, new CutOutState(), "current_work");
        SlashScreenActivity launcher = launch();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertStarted(launcher, NewStudioActivity.class, started);
        // The flags are compared with equals, so the intent must carry exactly NEW_TASK and
        // CLEAR_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void introDialogShowsUntilAButtonIsTappedThenTheMenuOpensOnce() {
        // dismissed by back: shown again on the next launch
        launch();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // cancel stands for the back key: the dialog closes but the seen flag stays false, so the
        // next launch must build a new dialog.
        first.cancel();
        assertFalse(introSeen());

        launch();
        Dialog second = ShadowDialog.getLatestDialog();
        // The identity check proves a new dialog was built, rather than the first one still being
        // the latest.
        assertTrue(second != first && second.isShowing());
        second.findViewById(R.id.btn_remander).performClick();
        assertFalse(second.isShowing());
        assertTrue(introSeen());

        // no dialog any more; the popup menu opens by itself once, its items open their screens
        SlashScreenActivity launcher = launch();
        // The latest dialog is still the second one, which shows this third launch created no
        // dialog.
        assertSame(second, ShadowDialog.getLatestDialog());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        // The menu records that it has been shown; the fourth launch below then must not create
        // another popup, so the latest one stays the same instance.
        assertTrue(app.getSharedPreferences("ActPreference", 0).getBoolean("PREF_USER_SHOW_MENU", false));
        // The shadow's stored listener is called directly with the billing item, as a tap on that
        // item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.btn_billing));
        assertStarted(launcher, FeaturesKarmousActivity.class, shadowOf(launcher).getNextStartedActivity());
        launch();
        assertSame(menu, ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void introMoreButtonOpensAbout() {
        SlashScreenActivity launcher = launch();
        // On a first launch the intro dialog is the latest one. Its other button also marks the
        // intro seen and finishes the launcher.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_try_pro).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertStarted(launcher, AboutActivity.class, started);
        assertTrue(introSeen());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void pickedPictureOpensTheEditorOnIt() {
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS); // no permission request on launch
        SlashScreenActivity launcher = launch();
        launcher.findViewById(R.id.btn_add_text_to_img).performClick();
        Intent picker = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // A cancelled pick with no data starts nothing and keeps the launcher open, so the button
        // can be used again.
        shadowOf(launcher).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
        assertFalse(launcher.isFinishing());

        launcher.findViewById(R.id.btn_add_text_to_img).performClick();
        picker = shadowOf(launcher).getNextStartedActivity();
        // The uri is never opened here. The test checks only that its string reaches the editor
        // unchanged inside the Dimensions extra under "img".
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(launcher).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadowOf(launcher).getNextStartedActivity();
        assertStarted(launcher, NewStudioActivity.class, editor);
        assertEquals(picked.toString(), ((Dimensions) editor.getSerializableExtra("img")).imageUri);
        assertTrue(launcher.isFinishing());
    }
}
