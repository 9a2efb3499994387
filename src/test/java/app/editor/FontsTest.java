/*
 * Drives the editor's font picker from start to finish under Robolectric. Each test opens a new
 * design, adds a text layer and clicks the text panel's font button. It then switches tabs through
 * the picker's TabLayout and clicks rows or buttons, idling the main looper after each step so
 * posted transactions and redraws run before anything is read. Results are checked on the layer's
 * MediaLayer style, its paint's typeface and its cached bitmap. The import test registers
 * PickedDocuments under AUTHORITY, copies an asset font into the cache folder for that provider to
 * serve, and feeds the content URIs back as the document picker's result.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import app.drawable.MediaLayer;
import app.sticker.StyledTextDrawable;
import app.ui.BillingPrefs;
import app.ui.BitmapUtils;
import app.ui.adapter.FontAdapter2;
import base.BaseActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * The font picker of the text panel, opened by the panel's font button on a typed text: the Arabic
 * and English lists, and the "my fonts" tab's import (the upload button, the document picker's
 * result copied into the app's font folder) and delete.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontsTest {
    private static final String AUTHORITY = "app.editor.fontstest.documents";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by openPicker; it stays null when a test fails before that, which closeEditor checks
     * for.
     */
    private NewStudioActivity studio;
    /**
     * The text layer added by openPicker; its model, paint and cached bitmap are what the
     * assertions read.
     */
    private StyledTextDrawable layer;

    /** A document provider, as the system's document picker hands out: the files of the cache folder. */
    public static class PickedDocuments extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every document reports the same MIME type, whatever its URI or extension.
            return "font/ttf";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with only the display-name column, holding the URI's last segment as given,
            // so Second.TTF keeps its upper-case extension.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Serves the cache file named by the last segment, read-only; a URI naming no such
            // file makes open throw FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void closeEditor() {
        if (studio != null) {
            EditorDriver.close(studio);
        }
    }

    private MediaLayer model() {
        // The layer's model cast to MediaLayer, whose style holds the font name and family the
        // assertions compare.
        return (MediaLayer) layer.model;
    }

    /** Opens the editor on a typed text and its font picker through the panel's font button. */
    private void openPicker() {
        studio = EditorDriver.openNewDesign(context);
        // The cast on the next line needs the text panel to be studio.currentFragment once addText
        // returns.
        layer = TextPanelTest.addText(studio, "Hello");
        ((TextEditFragment) studio.currentFragment).getView().findViewById(R.id.btn_font).performClick();
        // Commits the transaction the click posted, so the picker is in place before the tab
        // helper reads FontPickerFragment.instance.
        ShadowLooper.idleMainLooper();
    }

    /** Selects the picker's tab at index (0 Quran, 1 Arabic, 2 English, 3 my fonts) and returns its list fragment. */
    private Fragment openFontTab(int index) {
        TabLayout tabs = FontPickerFragment.instance.getView().findViewById(R.id.tab_layout);
        // Selecting a tab swaps the child fragment in container_fragment; idling lets that commit
        // before the lookup below.
        tabs.getTabAt(index).select();
        ShadowLooper.idleMainLooper();
        return FontPickerFragment.instance.getChildFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /** Copies a font of the app's assets to dir under name. */
    private File copyAssetFont(File dir, String name) throws Exception {
        File file = new File(dir, name);
        // Always copies fonts/1.ttf whatever the name, so every copy has the same bytes and length
        // and only the file name differs.
        try (InputStream in = context.getAssets().open("fonts/1.ttf"); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Reads until read returns a count of zero or less; each partial buffer is written
            // with its length n.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /** Clicks a row the list shows, other than its selected one, as a finger does; returns its position. */
    private static int clickShownRow(RecyclerView list) {
        FontAdapter2 fonts = (FontAdapter2) list.getAdapter();
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            // Skips the row already selected, so the click is a real change and must redraw the
            // text; only attached children are tried, so a list with no other row on screen ends
            // in the AssertionError below.
            if (position != fonts.selectedPosition) {
                list.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return position;
            }
        }
        throw new AssertionError("no other row shown");
    }

    /** The picked row's font is the layer's, and the layer was drawn anew in its typeface. */
    private void assertDrawnIn(String font, String family, Bitmap before) {
        assertEquals(font, model().style.fontName);
        assertEquals(family, model().style.fontFamily);
        // assertSame holds only if loadTypeface returns the same Typeface object for the same font
        // and family as the one on the paint.
        assertSame(studio.fontProvider.loadTypeface(font, family), layer.textPaint.getTypeface());
        // A new cachedBitmap object shows the text was redrawn; references are compared, not
        // pixels.
        assertNotSame(before, layer.cachedBitmap);
    }

    @Test
    public void arabicAndEnglishListsOpenWithoutChangingTheFontAndATappedRowSetsItAndRedrawsTheText() {
        openPicker();
        // the picker opens on the typed text's English font, and leaves it as it was
        assertEquals("10", model().style.fontName);
        // Expected family per tab, read as families[tab - 1]: tab 1 (Arabic) expects "a", tab 2
        // (English) expects "e".
        String[] families = {"a", "e"};
        for (int tab = 1; tab <= 2; tab++) {
            // Read again on each pass, because the previous pass's click changed it; merely
            // opening a tab must leave it as it is.
            String font = model().style.fontName;
            RecyclerView list = TextPanelTest.firstList(openFontTab(tab).getView());
            assertEquals(font, model().style.fontName);
            Bitmap before = layer.cachedBitmap;
            int row = clickShownRow(list);
            // The expected font is the adapter's fontNames entry at the clicked position; for
            // example, a click on row 3 expects fontNames.get(3).
            assertDrawnIn(((FontAdapter2) list.getAdapter()).fontNames.get(row), families[tab - 1], before);
        }
    }

    @Test
    public void anUnpaidUserSeesTheLockOnTheUploadButtons() {
        openPicker();
        // The lock shows both on the picker itself and inside the my fonts tab.
        assertEquals(View.VISIBLE, FontPickerFragment.instance.getView().findViewById(R.id.iv_disable).getVisibility());
        assertEquals(View.VISIBLE, openFontTab(3).getView().findViewById(R.id.iv_disable).getVisibility());
    }

    @Test
    public void aPaidUserImportsPickedFontsIntoMyFontsAndPicksOneForTheText() throws Exception {
        // Granting every product first makes the picker open unlocked, which the GONE checks below
        // require.
        BillingPrefs.grantAllProducts(context);
        // Registers the provider before the result names its URIs, so the app can open and query
        // them.
        Robolectric.setupContentProvider(PickedDocuments.class, AUTHORITY);
        // The second name uses an upper-case extension: both .ttf and .TTF must be imported and
        // keep their names in the font folder.
        copyAssetFont(context.getCacheDir(), "First.ttf");
        copyAssetFont(context.getCacheDir(), "Second.TTF");
        openPicker();
        assertEquals(View.GONE, FontPickerFragment.instance.getView().findViewById(R.id.iv_disable).getVisibility());
        Fragment mine = openFontTab(3);
        assertTrue(mine instanceof FontUploadFragment);
        assertEquals(View.GONE, mine.getView().findViewById(R.id.iv_disable).getVisibility());
        RecyclerView list = mine.getView().findViewById(R.id.rv);
        assertEquals(0, list.getAdapter().getItemCount());

        // the upload button opens the document picker; both picked documents are copied to the font folder
        mine.getView().findViewById(R.id.btn_upload_font).performClick();
        // The upload button starts a chooser for a result; the ACTION_OPEN_DOCUMENT intent itself
        // travels in its EXTRA_INTENT.
        Intent chooser = shadowOf(studio).getNextStartedActivityForResult().intent;
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        Intent picked = new Intent();
        // A multiple selection comes back as ClipData: the first URI starts the clip with an empty
        // label, and the second is added as another item.
        picked.setClipData(ClipData.newRawUri("", Uri.parse("content://" + AUTHORITY + "/First.ttf")));
        picked.getClipData().addItem(new ClipData.Item(Uri.parse("content://" + AUTHORITY + "/Second.TTF")));
        // The result is delivered against the chooser intent, since that is the one the activity
        // started.
        shadowOf(studio).receiveResult(chooser, Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper();
        File fonts = BitmapUtils.getFontDirectory(context);
        for (String name : new String[]{"First.ttf", "Second.TTF"}) {
            // Equal lengths show each file was copied whole; both sources come from the same
            // asset, so only their names tell them apart.
            assertEquals(new File(context.getCacheDir(), name).length(), new File(fonts, name).length());
        }

        // the "my fonts" list shows them, newest first; a tap on a row sets that font on the text
        FontAdapter2 rows = (FontAdapter2) list.getAdapter();
        assertEquals(2, rows.getItemCount());
        // Newest first: Second.TTF, copied after First.ttf, is row 0, and each fontFiles pair
        // holds the file path in first.
        assertEquals(new File(fonts, "Second.TTF").getPath(), rows.fontFiles.get(0).first);
        Bitmap before = layer.cachedBitmap;
        int row = clickShownRow(list);
        // Imported fonts use their file path as the font name and carry family "c".
        assertDrawnIn(rows.fontFiles.get(row).first, "c", before);
    }

    @Test
    public void deletingAUserFontAsksFirstThenRemovesItsFileAndRowAndTheTextFallsBackToTheDefaultFont() throws Exception {
        // Placed in the font folder before the picker opens, so the my fonts list loads it as its
        // one row.
        File font = copyAssetFont(BitmapUtils.getFontDirectory(context), "Mine.ttf");
        openPicker();
        RecyclerView list = openFontTab(3).getView().findViewById(R.id.rv);
        assertEquals(1, list.getAdapter().getItemCount());
        // a tap on its only row puts the text in that font
        clickShownRow(list);
        assertEquals(font.getPath(), model().style.fontName);
        // Row 0's delete button opens a confirmation dialog instead of deleting at once.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Answering no closes the dialog and keeps the file.
        ask.findViewById(R.id.btn_no).performClick();
        assertFalse(ask.isShowing());
        assertTrue(font.exists());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        // Captured before confirming, so the redraw caused by the fallback to the default font can
        // be detected.
        Bitmap before = layer.cachedBitmap;
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(font.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        // With its font deleted, the text takes the font named by this escaped string, with family
        // "a", the family the Arabic tab's rows carry.
        assertDrawnIn("\u0627\u0644\u0645\u0648\u0646\u064a", "a", before);
    }

    @Test
    public void withoutTheStoragePermissionTheUploadAsksForItAndOpensThePickerOnceGranted() {
        openPicker();
        // Clearing the flag after the editor has opened sends the upload button down the
        // permission path.
        studio.storageGranted = false;
        Fragment mine = openFontTab(3);
        mine.getView().findViewById(R.id.btn_upload_font).performClick();
        // the permission is asked for, and no picker opens yet
        ShadowActivity.PermissionsRequest asked = shadowOf(studio).getLastRequestedPermission();
        assertEquals(Arrays.asList(BaseActivity.STORAGE_PERMISSION), Arrays.asList(asked.requestedPermissions));
        // Robolectric records the permission request as a started activity with this action; no
        // further activity follows, so the picker has not opened yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(studio).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(studio).getNextStartedActivityForResult());
        // The application is granted the permission before the callback, so any check inside the
        // callback agrees with the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.STORAGE_PERMISSION);
        // Calls the activity's callback directly with the recorded request code, as the system
        // does after the user accepts.
        studio.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(studio.storageGranted);
        Intent chooser = shadowOf(studio).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
