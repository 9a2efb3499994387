/*
 * Lets the user move and align a Layer on its canvas. The four move buttons work press-and-hold.
 * ACTION_DOWN calls beginEdit, sets the matching moving flag on the Layer, sets running and starts
 * a thread that calls editor.update and posts a redraw to the UI thread every 17 ms. ACTION_UP or
 * ACTION_CANCEL clears running, joins that thread, clears the flag and calls notifyChanged(true)
 * and invalidate. Six alignment buttons each rewrite the Layer's translation, held as a fraction
 * of canvas width or height, from its mapped corner points and then redraw. The running flag,
 * animThread and the Layer are shared by all four move listeners and the worker.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.sticker.Layer;
import app.ui.binding.SwitchLayoutBinding;
import views.ViewFinder;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class TransformTextFragment extends Fragment {

    private SwitchLayoutBinding binding;
    public Layer editor;
    private TransformCallback callback;
    /**
     * Marked volatile so the worker thread sees the UI thread's write of false on release and
     * leaves its loop.
     */
    private volatile boolean running;
    private Thread animThread;
    /**
     * Runs on the worker thread until running is false. Each pass makes one editor.update and one
     * posted redraw, about 59 passes a second given the 17 ms sleep. An interrupt is only logged,
     * and the loop goes on while running is still true.
     */
    private Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            while (running) {
                editor.update();

                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.redraw();
                    }
                });

                try {
                    Thread.sleep(17);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Each press starts a new thread. The release branch joins it on the UI thread, so the moving
     * flag is cleared and notifyChanged runs only after the last update pass has finished.
     * Returning false leaves the event unconsumed.
     */
    private View.OnTouchListener moveLeftListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                callback.beginEdit();
                editor.movingLeft = true;
                running = true;
                animThread = new Thread(getRepeatTask());
                animThread.start();
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                running = false;
                if (animThread != null)
                    try {
                        animThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                editor.movingLeft = false;
                editor.notifyChanged(true);
                editor.invalidate();
            }

            return false;
        }
    };
    /**
     * Same press-and-release sequence as moveLeftListener, driving movingRight.
     */
    private View.OnTouchListener moveRightListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                callback.beginEdit();
                editor.movingRight = true;
                running = true;
                animThread = new Thread(getRepeatTask());
                animThread.start();
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                running = false;
                if (animThread != null)
                    try {
                        animThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                editor.movingRight = false;
                editor.notifyChanged(true);
                editor.invalidate();
            }

            return false;
        }
    };
    /**
     * Same press-and-release sequence, driving movingTop.
     */
    private View.OnTouchListener moveTopListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                callback.beginEdit();
                editor.movingTop = true;
                running = true;
                animThread = new Thread(getRepeatTask());
                animThread.start();
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                running = false;
                if (animThread != null)
                    try {
                        animThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                editor.movingTop = false;
                editor.notifyChanged(true);
                editor.invalidate();
            }

            return false;
        }
    };
    /**
     * Same press-and-release sequence, driving movingBottom.
     */
    private View.OnTouchListener moveBottomListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                callback.beginEdit();
                editor.movingBottom = true;
                running = true;
                animThread = new Thread(getRepeatTask());
                animThread.start();
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                running = false;
                if (animThread != null)
                    try {
                        animThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                editor.movingBottom = false;
                editor.notifyChanged(true);
                editor.invalidate();
            }

            return false;
        }
    };

    public TransformTextFragment() {
    }

    /**
     * Only this constructor supplies the Layer, callback and resources. A fragment built with the
     * no-argument one gets a layout with no buttons wired.
     */
    public TransformTextFragment(Resources resources, TransformCallback callback, Layer editor) {
        this.callback = callback;
        this.editor = editor;
        this.resources = resources;
    }

    public static TransformTextFragment instance;

    /**
     * Returns the cached fragment unless there is none or editor is null. When one is cached, the
     * resources, callback and editor passed in are not used.
     */
    public static synchronized TransformTextFragment getInstance(Resources resources, TransformCallback callback, Layer editor) {
        if (instance == null || editor == null) {
            instance = new TransformTextFragment(resources, callback, editor);
        }
        return instance;
    }

    /**
     * Read only in onCreateView, to decide whether the buttons are wired.
     */
    Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_transform_text, group, false);

        // every alignment button must be present in the layout
        int missingId = 0;
        // Checks the six buttons in this order and reports only the first one absent, naming its
        // resource in the NullPointerException.
        if (ViewFinder.findChildViewById(root, R.id.btn_horizantal_center) == null) {
            missingId = R.id.btn_horizantal_center;
        } else if (ViewFinder.findChildViewById(root, R.id.btn_horizantal_left) == null) {
            missingId = R.id.btn_horizantal_left;
        } else if (ViewFinder.findChildViewById(root, R.id.btn_horizantal_right) == null) {
            missingId = R.id.btn_horizantal_right;
        } else if (ViewFinder.findChildViewById(root, R.id.btn_vertical_align_bottom) == null) {
            missingId = R.id.btn_vertical_align_bottom;
        } else if (ViewFinder.findChildViewById(root, R.id.btn_vertical_align_center) == null) {
            missingId = R.id.btn_vertical_align_center;
        } else if (ViewFinder.findChildViewById(root, R.id.btn_vertical_align_top) == null) {
            missingId = R.id.btn_vertical_align_top;
        }
        if (missingId != 0) {
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        SwitchLayoutBinding binds = new SwitchLayoutBinding((LinearLayout) root, 2);
        this.binding = binds;

        // Without a Layer or Resources, the layout is shown but no button is wired.
        if (editor == null || resources == null)
            return binds.getLayout();

        View view = binds.getLayout();
        view.findViewById(R.id.move_left).setOnTouchListener(moveLeftListener);
        view.findViewById(R.id.move_right).setOnTouchListener(moveRightListener);
        view.findViewById(R.id.move_bottom).setOnTouchListener(moveBottomListener);
        view.findViewById(R.id.move_top).setOnTouchListener(moveTopListener);

        view.findViewById(R.id.btn_horizantal_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Left align divides mappedPoints[0] by canvas width and lowers translateX by
                    // that fraction. With width 1000, mappedPoints[0] 300 and translateX 0.1,
                    // translateX becomes -0.2, a shift of -0.3.
                    float xOffset = editor.mappedPoints[0] / editor.canvasWidth;
                    editor.getTransform().translateX = -(xOffset - editor.getTransform().translateX);
                    callback.redraw();
                }
            }
        });

        view.findViewById(R.id.btn_horizantal_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // xPos is the width share left over after the span |mappedPoints[2] -
                    // mappedPoints[0]|. With width 1000, span 200, left x 300 and translateX 0.1,
                    // xPos is 0.8 and translateX becomes 0.6. That is a shift of 0.5, taking the
                    // left x from 300 to 800.
                    float xPos = (editor.canvasWidth - Math.abs(editor.mappedPoints[2] - editor.mappedPoints[0])) / editor.canvasWidth;
                    float xOffset = editor.mappedPoints[0] / editor.canvasWidth;
                    editor.getTransform().translateX = xPos - (xOffset - editor.getTransform().translateX);
                    callback.redraw();
                }
            }
        });

        view.findViewById(R.id.btn_horizantal_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Passes translate the gap between the centre point's x and half the canvas
                    // width, as a fraction: width 1000 and centre x 400 give 0.1.
                    PointF cp = editor.getCenterPoint();
                    editor.getTransform().translate((editor.canvasWidth * 0.5f - cp.x) / editor.canvasWidth, 0);
                    callback.redraw();
                }
            }
        });

        view.findViewById(R.id.btn_vertical_align_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Bottom align mirrors right align on y, with mappedPoints[1] as the top y and
                    // |mappedPoints[5] - mappedPoints[1]| as the height. Canvas 800, height 100,
                    // top y 200 and translateY 0 give yPos 0.875 and translateY 0.625.
                    float yPos = (editor.canvasHeight - Math.abs(editor.mappedPoints[5] - editor.mappedPoints[1])) / editor.canvasHeight;
                    float yOffset = editor.mappedPoints[1] / editor.canvasHeight;
                    editor.getTransform().translateY = yPos - (yOffset - editor.getTransform().translateY);
                    callback.redraw();
                }
            }
        });
        view.findViewById(R.id.btn_vertical_align_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Top align mirrors left align on y: translateY drops by the top y's share of
                    // canvas height.
                    float yOffset = editor.mappedPoints[1] / editor.canvasHeight;
                    editor.getTransform().translateY = -(yOffset - editor.getTransform().translateY);
                    callback.redraw();
                }
            }
        });
        view.findViewById(R.id.btn_vertical_align_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    PointF cp = editor.getCenterPoint();
                    // Vertical counterpart of the horizontal centre button, using the centre
                    // point's y and canvas height.
                    editor.getTransform().translate(0, (editor.canvasHeight * 0.5f - cp.y) / editor.canvasHeight);
                    callback.redraw();
                }
            }
        });

        return binds.getLayout();
    }

    @Override
    public void onDestroyView() {
    	
    	// Releases and redraws through the callback while it is still set, before it is cleared
    	// below.
    	if (this.callback != null) {
    		this.callback.release();
    		callback.redraw();
    	}

        // Stops and joins any worker still running, so no further update pass touches editor once
        // the view is gone.
        running = false;
        if (animThread != null)
            try {
                animThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        animThread = null;
        // Dropped along with the listeners. getRepeatTask rebuilds the loop when it is asked for
        // while this field is null.
        repeatTask = null;
        moveLeftListener = null;
        moveRightListener = null;
        moveTopListener = null;
        moveBottomListener = null;
    	this.callback = null;
        instance = null;

        if(binding!=null){
            binding.getLayout().removeAllViews();
            binding = null;
        }

    	super.onDestroyView();
    }

    /**
     * Returns the shared loop task, building one with the same body as the field initializer when
     * the field has been cleared.
     */
    public Runnable getRepeatTask() {

        if (repeatTask == null) {
            repeatTask = new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        editor.update();

                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null)
                                    callback.redraw();
                            }
                        });

                        try {
                            Thread.sleep(17);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }

        return repeatTask;
    }

    /**
     * beginEdit is called on each move-button press, redraw after each update pass and each
     * alignment, and release when the view is destroyed.
     */
    public interface TransformCallback {
        void beginEdit();

        void redraw();

        void release();
    }
}
