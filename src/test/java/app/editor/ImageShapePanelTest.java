package app.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.sticker.Layer;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

@RunWith(RobolectricTestRunner.class)
public class ImageShapePanelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private NewStudioActivity studio;

    @After
    public void closePanel() {
        if (studio != null) {
            studio.closeTools();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void exploreImage() throws Exception {
        studio = EditorDriver.openNewDesign(context);
        File file = new File(context.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        studio.findViewById(R.id.btn_add_image).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(studio).getNextStartedActivityForResult().intent;
        System.out.println("XX started " + started);
        shadowOf(studio).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        for (int i = 0; i < 20 && shownLayers(studio).isEmpty(); i++) {
            Robolectric.flushBackgroundThreadScheduler();
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        System.out.println("XX layers " + shownLayers(studio));
        Layer image = shownLayers(studio).get(0);
        NewStudioActivity.editEntity(studio, image);
        ShadowLooper.idleMainLooper();
        System.out.println("XX current " + studio.currentFragment);
    }

    @Test
    public void exploreShape() {
        studio = EditorDriver.openNewDesign(context);
        studio.findViewById(R.id.btn_add_shape).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("XX shapes " + studio.currentFragment);
        clickRow(((ShapesFragment) studio.currentFragment).getView().findViewById(R.id.rv_images), 0);
        ShadowLooper.idleMainLooper();
        System.out.println("XX layers " + shownLayers(studio) + " current " + studio.currentFragment);
    }
}
