/*
 * Follows saved designs through whole user flows, with native graphics so bitmaps hold real
 * pixels. saveThroughEditor goes from the launcher through the size choice and the editor, then
 * saves. The tests check what My designs (WorkspaceAct) and the home screen (StartWorkActivity)
 * list through WorkspaceAdapter. Pictures are read back through the content resolver to check that
 * they exist and to check their shape and pixels. Deleting removes both the stored file and the
 * thumbnail. FileProvider roots are reset around every test so each test's storage directories are
 * used.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static zendenex.karmous.quran.islamicdesing.arabicfony.StartWorkTest.row;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.ui.AppUtils;
import app.ui.StorageUtil;
import app.ui.adapter.WorkspaceAdapter;
import app.ui.adapter.WorkspaceAdapter.WorkspaceItem;

/** Designs saved through the editor's own save, in My designs and on the home screen; templates and picked pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedDesignsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** As PhotoToolsTest: FileProvider keeps the first test's storage roots; afterwards too, for the export tests after these. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        PhotoToolsTest.forgetFileProviderRoots();
    }

    /** Saves a design as a user does: launcher, "Create a design", the first size, a text, its name in the save options, save. */
    static Intent saveThroughEditor(Application app, String name, String text) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // SaveBitmapTask writes on the calling thread
        SlashScreenActivity launcher = ScreensOpenTest.open(SlashScreenActivity.class, new Intent(app, SlashScreenActivity.class));
        launcher.findViewById(R.id.btn_new_project).performClick();
        // The size chooser is opened with the intent the launcher's button started.
        ChoiceTypeTemplateActivity sizes = ScreensOpenTest.open(ChoiceTypeTemplateActivity.class, shadowOf(launcher).getNextStartedActivity());
        ((RecyclerView) sizes.findViewById(R.id.rv_aspect)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The controller is kept so the editor can be paused after saving.
        ActivityController<NewStudioActivity> editor = Robolectric.buildActivity(NewStudioActivity.class, shadowOf(sizes).getNextStartedActivity());
        EditorTest.settle(editor::setup);
        NewStudioActivity studio = editor.get();
        EditorTest.addText(studio, text);
        // The menu anchor opens the save-options popup. The name typed there becomes the design's
        // name.
        studio.menuAnchor.performClick();
        PopupWindow options = shadowOf(app).getLatestPopupWindow();
        ((EditText) options.getContentView().findViewById(R.id.name_image)).setText(name);
        // The popup is dismissed before saving, as a user would leave it.
        options.dismiss();
        EditorTest.settle(() -> studio.saveButton.performClick());
        // the save finishes the editor: as on a device, it pauses
        EditorTest.settle(editor::pause);
        // Returns whatever the editor started when the save finished it.
        return shadowOf(studio).getNextStartedActivity();
    }

    /**
     * Decodes the picture behind uri. A missing file throws FileNotFoundException from
     * openInputStream, which delete relies on.
     */
    private Bitmap read(Uri uri) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Deletes a row through its delete button and the dialog's yes; the design's picture and stored file are gone. */
    private void delete(RecyclerView list, int position) throws Exception {
        WorkspaceItem item = ((WorkspaceAdapter) list.getAdapter()).items.get(position);
        // The key from AppUtils.getRegionPart names the design's stored file in the external files
        // directory, checked after deletion.
        String key = AppUtils.getRegionPart(item.imageUri.toString());
        int before = list.getAdapter().getItemCount();
        row(list, position, R.id.btn_delete).performClick();
        // Deleting needs the confirmation dialog's yes. The row count then drops by one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(before - 1, list.getAdapter().getItemCount());
        assertFalse(new File(app.getExternalFilesDir(null), key).exists());
        // The thumbnail must no longer open. Reaching the next line means it still exists, which
        // fails the test.
        try {
            read(item.thumbUri);
            throw new AssertionError("the picture of " + key + " is still there");
        } catch (FileNotFoundException gone) {
            // deleted
        }
    }

    @Test
    public void savedDesignsShowInMyDesignsWithPictureAndNameOpenAndShare() throws Exception {
        saveThroughEditor(app, "First", "One");
        saveThroughEditor(app, "Second", "Two");
        WorkspaceAct works = ScreensOpenTest.open(WorkspaceAct.class, new Intent(app, WorkspaceAct.class));
        RecyclerView list = works.findViewById(R.id.rv_workspace);
        List<WorkspaceItem> items = ((WorkspaceAdapter) list.getAdapter()).items;
        // The list order is not fixed, so the two names are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("First", "Second")), new HashSet<>(Arrays.asList(items.get(0).name, items.get(1).name)));
        assertEquals(items.get(0).name, ((TextView) row(list, 0, R.id.name)).getText().toString());
        for (WorkspaceItem item : items) {
            Bitmap picture = read(item.thumbUri);
            // Every thumbnail is square, whatever the design's size.
            assertEquals(picture.getWidth(), picture.getHeight());
        }
        // opened in the editor with its layer
        row(list, 0, R.id.image).performClick();
        NewStudioActivity opened = EditorTest.openStudio(app, shadowOf(works).getNextStartedActivity());
        assertEquals(1, EditorTest.layers(opened.motionView).size());
        // The reopened design's text must belong to whichever design is in row 0.
        assertEquals(items.get(0).name.equals("First") ? "One" : "Two", ((app.drawable.MediaLayer) EditorTest.layers(opened.motionView).get(0).model).text);
        // shared: the chooser carries the PNG
        works = ScreensOpenTest.open(WorkspaceAct.class, new Intent(app, WorkspaceAct.class));
        list = works.findViewById(R.id.rv_workspace);
        row(list, 1, R.id.btn_share).performClick();
        // The share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the picture as
        // EXTRA_STREAM.
        Intent send = shadowOf(works).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(read(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void savedDesignsShowOnTheHomeScreenAndDeleteFromBothLists() throws Exception {
        saveThroughEditor(app, "First", "One");
        saveThroughEditor(app, "Second", "Two");
        StartWorkActivity home = ScreensOpenTest.open(StartWorkActivity.class, new Intent(app, StartWorkActivity.class));
        RecyclerView list = home.findViewById(R.id.rv_workspace);
        List<WorkspaceItem> items = ((WorkspaceAdapter) list.getAdapter()).items;
        assertEquals(5, items.size()); // three templates, then the saved designs
        assertEquals(new HashSet<>(Arrays.asList("First", "Second")), new HashSet<>(Arrays.asList(items.get(3).name, items.get(4).name)));
        assertNotNull(read(items.get(4).thumbUri));
        // Deletes the second saved design from the home list.
        delete(list, 4);

        WorkspaceAct works = ScreensOpenTest.open(WorkspaceAct.class, new Intent(app, WorkspaceAct.class));
        list = works.findViewById(R.id.rv_workspace);
        // My designs no longer lists the design deleted on the home screen, so one remains.
        assertEquals(1, list.getAdapter().getItemCount());
        delete(list, 0);
    }

    @Test
    public void aTemplateOpensANewDesignOnItsPicture() throws Exception {
        StartWorkActivity home = ScreensOpenTest.open(StartWorkActivity.class, new Intent(app, StartWorkActivity.class));
        // Row 1 is the second template.
        row(home.findViewById(R.id.rv_workspace), 1, R.id.image).performClick();
        NewStudioActivity studio = EditorTest.openStudio(app, shadowOf(home).getNextStartedActivity());
        Bitmap template = read(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.drawable.template_2_thumnail));
        Bitmap shown = studio.motionView.getSelectedTemplate().pendingImage.second;
        // The template's sample pixel must appear at the canvas centre, and the canvas must be
        // square.
        assertEquals(template.getPixel(12, 12), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(studio.motionView.getmWidth(), studio.motionView.getmHeight());
    }

    @Test
    public void aPickedPictureGivesACanvasOfItsOwnShape() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // A 600x300 picture: 2:1, with red and blue 30-pixel edge strips so cropping or mirroring
        // would show.
        Bitmap picture = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        picture.setPixels(filled(30 * 300, Color.RED), 0, 30, 0, 0, 30, 300); // red left edge
        picture.setPixels(filled(30 * 300, Color.BLUE), 0, 30, 570, 0, 30, 300); // blue right edge
        File file = new File(app.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SlashScreenActivity launcher = ScreensOpenTest.open(SlashScreenActivity.class, new Intent(app, SlashScreenActivity.class));
        launcher.findViewById(R.id.btn_add_text_to_img).performClick();
        Intent picker = shadowOf(launcher).getNextStartedActivity();
        // Returns the file as the picker's result, as the system picker would.
        shadowOf(launcher).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        NewStudioActivity studio = EditorTest.openStudio(app, shadowOf(launcher).getNextStartedActivity());
        // The canvas keeps the picture's 2:1 shape within 0.05.
        assertEquals(2f, (float) studio.motionView.getmWidth() / studio.motionView.getmHeight(), 0.05f);
        Bitmap shown = studio.motionView.getSelectedTemplate().pendingImage.second;
        // Pixels one and two in from each edge keep their colours, so the picture is neither
        // cropped nor flipped.
        assertEquals(Color.RED, shown.getPixel(1, shown.getHeight() / 2));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 2, shown.getHeight() / 2));
    }

    /**
     * Builds an array of size copies of color, used as setPixels input.
     */
    private static int[] filled(int size, int color) {
        int[] pixels = new int[size];
        Arrays.fill(pixels, color);
        return pixels;
    }
}
