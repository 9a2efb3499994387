/*
 * Drives a manual-clear brush on the host activity's cut view with four arrow buttons, a rotate
 * button and a seek bar. Pressing an arrow sets one direction flag on the shared CutPlacement and
 * starts a worker thread running RepeatMoveTask. That thread nudges the brush transform every 17
 * ms and posts a redraw of the cut view to the UI thread. Releasing the arrow clears the volatile
 * running flag, joins the thread and then clears the direction flag. The rotate button cycles the
 * brush side, and the seek bar sets the stroke width. onDestroyView stops any worker before the
 * view goes, and onDestroy then drops the callback and listener references.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import brush.CutPlacement;
import brush.CutPlacement.Side;
import app.ui.binding.ModeLayoutBinding;
import views.ViewFinder;
import zendenex.karmous.quran.islamicdesing.arabicfony.CutOutActivity.CutOutCallbackImpl;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.CutView.CutAction;

/**
 * Only the three-argument constructor gives the fragment a usable state, because onCreateView
 * wires no buttons unless resources and brushState are both set.
 */
public class BrushCutOutFragment extends Fragment
{
    /**
     * Assigned in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    public
    ModeLayoutBinding binding;

    public
    Resources resources;

    /**
     * Every use casts this to CutOutCallbackImpl to reach the activity's cutView, so it must be
     * that implementation.
     */
    public
    CutOutCallback callback;

    /**
     * Shared with the worker thread: the UI thread writes the move flags and the worker reads them
     * and translates the transform.
     */
    public
    CutPlacement brushState;

    /**
     * Static reference, reset to null in onDestroyView() so it does not outlive the fragment's view.
     */
    public static
    BrushCutOutFragment current;
    /**
     * Position in brushSides of the current brush side, kept in the range 0 to 3 by the rotate
     * button's wrap-around.
     */
    public
    int brushIndex = 0;
    /**
     * The rotate button steps through this array in order, so the brush side goes top, right,
     * bottom, left and back to top.
     */
    public
    Side[] brushSides = {Side.TOP, Side.RIGHT, Side.BOTTOM, Side.LEFT};
    /**
     * Holds the thread started by the latest ACTION_DOWN, which is the one that a release or
     * onDestroyView joins.
     */
    public
    Thread repeatThread;
    /**
     * Volatile so that the worker loop sees the false written on the UI thread and leaves its
     * while loop.
     */
    public
    volatile boolean running;
    /**
     * One Runnable instance is shared by every thread created on a press, and all its state lives
     * in the outer fragment.
     */
    public
    RepeatMoveTask repeatTask = new RepeatMoveTask();
    public
    LeftTouchListener leftTouchListener = new LeftTouchListener();
    public
    RightTouchListener rightTouchListener = new RightTouchListener();
    public
    TopTouchListener topTouchListener = new TopTouchListener();
    public
    BottomTouchListener bottomTouchListener = new BottomTouchListener();
    public
    SeekBar opacitySeekBar;

    /**
     * Leaves resources, brushState and callback null, so onCreateView only inflates and returns
     * the layout.
     */
    public
    BrushCutOutFragment()
    {
    }

    public
    BrushCutOutFragment(CutPlacement brushState, Resources resources, CutOutCallback callback)
    {
        this.callback = callback;
        this.resources = resources;
        this.brushState = brushState;
    }

    @Override
    public final
    View onCreateView(LayoutInflater p1, ViewGroup p2, Bundle p3)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = p1.inflate(R.layout.fragment_brush_cut_out, p2, false);
        // Id of the first required child missing from the layout, 0 when all are present
        int id = 0;
        // The chain stops at the first missing child, so the exception names only that one, in the
        // order bottom, left, right, top, rotate, then seek bar.
        if ((ImageButton)ViewFinder.find(view, R.id.move_bottom) == null)
        {
            id = R.id.move_bottom;
        }
        else if ((ImageButton)ViewFinder.find(view, R.id.move_left) == null)
        {
            id = R.id.move_left;
        }
        else if ((ImageButton)ViewFinder.find(view, R.id.move_right) == null)
        {
            id = R.id.move_right;
        }
        else if ((ImageButton)ViewFinder.find(view, R.id.move_top) == null)
        {
            id = R.id.move_top;
        }
        else if ((ImageButton)ViewFinder.find(view, R.id.rotate_right) == null)
        {
            id = R.id.rotate_right;
        }
        else if ((SeekBar)ViewFinder.find(view, R.id.seekbar_opacity) == null)
        {
            id = R.id.seekbar_opacity;
        }
        if (id != 0)
        {
            // getResourceName turns the id into its full resource name for the message.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        // The cast requires the layout's root element to be a LinearLayout.
        binding = new ModeLayoutBinding((LinearLayout)view, 0);
                LinearLayout root = binding.getLayout();


        // Without both values the view is returned with no listeners attached.
        if (resources != null && brushState != null)
        {
            // Puts the cut view into manual-clear mode, hides the colour picker marker and shows
            // the red point marker, each only if that marker exists.
            if (callback != null)
            {
                ( (CutOutCallbackImpl) callback).activity.cutView.setAction(CutAction.MANUEL_CLEAR);
                if (( (CutOutCallbackImpl) callback).activity.cutView.pickerColorEntity != null)
                {
                    ( (CutOutCallbackImpl) callback).activity.cutView.pickerColorEntity.visible = false;
                    ( (CutOutCallbackImpl) callback).activity.cutView.invalidate();
                }

                if (( (CutOutCallbackImpl) callback).activity.cutView.pointRedEntity != null)
                {
                    ( (CutOutCallbackImpl) callback).activity.cutView.pointRedEntity.visible = true;
                    ( (CutOutCallbackImpl) callback).activity.cutView.invalidate();
                }
            }

            root.findViewById(R.id.rotate_right).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public
                    void onClick(View view)
                    {

                        // Example: at index 3 (LEFT) a tap makes it 4, which is past the end, so
                        // it resets to 0 and the brush moves to TOP.
                        ++brushIndex;
                        if (brushIndex >= brushSides.length)
                        {
                            brushIndex = 0;
                        }
                        if (callback != null)
                        {
                            ( (CutOutCallbackImpl) callback).activity.cutView.setBrusPos(brushSides[brushIndex]);
                        }
                    }
                });

            root.findViewById(R.id.move_left).setOnTouchListener(leftTouchListener);
            root.findViewById(R.id.move_right).setOnTouchListener(rightTouchListener);
            root.findViewById(R.id.move_bottom).setOnTouchListener(bottomTouchListener);
            root.findViewById(R.id.move_top).setOnTouchListener(topTouchListener);

            // The field keeps this reference only while the view exists; onDestroyView clears the
            // layout's children.
            opacitySeekBar = (SeekBar) root.findViewById(R.id.seekbar_opacity);

            // With a maximum of 50 and a divisor of 100, the stroke width ranges from 0 to 0.5.
            opacitySeekBar.setMax(50);
            // The listener is attached after this call, so this initial value does not call
            // setStrokeWidth.
            opacitySeekBar.setProgress(10);
            opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {

                    @Override
                    public
                    void onProgressChanged(SeekBar seekbar, int crntProgress, boolean fromUser)
                    {
                        // Example: progress 25 gives a stroke width of 25 / 100 = 0.25f, and the
                        // cut view is redrawn.
                        if (callback != null)
                        {
                            // If the cut view was left in zoom mode, moving the bar first restores
                            // manual clear, resets gestures and resets the markers, as the view
                            // setup does.
                            if (( (CutOutCallbackImpl) callback).activity.cutView.getmCurrentAction() == CutAction.ZOOM)
                            {
                                ( (CutOutCallbackImpl) callback).activity.cutView.setAction(CutAction.MANUEL_CLEAR);
                                ( (CutOutCallbackImpl) callback).activity.resetGestureSettings();
                                if (( (CutOutCallbackImpl) callback).activity.cutView.pickerColorEntity != null)
                                {
                                    ( (CutOutCallbackImpl) callback).activity.cutView.pickerColorEntity.visible = false;
                                    ( (CutOutCallbackImpl) callback).activity.cutView.invalidate();
                                }

                                if (( (CutOutCallbackImpl) callback).activity.cutView.pointRedEntity != null)
                                {
                                    ( (CutOutCallbackImpl) callback).activity.cutView.pointRedEntity.visible = true;
                                    ( (CutOutCallbackImpl) callback).activity.cutView.invalidate();
                                }
                            }
                            ( (CutOutCallbackImpl) callback).activity.cutView.setStrokeWidth((float) crntProgress / 100);
                            ( (CutOutCallbackImpl) callback).activity.cutView.invalidate();

                        }
                    }

                    @Override
                    public
                    void onStartTrackingTouch(SeekBar seekBar)
                    {
                    }

                    @Override
                    public
                    void onStopTrackingTouch(SeekBar seekBar)
                    {
                    }
                });
        }
        return root;
    }

    // Releases the view binding and ends and drops the repeat thread
    @Override
    public final
    void onDestroyView()
    {
        // running is set to false before the join so that the worker's loop ends; the join then
        // blocks the UI thread for at most one loop pass and its 17 ms sleep.
        super.onDestroyView();
        if (binding != null)
        {
            binding.getLayout().removeAllViews();
            binding = null;
        }
        // This clears the static reference whenever the view is destroyed.
        current = null;
        running = false;
        if (repeatThread != null)
        {
            try
            {
                repeatThread.join();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        repeatThread = null;
    }

    // Drops the callback, task and listener references
    @Override
    public final
    void onDestroy()
    {
        // Runs after onDestroyView, so any worker has already been joined. A UI-thread runnable
        // that the worker posted earlier can still run, which is why that runnable checks callback
        // for null.
        super.onDestroy();
        callback = null;
        repeatTask = null;
        leftTouchListener = null;
        rightTouchListener = null;
        topTouchListener = null;
        bottomTouchListener = null;
    }

    @Override
    public final
    void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    /**
     * Brush pressed and released on an arrow button; every use also casts it to
     * CutOutCallbackImpl, so any other implementation throws ClassCastException.
     */
    public
    interface CutOutCallback
    {
        /**
         * Called on ACTION_DOWN of any arrow, before the move flag is set and the worker starts.
         */
        void onBrushStart();

        /**
         * Called on release or cancel, after the worker has been joined and before the move flag
         * is cleared.
         */
        void onBrushEnd();
    }

    /**
     * Left arrow; the right, top and bottom listeners follow the same press and release sequence
     * and differ only in the brushState flag they set.
     */
    private
    class LeftTouchListener implements View.OnTouchListener
    {

        @Override
        public
        boolean onTouch(View view, MotionEvent motionEvent)
        {

            // The flag is set before the thread starts, so the worker's first pass already moves
            // the brush.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                if (callback != null)
                {
                    ( (CutOutCallbackImpl) callback).onBrushStart();
                }
                brushState.moveLeft = true;
                running = true;
                repeatThread = new Thread(repeatTask);
                repeatThread.start();
            }
            // running goes false and the thread is joined before onBrushEnd, so no move can land
            // after the brush is reported as ended.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
            {
                running = false;

                if (repeatThread != null)
                {
                    try
                    {
                        repeatThread.join();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (callback != null)
                {
                    ( (CutOutCallbackImpl) callback).onBrushEnd();
                }

                brushState.moveLeft = false;
            }

            // Returning false lets the ImageButton's own touch handling run. Because the button is
            // clickable, that handling claims the gesture, so the UP or CANCEL event still reaches
            // this listener.
            return false;
        }
    }

    /**
     * Same press and release sequence as the left listener, driving moveRight.
     */
    private
    class RightTouchListener implements View.OnTouchListener
    {

        @Override
        public
        boolean onTouch(View p1, MotionEvent motionEvent)
        {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                if (callback != null)
                {
                    ( (CutOutCallbackImpl) callback).onBrushStart();
                }
                brushState.moveRight = true;
                running = true;
                repeatThread = new Thread(repeatTask);
                repeatThread.start();


            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
            {
                running = false;

                if (repeatThread != null)
                {
                    try
                    {
                        repeatThread.join();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (callback != null)
                {
                    ( (CutOutCallbackImpl) callback).onBrushEnd();
                }

                brushState.moveRight = false;

            }

            return false;
        }
    }

    /**
     * Same press and release sequence, driving moveUp.
     */
    private
    class TopTouchListener implements View.OnTouchListener
    {

        @Override
        public
        boolean onTouch(View p1, MotionEvent motionEvent)
        {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                if (callback != null)
                {
                    ( (CutOutCallbackImpl) callback).onBrushStart();
                }
                brushState.moveUp = true;
                running = true;
                repeatThread = new Thread(repeatTask);
                repeatThread.start();

            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
            {
                running = false;

                if (repeatThread != null)
                {
                    try
                    {
                        repeatThread.join();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (callback != null)
                {
                    ( (CutOutCallbackImpl) callback).onBrushEnd();
                }

                brushState.moveUp = false;

            }

            return false;
        }
    }

    /**
     * Same press and release sequence, driving moveDown.
     */
    private
    class BottomTouchListener implements View.OnTouchListener
    {

        @Override
        public
        boolean onTouch(View p1, MotionEvent motionEvent)
        {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                if (callback != null)
                {
                    ( (CutOutCallbackImpl) callback).onBrushStart();
                }
                brushState.moveDown = true;
                running = true;
                repeatThread = new Thread(repeatTask);
                repeatThread.start();

            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
            {
                running = false;

                if (repeatThread != null)
                {
                    try
                    {
                        repeatThread.join();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (callback != null)
                {
                    ( (CutOutCallbackImpl) callback).onBrushEnd();
                }
                brushState.moveDown = false;

            }

            return false;

        }
    }

    /**
     * Each pass applies one 0.003 step per active flag. Two flags give a diagonal step, and left
     * with right together cancel out.
     */
    private
    class RepeatMoveTask implements Runnable
    {

        @Override
        public
        void run()
        {
            // requireActivity in the loop throws if the fragment has been detached. onDestroyView
            // joins this thread before that happens.
            while (running)
            {
                if (brushState.moveDown)
                {
                    // A positive y value moves the brush down, matching moveDown, and moveUp below
                    // uses the negative value.
                    brushState.getTransform().translate(0, 0.003f);
                }
                if (brushState.moveRight)
                {
                    brushState.getTransform().translate(0.003f, 0);
                }
                if (brushState.moveLeft)
                {
                    brushState.getTransform().translate(-0.003f, 0);
                }
                if (brushState.moveUp)
                {
                    brushState.getTransform().translate(0, -0.003f);
                }

                // Cut view work is posted to the UI thread; callback is checked inside because onDestroy()
                // can null it before this runs.
                requireActivity().runOnUiThread(new Runnable()
				{
					public 

						@Override



					void run() 
					{
						if (callback != null)
						{
							((CutOutCallbackImpl)callback).activity.cutView.updateBrushPosition();
							((CutOutCallbackImpl)callback).activity.cutView.onTouchMove(((CutOutCallbackImpl)callback).activity.cutView.getCenterXBrush(), ((CutOutCallbackImpl)callback).activity.cutView.getCenterYBrush());
							((CutOutCallbackImpl)callback).activity.cutView.invalidate();
						}
					}



				});

                try
                {
                    // 17 ms is about 60 passes a second, so holding an arrow moves the brush about
                    // 0.18 units per second.
                    Thread.sleep(17);
                }
                catch (InterruptedException e)
                {
                    // An interrupt only ends the current sleep, and the loop goes on until running
                    // is false.
                    e.printStackTrace();
                }
            }
        }
    }
}
