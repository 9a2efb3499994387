/*
 * Opens a 1080 by 1080 editor, adds either a 200 by 100 picture or the first built-in shape, and
 * selects it so its edit panel opens, then drives one tab of that panel per test. The tab helper
 * finds a tab by its title, selects it, and returns the tool fragment shown in the panel's child
 * container, or null once the panel has gone. Controls are used through click and seek, each
 * wrapped in settle so the work they start finishes before the layer's model, its rendered bitmap,
 * or a fresh drawing of it is checked. Paid-only tabs are tried first as an unpaid user, then
 * again after all products are granted.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.clickRow;
import static zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver.shownLayers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.sticker.FramedBitmapLayer;
import app.sticker.ShapeLayer;
import app.ui.BillingPrefs;
import p5.StrokeEditor;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorTest;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * The tools of the image panel (ScaleFragment) and of the shape panel (LayerPanel): each is opened by its tab on a
 * layer the user added, its controls are used, and the layer's model and drawing are checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageShapeToolsTest {
    /**
     * The application context, used to open the editor, to write the test picture, and to grant
     * the paid products.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The editor opened by picture or shape; it is closed after each test when set.
     */
    private NewStudioActivity studio;

    @After
    public void closeEditor() {
        if (studio != null) {
            EditorDriver.close(studio);
        }
    }

    /** A 200 x 100 picture added from the device and selected, which opens the image panel. */
    private FramedBitmapLayer picture() throws Exception {
        // A fixed 1080 by 1080 canvas keeps sizes and pixel positions the same from run to run.
        studio = EditorTest.openSized(context, 1080, 1080);
        // The picture is filled with one opaque colour, so any pixel a tool did not touch keeps
        // that colour.
        FramedBitmapLayer image = EditorTest.addImage(studio, EditorTest.writePng(context, "tools.png", 200, 100, 0xFF3366CC));
        // Selecting the layer is what opens its panel; adding it alone is not relied on for that.
        select(image);
        assertTrue(studio.currentFragment instanceof ScaleFragment);
        return image;
    }

    /** The first shape of the shapes tool, selected, which opens the shape panel. */
    private ShapeLayer shape() {
        studio = EditorTest.openSized(context, 1080, 1080);
        studio.showTool(NewStudioActivity.TOOL_SHAPES);
        ShadowLooper.idleMainLooper();
        // Row 0 of the shapes tool adds the first shape, which is the only layer, so it sits at
        // index 0.
        clickRow(((ShapesFragment) studio.currentFragment).getView().findViewById(R.id.rv_images), 0);
        ShapeLayer shape = (ShapeLayer) shownLayers(studio).get(0);
        select(shape);
        assertTrue(studio.currentFragment instanceof LayerPanel);
        return shape;
    }

    private void select(app.sticker.Layer layer) {
        // editEntity opens the panel for the given layer, and the looper run lets that panel's
        // fragment be added.
        NewStudioActivity.editEntity(studio, layer);
        ShadowLooper.idleMainLooper();
    }

    /** Selects the open panel's tab titled titleId (letting the work it starts finish); returns the tool it shows. */
    private Fragment tab(int titleId) {
        Fragment panel = studio.currentFragment;
        // Tabs are matched by their shown title rather than position, so the order tabs appear in
        // does not matter.
        String title = studio.resources.getString(titleId);
        TabLayout tabs = panel.getView().findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (title.equals(String.valueOf(tab.getText()))) {
                EditorTest.settle(tab::select);
                // If selecting the tab took the panel away, for example by sending an unpaid user
                // elsewhere, null is returned, since a detached fragment has no child manager to
                // ask.
                return !panel.isAdded() ? null : panel.getChildFragmentManager().findFragmentById(R.id.container_edit_text);
            }
        }
        // Reaching here means no tab carries the title, which fails the test by name rather than
        // with a null pointer later.
        throw new AssertionError("no tab " + title);
    }

    private static void click(Fragment tool, int id) {
        View view = tool.getView().findViewById(id);
        EditorTest.settle(view::performClick);
    }

    private static void seek(Fragment tool, int id, int progress) {
        SeekBar bar = tool.getView().findViewById(id);
        EditorTest.settle(() -> EditorDriver.seek(bar, progress));
    }

    /** The layer drawn as the canvas draws it. */
    private static Bitmap drawn(app.sticker.Layer layer) {
        // The bitmap is the canvas size, so a layer drawn at its canvas position fits inside it.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap), new Paint());
        return bitmap;
    }

    private static int distance(int a, int b) {
        // Sum of the red, green and blue differences, ignoring alpha: 0xFF102030 against
        // 0xFF000000 gives 16 + 32 + 48 = 96.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void roundingCutsTheCornersOfThePicture() throws Exception {
        FramedBitmapLayer image = picture();
        Fragment round = tab(R.string.round);
        assertTrue(round instanceof ImageEditFragment);
        // Before rounding, the rendered picture's top-left corner is fully opaque.
        assertEquals(255, Color.alpha(image.renderedBitmap.getPixel(0, 0)));
        seek(round, R.id.seekbar_round, 25);
        // Progress 25 is stored as 0.25 in the transform's opacity field.
        assertEquals(0.25f, image.getTransform().opacity, 0f);
        assertEquals(0, Color.alpha(image.renderedBitmap.getPixel(0, 0)));
        // The corner turns transparent while the centre at 100, 50 stays opaque, so only the
        // corners were cut.
        assertEquals(255, Color.alpha(image.renderedBitmap.getPixel(100, 50)));
    }

    @Test
    public void strokeDrawsAnOutlineAroundThePictureAndItsBarSetsTheWidth() throws Exception {
        FramedBitmapLayer image = picture();
        int width = image.renderedBitmap.getWidth();
        // The shorter side of the rendered picture sets the outline thickness below.
        int side = Math.min(width, image.renderedBitmap.getHeight());
        Fragment stroke = tab(R.string.stroke);
        assertTrue(stroke instanceof StrokeEditor);
        click(stroke, R.id.checkbox_gradient);
        assertEquals(0.02f, image.shadow.weight, 0f);
        // The outline adds (int)(weight × side) on each side, truncated before doubling: a side of
        // 500 at 0.02 adds 10 per side, so the width grows by 20.
        assertEquals(width + 2 * (int) (0.02f * side), image.renderedBitmap.getWidth());
        // Pixel 1 in from the left lies in the outline, which is expected to be white.
        assertEquals(Color.WHITE, image.renderedBitmap.getPixel(1, image.renderedBitmap.getHeight() / 2));
        seek(stroke, R.id.size_outline, 10);
        assertEquals(0.04f, image.shadow.weight, 0f);
        assertEquals(width + 2 * (int) (0.04f * side), image.renderedBitmap.getWidth());
        click(stroke, R.id.checkbox_gradient);
        // Unticking the box drops the shadow object and returns the picture to its first width.
        assertNull(image.shadow);
        assertEquals(width, image.renderedBitmap.getWidth());
    }

    @Test
    public void gradientTintIsForPaidUsersAndShadesTheTopOrTheBottom() throws Exception {
        FramedBitmapLayer image = picture();
        tab(R.string.gradient);
        // An unpaid user is sent to the features screen; the layer keeps no tint.
        assertEquals(FeaturesKarmousActivity.class.getName(), shadowOf(studio).getNextStartedActivity().getComponent().getClassName());
        assertNull(image.getTransform().tint);

        BillingPrefs.grantAllProducts(context);
        // The layer is selected again so its panel reopens, now as a paid user.
        select(image);
        Fragment gradient = tab(R.string.gradient);
        assertTrue(gradient instanceof GradientColorFragment2);
        int x = image.renderedBitmap.getWidth() / 2;
        int bottom = image.renderedBitmap.getHeight() - 1;
        int plain = image.renderedBitmap.getPixel(x, 0);
        click(gradient, R.id.checkbox_gradient);
        assertNotNull(image.getTransform().tint);
        assertNotEquals(plain, image.renderedBitmap.getPixel(x, bottom));
        // The tint starts on the bottom, so the top row of the picture keeps its plain colour.
        assertEquals(plain, image.renderedBitmap.getPixel(x, 0));
        click(gradient, R.id.gradient_top);
        // gradient_top sets mode 0, which moves the tint to the top and leaves the bottom row
        // plain.
        assertEquals(0, image.getTransform().tint.mode);
        assertNotEquals(plain, image.renderedBitmap.getPixel(x, 0));
        assertEquals(plain, image.renderedBitmap.getPixel(x, bottom));
    }

    @Test
    public void borderFramesThePictureInThePickedTypeAndWidth() throws Exception {
        FramedBitmapLayer image = picture();
        int width = image.renderedBitmap.getWidth();
        Fragment border = tab(R.string.border);
        assertTrue(border instanceof BorderImageFragment);
        click(border, R.id.checkbox);
        assertNotNull(image.frameStyle);
        int framed = image.renderedBitmap.getWidth();
        // The frame makes the rendered picture wider than the plain one.
        assertTrue(framed > width);
        RecyclerView types = border.getView().findViewById(R.id.rv_type_border);
        EditorTest.settle(() -> clickRow(types, 1));
        // Row 1 of the frame types is expected to store style 2.
        assertEquals(2, image.frameStyle.style);
        seek(border, R.id.size_outline, 5);
        // Progress 5 is stored as a thickness of 0.05.
        assertEquals(0.05f, image.frameStyle.thickness, 0f);
        assertNotEquals(framed, image.renderedBitmap.getWidth());
        click(border, R.id.checkbox);
        assertNull(image.frameStyle);
        assertEquals(width, image.renderedBitmap.getWidth());
    }

    @Test
    public void overlayColoursThePictureAtTheChosenOpacity() throws Exception {
        FramedBitmapLayer image = picture();
        int plain = image.renderedBitmap.getPixel(100, 50);
        Fragment overlay = tab(R.string.overlay);
        assertTrue(overlay instanceof OverlayFragment);
        // Opening the overlay tab already creates the transform's transition, before any colour is
        // picked.
        assertNotNull(image.getTransform().transition);
        // The colour list is in the overlay tool's own child container, not in the panel's.
        Fragment colours = overlay.getChildFragmentManager().findFragmentById(R.id.container_fragment);
        RecyclerView list = colours.getView().findViewById(R.id.rv_color);
        EditorTest.settle(() -> clickRow(list, 3));
        int colour = image.getTransform().transition.color;
        int tinted = image.renderedBitmap.getPixel(100, 50);
        assertNotEquals(plain, tinted);
        seek(overlay, R.id.seekbar_opacity, 90);
        // Progress 90 is expected to store an alpha of 26 in the transition.
        assertEquals(26, image.getTransform().transition.alpha);
        int stronger = image.renderedBitmap.getPixel(100, 50);
        // A moved bar must bring the pixel closer to the picked colour by the RGB distance above.
        assertTrue(distance(stronger, colour) < distance(tinted, colour));

        TabLayout kinds = overlay.getView().findViewById(R.id.tab_layout);
        // The overlay's second tab swaps its colour list for gradient presets.
        EditorTest.settle(() -> kinds.getTabAt(1).select());
        Fragment gradients = overlay.getChildFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue(gradients instanceof GradientColorFragment);
        RecyclerView presets = gradients.getView().findViewById(R.id.rv_color);
        EditorTest.settle(() -> clickRow(presets, 2));
        assertNotNull(image.getTransform().transition.gradient);
        // Picking a gradient changes the pixel again compared with the flat colour.
        assertNotEquals(stronger, image.renderedBitmap.getPixel(100, 50));
    }

    @Test
    public void patternIsForPaidUsersAndTexturesTheShape() {
        ShapeLayer shape = shape();
        tab(R.string.pattern);
        assertEquals(FeaturesKarmousActivity.class.getName(), shadowOf(studio).getNextStartedActivity().getComponent().getClassName());
        // The unpaid attempt leaves the shape without a mask.
        assertNull(shape.model.mask);

        BillingPrefs.grantAllProducts(context);
        EditorDriver.close(studio);
        select(shape);
        Fragment pattern = tab(R.string.pattern);
        assertTrue(pattern instanceof BlendingEffectFragment);
        // Opening the pattern tab as a paid user applies a first pattern at once.
        assertEquals(R.drawable.pattern_islamic_1, shape.model.mask.resId);
        RecyclerView patterns = pattern.getView().findViewById(R.id.rv);
        EditorTest.settle(() -> clickRow(patterns, 2));
        assertEquals(R.drawable.pattern_islamic_3, shape.model.mask.resId);
        // The shape keeps a bitmap once a pattern is applied.
        assertNotNull(shape.bitmap);
        seek(pattern, R.id.seekbar_opacity, 50);
        assertEquals(128, shape.model.mask.opacity);
        // Progress 50 is stored as 128 in the mask and carried to the texture paint's alpha.
        assertEquals(128, shape.texturePaint.getAlpha());
    }

    @Test
    public void patternTabLeftOpenEditsTheShapeDraggedNextNotTheFirst() {
        // Products are granted first, so the pattern tab opens without any detour to the features
        // screen.
        BillingPrefs.grantAllProducts(context);
        ShapeLayer first = shape();
        studio.showTool(NewStudioActivity.TOOL_SHAPES);
        ShadowLooper.idleMainLooper();
        clickRow(((ShapesFragment) studio.currentFragment).getView().findViewById(R.id.rv_images), 1);
        // The second shape added is the second shown layer.
        ShapeLayer second = (ShapeLayer) shownLayers(studio).get(1);
        select(first);
        Fragment pattern = tab(R.string.pattern);
        // A pattern opened on the first shape starts at opacity 220.
        assertEquals(220, first.model.mask.opacity);
        // dragging the other shape makes it the panel's layer while the pattern tab stays open
        android.graphics.PointF at = second.getCenterPoint();
        // Dragging the second shape by 60 pixels each way makes it the panel's target.
        EditorTest.drag(studio.motionView, at.x, at.y, at.x + 60, at.y + 60);
        assertSame(second, ((LayerPanel) studio.currentFragment).target);
        seek(pattern, R.id.seekbar_opacity, 50);
        // With the second shape now the target, moving the bar leaves the first shape's opacity at
        // 220.
        assertEquals(220, first.model.mask.opacity);
    }

    @Test
    public void shapeStrokeIsAddedWidenedAndRemoved() {
        ShapeLayer shape = shape();
        Fragment stroke = tab(R.string.stroke);
        assertTrue(stroke instanceof OutlineStyleFragment);
        // The shape starts with no stroke, so the drawing kept next is the shape alone.
        assertNull(shape.geometry.stroke);
        Bitmap plain = drawn(shape);
        click(stroke, R.id.checkbox_gradient);
        // The checkbox adds a stroke of width 0.001; the bar then stores progress over 1000, so 25
        // gives 0.025.
        assertEquals(0.001f, shape.geometry.stroke.width, 0f);
        seek(stroke, R.id.size_outline, 25);
        assertEquals(0.025f, shape.geometry.stroke.width, 0f);
        assertFalse(plain.sameAs(drawn(shape)));
        click(stroke, R.id.checkbox_gradient);
        assertNull(shape.geometry.stroke);
        // Removing the stroke brings back a drawing identical to the plain one, so nothing is left
        // of it.
        assertTrue(plain.sameAs(drawn(shape)));
    }

    @Test
    public void shapeColourTakesAGradientFromThePickerAndItsOpacity() {
        ShapeLayer shape = shape();
        Fragment colour = tab(R.string.color);
        assertTrue(colour instanceof GradientColorFragment3);
        // The shape has a fill before the colour tab changes it.
        assertNotNull(shape.geometry.fill);
        Bitmap plain = drawn(shape);
        click(colour, R.id.hint_color_fill);
        // The fill swatch opens a colour dialog, taken as the latest shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditorTest.settle(() -> dialog.findViewById(R.id.btn_gradient_data).performClick());
        EditorTest.settle(() -> clickRow(app.ui.ColorDialogHelper.gradientPalette, 2));
        EditorTest.settle(() -> dialog.findViewById(R.id.btn_choose_dialog).performClick());
        assertFalse(dialog.isShowing());
        // The picked gradient's two colours differ, so a real gradient was applied rather than one
        // flat colour.
        assertNotEquals(shape.geometry.fill.gradient.getFirstColor(), shape.geometry.fill.gradient.getSecondColor());
        assertFalse(plain.sameAs(drawn(shape)));
        // The gradient editing controls appear once a gradient fill is set.
        assertEquals(View.VISIBLE, colour.getView().findViewById(R.id.layout_edit_gradient).getVisibility());
        seek(colour, R.id.seekbar_edit_gradient, 40);
        // Progress 40 is stored as a fill opacity of 0.4.
        assertEquals(0.4f, shape.geometry.fill.opacity, 0.001f);
    }
}
