/*
 * Loads the shape resource at position, at motionView's size, and applies it as
 * ShapeMaskActivity's shape mask. The first shape creates a GradientItem with a black gradient on
 * a layer scaled to 0.4 and installs it on motionView. It also updates the open ShapeMaskFragment:
 * the fragment gets the new entity, its unborder toggle is reset, and its colour and opacity
 * panels are shown. Later shapes only replace the source bitmap and position of the existing
 * entity. Both paths call refresh before invalidate so the redraw uses the rebuilt entity.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.view.View;

import app.drawable.Layer;
import app.editor.ShapeMaskFragment;
import app.editor2.Gradient;
import app.sticker.GradientItem;
import app.ui.BitmapLoader;

public final class ShapeMaskApplyTask implements Runnable {

    public final ShapeMaskEntityListener wrapper;

    public final int position;

    public ShapeMaskApplyTask(ShapeMaskEntityListener wrapper, int position) {
        this.wrapper = wrapper;
        this.position = position;
    }

    @Override
    public void run() {
        BitmapLoader.loadResourceBitmapAsync(
                wrapper.activity,
                wrapper.activity.motionView.getmWidth(),
                wrapper.activity.motionView.getmHeight(),
                position,
                new BitmapLoader.BitmapCallback() {
                    @Override
                    public void onBitmapReady(android.graphics.Bitmap bmp) {
                        if (wrapper.activity.motionView.getShapeMaskEntity() == null) {
                            Layer layer = new Layer();
                            // Both axes start at the same 0.4 scale, so the new mask keeps its
                            // aspect ratio.
                            layer.scaleX = 0.4f;
                            layer.scaleY = 0.4f;
                            GradientItem entity = new GradientItem(
                                    bmp,
                                    layer,
                                    wrapper.activity.motionView.getmWidth(),
                                    wrapper.activity.motionView.getmHeight(),
                                    new Gradient("#000000"),
                                    position
                            );
                            entity.refresh();
                            wrapper.activity.motionView.setShapeMaskEntity(entity);
                            wrapper.activity.motionView.invalidate();
                            // The fragment may not exist. The static instance is checked first,
                            // then each of its views separately before use.
                            if (ShapeMaskFragment.instance != null) {
                                ShapeMaskFragment.instance.maskEntity = entity;
                                // A selected unborder button is deselected and its drawable reset,
                                // so it does not appear active for the new mask.
                                if (ShapeMaskFragment.instance.unborderButton != null
                                        && ShapeMaskFragment.instance.unborderButton.isSelected()) {
                                    ShapeMaskFragment.instance.unborderButton
                                            .setBackgroundResource(R.drawable.btn_round_unborder);
                                    ShapeMaskFragment.instance.unborderButton.setSelected(false);
                                }
                                // Neither panel is shown unless both views exist.
                                if (ShapeMaskFragment.instance.opacityLayout != null
                                        && ShapeMaskFragment.instance.colorLayout != null) {
                                    ShapeMaskFragment.instance.colorLayout.setVisibility(View.VISIBLE);
                                    ShapeMaskFragment.instance.opacityLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            GradientItem entity = wrapper.activity.motionView.getShapeMaskEntity();
                            // The same entity object is kept, and only setSource is given the new
                            // bitmap and position.
                            entity.setSource(bmp, position);
                            entity.refresh();
                            wrapper.activity.motionView.invalidate();
                        }
                    }
                }
        );
    }
}
