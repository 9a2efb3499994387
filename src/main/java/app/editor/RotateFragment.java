/*
 * Builds the rotate and flip panel for one Layer. It inflates fragment_rotate, checks that its six
 * required child views exist, and wires buttons that change the layer's transform: rotate-right
 * adds 90 degrees, increment and decrement turn by one degree, and the two flip buttons toggle
 * mirrorX or mirrorY. Each handler then calls RotateListener.onChange, and rotation changes also
 * refresh the status text through updateStatus. The static current reference makes getInstance
 * return the same fragment until onDestroyView clears it.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.sticker.Layer;
import app.ui.binding.SwitchLayoutBinding;
import views.ViewFinder;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class RotateFragment extends Fragment
{
    public RotateListener listener;
    public Layer model;

    /**
     * Shared across all callers; it is non-null from the first getInstance call until that
     * instance's view is destroyed.
     */
    public static RotateFragment current = null;
    public SwitchLayoutBinding binding;
    public TextView statusText;
    /**
     * Creates the shared instance lazily. When one already exists, its listener and model are kept
     * and the arguments are ignored, so a caller passing another layer gets the existing fragment
     * until onDestroyView resets current.
     */
    public static synchronized RotateFragment getInstance (RotateListener listener, Layer model)
    {
        if (current == null)
        {
            current = new RotateFragment (listener, model);
        }
        return current;
    }

    public RotateFragment(RotateListener listener, Layer model)
    {
        this.listener = listener;
        this.model = model;
    }

    /**
     * No-argument constructor for framework recreation. Listener and model stay null, so
     * onCreateView inflates the layout but attaches no handlers, and updateStatus returns at once.
     */
    public RotateFragment()
    {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroyView()
    {
        // Clearing the static reference lets the next getInstance call build a fresh fragment
        // bound to the layer passed at that time.
        current = null;

        if (binding != null) {
            // Empties the bound layout and drops the binding so the destroyed view hierarchy is no
            // longer held.
            binding.getLayout().removeAllViews();
            binding = null;
        }
        super.onDestroyView();
    }

    /**
     * Writes the model's current rotation followed by a degree sign, e.g. a rotation of 135 shows
     * as that number then °. It returns silently when no model or no status view is bound yet.
     */
    @SuppressLint("SetTextI18n")
    public final void updateStatus()
    {
       if (model==null) return;

       if (statusText==null)
           return;

       statusText.setText (model. getTransform(). rotation +"°");

    }

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate (R. layout. fragment_rotate, container, false);

        // Verify that every required child view exists
        int missingId = R. id. btn_decrement;
        // Required views are checked in a fixed order, and the first missing one is stored in
        // missingId for the exception below. A layout lacking both btn_increment and status_rotate
        // is reported as missing btn_increment.
        if (ViewFinder. findChildViewById (view, R. id. btn_decrement) != null)
        {
            if (ViewFinder. findChildViewById (view, R. id. btn_increment) != null)
            {
                if (ViewFinder. findChildViewById (view, R. id. status_rotate) != null)
                {
                    if (ViewFinder. findChildViewById (view, R. id. text_flip_horizontal) != null)
                    {
                        if (ViewFinder. findChildViewById (view, R. id. text_flip_vertical) != null)
                        {
                            if (ViewFinder. findChildViewById (view, R. id. text_rotate_right) != null)
                            {
                                binding = new SwitchLayoutBinding ((LinearLayout) view, 1);

                                View layout = binding.  getLayout ();
                                // Handlers are attached only when both model and listener are
                                // present; otherwise the inflated layout is returned with no click
                                // behavior.
                                if (model!=null && listener!=null)
                                {
                                    statusText=layout. findViewById(R.id. status_rotate);
                                    // The initial text is the bare rotation value; the degree sign
                                    // appears only once updateStatus runs after a rotation change.
                                    statusText.setText(String. valueOf(model. getTransform(). rotation));
                                    layout. findViewById (R. id. text_rotate_right). setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick (View view)
                                        {
                                            if (listener!=null)
                                            {
                                                // Adds a quarter turn to the stored rotation, e.g.
                                                // 45 becomes 135, and refreshes the status text
                                                // before notifying the listener.
                                                model. getTransform (). setRotation (model. getTransform (). rotation + 90f);
                                                updateStatus();
                                                listener. onChange();
                                            }
                                        }
                                    });
                                    layout. findViewById (R. id. text_flip_horizontal). setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick (View view)
                                        {
                                            if (listener!=null)
                                            {
                                                // Toggles horizontal mirroring. No status refresh
                                                // follows because the status text shows only the
                                                // rotation.
                                                model. getTransform (). mirrorX =!model. getTransform ().mirrorX;
                                                listener. onChange();
                                            }
                                        }
                                    });
                                    layout. findViewById (R. id. text_flip_vertical). setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick (View view)
                                        {
                                            if (listener!=null)
                                            {
                                                model. getTransform (). mirrorY =!model. getTransform ().mirrorY;
                                                listener. onChange();
                                            }
                                        }
                                    });
                                    layout. findViewById (R. id. btn_increment). setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick (View view)
                                        {
                                            // Fine step of one degree through the transform's
                                            // rotate method. The listener was already checked
                                            // non-null when this handler was attached.
                                            model. getTransform (). rotate(1.0f);
                                            updateStatus();
                                            listener. onChange();
                                        }
                                    });
                                    layout. findViewById (R. id. btn_decrement). setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick (View view)
                                        {
                                            // Same as the increment handler but turns back by one
                                            // degree.
                                            model. getTransform (). rotate(-1.0f);
                                            updateStatus();
                                            listener. onChange();
                                        }
                                    });
                                }

                                return layout;
                            }
                            missingId = R. id. text_rotate_right;
                        }
                        else
                        {
                            missingId = R. id. text_flip_vertical;
                        }
                    }
                    else
                    {
                        missingId = R. id. text_flip_horizontal;
                    }
                }
                else
                {
                    missingId = R. id. status_rotate;
                }
            }
            else
            {
                missingId = R. id. btn_increment;
            }
        }
        // Reached only when a required view is absent. It reports that view's full resource name
        // as a NullPointerException.
        String resourceName = view. getResources (). getResourceName (missingId);
        throw new NullPointerException ("Missing required view with ID: ". concat (resourceName));
    }

    /**
     * Callback the panel invokes after each transform change made by its buttons.
     */
    public interface RotateListener
    {
        void onChange();
    }
}
