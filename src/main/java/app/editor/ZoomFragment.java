/*
 * Builds the zoom control bar, checking that its five buttons exist and throwing with the missing
 * resource name if one is absent. Both step buttons share one hold mechanism: a press starts a
 * background thread that loops while running is set, posting an empty task to the UI thread about
 * every 17 ms, and release clears the flag and waits for that thread. The other buttons' click
 * handlers are empty, and onDestroyView stops any hold loop before releasing the binding.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.ui.binding.IndexedLayoutBinding;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import views.ViewFinder;

public class ZoomFragment extends androidx.fragment.app.Fragment {
    public IndexedLayoutBinding binding;
    /**
     * resetMoveButton recolours the move button only while this is true, then clears it, so
     * repeated calls apply the filter once.
     */
    public boolean tinted;
    public static ZoomFragment instance;
    public ImageButton moveButton;
    /**
     * The most recently started hold thread; each press replaces it, and release or onDestroyView
     * joins it.
     */
    public Thread holdThread;
    /**
     * Written on the UI thread and read by the hold thread; volatile makes clearing it visible to
     * the loop so the loop can exit.
     */
    public volatile boolean running;
    public View.OnTouchListener decrementTouchListener;
    public View.OnTouchListener incrementTouchListener;
    public Runnable holdTask;

    public ZoomFragment() {
        this.decrementTouchListener = new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // Each press starts a fresh thread running the shared holdTask.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ZoomFragment.this.running = true;
                    (ZoomFragment.this.holdThread = new Thread(ZoomFragment.this.holdTask)).start();
                }
                // stop the hold loop on release or when the gesture is cancelled
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    ZoomFragment.this.running = false;
                    if (ZoomFragment.this.holdThread != null) {
                        try {
                            // join blocks the UI thread, but only briefly: the loop sees the
                            // cleared flag after its current 17 ms sleep and exits.
                            ZoomFragment.this.holdThread.join();
                        }
                        catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling,
                // such as its pressed state, still runs.
                return false;
            }
        };
        this.incrementTouchListener = new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ZoomFragment.this.running = true;
                    (ZoomFragment.this.holdThread = new Thread(ZoomFragment.this.holdTask)).start();
                }
                // stop the hold loop on release or when the gesture is cancelled
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    ZoomFragment.this.running = false;
                    if (ZoomFragment.this.holdThread != null) {
                        try {
                            ZoomFragment.this.holdThread.join();
                        }
                        catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                return false;
            }
        };
        this.holdTask = new Runnable() {
            @Override
            public void run() {
                while (ZoomFragment.this.running) {
                    // runOnUiThread from this background thread only queues the empty task and
                    // does not wait for it; requireActivity throws if the fragment is no longer
                    // attached.
                    ZoomFragment.this.requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    try {
                        // A 17 ms pause gives roughly 59 passes per second; an interrupt only
                        // prints a stack trace, so the flag alone ends the loop.
                        Thread.sleep(17L);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }
    
    @Override
    public final void onDestroy() {
        this.decrementTouchListener = null;
        this.incrementTouchListener = null;
        this.holdTask = null;
        super.onDestroy();
    }
    
    @Override
    public final void onDestroyView() {
        // Stopping and joining here lets the hold loop finish before the view goes away, so it
        // stops calling requireActivity ahead of detachment.
        this.running = false;
        if (this.holdThread != null) {
            try {
                this.holdThread.join();
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        if (this.binding != null) {
            this.binding.getLayout().removeAllViews();
            this.binding = null;
        }
        ZoomFragment.instance = null;
        super.onDestroyView();
    }
    
    @Override
    @SuppressLint({ "ClickableViewAccessibility" })
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_zoom, viewGroup, false);
        int missingId;
        // The && chain stops at the first failing lookup, so missingId holds that view's ID: if
        // btn_decrement is missing, btn_close_zoom passed and the message names btn_decrement.
        if ((ImageButton)ViewFinder.findView(inflate, missingId = R.id.btn_close_zoom) != null && (ImageButton)ViewFinder.findView(inflate, missingId = R.id.btn_decrement) != null && (ImageButton)ViewFinder.findView(inflate, missingId = R.id.btn_increment) != null && (ImageButton)ViewFinder.findView(inflate, missingId = R.id.btn_move_zoom) != null && (ImageButton)ViewFinder.findView(inflate, missingId = R.id.btn_reset) != null) {
            // The inflated view must be a LinearLayout for this cast; the binding's layout is what
            // gets wired and returned.
            final View viewById = (View)(this.binding = new IndexedLayoutBinding((LinearLayout)inflate, 1)).getLayout();
            (this.moveButton = (ImageButton)viewById.findViewById(R.id.btn_move_zoom)).setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                }
            });
            viewById.findViewById(R.id.btn_reset).setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                }
            });
            ((ImageButton)viewById.findViewById(R.id.btn_decrement)).setOnTouchListener(this.decrementTouchListener);
            ((ImageButton)viewById.findViewById(R.id.btn_increment)).setOnTouchListener(this.incrementTouchListener);
            viewById.findViewById(R.id.btn_close_zoom).setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                }
            });
            return viewById;
        }
        throw new NullPointerException("Missing required view with ID: " + inflate.getResources().getResourceName(missingId));
    }
    
    public final void resetMoveButton() {
        if (this.moveButton != null && this.tinted) {
            this.moveButton.setColorFilter(-2434342);
            this.tinted = false;
        }
    }
}
