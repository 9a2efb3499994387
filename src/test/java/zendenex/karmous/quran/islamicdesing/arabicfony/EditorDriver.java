package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.sticker.Layer;
import types.EditAction;

/** Drives the editor for the panel tests of other packages: opens it, reads its layers, moves bars, clicks rows. */
public final class EditorDriver {
    private EditorDriver() {
    }

    public static NewStudioActivity openNewDesign(Context context) {
        return ScreensOpenTest.openNewDesign(context);
    }

    /**
     * Closes the editor's panels and removes every fragment (their children with them), as leaving the
     * editor does, so the panels' process-wide instances are let go before the next test.
     */
    public static void close(NewStudioActivity studio) {
        studio.editorCallbacks.dismissPanel();
        studio.closeTools();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.FragmentTransaction removal = studio.getSupportFragmentManager().beginTransaction();
        for (androidx.fragment.app.Fragment fragment : studio.getSupportFragmentManager().getFragments()) {
            removal.remove(fragment);
        }
        removal.commitNowAllowingStateLoss();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Turns the device: the system destroys the editor and builds a new one from its saved state, the fragments
     * it held coming back through their no-argument constructors. Returns the new editor.
     */
    public static NewStudioActivity rotate(NewStudioActivity studio) {
        org.robolectric.android.controller.ActivityController<?> controller =
                org.robolectric.util.ReflectionHelpers.getField(Shadows.shadowOf(studio), "controller");
        controller.recreate();
        ShadowLooper.idleMainLooper();
        return (NewStudioActivity) controller.get();
    }

    /** Selects the open panel's tab titled by titleId; returns the tool it shows. */
    public static androidx.fragment.app.Fragment openTab(NewStudioActivity studio, int titleId) {
        androidx.fragment.app.Fragment panel = studio.currentFragment;
        return openTab(panel, panel.getView().findViewById(R.id.tab_layout), studio.resources.getString(titleId));
    }

    /** Selects the tab titled title among a panel's tabs; returns the tool it puts in the panel's container. */
    public static androidx.fragment.app.Fragment openTab(androidx.fragment.app.Fragment panel,
            com.google.android.material.tabs.TabLayout tabs, String title) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                ShadowLooper.idleMainLooper();
                return panel.getChildFragmentManager().findFragmentById(R.id.container_edit_text);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Runs the main looper until done holds (bounded: QuranTest.idleUntil), for work a panel starts in the background. */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        QuranTest.idleUntil(done);
    }

    /** Adds Al-Fatiha 1 from the editor's verse panel (QuranTest.addFirstVerse); returns its layer, selected. */
    public static Layer addFirstVerse(NewStudioActivity studio) {
        return QuranTest.addFirstVerse(studio);
    }

    /** The layers the canvas shows, in drawing order (added and not deleted). */
    public static List<Layer> shownLayers(NewStudioActivity studio) {
        List<Layer> layers = new ArrayList<>();
        for (android.util.Pair<Layer, EditAction> entry : studio.motionView.getSelectedTemplate().undoStack) {
            if (entry.second == EditAction.ADD && entry.first.visible && !layers.contains(entry.first)) {
                layers.add(entry.first);
            }
        }
        return layers;
    }

    /** Moves a seek bar as a finger does: start, change from the user, stop. */
    public static void seek(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
    }

    /** Moves a seek bar away from where it stands (to half way, or to 0 when it is past half way). */
    public static void seekAway(SeekBar bar) {
        seek(bar, bar.getProgress() > bar.getMax() / 2 ? 0 : bar.getMax() / 2 + 1);
    }

    /** Lays out a list and clicks its row at position. */
    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.scrollToPosition(position);
        // measured again so the scrolled list lays its rows out anew
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The serialised form of a layer model, to tell whether a tool changed it. */
    public static byte[] snapshot(Object model) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream objects = new ObjectOutputStream(out);
            objects.writeObject(model);
            objects.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
