/*
 * Shows two buttons for the text tool. The first makes the effect at index of the selected text
 * layer, or a new effect when index is past the end, the last entry. It then turns on autoplay and
 * opens tool 34. The second opens tool 31 for buyers or when the secret preference is set, and the
 * premium dialog otherwise. getInstance hands out one shared fragment held in currentInstance
 * until onDestroyView clears it, and each click reaches the activity through the callback cast to
 * NewStudioActivity.TextEditHandler.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import app.ui.binding.FragmentBinding;
import app.drawable.MediaLayer;
import app.editor2.LayerState;
import app.sticker.StyledTextDrawable;
import app.ui.BillingPrefs;
import app.ui.PrefsHelper;
import views.ViewFinder;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class EditTextTypeFragment extends Fragment {

    public FragmentBinding binding;
    /**
     * Typed as the empty TextEditCallback interface; the click handlers cast it to
     * NewStudioActivity.TextEditHandler, which is what the constructor receives.
     */
    public TextEditCallback callback;
    public static EditTextTypeFragment currentInstance;

    public Resources resources;
    public EditTextTypeFragment(Resources resources, NewStudioActivity.TextEditHandler callback){
        super();
        this.callback = callback;
        this.resources = resources;
    }
    /**
     * Arguments matter only on the first call; later calls return the existing fragment unchanged
     * until onDestroyView resets currentInstance.
     */
    public static synchronized EditTextTypeFragment getInstance(Resources resources, NewStudioActivity.TextEditHandler callback) {
        if (currentInstance == null) {
            currentInstance = new EditTextTypeFragment( resources, callback);
        }
        return currentInstance;
    }

    /**
     * No-arg constructor for framework recreation; it leaves resources null, so the buttons get no
     * text or listeners.
     */
    public EditTextTypeFragment(){}

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_edit_type_text, container, false);
        AppCompatButton editAll = (AppCompatButton) ViewFinder.findChildView(root, R.id.btn_edit_all);
        AppCompatButton splitText = (AppCompatButton) ViewFinder.findChildView(root, R.id.btn_split_text);
        View disable = ViewFinder.findChildViewById(root, R.id.iv_disable);
        // Primera vista obligatoria que falta en el layout
        int missingId = 0;
        if (editAll == null) missingId = R.id.btn_edit_all;
        else if (splitText == null) missingId = R.id.btn_split_text;
        else if (disable == null) missingId = R.id.iv_disable;
        if (missingId != 0) {
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The layout's root must be a LinearLayout for this cast.
        binding = new FragmentBinding((LinearLayout) root, editAll, splitText, disable, 4);

        // Without resources, the view is returned without button text or click listeners.
        if(resources  == null) return binding.getRoot();

        AppCompatButton btnEditAll = binding.getRoot().findViewById(R.id.btn_edit_all);
        btnEditAll.setText(resources.getString(R.string.edit_all));

        btnEditAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(callback != null) {
                            NewStudioActivity.TextEditHandler t = ((NewStudioActivity.TextEditHandler)callback);
                            if(t.activity.motionView.getSelectedEntity() instanceof StyledTextDrawable) {
                                StyledTextDrawable entity = (StyledTextDrawable) t.activity.motionView.getSelectedEntity();

                                 // Last valid index of effects.
                                 int size = ((MediaLayer) entity.model).effects.size()-1;

                                // With three effects (size 2): index 0 moves that effect to the
                                // end and sets index 2; index 2 is left alone; index 5 appends a
                                // new LayerState sized to the title length and sets index 3; index
                                // -1 changes nothing before autoplay is set.
                                if(((MediaLayer) entity.model).index !=  -1){
                                    if(((MediaLayer) entity.model).index < size){
                                        LayerState element = (LayerState) ((MediaLayer) entity.model).effects.remove(((MediaLayer) entity.model).index);
                                        ((MediaLayer) entity.model).effects.add(element);
                                        ((MediaLayer) entity.model).index = ((MediaLayer) entity.model).effects.size()-1;
                                    }
                                    else if(((MediaLayer) entity.model).index > size) {
                                        ((MediaLayer) entity.model).effects.add(new LayerState( ((MediaLayer) entity.model).title.length()));
                                        ((MediaLayer) entity.model).index = ((MediaLayer) entity.model).effects.size()-1;

                                    }
                                }
                                ((MediaLayer) entity.model).autoplay = true;
                            }
                            // Runs whether or not the selected entity is a StyledTextDrawable.
                            t.activity.showTool(34);
                        }
                    }
        });

        AppCompatButton btnSplitText = binding.getRoot().findViewById(R.id.btn_split_text);
        btnSplitText.setText(resources.getString(R.string.choice_words));
        // The iv_disable view is hidden once a product is bought or the secret preference is set.
        if(BillingPrefs.isAnyProductPurchased(getContext()) || PrefsHelper.isSecret(getContext())) binding.getRoot().findViewById(R.id.iv_disable).setVisibility(View.GONE);
        btnSplitText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null){
                            // Re-checked on each click, so a purchase made after the view was
                            // built takes effect without rebuilding it.
                            if(!BillingPrefs.isAnyProductPurchased(getContext()) && !PrefsHelper.isSecret(getContext()))NewStudioActivity.showPremiumDialog(((NewStudioActivity.TextEditHandler)callback).activity);
                            else ((NewStudioActivity.TextEditHandler)callback).activity.showTool(31);
                        }
                    }
        });

        return binding.getRoot();
    }



    /**
     * Empty; it serves only as the type of the callback field.
     */
    public interface TextEditCallback {
    }
    @Override
    public void onDestroyView() {
        // 1. Liberar recursos de las vistas.
        if (binding != null) {
            // Removes the root's children before the binding is dropped.
            binding.getRoot().removeAllViews();
            binding = null;
        }

        // 2. Romper la referencia directa al Singleton
        currentInstance = null;

        // 3. Llamada obligatoria al super.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // With the callback cleared, clicks on both buttons do nothing.
        callback = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
