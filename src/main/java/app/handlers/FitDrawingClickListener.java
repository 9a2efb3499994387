/*
 * Click handler that animates the drawing view back to a view that fits the whole canvas. It asks
 * the view for the scale at which the drawing bitmap fits, works out offsets that center the
 * scaled bitmap, and animates the scale and both translations together from their current values.
 * Nothing happens when the view is untranslated and already at scale 1.
 */
package app.handlers;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.BrushToolAct;

public final class FitDrawingClickListener implements View.OnClickListener {
    public final BrushToolAct activity;

    public FitDrawingClickListener(BrushToolAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.drawingView.isTranslated() || activity.drawingView.getScaleFactor() != 1f) {
            //Dimensions of the drawing canvas
            int imageWidth = activity.drawingView.drawingBitmap.getWidth();
            int imageHeight = activity.drawingView.drawingBitmap.getHeight();

            //Calculate the scale (zoom level to use)
            float scaledToFitImageScale = activity.drawingView.computeFitScale(imageWidth, imageHeight);
            // Each centering offset is half of the space left over after scaling. Example: a view
            // 1080 wide, a bitmap 1000 wide and a fit scale of 0.54 give (1080 − 540) / 2 = 270.
            float px = (activity.drawingView.getWidth() - (imageWidth * scaledToFitImageScale)) / 2;
            float py = (activity.drawingView.getHeight() - (imageHeight * scaledToFitImageScale)) / 2;

            // ObjectAnimator finds these properties by name, so drawingView needs setters named
            // setScaleFactor, setDrawingTranslationX and setDrawingTranslationY; renaming them
            // makes the animation fail at run time.
            ObjectAnimator scaleIn = ObjectAnimator.ofFloat(activity.drawingView, "scaleFactor",
                    new float[]{activity.drawingView.scaleFactor, scaledToFitImageScale});
            ObjectAnimator translateXIn = ObjectAnimator.ofFloat(activity.drawingView,
                    "drawingTranslationX", new float[]{activity.drawingView.drawingTranslationX, px});
            ObjectAnimator translateYIn = ObjectAnimator.ofFloat(activity.drawingView,
                    "drawingTranslationY", new float[]{activity.drawingView.drawingTranslationY, py});

            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleIn, translateXIn, translateYIn);
            set.start();

            // The buttons change as soon as the animation starts, not when it ends.
            activity.undoButton.setEnabled(true);
            activity.redoButton.setEnabled(false);
        }
    }
}
