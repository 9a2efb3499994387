/*
 * Tracks the active drawing brush, the BrushItem it came from and the shared ColorState, and swaps
 * brushes when a new BrushItem is applied. applyBrushSettings builds pen, eraser and calligraphy
 * brushes at once from dimension resources. Stamp and texture brushes first load their bitmap
 * asynchronously and are built in the callback. Both paths then tint the new brush with the
 * current color, set its alpha and notify ColorState listeners, so listeners see the brush already
 * in place. A callback whose item is no longer the current brushSettings is dropped.
 */
package brush;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import app.editor2.BrushItem;

import app.ui.BitmapLoader;

import pen.EraserBrush;
import pen.PenBrush;
import pen.SolidBrush;

import texture.CalligraphyBrush;
import texture.StampBrush;
import texture.TextureBrush;

public final class PenController {
    public ColorState colorState;
    public BrushHolder brush;
    public BrushItem brushSettings;
    public Resources resources;
    public int penType;
    public int penSize;

    /**
     * Starts on a pen brush sized from the pen dimension resources, with a matching type 1
     * BrushItem and the same color value that ColorState starts with.
     */
    public PenController(Resources resources) {
        super();
        this.resources = resources;
        this.colorState = new ColorState(this);
        this.brush = new BrushHolder(
             new PenBrush(
                resources.getDimensionPixelSize(R.dimen.pen_min_stroke_size),
                resources.getDimensionPixelSize(R.dimen.pen_max_stroke_size)
            )
        );
        this.brushSettings = new BrushItem(R.drawable.brush_pen, 1,
                resources.getDimensionPixelSize(R.dimen.pen_min_stroke_size),
                resources.getDimensionPixelSize(R.dimen.pen_max_stroke_size),
                null
        );
        this.brush.getBrushRef().setColor(-9999532);
        // The starting alpha is 0.5, not the 0.53 that applyBrushSettings gives the brush.
        this.brush.getBrushRef().setAlpha(0.5f);
    }

    /**
     * Wraps the active brush; applyBrushSettings replaces the whole holder rather than its
     * brushRef.
     */
    public static final class BrushHolder {
        public BaseBrush brushRef;

        public BrushHolder(BaseBrush brushRef) {
            super();
            this.brushRef = brushRef;
        }

        public final BaseBrush getBrushRef() {
            return this.brushRef;
        }
    }

    final public void applyBrushSettings(Activity activity, final BrushItem item) {

        // A texture-backed previous brush is released here only when a synchronous type (1, 5 or
        // 3) will replace it right away. For types 6 and 4 the old brush keeps working until the
        // bitmap arrives, and any texture brush is released in the callback instead, just before
        // replacement.
        if (this.brush != null && (item.type == 1 || item.type == 5 || item.type == 3)) {
            BaseBrush previous = this.brush.getBrushRef();
            if (previous instanceof TextureBrush) {
                ((TextureBrush) previous).release();
            }
        }

        // Stored before any loading starts, so a later call overwrites it and a pending bitmap
        // callback for this item sees that it is stale.
        this.brushSettings = item;
        // Any type other than 1, 5, 3, 6 or 4 keeps the current brush but still re-tints it,
        // resets its alpha and notifies listeners.
        if (this.brushSettings.type != 6 && this.brushSettings.type != 4) {
            if (this.brushSettings.type == 1) {
                this.brush = new BrushHolder(
                        new PenBrush(
                                resources.getDimensionPixelSize(R.dimen.pen_min_stroke_size),
                                resources.getDimensionPixelSize(R.dimen.pen_max_stroke_size)
                        )
                );
            }

            if (this.brushSettings.type == 5) {
                this.brush = new BrushHolder(
                        new EraserBrush(
                                resources.getDimensionPixelSize(R.dimen.eraser_min_stroke_size),
                                resources.getDimensionPixelSize(R.dimen.eraser_max_stroke_size)
                        )
                );
            }

            if (this.brushSettings.type == 3) {
                this.brush = new BrushHolder(
                        new CalligraphyBrush(
                                resources.getDimensionPixelSize(R.dimen.calligraphy_min_stroke_size),
                                resources.getDimensionPixelSize(R.dimen.calligraphy_max_stroke_size),
                                20
                        )
                );
            }

            if (this.brush != null) {
                BaseBrush current = this.brush.getBrushRef();
                boolean applyColor;
                // Texture brushes that use their own colors are left untinted.
                if (current instanceof TextureBrush) {
                    applyColor = !((TextureBrush) current).useOwnColors;
                } else {
                    applyColor = true;
                }

                if (applyColor) {
                    // Solid brushes other than the eraser take the color directly; the eraser is
                    // never tinted.
                    if (current instanceof SolidBrush) {
                        if (!(current instanceof EraserBrush)) {
                            current.setColor(this.colorState.getColor());
                        }
                    } else {
                        // Other brushes are tinted with an SRC_ATOP filter, which keeps their
                        // shape and replaces their color. The paint alpha takes the color's alpha
                        // byte, from 0 to 255.
                        current.getPaint().setColorFilter(new PorterDuffColorFilter(this.colorState.getColor(), PorterDuff.Mode.SRC_ATOP));
                        this.brush.getBrushRef().getPaint().setAlpha(Color.alpha(this.colorState.getColor()));
                    }
                }

                this.brush.getBrushRef().setAlpha(0.53f);
            }

            if (this.colorState != null) {
                this.colorState.notifyListeners();
            }
        } else {
            // Requests the texture bitmap at maxSize by maxSize, then builds the brush only when
            // it arrives.
            BitmapLoader.loadResourceBitmapAsync(activity, item.maxSize, item.maxSize, item.texture, new BitmapLoader.BitmapCallback() {

                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // Fields are read at callback time, so if another item was applied meanwhile,
                    // this bitmap is discarded and the newer brush is kept.
                    if (brushSettings != item) {
                        return;
                    }
                    if (brush != null && brush.getBrushRef() instanceof TextureBrush) {
                        ((TextureBrush) brush.getBrushRef()).release();
                    }
                    if (item.type == 6) {
                        brush = new BrushHolder(
                                new StampBrush(
                                        bitmap,
                                        item.minSize,
                                        item.maxSize,
                                        item.spacing,
                                        item.scatter
                                )
                        );
                    }

                    if (item.type == 4) {
                        brush = new BrushHolder(
                                new TextureBrush(
                                        bitmap,
                                        item.minSize,
                                        item.maxSize,
                                        item.spacing,
                                        item.scatter
                                )
                        );
                    }

                    // Applies the same tint and alpha steps as the synchronous path, this time to
                    // the stamp or texture brush.
                    if (brush != null) {
                        BaseBrush current = brush.getBrushRef();
                        boolean applyColor;
                        if (current instanceof TextureBrush) {
                            applyColor = !((TextureBrush) current).useOwnColors;
                        } else {
                            applyColor = true;
                        }

                        if (applyColor) {
                            if (current instanceof SolidBrush) {
                                if (!(current instanceof EraserBrush)) {
                                    current.setColor(colorState.getColor());
                                }
                            } else {
                                current.getPaint().setColorFilter(new PorterDuffColorFilter(colorState.getColor(), PorterDuff.Mode.SRC_ATOP));
                                brush.getBrushRef().getPaint().setAlpha(Color.alpha(colorState.getColor()));
                            }
                        }

                        brush.getBrushRef().setAlpha(0.53f);
                    }

                    if (colorState != null) {
                        colorState.notifyListeners();
                    }

                }
            });
        }

    }

    public final BrushHolder getBrush() {
        return this.brush;
    }

    public final void setBrush(BrushHolder brush) {
        this.brush = brush;
    }

}
