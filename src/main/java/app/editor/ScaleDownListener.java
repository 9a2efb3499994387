/*
 * Click handler that shrinks the LayerPanel's target shape by five percent per tap, writes the
 * shrunken size into the layer's pixel size, and resets both scale factors to one. The layer keeps
 * the centre point it had before the tap. The shared counter in clickCount[0] is shown in
 * sizeText, and the panel's callback receives the change as a LAYER edit.
 */
package app.editor;

import android.graphics.PointF;
import android.view.View;

import types.EditAction;
import app.sticker.ShapeLayer;

public final class ScaleDownListener implements View.OnClickListener
{
    public final LayerPanel owner;
    public final int[] clickCount;

    public ScaleDownListener (LayerPanel owner, int[] clickCount)
    {
        this.owner = owner;
        this.clickCount = clickCount;
    }

    @Override
    public void onClick (View v)
    {
        if (owner.callback == null || owner.target == null)
        {
            return;
        }
        ShapeLayer shapeLayer = (ShapeLayer) owner.target;
        PointF origPoint = shapeLayer.getCenterPoint();

        // Shrink by 5%, bake the new size in, then reset the scale
        shapeLayer.getTransform().scaleY -= 0.05f;
        clickCount[0]++;
        shapeLayer.getTransform().scaleX -= 0.05f;

        // Scale starts at 1.0 after every tap, so each tap keeps 95% of the current size, e.g. 200
        // px becomes 190 px.
        shapeLayer.setSizePx (
                (int)(shapeLayer.width * shapeLayer.getTransform().scaleY),
                (int)(shapeLayer.height * shapeLayer.getTransform().scaleX)
        );
        shapeLayer.getTransform().scaleY = 1.0f;
        shapeLayer.getTransform().scaleX = 1.0f;
        shapeLayer.restorePosition (shapeLayer.width, shapeLayer.height, origPoint);

        owner.sizeText. setText (String. valueOf (clickCount[0]));
        owner.callback.onTransform(owner.target, EditAction.LAYER);
    }
}
