/*
 * Shows a horizontal list of border presets and applies the chosen one to a shared BorderSettings.
 * Picking a preset copies its sizes, type, style and, in some cases, its colours into border, then
 * asks the ViewRefreshCallback to redraw. The unborder button clears both the border and the
 * adapter's selection. The selected row index is saved to the ActPreference SharedPreferences when
 * the view is destroyed, and read back on the next onCreateView to restore selection and scroll.
 */
package ui.border;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.ReaderCallbacks;
import app.editor2.BorderSettings;
import app.ui.BillingPrefs;
import app.ui.adapter.BorderAdapter;
import app.ui.binding.LinearLayoutBinding;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.ViewRefreshCallback;

import java.util.ArrayList;
import java.util.List;

public class BorderListFragment extends Fragment
{
  /**
   * Cached fragment handed out by BorderSetupFragment.createFragment; nulled in onDestroyView so
   * the next request builds a new one with current arguments.
   */
  public static BorderListFragment instance;

  /**
   * Edited in place by both listeners; no new object is assigned after construction.
   */
  public BorderSettings border;
  public BorderAdapter adapter;
  /**
   * Ranges 0 to 255; above 95 presets get black borders, otherwise white, so 200 gives black and
   * 40 gives white.
   */
  public int alphaLevel;
  public LinearLayoutBinding binding;
  /**
   * Nulled in onDestroyView and recreated in onCreateView, so a reused instance still gets a
   * listener.
   */
  public BorderAdapter.OnBorderSelectedListener borderClickListener = new BorderSelectionListener();

  public final class BorderSelectionListener implements BorderAdapter.OnBorderSelectedListener
  {
    public final BorderListFragment fragment = BorderListFragment.this;

    /**
     * Called with the tapped preset; sizes, type and style are always copied, colours only in the
     * case below.
     */
    public final void onBorderSelected(BorderSettings paramBorderSettings)
    {
      BorderListFragment fragment = BorderListFragment.this;
      BorderSettings localBorderSettings = fragment.border;
      localBorderSettings.innerSize = paramBorderSettings.innerSize;
      localBorderSettings.outerSize = paramBorderSettings.outerSize;
      localBorderSettings.type = paramBorderSettings.type;
      localBorderSettings.style = paramBorderSettings.style;
      // Type 10 keeps its own colours; any other type first has the contrast colour written into
      // the preset object itself, so the list item keeps that colour too.
      if ((localBorderSettings.innerColor == -3) || (paramBorderSettings.type == 10))
      {
        if (paramBorderSettings.type != 10)
        {
          // black or white, whichever contrasts with the background
          int i;
          if (fragment.alphaLevel > 95)
            i = -16777216;
          else
            i = -1;
          paramBorderSettings.innerColor = i;
          paramBorderSettings.outerColor = i;
        }
        localBorderSettings.innerColor = paramBorderSettings.innerColor;
        localBorderSettings.outerColor = paramBorderSettings.outerColor;
      }
      // Deselects the unborder button so its click handler, which acts only while unselected,
      // works again.
      if (fragment.unborderButton.isSelected())
      {
        unborderButton.setBackgroundResource(R.drawable.btn_round_unborder);
        unborderButton.setSelected(false);
      }
      // callbacks must be a ViewRefreshCallback or this cast throws.
      if (callbacks != null)
        ((ViewRefreshCallback)callbacks).refreshView();
    }
  }
  public RecyclerView borderList;
  public ReaderCallbacks callbacks;
  public ImageButton unborderButton;

  /**
   * Leaves border and callbacks null and alphaLevel 0; without a border the adapter gets type 0
   * and the preselect and unborder edits are skipped.
   */
  public BorderListFragment()
  {
  }

  public BorderListFragment(ReaderCallbacks readerCallbacks, BorderSettings borderSettings, int sourceArgb)
  {
    this.callbacks = readerCallbacks;
    this.border = borderSettings;
    // red channel of the given colour
    this.alphaLevel = (0xFF & sourceArgb >> 16);
  }

  @Override
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }

  /**
   * Saves the adapter's selected index before teardown; after an unborder tap this is -1, which
   * the next onCreateView passes to the adapter and clamps to 0 for scrolling.
   */
  @Override
  public final void onDestroyView()
  {
    if (this.adapter != null)
    {
      Context localContext = requireContext();
      if (localContext != null)
      {
        int i = this.adapter.selectedPosition;
        // Mode 0 is MODE_PRIVATE; apply writes in the background.
        SharedPreferences.Editor localEditor = localContext.getSharedPreferences("ActPreference", 0).edit();
        localEditor.putInt("PREF_POS_BORDER_LIST", i);
        localEditor.apply();
      }
    }
    if (this.borderList != null)
    {
      // Detaches the adapter so the RecyclerView drops its reference to it.
      this.borderList.setAdapter(null);
      this.borderList = null;
    }
    if (this.binding != null)
    {
      this.binding.layout.removeAllViews();
      this.binding = null;
    }
    // With instance cleared, BorderSetupFragment builds a fresh fragment next time; if this object
    // is shown again, onCreateView recreates the listener.
    this.borderClickListener = null;
    instance = null;
    super.onDestroyView();
  }

  /**
   * Checks that btn_unborder and rv_list_border exist before binding; i names the view being
   * checked so the closing exception reports the missing one.
   */
  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View view = paramLayoutInflater.inflate(R.layout.fragment_border_list, paramViewGroup, false);
    int i = R.id.btn_unborder;
    ImageButton imgButton = (ImageButton)views.ViewFinder.findChildViewById(view, R.id.btn_unborder);
    RecyclerView listRcv;
    if (imgButton != null)
    {
      i = R.id.rv_list_border;
      listRcv = (RecyclerView)views.ViewFinder.findChildViewById(view, R.id.rv_list_border);
      if (listRcv != null)
      {
        this.binding = new LinearLayoutBinding((LinearLayout)view);
        View view2 = this.binding.layout;
        this.borderList = ((RecyclerView)view2.findViewById(R.id.rv_list_border));
        this.borderList.setHasFixedSize(true);
        // Orientation 0 is horizontal, not reversed.
        this.borderList.setLayoutManager(new LinearLayoutManager(requireContext(), 0, false));
        this.borderList.setItemViewCacheSize(30);
        this.borderList.setDrawingCacheEnabled(true);
        // 1048576 is View.DRAWING_CACHE_QUALITY_HIGH.
        this.borderList.setDrawingCacheQuality(1048576);
        // True when no product has been bought; passed as the adapter's last argument.
        boolean bool = !BillingPrefs.isAnyProductPurchased(requireContext());
        // Defaults to row 0 when nothing has been saved.
        int selectedPosition = requireContext().getSharedPreferences("ActPreference", 0).getInt("PREF_POS_BORDER_LIST", 0);
        if (this.borderClickListener == null)
          this.borderClickListener = new BorderSelectionListener();
        BorderAdapter.OnBorderSelectedListener onBorderSelectedListener = this.borderClickListener;
        // Saved indices and the preselect below refer to positions in this 17-entry list, so
        // inserting or reordering entries shifts what a stored index selects.
        ArrayList<BorderSettings> borderSettings = new ArrayList<>();
        borderSettings.add(new BorderSettings(20, 0.02F, R.drawable.border_normal));
        borderSettings.add(new BorderSettings(4, 0.25F, R.drawable.border_top, 0));
        borderSettings.add(new BorderSettings(5, 0.75F, R.drawable.border_bottom, 0));
        borderSettings.add(new BorderSettings(6, R.drawable.border_top_bottom));
        borderSettings.add(new BorderSettings(8, 0.25F, R.drawable.border_left, 0));
        borderSettings.add(new BorderSettings(7, 0.75F, R.drawable.border_right, 0));
        borderSettings.add(new BorderSettings(9, R.drawable.border_left_right));
        borderSettings.add(new BorderSettings(13, 0.58F, R.drawable.border_capture_line));
        borderSettings.add(new BorderSettings(10, -5308416, 0.73F, R.drawable.border_capture_line));
        borderSettings.add(new BorderSettings(11, -1, 0.3F, R.drawable.border_book_path));
        borderSettings.add(new BorderSettings(12, 0.3F, R.drawable.border_capture_circle));
        borderSettings.add(new BorderSettings(14, 0.09F, R.drawable.border_circle_top_bottom));
        borderSettings.add(new BorderSettings(15, 0.09F, R.drawable.border_circle_left_right));
        borderSettings.add(new BorderSettings(16, -1, 0.02F, R.drawable.border_rect_normal));
        borderSettings.add(new BorderSettings(17, -1, 0.02F, R.drawable.border_rect_normal));
        borderSettings.add(new BorderSettings(19, 0.09F, R.drawable.border_rect_left_right));
        borderSettings.add(new BorderSettings(18, 0.09F, R.drawable.border_rect_top_bottom));
        int i1;
        // The current border type, or 0 without a border, goes to the adapter alongside the saved
        // index.
        if (this.border != null)
          i1 = this.border.type;
        else
          i1 = 0;
        this.adapter = new BorderAdapter(onBorderSelectedListener, borderSettings, i1, selectedPosition, bool);
        borderList.setItemAnimator(null);
        borderList.setAdapter(this.adapter);
        // Scrolls so the saved row sits about two places from the start: saved 7 scrolls to 5,
        // saved 1 or -1 to 0.
        borderList.scrollToPosition(Math.max(0, selectedPosition - 2));
        this.unborderButton = ((ImageButton)view2.findViewById(R.id.btn_unborder));
        // no border chosen yet: preselect the third entry
        if ((this.border != null) && (!this.border.hasBorder()))
          this.borderList.post(new Runnable()
          {
            // Runs after onCreateView returns, through the list's posted queue.
            public final void run()
            {
              BorderAdapter localBorderAdapter = BorderListFragment.this.adapter;
              BorderAdapter.OnBorderSelectedListener localOnBorderSelectedListener = localBorderAdapter.listener;
              // Index 2 is the type 5 preset, so the list must hold at least three entries.
              BorderSettings localBorderSettings = (BorderSettings)localBorderAdapter.items.get(2);
              // Goes through the same listener as a tap, so border is updated and a redraw
              // requested.
              localOnBorderSelectedListener.onBorderSelected(localBorderSettings);
              // notifyItemChanged is called on the old position before selectedPosition changes and on 2 after
              localBorderAdapter.selectedId = ((BorderSettings)localBorderAdapter.items.get(2)).type;
              localBorderAdapter.notifyItemChanged(localBorderAdapter.selectedPosition);
              localBorderAdapter.selectedPosition = 2;
              localBorderAdapter.notifyItemChanged(2);
            }
          });
        // First tap highlights the button, clears the adapter selection, zeroes border sizes,
        // margin and type, and redraws; while the button stays selected, later taps change
        // nothing. A preset tap deselects it again.
        unborderButton.setOnClickListener(new View.OnClickListener()
        {
          public final void onClick(View paramView)
          {
            if (!unborderButton.isSelected())
            {
              unborderButton.setBackgroundResource(R.drawable.bg_un_border);
              BorderAdapter localAdapter = adapter;
              if (localAdapter != null)
              {
                int position = localAdapter.selectedPosition;
                // -1 means no row is selected, so there is nothing to notify.
                if (position != -1)
                {
                  localAdapter.selectedId = 0;
                  localAdapter.notifyItemChanged(position);
                  localAdapter.selectedPosition = -1;
                }
              }
              if (border != null)
              {
                border.innerSize = 0.0F;
                border.outerSize = 0.0F;
                border.margin = 0.0F;
                border.type = 0;
              }
              if (callbacks != null)
                ((ViewRefreshCallback)callbacks).refreshView();
            }
            unborderButton.setSelected(true);
          }
        });
        return view2;
      }
    }
    // Reached only when one of the two required views is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }
}
