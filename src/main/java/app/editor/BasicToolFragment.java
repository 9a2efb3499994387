/*
 * Builds a tool panel from the fragment_basic_tool layout and adds press-and-hold repetition for
 * its buttons. onCreateView inflates the layout, checks that each required child view exists, and
 * wraps the root in a LinearLayoutBinding, which onDestroyView empties and releases. Four
 * identical touch listeners share the pressed flag and repeatThread with repeatTask. A press runs
 * dealWithAction once and starts a thread that keeps calling it, both on that thread and on the UI
 * thread, until the flag is cleared. A release waits for that thread to end before making one
 * final call.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.binding.LinearLayoutBinding;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import views.ViewFinder;

public class BasicToolFragment extends Fragment
{
    public static final int DEFAULT_ID = 0;

    public LinearLayoutBinding binding;


    /**
     * Each press creates a new Thread. The reference stored in repeatThread is the one that a
     * later ACTION_UP joins.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener listener01 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

			// The action runs once right away, and pressed is set before the thread starts.
			// repeatTask's while loop would exit at once if it read false.
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
                dealWithAction();
                pressed = true;
                repeatThread = new Thread(repeatTask);
                repeatThread.start();
			}


			// CANCEL only clears the flag. The loop stops, but no join and no closing action
			// follow.
			if(event.getAction() == MotionEvent.ACTION_CANCEL) pressed = false;
			if(event.getAction() == MotionEvent.ACTION_UP)
			{

                // The flag must be cleared before the join, because the join waits for repeatTask
                // to read false. That takes at most one action and one sleep, about 17 ms.
                pressed = false;
                try
                {
                    if (repeatThread != null)
                    {
                        repeatThread.join();
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The closing action runs only after the repeat loop has finished, so no call from
                // the repeat thread itself can follow it. Calls the loop posted to the UI thread
                // may still be queued. If the join is interrupted, the trace is printed and this
                // call still runs.
                dealWithAction();

			}

            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // receives it.
            return false;
        }
    };

    /**
     * Handles press, cancel and release exactly like listener01, on the same shared fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener listener02 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                dealWithAction();
                pressed = true;
                repeatThread = new Thread(repeatTask);
                repeatThread.start();
            }


            if(event.getAction() == MotionEvent.ACTION_CANCEL) pressed = false;
            if(event.getAction() == MotionEvent.ACTION_UP)
            {

                pressed = false;
                try
                {
                    if (repeatThread != null)
                    {
                        repeatThread.join();
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

                dealWithAction();

            }

            return false;
        }
    };


    /**
     * Handles press, cancel and release exactly like listener01, on the same shared fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener listener03 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                dealWithAction();
                pressed = true;
                repeatThread = new Thread(repeatTask);
                repeatThread.start();
            }


            if(event.getAction() == MotionEvent.ACTION_CANCEL) pressed = false;
            if(event.getAction() == MotionEvent.ACTION_UP)
            {

                pressed = false;
                try
                {
                    if (repeatThread != null)
                    {
                        repeatThread.join();
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

                dealWithAction();

            }

            return false;
        }
    };


    /**
     * Handles press, cancel and release exactly like listener01, on the same shared fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener listener04 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                dealWithAction();
                pressed = true;
                repeatThread = new Thread(repeatTask);
                repeatThread.start();
            }


            if(event.getAction() == MotionEvent.ACTION_CANCEL) pressed = false;
            if(event.getAction() == MotionEvent.ACTION_UP)
            {

                pressed = false;
                try
                {
                    if (repeatThread != null)
                    {
                        repeatThread.join();
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

                dealWithAction();

            }
            return false;
        }
    };

    private void dealWithAction() {
    }

    // repeats the action roughly every 17 ms while a button is held down
    public Runnable repeatTask = new Runnable() {
        // Each pass invokes dealWithAction once on the repeat thread and posts one more call to
        // the UI thread. The posted calls run whenever the UI thread gets to them.
        public void run() {

            while (pressed) {
                dealWithAction();
                BasicToolFragment.this.requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dealWithAction();
                    }
                });
                try
                {
                    // An interrupted sleep only prints the trace. The loop keeps going while
                    // pressed is true.
                    Thread.sleep(17);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Assigned by the ACTION_DOWN handlers and joined by the ACTION_UP handlers. onDestroyView
     * drops the reference without joining.
     */
    public Thread repeatThread;
    /**
     * Written on the UI thread and read by the repeat thread. volatile makes the write of false
     * visible to the while check, so the loop can end.
     */
    public volatile boolean pressed;


    /**
     * Clears the binding's views, ends any repeat loop and drops the thread reference.
     */
    @Override
    public void onDestroyView()
    {
        if (binding != null)
        {
            binding.layout.removeAllViews();
            binding = null;
        }

        // Clearing the flag lets a loop that is still running exit at its next check.
        pressed = false;
        repeatThread = null;

        super.onDestroyView();
    }


    /**
     * Inflates without attaching to container, then checks the required IDs in order inside the
     * labeled block. id always holds the ID being checked, so a break leaves it naming the first
     * missing view. Example: if btn_decrement_size is absent, barre_tool and
     * btn_decrement_rotation pass, the third check breaks, and the exception message carries
     * btn_decrement_size's resource name.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View x = inflater.inflate(R.layout.fragment_basic_tool, container, false);

        // every view of the layout is required; the first missing one is reported
        int id;
        missingId:
        {
            id = R.id.barre_tool;
            if ((RelativeLayout) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.btn_decrement_rotation;
            if ((ImageButton) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.btn_decrement_size;
            if ((ImageButton) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.btn_increment_rotation;
            if ((ImageButton) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.btn_increment_size;
            if ((ImageButton) ViewFinder.findChildViewById(x, id) == null) break missingId;
            // The inflated root is cast to LinearLayout before the remaining checks. A root of any
            // other type throws ClassCastException here.
            LinearLayout root = (LinearLayout) x;
            id = R.id.gone_tool_move;
            if ((ImageView) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.layout_move;
            if ((LinearLayout) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.layout_rotate;
            if ((LinearLayout) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.layout_size;
            if ((LinearLayout) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.left;
            if ((ImageButton) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.move_bottom;
            if ((FrameLayout) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.move_left;
            if ((ImageButton) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.move_right;
            if ((ImageButton) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.move_top;
            if ((FrameLayout) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.right;
            if ((ImageButton) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.status_rotate;
            if ((TextView) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.status_size;
            if ((TextView) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.text_flip_horizontal;
            if ((ImageButton) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.text_flip_vertical;
            if ((ImageButton) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.text_rotate_right;
            if ((ImageButton) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.text_seekbar_size;
            if ((SeekBar) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.title_move;
            if ((TextView) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.title_rotate;
            if ((TextView) ViewFinder.findChildViewById(x, id) == null) break missingId;
            id = R.id.title_size;
            if ((TextView) ViewFinder.findChildViewById(x, id) == null) break missingId;

            // Only the root is kept in the binding. The children located above are not stored.
            binding = new LinearLayoutBinding(root);

            return root;
        }
        // Reached only through a break. getResourceName turns the numeric ID into its
        // package:type/name form for the message.
        String resourceName = x.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }
}
