/*
 * Fragment whose view is the add-Quran layout, accepted only if each listed view id is found under
 * its root. The root LinearLayout is then wrapped in a binding kept in a field. Selection and icon
 * listeners are held as fields, and ayahListener reads and resets pendingSelection. onDestroyView
 * detaches the list adapter and nulls the list, the binding and several panel fields.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.QuranIconAdapter;

import app.ui.binding.LinearLayoutBinding;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import app.sticker.StyledTextDrawable;

import views.ViewFinder;

/**
 * Fragment that inflates the add-Quran layout, checks that it holds every expected view, and
 * releases its views and binding in onDestroyView().
 */
public class AddQuranFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;

    public StyledTextDrawable layerPanel;
    public StyledTextDrawable thirdPanel;
    public StyledTextDrawable firstPanel ;
    public StyledTextDrawable secondPanel ;
    public StyledTextDrawable fourthPanel ;
    public int selectedIndex = 0;

    public RecyclerView suraList;
    /**
     * ayahListener treats -1 as no pending value, so any other value set here lasts only until the
     * next ayah selection.
     */
    public int pendingSelection = -1;
    public LinearLayoutBinding binding;



    private final AdapterView.OnItemSelectedListener surahListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            throw new NullPointerException();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    /**
     * On each selection a pending value other than -1 is put back to -1; an exception inside is
     * printed rather than passed to the spinner.
     */
    private final AdapterView.OnItemSelectedListener ayahListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            try{
                if(pendingSelection == -1){

                }else{
                    pendingSelection = -1;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    private final QuranIconAdapter.IconListener iconListener = new QuranIconAdapter.IconListener() {
        @Override
        public void onIconSelected(String iconValue) {
        }

        @Override
        public void onLimitReached() {
        }
    };

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        try {
            // always fails; the exception is only logged
            throw new NullPointerException();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Setting the adapter to null before dropping the list detaches it from the RecyclerView;
        // the null check keeps a second call, or a call with no list, harmless.
        if(suraList != null){
            suraList.setAdapter(null);
            suraList = null;
        }
        fourthPanel = null;
        firstPanel = null;
        layerPanel = null;
        thirdPanel = null;
        // Children are removed from the bound root before the binding is released; the null check
        // covers a view that was never created or was already destroyed.
        if(binding != null){
            binding.layout.removeAllViews();
            binding = null;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_add_quran, container, false);
        // every one of these views must be present in the layout
        int[] requiredIds = {
                R.id.a, R.id.aoudh_b_allah, R.id.b, R.id.btn_cancel, R.id.btn_export, R.id.btn_search,
                R.id.checkbox_address, R.id.checkbox_bismilalah, R.id.checkbox_translation,
                R.id.layout_rv_icone_quran, R.id.rv_icone_quran, R.id.spinner_from_aya, R.id.spinner_surah,
                R.id.spinner_to_aya, R.id.tab_layout, R.id.tv_add_translation, R.id.tv_aya, R.id.tv_from,
                R.id.tv_icone_quran, R.id.tv_surah, R.id.tv_to
        };
        // The loop stops at the first id that is not found and throws with that id's resource name
        // appended to the message, so a layout lacking spinner_surah fails naming spinner_surah.
        for (int id : requiredIds) {
            if (ViewFinder.findChildViewById(view, id) == null) {
                String resourceName = view.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // The cast needs the layout root to be a LinearLayout, and binding is assigned only after
        // every id check has passed.
        LinearLayout layout = (LinearLayout) view;
        binding = new LinearLayoutBinding(layout);
        return layout;
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
    }
}
