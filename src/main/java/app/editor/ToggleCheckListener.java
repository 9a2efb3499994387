/*
 * One checked-change listener serves three panels, chosen by kind: 0 for a border effect, 1 for a
 * hint border's gradient, and any other value for a text layer's background. The owner is cast to
 * the fragment type its kind needs, so a mismatched pair throws ClassCastException. Each branch
 * stores the new state on its owner, updates visibility, and then asks a host to redraw.
 */
package app.editor;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import app.drawable.TextLayer;
import app.editor2.BackgroundStyle2;
import app.studio.background.BackgroundFragment;
import zendenex.karmous.quran.islamicdesing.arabicfony.ActivityRefListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.FontSelectionListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioRefreshTask;
import zendenex.karmous.quran.islamicdesing.arabicfony.ViewRefreshCallback;
import ui.border.HintBorderFragment;

public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Fragment owner;


    @Override
    public void onCheckedChanged(CompoundButton btn, boolean check) {
        switch (kind) {
            case 0:
                // The flag is stored even when there is no host to redraw.
                BorderEffectFragment fragment0 = (BorderEffectFragment) this.owner;
                fragment0.effectState.enabled = check;
                BorderEffectFragment.EffectHost fragment0host = fragment0.host;
                if(null != fragment0host) {
                    ActivityRefListener fragment0listener = (ActivityRefListener) fragment0host;
                    if(check) {
                        // Turning it on prepares the render, then refreshes on a new thread.
                        // Turning it off clears the motion view and invalidates it on the calling
                        // thread.
                        NewStudioActivity.prepareRender(fragment0listener.activity);
                        new Thread(new NewStudioRefreshTask(fragment0listener)).start();
                    } else {
                        fragment0listener.activity.motionView.clear();
                        fragment0listener.activity.motionView.invalidate();
                    }
                }
                break;
            case 1:
                HintBorderFragment fragment1 = (HintBorderFragment) this.owner;
                fragment1.settings.gradientEnabled = check;
                // INVISIBLE rather than GONE keeps the space the controls take in the layout.
                int u = check ? View.VISIBLE : View.INVISIBLE;
                // Turning the gradient on with the slider at 0 sets a starting value of 85, which
                // is stored as strength 0.85.
                if (check && fragment1.gradientSeekBar.getProgress() == 0) {
                    fragment1.settings.gradientStrength = 0.85f;
                    fragment1.gradientSeekBar.setProgress(85);
                    fragment1.gradientStatus.setText(String.valueOf(85));
                }
                fragment1.gradientSeekBar.setVisibility(u);
                fragment1.gradientStatus.setVisibility(u);
                if (null != fragment1.listener) {
                    ViewRefreshCallback callback = (ViewRefreshCallback) fragment1.listener;
                    callback.refreshView();
                }
                break;
        default:
            BackgroundFragment fragment2 = (BackgroundFragment) this.owner;
            if(check) {
                // A background turned on for the first time gets an orange style with zeros for
                // the other three arguments.
                if(null == fragment2.bgStyle)
                    fragment2.bgStyle = new BackgroundStyle2(0f, 0f, 0f, Color.parseColor("#ffa500"));
                ((TextLayer) fragment2.studio.shadow).background = fragment2.bgStyle;
                // The extra background panel is hidden when the layer's maxLines is 3 or 4 and
                // shown otherwise.
                int u1 = ((TextLayer) fragment2.studio.shadow).maxLines == 4 || ((TextLayer) fragment2.studio.shadow).maxLines == 3 ? View.GONE : View.VISIBLE;
                fragment2.bgPanel.setVisibility(u1);
                fragment2.bgLayout.setVisibility(View.VISIBLE);
            } else {
                // The current background is saved before it is removed, so checking the box again
                // restores the same style.
                fragment2.bgStyle = ((TextLayer) fragment2.studio.shadow).background;
                ((TextLayer) fragment2.studio.shadow).background = null;
                fragment2.bgLayout.setVisibility(View.INVISIBLE);
            }
            // Refreshes the studio first, then invalidates through the callback when one is set.
            fragment2.studio.refresh();
            if(null != fragment2.studioCallback)
                ((FontSelectionListener) fragment2.studioCallback).invalidateView();
            break;
        }
    }

    public ToggleCheckListener(int kind, Fragment owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
