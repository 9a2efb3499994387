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

/** The editor screen (issues 4 and 5): opening a design, adding and editing layers, undo/redo, autosave, export, Pro gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs action, then lets the threads it starts (new Thread(...)) and the work they post finish. */
    static void settle(Runnable action) {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        action.run();
        for (int round = 0; round < 10; round++) {
            ShadowLooper.idleMainLooper();
            boolean waited = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread.getName().startsWith("Thread-") && thread.isAlive()) {
                    try {
                        thread.join(20000);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    waited = true;
                }
            }
            ShadowLooper.idleMainLooper();
            if (!waited) {
                return;
            }
        }
    }

    /** The layers of the design, in drawing order: the visible ADD records of the undo stack. */
    static List<Layer> layers(MotionView view) {
        List<Layer> layers = new ArrayList<>();
        for (Pair<Layer, EditAction> record : view.getSelectedTemplate().undoStack) {
            if (record.second == EditAction.ADD && record.first.visible) {
                layers.add(record.first);
            }
        }
        return layers;
    }

    static NewStudioActivity openStudio(Context context, Intent intent) {
        NewStudioActivity[] studio = new NewStudioActivity[1];
        settle(() -> studio[0] = ScreensOpenTest.open(NewStudioActivity.class, intent));
        return studio[0];
    }

    static NewStudioActivity openSized(Context context, int w, int h) {
        Intent intent = new Intent(context, NewStudioActivity.class).putExtra("EXTRA_RESIZE_TYPE", 23)
                .putExtra("EXTRA_RESIZE_W", w).putExtra("EXTRA_RESIZE_H", h).putExtra("EXTRA_ACT_ASPECT", "EXTRA_ACT_ASPECT");
        return openStudio(context, intent);
    }

    /** Adds a text layer as the user does: the add-text button, type the text, Done. */
    static StyledTextDrawable addText(NewStudioActivity studio, String text) {
        studio.findViewById(R.id.btn_add_text).performClick();
        ShadowLooper.idleMainLooper();
        AddTextDialogFragment dialog = (AddTextDialogFragment) studio.getSupportFragmentManager().findFragmentByTag("add_text");
        dialog.addTextView.setText(text);
        settle(() -> dialog.getView().findViewById(R.id.add_text_done_tv).performClick());
        List<Layer> layers = layers(studio.motionView);
        return (StyledTextDrawable) layers.get(layers.size() - 1);
    }

    static Uri writePng(Context context, String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void newDesignTakesTheCanvasSizeFromTheExtras() {
        NewStudioActivity square = ScreensOpenTest.openNewDesign(context);
        assertEquals(square.motionView.getmWidth(), square.motionView.getmHeight());
        assertTrue(square.motionView.getmWidth() > 0);
        assertTrue(layers(square.motionView).isEmpty());
        // a tall custom size keeps its aspect inside the view
        NewStudioActivity tall = openSized(context, 1080, 1920);
        assertEquals(1920f / 1080f, (float) tall.motionView.getmHeight() / tall.motionView.getmWidth(), 0.02f);
        NewStudioActivity wide = openSized(context, 3000, 1000);
        assertEquals(3f, (float) wide.motionView.getmWidth() / wide.motionView.getmHeight(), 0.05f);
    }

    @Test
    public void newDesignOnAPickedImageTakesTheImageAndItsAspect() throws Exception {
        Uri uri = writePng(context, "picked.png", 200, 100, Color.RED);
        Intent intent = new Intent(context, NewStudioActivity.class).putExtra("img", new Dimensions(200, 100, uri.toString()));
        NewStudioActivity studio = openStudio(context, intent);
        MotionView view = studio.motionView;
        assertEquals(2f, (float) view.getmWidth() / view.getmHeight(), 0.05f);
        assertNotNull(view.getSelectedTemplate().pendingImage);
        Bitmap shown = view.getSelectedTemplate().pendingImage.second;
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
}
