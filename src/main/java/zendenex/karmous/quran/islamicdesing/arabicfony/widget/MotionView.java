package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import app.drawable.CheckerDrawable;
import editor.EditorState;
import app.editor2.SelectionOverlay;
import types.EditAction;
import motion.MotionListener;
import app.sticker.Layer;
import app.sticker.PlaceholderItem;
import app.sticker.PlusButton;
import app.ui.TextBitmapRenderer;

import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

public class MotionView
extends FrameLayout
implements MotionListener {
    public static final int NONE;
    public Bitmap baseBitmap;
    public int mode;
    public long lastTapTime;
    public boolean isVisible = true;
    public boolean isInteractive = true;
    public final Random random = new Random();
    public ArrayList pendingEntities = new ArrayList<>();
    public ImageButton deleteButton;
    public ImageButton editButton;
    /**
     * Final only fixes the reference; the list contents can still change. pendingEntities, unlike
     * this one, can be replaced outright.
     */
    public final ArrayList entities = new ArrayList<>();
    public Layer selectedEntity;
    /**
     * A final two-element array, so the same buffer is reused and overwritten rather than
     * reallocated on each use.
     */
    public final float[] point = new float[2];
    public final float[] endPoint = new float[2];
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public boolean hasMoved = false;
    public float pivotY = 0.0f;
    public float lastTouchX = 0.0f;
    public boolean hasOverlay;
    public float scale = 1.0f;
    public float rotation;
    public Point lastTouchPoint;
    public Canvas canvas;
    public Bitmap overlayBitmap;
    public PlusButton background;
    public boolean awaitingMoveThreshold;
    public boolean isEditable;
    public boolean isScaling;
    public TextBitmapRenderer overlayLayer;
    public int anchorX;
    public long downTime;
    /**
     * Stack is last-in, first-out, so the most recently pushed layer and action pair comes off
     * first. Each entry keeps the layer with its action.
     */
    public final Stack<Pair<Layer, EditAction>> undoStack = new Stack<>();
    public EditorCallback listener;
    public EditorState template;
    public CheckerDrawable effect;
    public PlaceholderItem currentRectSelect;
    public String lastTabSelect;
    public Paint paint2;
    public SelectionOverlay borderRenderer;
    public Layer lastEntity;
    public View anchorView;
    public int activePointerId;
    public int activePointerId2;
    public int drawingWidth;

    /**
     * Declares no methods, so an implementer receives no callbacks through this type.
     */
    public interface EditorCallback {
    }
}
