/*
 * Handles one shape-picker pick by copying the ShapeConfig's colour, outline, sides, radius and
 * spacing into a new PaintStyle. It then hands a sticker ShapeLayer, sized from the motion view's
 * current canvas, to that view to place at random.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.editor2.GradientHolder;
import app.editor2.PaintStyle;
import app.editor2.ShapeConfig;
import app.sticker.ShapeLayer;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;

/**
 * Adds the shape a shape-picker row stands for: a ShapeLayer of the config's kind (sides), size
 * (radius x spacing of the canvas), fill colour and outline, at a random position.
 */
public final class RenderTemplateRunnable implements Runnable {
    public final StickerCreatorListener owner;
    public final ShapeConfig config;

    public RenderTemplateRunnable(StickerCreatorListener owner, ShapeConfig config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void run() {
        MotionView view = owner.activity.motionView;
        // Nothing is added while the owner's activity has no motion view, so a pick made then is
        // dropped.
        if (view == null) {
            return;
        }
        PaintStyle geometry = new PaintStyle();
        geometry.fill = new GradientHolder(config.color);
        geometry.stroke = config.shadow;
        geometry.count = config.sides;
        geometry.width = config.radius;
        geometry.height = config.spacing;
        // Two different ShapeLayer classes meet here: the sticker layer wraps a new drawable
        // ShapeLayer and takes the canvas width and height as the view reports them at the moment
        // of the pick.
        ShapeLayer layer = new ShapeLayer(new app.drawable.ShapeLayer(), view.getmWidth(), view.getmHeight(), geometry);
        view.addEntityAtRandomPosition(layer);
    }
}
