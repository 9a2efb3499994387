/*
 * Provides the brush and eraser toggle and the stroke-width slider for the drawing view of a
 * MosaicBlurAct. onCreateView inflates the layout, checks that the four required child views
 * exist, and throws naming the first one missing. With a callback, it sets the slider to 0–100
 * starting at 20, mirrors the value in a label, and makes the two buttons a toggle shown by
 * background color. Every action reaches the drawing view through callback.getActivity(),
 * resetting the zoom button first.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.binding.ColorTachkilBinding;
import androidx.core.content.ContextCompat;
import zendenex.karmous.quran.islamicdesing.arabicfony.MosaicBlurAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import views.ViewFinder;

public class MosaicBrushFragment extends Fragment{
	public BrushCallback callback;
	public ColorTachkilBinding binding;
	public TextView statusText;
	public int unselectedColor;
	public int selectedColor;
	public static MosaicBrushFragment instance;
	public MosaicBrushFragment() {
		super();
	}

	public MosaicBrushFragment(BrushCallback cal) {
		super();
		callback = cal;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mosaic_blur, container, false);
		// Look up the required child views; the first missing one is reported below
		int missingId = R.id.btn_brush;
		ImageButton brushView = (ImageButton) ViewFinder.findChildView(view, R.id.btn_brush);
		if (brushView != null) {
			missingId = R.id.btn_eraser;
			ImageButton eraserView = (ImageButton) ViewFinder.findChildView(view, R.id.btn_eraser);
			if (eraserView != null) {
				missingId = R.id.seekbar;
				SeekBar seekBarView = (SeekBar) ViewFinder.findChildView(view, R.id.seekbar);
				if (seekBarView != null) {
					missingId = R.id.status_seekbar;
					TextView statusView = (TextView) ViewFinder.findChildView(view, R.id.status_seekbar);
					if (statusView != null) {
						binding = new ColorTachkilBinding((LinearLayout) view, brushView, eraserView, seekBarView, statusView, 5);

						// Without a callback, as after recreation through the no-argument
						// constructor, the checked views are returned without listeners or
						// starting values.
						if (callback == null) {
							return binding.getRoot();
						}

						SeekBar seekBar = (SeekBar) binding.getRoot().findViewById(R.id.seekbar);
						seekBar.setMax(100);
						// The listener is attached only afterwards, so this starting value reaches
						// only the label, which shows "20", and not the drawing view's stroke
						// width.
						seekBar.setProgress(20);
						seekBar.setOnSeekBarChangeListener(seekBarListener);
						statusText = (TextView) binding.getRoot().findViewById(R.id.status_seekbar);
						statusText.setText(String.valueOf(seekBar.getProgress()));

						final ImageButton brushButton = (ImageButton) binding.getRoot().findViewById(R.id.btn_brush);
						final ImageButton eraserButton = (ImageButton) binding.getRoot().findViewById(R.id.btn_eraser);

						unselectedColor = ContextCompat.getColor(requireContext().getApplicationContext(), R.color.c_icon_unselected);
						selectedColor = ContextCompat.getColor(requireContext().getApplicationContext(), R.color.c_icon_selected);

						// The brush starts selected; isSelected then records which of the two
						// buttons is active.
						brushButton.setSelected(true);
						brushButton.setBackgroundColor(selectedColor);
						brushButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clicking the button that is already selected does nothing, so
								// the zoom reset and setErase run only on an actual switch.
								if (!brushButton.isSelected()) {
									brushButton.setBackgroundColor(selectedColor);
									eraserButton.setBackgroundColor(unselectedColor);
									brushButton.setSelected(true);
									eraserButton.setSelected(false);
									if (callback != null) {
										MosaicBlurAct.resetZoomButton(callback.getActivity());
										callback.getActivity().drawingView.setErase(false);
									}
								}
							}
						});

						eraserButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!eraserButton.isSelected()) {
									eraserButton.setBackgroundColor(selectedColor);
									brushButton.setBackgroundColor(unselectedColor);
									eraserButton.setSelected(true);
									brushButton.setSelected(false);
									if (callback != null) {
										MosaicBlurAct.resetZoomButton(callback.getActivity());
										callback.getActivity().drawingView.setErase(true);
									}
								}
							}
						});

						return binding.getRoot();
					}
				}
			}
		}
		// getResourceName gives the full "package:type/entry" name, so the message identifies the
		// layout entry.
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public void onDestroy() {
		// callback is cleared when the fragment is destroyed, so any handler still firing skips
		// the calls into the activity.
		callback = null;
		// Dropping the listener field only affects later reads of the field; a SeekBar that
		// already holds the listener keeps it.
		seekBarListener = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (binding != null) {
			binding.getRoot().removeAllViews(); 
			binding = null;
		}
		instance = null;
		super.onDestroyView();
	}

	public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (callback != null) {
				// Runs once when the user lifts the finger, after any number of setStrokeWidth
				// calls from dragging.
				callback.getActivity().drawingView.finishStrokeWidthChange();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Changes made in code arrive with fromUser false and change neither the label nor the
			// stroke width; values go from 0 to 100 as set above.
			if (callback != null && fromUser) {
				statusText.setText(String.valueOf(progress));
				MosaicBlurAct.resetZoomButton(callback.getActivity());
				callback.getActivity().drawingView.setStrokeWidth(progress);
			}
		}
	};

	public interface BrushCallback {
	MosaicBlurAct getActivity();
	}
}
