/*
 * Shows the editor's tools as a four-column grid in a bottom sheet and hands taps to the
 * ToolClickHandler given at construction. onCreateView checks that the layout has its required
 * children before building the binding and adapter. onDestroy reports a sheet closed without a
 * pick to the handler's activity, then releases the binding, listener and static instance.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.editor2.ToolItem;
import app.ui.adapter.ToolListAdapter;
import app.ui.binding.PairedLayoutBinding;
import views.ViewFinder;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import java.util.ArrayList;
import java.util.List;

public class ToolListFragment extends BottomSheetDialogFragment {

    /*Obj*/
    public ToolListAdapter.OnToolClickListener selectionListener;
    /**
     * Passed to the adapter as is; it is null after a system re-creation, which onCreate handles.
     */
    public List<ToolItem> tools;

    /*Widgets*/
    public PairedLayoutBinding binding;

    /*Adapter*/
    public ToolListAdapter adapter;

    public static ToolListFragment instance;

    public ToolListFragment(ArrayList<ToolItem> tools, NewStudioActivity.ToolClickHandler listener) {
        this.selectionListener = listener;
        this.tools = tools;
    }

    public ToolListFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_list, root, false);
        // Cleared again in onDestroy; ToolListAdapter dismisses the sheet through it.
        instance = this;
        RelativeLayout rootView = (RelativeLayout) view;

        // id of the first required child that could not be found
        int missingId = R.id.btn_onBack;
        // Each passing check moves missingId to the next required child, in the order back button,
        // title, list, toolbar, so the exception names the first one absent.
        if ((ImageButton) ViewFinder.findChildViewById(view, R.id.btn_onBack) != null) {
            missingId = R.id.name_tool;
            if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.name_tool) != null) {
                RecyclerView list = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv);
                if (list != null) {
                    if ((RelativeLayout) ViewFinder.findChildViewById(view, R.id.toolbar) != null) {
                        binding = new PairedLayoutBinding(rootView, list);

                        // The same view as list above, looked up again by id.
                        RecyclerView rv = rootView.findViewById(R.id.rv);


                        rv.setHasFixedSize(true);
                        // Four columns per row, with item animation turned off below so updates
                        // redraw without animating.
                        rv.setLayoutManager(new GridLayoutManager(requireContext(), 4));
                        rv.setItemViewCacheSize(20);
                        rv.setDrawingCacheEnabled(true);
                        rv.setItemAnimator(null);
                        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        // The adapter gets the handler directly and is kept in the field so
                        // onDestroy can read whether a tool was clicked.
                        adapter = new ToolListAdapter(tools, selectionListener);

                        rv.setAdapter(adapter);

                        return rootView;
                    }
                    missingId = R.id.toolbar;
                } else {
                    missingId = R.id.rv;
                }
            }
        }
        // Reached only when one of the four children is missing; the message carries its resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) without the tools and listener: the
        // sheet closes instead of coming back as an empty grid.
        if (tools == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onDestroy() {
        // The cast holds for a listener set by the constructor, whose parameter is a
        // ToolClickHandler.
        if (null != adapter) {
            // the sheet was closed without a tool being picked
            if (!adapter.toolClicked && selectionListener != null) {
                ((NewStudioActivity.ToolClickHandler) selectionListener).
                        activity.currentMenu = 21;
            }
        }
        if (null != binding) {
            ((RelativeLayout) binding.view).removeAllViews();
            binding = null;
        }
        // Dropping the handler and the static instance stops the finished sheet from holding on to
        // the activity through them.
        selectionListener = null;
        instance = null;
        super.onDestroy();
    }


}
