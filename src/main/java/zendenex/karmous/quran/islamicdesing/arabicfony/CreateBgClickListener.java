/*
 * Handles the create-background click. It marks the activity as having a custom background, shows
 * the menu and copies the current shape mask into the workspace. Then, on a worker thread, it
 * works out an output size and draws the pattern through PatternPainter into a CreateBgBitmapSink.
 * The size comes from workspace.cursor: kind 0 uses the selection size limited to 3000, kind 23
 * uses the workspace's own width and height, and every other kind ends up with the size from
 * AppUtils.getPresetSize. An out-of-memory error during drawing is shown on the main thread, and
 * other exceptions are only logged.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import app.handlers.CreateBgBitmapSink;
import app.pattern.PatternPainter;
import app.ui.BitmapUtils;
import app.ui.LayerLoader;

import java.util.ArrayList;
import java.util.Stack;

public final class CreateBgClickListener implements View.OnClickListener {

    public final CreateBgActivity activity;

    public CreateBgClickListener(CreateBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hasCustomBg = true;
        activity.menuLayout.setVisibility(View.VISIBLE);
        // shapeConfig is replaced only when a shape mask entity exists, using its alpha, its
        // gradient and a keyframe-free copy of its model; otherwise the earlier value stays.
        if (activity.motionView.getShapeMaskEntity() != null) {
            activity.workspace.shapeConfig = new LayerLoader.ColorItem(
                    activity.motionView.getShapeMaskEntity().alpha,
                    activity.motionView.getShapeMaskEntity().gradient,
                    activity.motionView.getShapeMaskEntity().model.copyWithoutKeyframes());
        }

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new ArrayList<>();
                    new ArrayList<>();
                    new Stack<>();

                    // output size of the background for the selected canvas size type
                    int w = 1920, h = 1080;
                    // Unlisted kinds default to 1080 by 1920. For every kind except 0 and 23, the
                    // size chosen here is replaced afterwards by the preset lookup.
                    switch (activity.workspace.cursor) {
                        case 3:
                            w = 1080;
                            h = 1080;
                            break;

                        case 4:
                        case 7:
                            w = 750;
                            h = 1334;
                            break;

                        case 9:
                            w = 1920;
                            h = 1080;
                            break;

                        case 19:
                            w = 1024;
                            h = 500;
                            break;

                        case 18:
                            w = 1080;
                            h = 608;
                            break;

                        case 12:
                            w = 1280;
                            h = 720;
                            break;

                        case 13:
                            w = 1640;
                            h = 624;
                            break;

                        case 20:
                            w = 1702;
                            h = 630;
                            break;

                        case 22:
                            w = 1920;
                            h = 480;
                            break;

                        case 11:
                            w = 1200;
                            h = 675;
                            break;

                        case 21:
                            w = 1500;
                            h = 500;
                            break;

                        case 14:
                            w = 1200;
                            h = 630;
                            break;

                        case 17:
                            w = 1600;
                            h = 1200;
                            break;

                        case 10:
                            w = 2560;
                            h = 1440;
                            break;

                        case 6:
                            w = 1080;
                            h = 1350;
                            break;

                        case 15:
                            w = 1080;
                            h = 566;
                            break;

                        case 8:
                            w = 735;
                            h = 1102;
                            break;

                        case 16:
                            w = 1200;
                            h = 628;
                            break;

                        case 0:
                            // Kind 0 reads workspace.selection, so the selection must be non-null
                            // whenever cursor is 0.
                            w = activity.workspace.selection.width;
                            h = activity.workspace.selection.height;
                            // The limit applies to each side on its own: 3000 by 2000 passes
                            // unchanged, while 3001 by 10 goes to BitmapUtils.scaleDown together
                            // with the 3000 limit.
                            if (w > 3000 || h > 3000) {
                                Point size = BitmapUtils.scaleDown(3000f, w, h);
                                w = size.x;
                                h = size.y;
                            }
                            break;

                        case 23:
                            // Kind 23 takes the workspace size as it is, with no upper bound.
                            w = activity.workspace.width;
                            h = activity.workspace.height;
                            break;

                        default:
                            w = 1080;
                            h = 1920;
                            break;
                    }

                    // The preset kinds take their size from the app's one table.
                    if (activity.workspace.cursor != 0 && activity.workspace.cursor != 23) {
                        // The Pair values are unboxed into ints, so the preset table must return
                        // non-null numbers for every cursor value that reaches this line.
                        android.util.Pair<Integer, Integer> preset = app.ui.AppUtils.getPresetSize(activity.workspace.cursor);
                        w = preset.first;
                        h = preset.second;
                    }
                    try {
                        // Drawing runs on the worker thread, and its output reaches the activity
                        // through the CreateBgBitmapSink; nothing is returned to the click
                        // handler.
                        PatternPainter.drawPattern(new CreateBgBitmapSink(activity), activity, activity.paint,
                                activity.background, w, h, 0);
                    } catch (final OutOfMemoryError e) {
                        // The error message is shown from the main thread by posting to a Handler
                        // on the main looper, because this catch runs on the worker thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                activity.showMessage("OutOfMemoryError !" + e.getMessage());
                            }
                        });
                    } catch (Exception e) {
                        Log.e("Exception ", "" + e.getMessage());
                    }
                }
            }).start();
        } catch (OutOfMemoryError e) {
            // These outer catches guard only thread creation and start; failures inside run are
            // handled by the inner try.
            activity.showMessage("OutOfMemoryError !" + e.getMessage());
        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }
}
