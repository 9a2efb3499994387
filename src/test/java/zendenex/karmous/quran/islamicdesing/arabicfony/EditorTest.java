/*
 * Drives the editor screen in Robolectric the way a user does, through its buttons, dialogs, touch
 * events and activity results, and checks the canvas, the layers and what gets stored or started.
 * The static helpers carry most of this: settle runs an action and waits for the plain threads it
 * starts and the main-looper work they post, layers reads the design from the visible ADD records
 * of the undo stack, and drag turns canvas points into view touches through onView. Designs pass
 * between editors through StorageUtil keys such as "current_work" and a workspace id, so a test
 * saves first and then opens a new editor to see the reopened design. The export tests run
 * AsyncTasks on the calling thread and wait for the editor to finish before reading the written
 * PNG.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.editor.AddTextDialogFragment;
import app.editor2.Dimensions;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.ui.BillingPrefs;
import app.ui.StorageUtil;
import types.EditAction;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;

/** The editor screen: opening a design, adding and editing layers, undo/redo, autosave, export, Pro gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The Robolectric application, used to build intents, write test pictures into its cache
     * directory and read saved designs.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs action, then lets the threads it starts (new Thread(...)) and the work they post finish. */
    public static void settle(Runnable action) {
        // Threads alive before the action are remembered, so only threads the action starts are
        // joined below.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        action.run();
        // At most 20 rounds of idling and joining; after the last one the method returns without
        // failing, even if work remains.
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            boolean waited = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only threads with Java's default "Thread-" name are joined, that is, unnamed
                // threads made with new Thread; named threads such as default executor pool
                // threads are left running.
                if (!before.contains(thread) && thread.getName().startsWith("Thread-") && thread.isAlive()) {
                    try {
                        // Each join waits up to 20 seconds; a thread still alive after that is
                        // looked at again in the next round.
                        thread.join(20000);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    // Having waited forces another round, so results a joined thread posted to the
                    // main looper run before returning.
                    waited = true;
                }
            }
            // a thread that ended before it was looked at has posted its result: the looper is not idle then
            if (!waited && shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** The layers of the design, in drawing order: the visible ADD records of the undo stack. */
    public static List<Layer> layers(MotionView view) {
        // Deleted layers stay in the stack but are hidden, so the visible check drops them; a
        // layer with two visible ADD records would be listed twice.
        List<Layer> layers = new ArrayList<>();
        for (Pair<Layer, EditAction> record : view.getSelectedTemplate().undoStack) {
            if (record.second == EditAction.ADD && record.first.visible) {
                layers.add(record.first);
            }
        }
        return layers;
    }

    public static NewStudioActivity openStudio(Context context, Intent intent) {
        // A one-element array lets the lambda hand the activity out, since a lambda cannot assign
        // a local variable.
        NewStudioActivity[] studio = new NewStudioActivity[1];
        // Opened inside settle, so the threads the opening starts, and what they post, have
        // finished when the editor is returned.
        settle(() -> studio[0] = ScreensOpenTest.open(NewStudioActivity.class, intent));
        return studio[0];
    }

    public static NewStudioActivity openSized(Context context, int w, int h) {
        // Passes w and h as the custom canvas size; the type and aspect extras are fixed values
        // the screen reads along with them.
        Intent intent = new Intent(context, NewStudioActivity.class).putExtra("EXTRA_RESIZE_TYPE", 23)
                .putExtra("EXTRA_RESIZE_W", w).putExtra("EXTRA_RESIZE_H", h).putExtra("EXTRA_ACT_ASPECT", "EXTRA_ACT_ASPECT");
        return openStudio(context, intent);
    }

    /** Adds a text layer as the user does: the add-text button, type the text, Done. */
    public static StyledTextDrawable addText(NewStudioActivity studio, String text) {
        studio.findViewById(R.id.btn_add_text).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is found by its fragment tag "add_text" once the looper has run the click's
        // transaction.
        AddTextDialogFragment dialog = (AddTextDialogFragment) studio.getSupportFragmentManager().findFragmentByTag("add_text");
        dialog.addTextView.setText(text);
        // Done is clicked inside settle, so any threads it starts and what they post have run
        // before the layers are read.
        settle(() -> dialog.getView().findViewById(R.id.add_text_done_tv).performClick());
        List<Layer> layers = layers(studio.motionView);
        // The new layer is taken as the last visible ADD record, which holds as long as adding
        // appends its record at the end of the stack.
        return (StyledTextDrawable) layers.get(layers.size() - 1);
    }

    public static Uri writePng(Context context, String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A solid picture in which every pixel is color, for instance 200x100 Color.RED for the
        // picked-image test.
        bitmap.eraseColor(color);
        return writePng(context, name, bitmap);
    }

    public static Uri writePng(Context context, String name, Bitmap bitmap) throws Exception {
        // Written into the cache directory under name, replacing any earlier file of that name;
        // quality 100 makes no difference to lossless PNG.
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file: uri, which the Dimensions extra and the picker result both pass on as it is.
        return Uri.fromFile(file);
    }


    /** Canvas point (x, y) in the view's coordinates (MotionView maps a touch back by its offset and zoom). */
    public static float[] onView(MotionView view, float x, float y) {
        // Example: offset (40, 0) and scale 0.5 put canvas point (100, 60) at view point (90, 30).
        return new float[]{MotionView.getOffsetX(view) + x * MotionView.getScale(view), MotionView.getOffsetY(view) + y * MotionView.getScale(view)};
    }

    public static void touch(MotionView view, long down, int action, float[] at) {
        // Every event of one gesture carries the same down time; the last argument is the meta
        // state, none here.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idling after each event runs whatever the view posted before the next event arrives.
        ShadowLooper.idleMainLooper();
    }

    /** One finger from canvas point (x0, y0) to (x1, y1), in steps; a tap when both are the same. */
    public static void drag(MotionView view, float x0, float y0, float x1, float y1) {
        view.hasMoved = false; // a new gesture, not the second tap of a double tap
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, onView(view, x0, y0));
        // Two moves, at half and at full way: from (100, 100) to (160, 140) they go to (130, 120),
        // then (160, 140); a tap sends none.
        for (int i = 1; i <= 2 && (x0 != x1 || y0 != y1); i++) {
            touch(view, down, MotionEvent.ACTION_MOVE, onView(view, x0 + (x1 - x0) * i / 2, y0 + (y1 - y0) * i / 2));
        }
        touch(view, down, MotionEvent.ACTION_UP, onView(view, x1, y1));
    }

    @Test
    public void newDesignTakesTheCanvasSizeFromTheExtras() {
        NewStudioActivity square = ScreensOpenTest.openNewDesign(context);
        // The design openNewDesign gives has equal, positive width and height and no layers.
        assertEquals(square.motionView.getmWidth(), square.motionView.getmHeight());
        assertTrue(square.motionView.getmWidth() > 0);
        assertTrue(layers(square.motionView).isEmpty());
        // a tall custom size keeps its aspect inside the view
        NewStudioActivity tall = openSized(context, 1080, 1920);
        // 1920 / 1080 is about 1.78; the 0.02 tolerance allows for view sizes in whole pixels.
        assertEquals(1920f / 1080f, (float) tall.motionView.getmHeight() / tall.motionView.getmWidth(), 0.02f);
        NewStudioActivity wide = openSized(context, 3000, 1000);
        // 3000 / 1000 gives 3, checked as width over height because this size is wide.
        assertEquals(3f, (float) wide.motionView.getmWidth() / wide.motionView.getmHeight(), 0.05f);
    }

    @Test
    public void newDesignOnAPickedImageTakesTheImageAndItsAspect() throws Exception {
        Uri uri = writePng(context, "picked.png", 200, 100, Color.RED);
        // The picked image goes in as a Dimensions of 200 by 100 with its uri, so the canvas
        // should take the aspect 2.
        Intent intent = new Intent(context, NewStudioActivity.class).putExtra("img", new Dimensions(200, 100, uri.toString()));
        NewStudioActivity studio = openStudio(context, intent);
        MotionView view = studio.motionView;
        assertEquals(2f, (float) view.getmWidth() / view.getmHeight(), 0.05f);
        assertNotNull(view.getSelectedTemplate().pendingImage);
        Bitmap shown = view.getSelectedTemplate().pendingImage.second;
        // A red centre pixel shows the pending bitmap was decoded from the written file.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void addedTextIsSelectedOpensTheTextToolAndIsAutosavedAsCurrentWork() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        StyledTextDrawable text = addText(studio, "Salam");
        assertEquals(1, layers(studio.motionView).size());
        assertEquals("Salam", ((app.drawable.MediaLayer) text.model).text);
        assertSame(text, studio.motionView.getSelectedEntity());
        assertEquals(NewStudioActivity.TOOL_TEXT, studio.currentMenu);
        // leaving the screen stores the design as "current_work"; with no extra the editor reopens it with its layer
        settle(() -> studio.saveAndCommit());
        assertNotNull(StorageUtil.loadObject(context, "current_work"));
        NewStudioActivity reopened = openStudio(context, new Intent(context, NewStudioActivity.class));
        List<Layer> layers = layers(reopened.motionView);
        assertEquals(1, layers.size());
        assertEquals("Salam", ((app.drawable.MediaLayer) layers.get(0).model).text);
        // a saved design opens by its id (as ShareActivity and the tool screens pass it)
        StorageUtil.saveObject(context, studio.studioState, "change_bg");
        NewStudioActivity byId = openStudio(context, new Intent(context, NewStudioActivity.class).putExtra("id_workspace", "change_bg"));
        assertEquals(1, layers(byId.motionView).size());
    }

    @Test
    public void aReopenedDesignHoldsEachLayerOnceAndNoDeletedOne() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        addText(studio, "One");
        addText(studio, "Two");
        // the text panel's delete button removes "Two"; then a round trip through the filter screen
        settle(() -> studio.currentFragment.getView().findViewById(R.id.btn_delete).performClick());
        settle(() -> studio.showTool(NewStudioActivity.TOOL_FILTER));
        // Reopening by "change_bg" counts on the switch to the filter tool having stored the
        // design under that key.
        NewStudioActivity back = openStudio(context, new Intent(context, NewStudioActivity.class).putExtra("id_workspace", "change_bg"));
        assertEquals(1, layers(back.motionView).size());
        // leaving the editor stores current_work, which opens again with the same one layer
        settle(() -> back.saveAndCommit());
        NewStudioActivity again = openStudio(context, new Intent(context, NewStudioActivity.class));
        // The undo stack itself holds one record, so neither the deleted layer nor a repeated ADD
        // record comes back on reopen.
        assertEquals(1, again.motionView.getSelectedTemplate().undoStack.size());
        assertEquals("One", ((app.drawable.MediaLayer) layers(again.motionView).get(0).model).text);
    }

    @Test
    public void theTypedTextDialogShowsItsDoneAndCancelButtons() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        studio.findViewById(R.id.btn_add_text).performClick();
        ShadowLooper.idleMainLooper();
        android.view.View dialog = studio.getSupportFragmentManager().findFragmentByTag("add_text").getView();
        for (int id : new int[]{R.id.add_text_done_tv, R.id.add_text_cancel_tv}) {
            android.view.View button = dialog.findViewById(id);
            assertTrue(button instanceof android.widget.TextView && ((android.widget.TextView) button).getText().length() > 0);
            // isShown needs the button and all its parents to be visible; a height over 20 pixels
            // shows it was laid out with room for its text.
            assertTrue(button.isShown() && button.getHeight() > 20);
        }
    }

    /** Adds an image from the device as the user does: the add-image button, then the picker's result. */
    public static FramedBitmapLayer addImage(NewStudioActivity studio, Uri uri) {
        studio.findViewById(R.id.btn_add_image).performClick();
        // The add-image button starts a document picker for a result, whose intent is taken from
        // the activities started.
        Intent picker = shadowOf(studio).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The picker's answer is fed back with the picture's uri inside settle, so threads started
        // to load it have finished before the layer is read.
        settle(() -> shadowOf(studio).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri)));
        List<Layer> layers = layers(studio.motionView);
        return (FramedBitmapLayer) layers.get(layers.size() - 1);
    }

    @Test
    public void anAddedPictureKeepsItsOwnShapeInTheReopenedAndTheResizedDesign() throws Exception {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        FramedBitmapLayer picture = addImage(studio, writePng(context, "wide.png", 200, 120, Color.BLUE));
        // 200 / 120 is about 1.67: the layer keeps the picture's own shape, not the canvas's.
        assertEquals(200f / 120f, (float) picture.getWidth() / picture.getHeight(), 0.02f);
        settle(() -> studio.saveAndCommit());
        NewStudioActivity reopened = openStudio(context, new Intent(context, NewStudioActivity.class));
        Layer again = layers(reopened.motionView).get(0);
        assertEquals(200f / 120f, (float) again.getWidth() / again.getHeight(), 0.02f);
        // the resize button's story size lays the picture out anew
        reopened.findViewById(R.id.btn_resize).performClick();
        // The resize button opens a dialog whose rv_aspect list holds the sizes.
        androidx.recyclerview.widget.RecyclerView sizes = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rv_aspect);
        // Measured with an unspecified size of 0, then laid out at 1080 by 2000, so the list binds
        // its rows up to position 2.
        sizes.measure(0, 0);
        sizes.layout(0, 0, 1080, 2000);
        settle(() -> sizes.findViewHolderForAdapterPosition(2).itemView.performClick());
        // The layer object read before the resize is checked again, so the resize must leave the
        // 200 to 120 shape on that same object.
        assertEquals(200f / 120f, (float) again.getWidth() / again.getHeight(), 0.02f);
    }

    @Test
    public void aTypedCanvasSizeTooLongForANumberShowsTheSizeError() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        studio.findViewById(R.id.btn_resize).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText width = dialog.findViewById(R.id.edt_size_Width);
        // 99999999999 has 11 digits and is beyond the int maximum of 2147483647.
        width.setText("99999999999");
        ((android.widget.EditText) dialog.findViewById(R.id.edt_size_height)).setText("1000");
        dialog.findViewById(R.id.done_custum_size).performClick();
        assertEquals(studio.getString(R.string.error_custom_dimension), String.valueOf(width.getError()));
        // The dialog stays open, so the user can correct the width.
        assertTrue(dialog.isShowing());
    }

    private void undo(NewStudioActivity studio) {
        studio.findViewById(R.id.btn_undo).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void redo(NewStudioActivity studio) {
        studio.findViewById(R.id.btn_redo).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTapSelectsTheLayerUnderItADragMovesItAndUndoRedoRestoreTheMove() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        MotionView view = studio.motionView;
        assertFalse(studio.findViewById(R.id.btn_undo).isEnabled());
        StyledTextDrawable text = addText(studio, "Salam");
        float x = text.getCenterX(), y = text.getCenterY();
        // A tap 20 pixels in from the canvas's bottom-left corner hits no layer and clears the
        // selection that addText left.
        drag(view, 20, view.getmHeight() - 20, 20, view.getmHeight() - 20);
        assertNull(view.getSelectedEntity());
        drag(view, x, y, x, y);
        assertSame(text, view.getSelectedEntity());
        drag(view, x, y, x + 60, y + 40);
        // Within 5 pixels the layer follows the finger by (60, 40); the undo below is held to
        // within 1 pixel.
        assertEquals(x + 60, text.getCenterX(), 5);
        assertEquals(y + 40, text.getCenterY(), 5);
        assertTrue(studio.findViewById(R.id.btn_undo).isEnabled());
        undo(studio);
        assertEquals(x, text.getCenterX(), 1);
        assertEquals(y, text.getCenterY(), 1);
        assertTrue(studio.findViewById(R.id.btn_redo).isEnabled());
        redo(studio);
        assertEquals(x + 60, text.getCenterX(), 5);
    }

    @Test
    public void deleteAndReorderGoThroughTheUndoStack() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        MotionView view = studio.motionView;
        StyledTextDrawable first = addText(studio, "One");
        StyledTextDrawable second = addText(studio, "Two");
        // layers lists in drawing order, so the layer added last comes last, on top.
        assertEquals(java.util.Arrays.asList(first, second), layers(view));
        // the text panel's "forward" puts the layer on top, "backward" at the bottom
        studio.editorCallbacks.moveLayerForward(first);
        assertEquals(java.util.Arrays.asList(second, first), layers(view));
        studio.editorCallbacks.moveLayerBackward(first);
        assertEquals(java.util.Arrays.asList(first, second), layers(view));
        // delete hides the layer and closes its tool; undo shows it again, redo hides it
        studio.editorCallbacks.removeLayer(second);
        // The looper runs so the panel closes and the menu returns before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList(first), layers(view));
        assertEquals(NewStudioActivity.TOOL_MENU, studio.currentMenu);
        undo(studio);
        assertEquals(java.util.Arrays.asList(first, second), layers(view));
        redo(studio);
        assertEquals(java.util.Arrays.asList(first), layers(view));
    }

    @Test
    public void anImageFromTheDeviceBecomesALayerThatFlipsAndDuplicates() throws Exception {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        MotionView view = studio.motionView;
        FramedBitmapLayer image = addImage(studio, writePng(context, "photo.png", 120, 80, Color.BLUE));
        assertEquals(1, layers(view).size());
        assertSame(image, view.getSelectedEntity());
        // the image tool (tool 14, which a tap on a selected image opens) has the flip button; the flip is undoable
        studio.showTool(NewStudioActivity.TOOL_IMAGE);
        ShadowLooper.idleMainLooper();
        studio.currentFragment.getView().findViewById(R.id.btn_flip_horizantal).performClick();
        assertTrue(image.model.mirrorX);
        undo(studio);
        assertFalse(layers(view).get(0).model.mirrorX);
        // duplicate: a second image layer, offset from the first
        settle(() -> studio.editorCallbacks.placeLayer(image, -1, -1));
        assertEquals(2, layers(view).size());
        assertTrue(layers(view).get(1) instanceof FramedBitmapLayer);
        assertTrue(layers(view).get(1).getCenterX() != image.getCenterX());
    }

    /** Exports as the user does (the save button); returns the preview screen's intent, which names the file. */
    private static Intent export(NewStudioActivity studio) throws Exception {
        PhotoToolsTest.forgetFileProviderRoots();
        settle(() -> studio.saveButton.performClick());
        // the export's picture loads run on the image loader's own threads: done when the editor closes on the preview
        QuranTest.idleUntil(studio::isFinishing);
        // The next started activity is the preview screen; its uri_file extra names the written
        // PNG.
        return shadowOf(studio).getNextStartedActivity();
    }

    private static Bitmap exported(Intent preview) throws Exception {
        // uri_file holds a uri string whose path is opened as a file; decodeStream returns null
        // when the file is not an image.
        try (java.io.InputStream in = new java.io.FileInputStream(Uri.parse(preview.getStringExtra("uri_file")).getPath())) {
            return android.graphics.BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void anExportKeepsAPictureLayersShapeOnAStorySizeDesign() throws Exception {
        // AsyncTasks run on the calling thread, so the file is written during the save click.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NewStudioActivity studio = openSized(context, 1080, 1920);
        // a blue 200x120 picture whose left 30 columns are red
        Bitmap striped = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        striped.eraseColor(Color.BLUE);
        int[] red = new int[30 * 120];
        java.util.Arrays.fill(red, Color.RED);
        // With stride 30, setPixels fills columns 0 to 29 over all 120 rows.
        striped.setPixels(red, 0, 30, 0, 0, 30, 120);
        // a new picture goes to a random place, at times partly off the canvas: this seed puts it inside
        studio.motionView.random.setSeed(3);
        addImage(studio, writePng(context, "striped.png", striped));
        Bitmap png = exported(export(studio));
        // the bounds of the picture (red and blue) in the image, and the red stripe's width
        int[] pixels = new int[png.getWidth() * png.getHeight()];
        png.getPixels(pixels, 0, png.getWidth(), 0, 0, png.getWidth(), png.getHeight());
        // The bounds start inverted, so the first matching pixel sets them; right and bottom are
        // one past the last column and row.
        int left = png.getWidth(), right = 0, top = png.getHeight(), bottom = 0, redRight = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Only exact red and blue count, so edge pixels blended by scaling stay out of the
            // bounds.
            if (pixels[i] == Color.BLUE || pixels[i] == Color.RED) {
                // Index i maps to column i % width and row i / width: with width 1080, i = 2165 is
                // column 5, row 2.
                left = Math.min(left, i % png.getWidth());
                right = Math.max(right, i % png.getWidth() + 1);
                top = Math.min(top, i / png.getWidth());
                bottom = Math.max(bottom, i / png.getWidth() + 1);
            }
            if (pixels[i] == Color.RED) {
                redRight = Math.max(redRight, i % png.getWidth() + 1);
            }
        }
        // A 200 by 120 picture must come out about 1.67 times as wide as it is high at any scale.
        assertEquals(200f / 120f, (float) (right - left) / (bottom - top), 0.05f);
        // The red stripe takes 30 / 200 = 0.15 of the picture's width, so the picture is neither
        // mirrored nor stretched or cut on one side.
        assertEquals(30f / 200f, (float) (redRight - left) / (right - left), 0.02f);
    }

    @Test
    public void exportWritesAPngAndGoesOnToThePreviewThenTheShareScreen() throws Exception {
        // SaveBitmapTask (an AsyncTask) writes the file on the calling thread here
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        addText(studio, "Salam");
        Intent preview = export(studio);
        assertEquals(PreviewedActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("uri_file").endsWith(".png"));
        Bitmap png = exported(preview);
        assertNotNull(png);
        // The new design is square, so its PNG is square too.
        assertTrue(png.getWidth() > 0 && png.getWidth() == png.getHeight());
        assertTrue(studio.isFinishing());
        // the design is kept under the image's key, so the share screen's id reopens it with its layer
        NewStudioActivity again = openStudio(context, new Intent(context, NewStudioActivity.class)
                .putExtra("id_workspace", preview.getStringExtra("id_workspace")));
        assertEquals(1, layers(again.motionView).size());
        // the preview shows the exported file, through its FileProvider uri
        PreviewedActivity previewed = ScreensOpenTest.open(PreviewedActivity.class, preview);
        assertEquals(png.getWidth(), ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) previewed.findViewById(R.id.iv_result)).getDrawable()).getBitmap().getWidth());
        // Back on the preview moves on to the share screen, which must get the same data,
        // workspace id and file.
        previewed.getOnBackPressedDispatcher().onBackPressed();
        Intent share = shadowOf(previewed).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(preview.getData(), share.getData());
        assertEquals(preview.getStringExtra("id_workspace"), share.getStringExtra("id_workspace"));
        assertEquals(preview.getStringExtra("uri_file"), share.getStringExtra("uri_file"));
    }

    @Test
    public void aLockedProItemOpensTheFeaturesScreenOnlyForAnUnpaidUser() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        studio.editorCallbacks.onLockedTabTapped();
        Intent next = shadowOf(studio).getNextStartedActivity();
        assertEquals(FeaturesKarmousActivity.class.getName(), next.getComponent().getClassName());
        BillingPrefs.grantAllProducts(context);
        studio.editorCallbacks.onLockedTabTapped();
        // getNextStartedActivity takes the intent off the queue, so null here means the second tap
        // started nothing new.
        assertNull(shadowOf(studio).getNextStartedActivity());
    }
}
