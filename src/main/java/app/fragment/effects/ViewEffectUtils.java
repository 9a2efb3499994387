/*
 * Static helpers shared by drawing and fragment-effect code, with no fields and so no shared state
 * or required call order. Several read a ShapeLayer's transform anchor, geometry stroke or alpha
 * and push the result into a Paint, Canvas or Path. Others convert between View visibility
 * constants and a small integer state scheme: getVisibilityState reads a view into a state through
 * toVisibilityState, applyVisibilityState writes a state back to a view, and visibilityToString
 * names it. The rest map integer codes to strings, orientations, indices or successors, build log
 * strings, or wrap one-line inflation and transaction calls.
 */
package app.fragment.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.editor2.Gradient;
import app.editor2.PaintStyle;
import app.editor2.WeightedGradient;
import app.sticker.ShapeLayer;
import app.ui.GradientFactory;
import app.ui.adapter.FontAdapter;

/**
 * Static helpers for shape painting, view visibility states, string building
 * and mappings between integer constants.
 */
public final class ViewEffectUtils {

    /**
     * The border width comes from the weight of the transform's anchor, not from the geometry
     * stroke that getContentWidth reads.
     */
    public static float getBorderWidth(ShapeLayer layer) {
        return layer.getTransform().getAnchor().getWeight();
    }

    /**
     * Only the gradient's first color is used, so a multi-color border paints as one solid color.
     * Color.parseColor throws IllegalArgumentException if that string cannot be parsed.
     */
    public static void applyBorderColor(ShapeLayer layer, Paint paint) {
        paint.setColor(Color.parseColor(layer.getTransform().getAnchor().getGradient().getFirstColor()));
    }

    /** Maps a {@link View} visibility constant to the effect controller's state constant. */
    public static int toVisibilityState(int visibility) {
        // Input is an Android View visibility constant (VISIBLE 0, INVISIBLE 4, GONE 8), and the
        // results match the names in visibilityToString: 0 becomes 2 "VISIBLE", 8 becomes 3
        // "GONE", 4 stays 4 "INVISIBLE".
        switch (visibility) {
            case 0:
                return 2;
            case 4:
                return 4;
            case 8:
                return 3;
            default:
                // Any other value fails fast, so getVisibilityState throws for a view holding an
                // unexpected visibility value.
                throw new IllegalArgumentException(concatStringInt("Unknown visibility ", visibility));
        }
    }

    public static float getContentWidth(ShapeLayer layer) {
        return layer.getGeometry().getStroke().width;
    }

    /**
     * Appends a FontItem to the raw list and returns the running total plus width. The caller must
     * keep the returned sum, because total is a primitive and is not updated in place.
     */
    public static int addEntryAndSum(String fontName, String fontPath, ArrayList fonts, int total, int width) {
        fonts.add(new FontAdapter.FontItem(fontName, fontPath));
        return total + width;
    }

    public static View inflateView(RecyclerView recyclerView, int layout, RecyclerView parent, boolean attach) {
        // Inflates with the first RecyclerView's context but the separate parent argument. When
        // attach is true, LayoutInflater returns the parent rather than the new view.
        return LayoutInflater.from(recyclerView.getContext()).inflate(layout, parent, attach);
    }

    public static FragmentTransaction createEffectInfo(FragmentManager fragment,
            FragmentManager owner) {
        // Calling getClass on a null reference throws NullPointerException, so this line rejects a
        // null first argument before the transaction starts.
        fragment.getClass();
        return owner.beginTransaction();
    }

    public static String appendViewName(RecyclerView view, StringBuilder builder) {
        // The returned string is the builder's entire contents, including anything appended before
        // this call.
        builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
        return builder.toString();
    }

    public static String concatStringInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatMixed(String part1, int value1, String part2, int value2) {
        return part1 + value1 + part2 + value2;
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Appends to two parallel lists, so keys and values stay index-aligned only while both are
     * appended together. The returned Gradient is built from stop alone and is unrelated to the
     * value just added.
     */
    public static Gradient addShaderEntry(ArrayList keys, String key, ArrayList values, Gradient value, float stop) {
        keys.add(key);
        values.add(value);
        return new Gradient(stop);
    }

    /**
     * Translation changes the canvas matrix for all later drawing until the caller restores it.
     */
    public static WeightedGradient translateCanvas(Canvas canvas, float dx, float dy, ShapeLayer layer) {
        canvas.translate(dx, dy);
        return layer.getTransform().getAnchor();
    }

    public static WeightedGradient closePath(Path path, ShapeLayer layer) {
        path.close();
        return layer.getTransform().getAnchor();
    }

    /**
     * The gradient spans the canvas height, so the same Gradient gives a different shader on
     * canvases of different heights.
     */
    public static void applyShader(Canvas canvas, int componentCount, Gradient vector, Paint paint) {
        paint.setShader(GradientFactory.createTwoColorGradient(componentCount, canvas.getHeight(), vector));
    }

    public static void setVisibilityById(LinearLayout layout, int id1, int visibility1, int id2, int visibility2) {
        layout.findViewById(id1).setVisibility(visibility1);
        layout.findViewById(id2).setVisibility(visibility2);
    }

    public static void showProgressText(SeekBar seekBar, TextView textView) {
        // Concatenating with the empty string converts the int progress into text, e.g. 42 becomes
        // "42".
        String progressText = "" + seekBar.getProgress();
        textView.setText(progressText);
    }

    public static void applyAlpha(ShapeLayer layer, Paint paint) {
        paint.setAlpha(layer.getTransform().getAlpha());
    }

    public static void applyFillColor(PaintStyle layer, Paint paint) {
        // Color.parseColor throws IllegalArgumentException if the stroke hex cannot be parsed.
        paint.setColor(Color.parseColor(layer.getStroke().gradient.getFirstColor()));
    }

    /**
     * Unknown codes return the four-character string "null", not a null reference, and the other
     * code-to-name methods below follow the same rule.
     */
    public static String runReasonToString(int localRunReason) {
        switch (localRunReason) {
            case 1:
                return "INITIALIZE";
            case 2:
                return "SWITCH_TO_SOURCE_SERVICE";
            case 3:
                return "DECODE_DATA";
            default:
                return "null";
        }
    }

    public static String stageToString(int localStage) {
        switch (localStage) {
            case 1:
                return "INITIALIZE";
            case 2:
                return "RESOURCE_CACHE";
            case 3:
                return "DATA_CACHE";
            case 4:
                return "SOURCE";
            case 5:
                return "ENCODE";
            case 6:
                return "FINISHED";
            default:
                return "null";
        }
    }

    public static String resultToString(int localResult) {
        switch (localResult) {
            case 1:
                return "OK";
            case 2:
                return "TRANSIENT_ERROR";
            case 3:
                return "FATAL_ERROR";
            case 4:
                return "INVALID_PAYLOAD";
            default:
                return "null";
        }
    }

    public static String operationToString(int localOperation) {
        switch (localOperation) {
            case 1:
                return "NONE";
            case 2:
                return "ADDING";
            case 3:
                return "REMOVING";
            default:
                return "null";
        }
    }

    public static String visibilityToString(int localVisibility) {
        switch (localVisibility) {
            case 1:
                return "REMOVED";
            case 2:
                return "VISIBLE";
            case 3:
                return "GONE";
            case 4:
                return "INVISIBLE";
            default:
                return "null";
        }
    }

    /** Applies a state constant to the view: removes it from its parent or sets its visibility. */
    public static final void applyVisibilityState(int visibility, View view) {
        // Zero is rejected with a NullPointerException, since throw null throws that exception.
        if (visibility == 0) {
            throw null;
        }
        switch (visibility) {
            case 1: {
                // Case 1 detaches the view instead of hiding it, and does nothing when the view
                // has no parent.
                ViewGroup container = (ViewGroup) view.getParent();
                if (container != null) {
                    // Checking isLoggable first means the message string is only built when
                    // verbose logging is enabled for this tag.
                    if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                        Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + container);
                    }
                    container.removeView(view);
                }
                return;
            }
            case 2:
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
                }
                view.setVisibility(View.VISIBLE);
                return;
            case 3:
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
                }
                view.setVisibility(View.GONE);
                return;
            case 4:
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
                }
                view.setVisibility(View.INVISIBLE);
                return;
            // Values outside 1 to 4 are ignored silently, unlike zero.
            default:
                return;
        }
    }

    /** A fully transparent but visible view counts as invisible. */
    public static int getVisibilityState(View view) {
        // Alpha is checked first, so a VISIBLE view with alpha 0 maps to state 4 (INVISIBLE)
        // instead of 2.
        if (view.getAlpha() == 0.0F && view.getVisibility() == View.VISIBLE) {
            return 4;
        } else {
            return toVisibilityState(view.getVisibility());
        }
    }

    public static int getNextStage(int stage) {
        // Inputs 0 and 2 through 19 each return the next integer, e.g. 7 gives 8. Any other input,
        // including 1 and 20, falls through to 0.
        if (stage == 9) {
            return 10;
        } else if (stage == 10) {
            return 11;
        } else if (stage == 11) {
            return 12;
        } else if (stage == 12) {
            return 13;
        } else if (stage == 13) {
            return 14;
        } else if (stage == 14) {
            return 15;
        } else if (stage == 15) {
            return 16;
        } else if (stage == 16) {
            return 17;
        } else if (stage == 17) {
            return 18;
        } else if (stage == 18) {
            return 19;
        } else if (stage == 19) {
            return 20;
        } else if (stage == 0) {
            return 1;
        } else if (stage == 3) {
            return 4;
        } else if (stage == 4) {
            return 5;
        } else if (stage == 5) {
            return 6;
        } else if (stage == 7) {
            return 8;
        } else if (stage == 6) {
            return 7;
        } else if (stage == 8) {
            return 9;
        } else {
            // Input 2 is the only value left for this ternary, since all other handled values are
            // tested above.
            return stage == 2 ? 3 : 0;
        }
    }

    public static GradientDrawable.Orientation toGradientOrientation(int constant) {
        // Codes 1 and 7 both give TL_BR. Every code outside 1 to 7, including 0, gives TOP_BOTTOM.
        switch (constant) {
            case 1:
            case 7:
                return GradientDrawable.Orientation.TL_BR;
            case 2:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 3:
                return GradientDrawable.Orientation.BR_TL;
            case 4:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 5:
                return GradientDrawable.Orientation.BL_TR;
            case 6:
                return GradientDrawable.Orientation.LEFT_RIGHT;
            default:
                return GradientDrawable.Orientation.TOP_BOTTOM;
        }
    }

    public static long mapToLong(int state) {
        // Codes 1 to 5 each become one less as a long, e.g. 3 gives 2L. Any other code throws
        // NullPointerException.
        switch (state) {
            case 1:
                return 0L;
            case 2:
                return 1L;
            case 3:
                return 2L;
            case 4:
                return 3L;
            case 5:
                return 4L;
            default:
                throw null;
        }
    }

    public static int mapToIndex(int state) {
        // Codes are grouped in pairs and singles: 1–2 give 0, 3 gives 1, 4–5 give 2, 6 gives 3,
        // 7–8 give 4. Anything else throws NullPointerException.
        switch (state) {
            case 1:
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
            case 5:
                return 2;
            case 6:
                return 3;
            case 7:
            case 8:
                return 4;
            default:
                throw null;
        }
    }

    public static int getDirection(int state) {
        // Each code from 1 to 63 maps to one of four results: 0, -1, 10 or 1. For example, 50 and
        // 52 give 10, and 54 to 56 give 1. Codes outside 1 to 63 throw NullPointerException.
        switch (state) {
            case 2:
            case 5:
            case 6:
            case 7:
            case 13:
            case 14:
            case 16:
            case 21:
            case 22:
            case 23:
            case 24:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 58:
            case 61:
                return 0;
            case 1:
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
            case 25:
            case 26:
            case 49:
            case 51:
            case 53:
            case 57:
            case 59:
            case 60:
            case 62:
            case 63:
                return -1;
            case 50:
            case 52:
                return 10;
            case 54:
            case 55:
            case 56:
                return 1;
            default:
                throw null;
        }
    }

    public static float scaleAndOffset(float value, float offset, float scaleFactor, float leftMargin) {
        // Shifts the value by offset, scales it, then adds the margin. For example, value 10,
        // offset 2, scale 3 and margin 5 give (10 - 2) * 3 + 5 = 29.
        return (value - offset) * scaleFactor + leftMargin;
    }

    public static float inverseScaleAndOffset(float value, float offset, float scaleFactor, float leftMargin) {
        // Mirrors scaleAndOffset about the margin by subtracting the scaled distance instead of
        // adding it. The same inputs 10, 2, 3 and 5 give 5 - 24 = -19.
        return leftMargin - (value - offset) * scaleFactor;
    }
}
