/*
 * Shows a small panel of four buttons for one layer: delete, duplicate, move to back and move to
 * front. getInstance hands out a single shared fragment built with the given resources, listener
 * and layer, and onDestroyView clears it so the next call builds a fresh one. onCreateView checks
 * that all four buttons exist and labels them with strings and a typeface from the supplied
 * resources. Each click then calls the matching LayerSetupListener method with the layer.
 */
package app.editor;

import androidx.fragment.app.Fragment;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import app.util.FontUtils;
import app.sticker.Layer;
import app.ui.binding.EffectFragmentBinding;
import views.ViewFinder;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class LayerSetupFragment extends Fragment {

    public static LayerSetupFragment instance;
    /**
     * Returns the existing fragment while one is set; the arguments are then ignored and it keeps
     * its first layer and listener. A new layer takes effect only after onDestroyView has cleared
     * instance.
     */
    public static synchronized LayerSetupFragment getInstance(
            Resources resources, LayerSetupListener listener, Layer layer) {
        if (instance == null)
            instance = new LayerSetupFragment(resources, listener, layer);
        return instance;
    }

    public EffectFragmentBinding binding;

    public LayerSetupListener listener;

    public Resources resources;

    public AppCompatButton deleteButton;
    public AppCompatButton forwardButton;
    public AppCompatButton backwardButton;
    public AppCompatButton duplicateButton;
    public Layer layer;

    /**
     * A fragment built this way has no resources, layer or listener, so its buttons get no labels
     * or click handlers.
     */
    public LayerSetupFragment() {
    }

    public LayerSetupFragment(Resources resources, LayerSetupListener listener, Layer layer) {
        this.resources = resources;
        this.listener = listener;
        this.layer = layer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_layer_setup, container, false);

        // i holds the ID being checked, so when a button is missing the exception below names it;
        // with btn_duplicate absent, i stops at R.id.btn_duplicate.
        int i = R.id.btn_delete;
        if ((AppCompatButton) ViewFinder.findChildViewById(view, i) != null) {
            i = R.id.btn_duplicate;
            if ((AppCompatButton) ViewFinder.findChildViewById(view, i) != null) {
                i = R.id.btn_move_to_back;
                if ((AppCompatButton) ViewFinder.findChildViewById(view, i) != null) {
                    i = R.id.btn_move_to_front;
                    if ((AppCompatButton) ViewFinder.findChildViewById(view, i) != null) {
                        this.binding = new EffectFragmentBinding((LinearLayout) view, 2);
                        View v = this.binding.getContainer();

                        // Labels and handlers are set only when all three constructor values are
                        // present; otherwise the inflated panel is returned as laid out.
                        if (resources != null && layer != null && listener != null) {
                            deleteButton = v.findViewById(R.id.btn_delete);
                            forwardButton = v.findViewById(R.id.btn_move_to_front);
                            backwardButton = v.findViewById(R.id.btn_move_to_back);
                            duplicateButton = v.findViewById(R.id.btn_duplicate);
                            // Text and typeface come from the supplied Resources rather than the
                            // fragment's own context, so the labels follow whatever resources the
                            // caller passed.
                            Typeface typeface = FontUtils.getTypeface(requireContext(), resources);
                            duplicateButton.setText(resources.getString(R.string.duplicate));
                            duplicateButton.setTypeface(typeface);
                            deleteButton.setText(resources.getString(R.string.delete));
                            deleteButton.setTypeface(typeface);
                            backwardButton.setText(resources.getString(R.string.backward));
                            backwardButton.setTypeface(typeface);
                            forwardButton.setText(resources.getString(R.string.forward));
                            forwardButton.setTypeface(typeface);

                            duplicateButton.setOnClickListener(view1 -> {
                                // The fields are public and can change after the panel is shown,
                                // so each handler checks them again at click time.
                                if (listener != null && layer != null) {
                                    listener.onDuplicate(layer);
                                }
                            });
                            deleteButton.setOnClickListener(view1 -> {
                                if (listener != null && layer != null) {
                                    listener.onDelete(layer);
                                }
                            });
                            forwardButton.setOnClickListener(view1 -> {
                                if (listener != null && layer != null) {
                                    listener.onMoveForward(layer);
                                }
                            });
                            backwardButton.setOnClickListener(view1 -> {
                                if (listener != null && layer != null) {
                                    listener.onMoveBackward(layer);
                                }
                            });

                        }

                        return v;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
        if (this.binding != null) {
            this.binding.getContainer().removeAllViews();
            this.binding = null;
        }
    }

    /**
     * Each method receives the layer the fragment was built with.
     */
    public interface LayerSetupListener {
        void onMoveForward(Layer layer);
        void onDelete(Layer layer);
        void onDuplicate(Layer layer);
        void onMoveBackward(Layer layer);
    }

}
