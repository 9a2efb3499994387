/*
 * Enlarges the owning panel's target layer by 5 percent per click around its centre. Clicks are
 * counted in counts[0], the count is shown in sizeText, and a LAYER transform is reported to the
 * callback.
 */
package app.editor;

import android.graphics.PointF;
import android.view.View;

import types.EditAction;
import app.sticker.Layer;
import app.sticker.ShapeLayer;

public final class ZoomClickListener implements View.OnClickListener {
	public final LayerPanel owner;
	public final int[] counts;

	public ZoomClickListener(LayerPanel fragment, int[] counts) {
		this.owner = fragment;
		this.counts = counts;
	}

	@Override
	public void onClick(View view) {
		LayerPanel ownerClient = owner;
		if (ownerClient.callback != null) {
			Layer target = ownerClient.target;
			if (target != null) {
				ShapeLayer shapeLayer = (ShapeLayer) target;
				PointF center = shapeLayer.getCenterPoint();
				// The added scale is baked into the pixel size and then reset to 1, so each click
				// multiplies the current size: a width of 200 becomes 210, then int(210 * 1.05) =
				// 220.
				shapeLayer.getTransform().scaleX += 0.05f;
				++counts[0];
				shapeLayer.getTransform().scaleY += 0.05f;
				shapeLayer.setSizePx((int) (shapeLayer.width * shapeLayer.getTransform().scaleX), (int) (shapeLayer.height * shapeLayer.getTransform().scaleY));
				shapeLayer.getTransform().scaleX = 1f;
				shapeLayer.getTransform().scaleY = 1f;
				shapeLayer.updateBounds(shapeLayer.width, shapeLayer.height, center);
				owner.sizeText.setText(String.valueOf(counts[0]));
				owner.callback.onTransform(owner.target, EditAction.LAYER);
			}
		}
	}
}
