/*
 * Drives a panel that gives a styled text layer a background shape: a checkbox turns the
 * background on or off, a horizontal list picks a shape template, and seek bars and colour
 * swatches edit opacity, outline width, fill and outline colours. Every edit lands on the shared
 * currentStyle and goes through applyStyle, which writes it into the layer's MediaLayer model and,
 * when asked to refresh, rebuilds the layer bitmap and notifies the editor callback. The panel is
 * handed out by getInstance and cleared in onDestroyView. loadLayer points it at another layer.
 * The template list is built lazily the first time the background is switched on.
 */
package app.editor;

import androidx.fragment.app.Fragment;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import types.EditAction;
import types.ShadowMode;
import app.data.BackgroundData;
import app.editor2.BackgroundStyle;
import app.editor2.Gradient;
import app.util.FontUtils;
import app.fragment.effects.ViewEffectUtils;
import app.drawable.MediaLayer;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.ui.BillingPrefs;
import app.ui.ColorDialogHelper;
import app.ui.PrefsHelper;
import app.ui.ShapeRenderer;
import app.ui.adapter.ImageAdapter;
import app.ui.binding.LinearPairBinding;
import views.ViewFinder;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import java.util.ArrayList;

public class BackgroundTextFragment extends Fragment {

	/**
	 * Set while a colour dialog is showing so that repeated taps on a swatch do not open a second
	 * one; every picker callback clears it, including on cancel.
	 */
	public boolean pickerOpen;
	/**
	 * While true, a checkbox change counts as a user action and runs toggleTools with refresh.
	 * Code that sets the checkbox itself first sets this to false, so the listener swallows that
	 * one change and sets it back to true.
	 */
	public boolean ignoreCheck = true;

	/**
	 * The background style being edited; it is the same object stored in the model's style.border,
	 * and null means the layer has no background.
	 */
	public BackgroundStyle currentStyle;
	public StyledTextDrawable layer;
	public TextEditFragment.StudioCallbacks editorCallback;
	public Resources resources;

	/**
	 * Receives the outline colour from the dialog opened by outlineSwatchListener, stores it in
	 * the border gradient, repaints the outline swatch and re-applies the style with a bitmap
	 * refresh.
	 */
	public ColorDialogHelper.ColorDialogCallback outlinePickerCallback = new ColorDialogHelper.ColorDialogCallback() {
		// A solid colour is stored as a gradient whose two ends are the same colour string.
		@Override
		public final void onSolidColorPicked(String str) {
			if (currentStyle != null) {
				currentStyle.border.gradient.setFirstColor(str);
				currentStyle.border.gradient.setSecondColor(str);
				outlineColorView.setColor(str);
				pickerOpen = false;
				int selectedPosition = adapter.selectedPosition;
				applyStyle(true, currentStyle);
			}
		}
		@Override
		public final void onGradientColorPicked(Gradient gradient) {
			if (currentStyle != null) {
				currentStyle.border.gradient.setFirstColor(gradient.getFirstColor());
				currentStyle.border.gradient.setSecondColor(gradient.getSecondColor());
				outlineColorView.setColor(gradient);
				pickerOpen = false;
				int selectedPosition = adapter.selectedPosition;
				applyStyle(true, currentStyle);
			}
		}

		@Override
		public final void onCancel() {
			pickerOpen = false;
		}


	};
	/**
	 * Source of the template list copied into textItems by setupRecyclerView.
	 */
	public BackgroundData backgroundData;
	public LinearPairBinding toolViews;
	/**
	 * Fill counterpart of outlinePickerCallback, writing into currentStyle.fill and the fill
	 * swatch.
	 */
	public ColorDialogHelper.ColorDialogCallback fillPickerCallback = new ColorDialogHelper.ColorDialogCallback() {
		@Override
		public final void onSolidColorPicked(String str) {
			if (currentStyle != null) {
				currentStyle.fill.setFirstColor(str);
				currentStyle.fill.setSecondColor(str);
				Gradient gradient = currentStyle.fill;
				if (fillColorView != null) {
					fillColorView.setColor(str);
				}
				pickerOpen = false;
				int selectedPosition = adapter.selectedPosition;
				applyStyle(true, currentStyle);
			}
		}

		@Override
		public final void onGradientColorPicked(Gradient gradient) {
			if (currentStyle != null) {
				currentStyle.fill.setFirstColor(gradient.getFirstColor());
				currentStyle.fill.setSecondColor(gradient.getSecondColor());
				fillColorView.setColor(gradient);
				pickerOpen = false;
				int selectedPosition = adapter.selectedPosition;
				applyStyle(true, currentStyle);
			}
		}

		@Override
		public final void onCancel() {
			pickerOpen = false;
		}


	};
	/**
	 * The model's maxSize without the 14-unit extra of style type 61. If a layer with type 61 has
	 * maxSize 100, this holds 86; applyStyle then sets 86 for other types and 100 again for type
	 * 61.
	 */
	public int baseSize;
	public RoundRectView fillColorView;
	/**
	 * Opacity runs from 0 to 255 (the bar's max) and is stored directly as currentStyle.alpha.
	 */
	public SeekBar.OnSeekBarChangeListener opacitySeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Moving the bar to the value the style already has does nothing. So when loadLayer or
			// toggleTools sync the bar to a newly loaded alpha, the style is not re-applied and
			// the bitmap is not rebuilt.
			if (currentStyle.alpha != progress) {
				currentStyle.alpha = progress;
				opacityLabel.setText(String.valueOf(progress));
				// Before the template list exists there is nothing to apply to.
				if (adapter != null) {
					applyStyle(true, currentStyle);
				}
			}
		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {
			// When a drag ends, the shared renderer's canvas is replaced with a new, empty Canvas.
			ShapeRenderer shapeRenderer = FontUtils.renderer;
			if (shapeRenderer != null) {
				shapeRenderer.canvas = null;
				shapeRenderer.canvas = new Canvas();
			}
		}
	};
	public RoundRectView outlineColorView;
	/**
	 * Outline width is applied only when the drag ends, so the bitmap is rebuilt once per drag
	 * rather than for every step.
	 */
	public SeekBar.OnSeekBarChangeListener outlineSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
			// The bar goes from 0 to 12 and is stored divided by 100, so position 5 gives weight
			// 0.05; updateOutlineUi multiplies by 100 to put the bar back.
			currentStyle.border.weight = ((float) progress) / 100.0f;
			outlineWidthLabel.setText(String.valueOf(progress));
			if (adapter != null) {
				applyStyle(true, currentStyle);
			}
		}
	};
	public TextView outlineWidthLabel;
	public TextView opacityLabel;
	public SeekBar outlineWidthBar;
	public SeekBar opacityBar;
	public RecyclerView recyclerView;
	public CheckBox checkBox;
	/**
	 * Single shared panel handed out by getInstance; onDestroyView sets it back to null.
	 */
	public static BackgroundTextFragment instance;
	/**
	 * A quarter of the root view's width, measured in the post run from onCreateView, and passed
	 * to the adapter as the item width.
	 */
	public int itemWidth;
	/**
	 * Holds the BackgroundStyle templates from backgroundData.items once setupRecyclerView has
	 * run, and stays null before that.
	 */
	public ArrayList textItems;
	public ImageAdapter adapter;

	/**
	 * These picker buttons do not open a dialog here; they pass the layer and a ShadowMode naming
	 * the outline or fill to the editor callback.
	 */
	public View.OnClickListener outlineColorClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			TextEditFragment.StudioCallbacks callback = editorCallback;
			if (callback != null) {
				callback.applyShadowMode(layer, ShadowMode.BACKGROUND_TEXT_OUTLINE);
			}
		}
	};

	public View.OnClickListener fillColorClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			TextEditFragment.StudioCallbacks callback = editorCallback;
			if (callback != null) {
				callback.applyShadowMode(layer, ShadowMode.BACKGROUND_TEXT_FILL);
			}
		}
	};
	/**
	 * See ignoreCheck: only changes made while it is true reach toggleTools.
	 */
	public CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			if (ignoreCheck) {
				toggleTools(true, isChecked);
			} else {
				ignoreCheck = true;
			}
		}
	};
	public ImageAdapter.OnImageSelectedListener itemSelectListener = new ImageSelectionHandler();

	/**
	 * Listener of the style list; the adapter reaches this panel through fragment.
	 */
	public final class ImageSelectionHandler implements ImageAdapter.OnImageSelectedListener {
		public final BackgroundTextFragment fragment = BackgroundTextFragment.this;

		/**
		 * Choosing the row that is already selected does nothing. Otherwise a copy of the template
		 * becomes the new style. When a style already exists, its fill, alpha and border objects
		 * are moved onto the copy, so only the template's own fields change. When none exists, the
		 * copy starts fully opaque at alpha 255.
		 */
		@Override
		public final void onSelected(int i) {
			if (i != adapter.selectedPosition) {
				BackgroundStyle bgStyle = currentStyle;
				if (bgStyle == null) {
					BackgroundStyle newStyle = ((BackgroundStyle) textItems.get(i)).copy();
					currentStyle = newStyle;
					newStyle.alpha = 255;
				} else {
					bgStyle = ((BackgroundStyle) textItems.get(i)).copy();
					bgStyle.fill = currentStyle.fill;
					bgStyle.alpha = currentStyle.alpha;
					bgStyle.border = currentStyle.border;
					currentStyle = bgStyle;
				}

				applyStyle(true, currentStyle);

			}
		}
	}



	/**
	 * Repoints the panel at another layer and syncs its controls without rebuilding the bitmap.
	 * Layers that are not StyledTextDrawable are ignored. Any exception is printed and the panel
	 * is left as far as it got.
	 */
	public final void loadLayer(Layer layer) {
		try {
			if (layer instanceof StyledTextDrawable styledTextDrawable) {
				this.layer = styledTextDrawable;
				MediaLayer model = (MediaLayer) styledTextDrawable.model;
				currentStyle = model.style.border;
				// Takes the 14-unit extra back off for type 61 so that baseSize matches the
				// meaning given in applyStyle.
				baseSize = (currentStyle != null && currentStyle.type == 61) ? model.maxSize - 14 : model.maxSize;
				// Marks the checkbox change below as programmatic, so the listener skips it and
				// toggleTools is called explicitly with refresh false.
				ignoreCheck = false;
				if (currentStyle != null) {
					opacityBar.setProgress(currentStyle.alpha);
					opacityLabel.setText(String.valueOf(currentStyle.alpha));
					checkBox.setChecked(true);
					ImageAdapter adapterN = adapter;
					if (adapterN != null) {
						// The adapter's selection is set to -1 and the old row is redrawn so no
						// template appears chosen. This also means the next onSelected call
						// accepts any row.
						int currentSel = adapterN.selectedPosition;
						adapterN.selectedPosition = -1;
						adapterN.notifyItemChanged(currentSel);
					}
					toggleTools(false, true);
				} else {
					checkBox.setChecked(false);
					toggleTools(false, false);
				}
				// Restores user mode even when setChecked did not fire the listener because the
				// state was unchanged.
				ignoreCheck = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This constructor leaves resources, layer and backgroundData null, and onCreateView then
	 * inflates the views without wiring any of them.
	 */
	public BackgroundTextFragment() {
	}

	public BackgroundTextFragment(BackgroundData backgroundData, Resources resources, TextEditFragment.StudioCallbacks editorCallback, StyledTextDrawable styledTextDrawable) {
		this.layer = styledTextDrawable;
		this.editorCallback = editorCallback;
		this.resources = resources;
		this.backgroundData = backgroundData;
	}

	/**
	 * The arguments are used only when no instance exists; until onDestroyView clears it, later
	 * calls get the first panel back with its original layer and callbacks.
	 */
	public static synchronized BackgroundTextFragment getInstance(BackgroundData backgroundData, Resources resources, TextEditFragment.StudioCallbacks editorCallback, StyledTextDrawable styledTextDrawable) {
		if (instance == null) {
			instance = new BackgroundTextFragment(backgroundData, resources, editorCallback, styledTextDrawable);
		}
		return instance;
	}

	@Override
	public final void onDestroyView() {
		// Clearing the shared instance makes the next getInstance build a new fragment. Views are
		// released so they do not outlive this one; the listeners are released in onDestroy.
		instance = null;
		ImageAdapter imageAdapter = adapter;
		if (imageAdapter != null) {
			imageAdapter.listener = null;
			adapter = null;
		}
		RecyclerView rv = recyclerView;
		if (rv != null) {
			rv.setAdapter(null);
			recyclerView = null;
		}
		LinearPairBinding linearPairBinding = toolViews;
		if (linearPairBinding != null) {
			linearPairBinding.leftLayout.removeAllViews();
			toolViews = null;
		}

		currentStyle = null;
		super.onDestroyView();
	}

	/**
	 * Sets each listener field to null; as anonymous or inner classes they all hold a reference to
	 * this fragment.
	 */
	@Override
	public final void onDestroy() {
		checkedListener = null;
		fillSwatchListener = null;
		outlineSwatchListener = null;
		fillPickerCallback = null;
		itemSelectListener = null;
		outlineSeekListener = null;
		outlinePickerCallback = null;
		opacitySeekListener = null;
		fillColorClickListener = null;
		outlineColorClickListener = null;
		super.onDestroy();
	}

	/**
	 * Inflates the layout and checks that each required view exists, in a fixed order. When one is
	 * missing, id holds that view's ID and the method throws a NullPointerException carrying its
	 * resource name. When all exist, it wires the controls, but only if the four-argument
	 * constructor supplied its data.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_background_text, container, false);
		int id = R.id.checkbox_bg_text;
		if ((CheckBox) ViewFinder.findView(view, id) != null) {
			if ((LinearLayout) ViewFinder.findView(view, id = R.id.container_tool_bg_text) != null) {
				if ((RoundRectView) ViewFinder.findView(view, id = R.id.hint_color_fill) != null) {
					if ((RoundRectView) ViewFinder.findView(view, id = R.id.hint_color_outline) != null) {
						if ((LinearLayout) ViewFinder.findView(view, id = R.id.layout_color_bg_fill_text_) != null) {
							if ((LinearLayout) ViewFinder.findView(view, id = R.id.layout_color_bg_outline_text) != null) {
								LinearLayout toolLayout;
								if ((toolLayout = (LinearLayout) ViewFinder.findView(view, id = R.id.layout_tool_bg_text)) != null) {
									if ((LinearLayout) ViewFinder.findView(view, id = R.id.layout_width_bg_outline_text) != null) {
										LinearLayout lineOutline = (LinearLayout) ViewFinder.findView(view, id = R.id.line_outline);
										if ((ImageButton) ViewFinder.findView(view, id = R.id.picker_color_fill_bg_text) != null) {
											if ((ImageButton) ViewFinder.findView(view, id = R.id.picker_color_outline_bg_text) != null) {
												if ((RecyclerView) ViewFinder.findView(view, id = R.id.rv_bg_text) != null) {
													if ((SeekBar) ViewFinder.findView(view, id = R.id.seekbar_opacity) != null) {
														if ((SeekBar) ViewFinder.findView(view, id = R.id.size_outline) != null) {
															if ((TextCustumFont) ViewFinder.findView(view, id = R.id.status_seekbar_opacity) != null) {
																if ((TextCustumFont) ViewFinder.findView(view, id = R.id.status_size_outline) != null) {
																	if ((TextCustumFont) ViewFinder.findView(view, id = R.id.tv_color_fill) != null) {
																		if ((TextCustumFont) ViewFinder.findView(view, id = R.id.tv_color_outline) != null) {
																			if ((TextCustumFont) ViewFinder.findView(view, id = R.id.tv_opacity) != null) {
																				if ((TextCustumFont) ViewFinder.findView(view, id = R.id.tv_width) != null) {
																					// The returned view is this binding's leftLayout,
																					// and the update methods search that same view for
																					// the tool rows.
																					this.toolViews = new LinearPairBinding((LinearLayout) view, toolLayout);
																					if (this.resources != null && this.layer != null && this.backgroundData != null) {
																						MediaLayer model = (MediaLayer) this.layer.model;
																						// The style is read straight from the model, so
																						// edits change the layer's own style object.
																						this.currentStyle = model.style.border;
																						this.baseSize = (this.currentStyle != null && this.currentStyle.type == 61) ? model.maxSize - 14 : model.maxSize;
																						this.outlineColorView = (RoundRectView) view.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.hint_color_outline);
																						this.fillColorView = (RoundRectView) view.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.hint_color_fill);
																						this.outlineWidthLabel = (TextView) view.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.status_size_outline);
																						this.opacityBar = (SeekBar) view.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.seekbar_opacity);
																						// Matches the 0 to 255 range of
																						// BackgroundStyle.alpha.
																						this.opacityBar.setMax(255);
																						this.opacityBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) this.opacitySeekListener);
																						this.fillColorView.setOnClickListener(this.fillSwatchListener);
																						this.outlineColorView.setOnClickListener(this.outlineSwatchListener);
																						this.opacityLabel = (TextView) view.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.status_seekbar_opacity);
																						this.outlineWidthBar = (SeekBar) view.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.size_outline);
																						// With max 12 and a divisor of 100, the outline
																						// weight ranges from 0 to 0.12.
																						this.outlineWidthBar.setMax(12);
																						this.outlineWidthBar.setOnSeekBarChangeListener(this.outlineSeekListener);
																						this.checkBox = (CheckBox) view.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.checkbox_bg_text);
																						this.checkBox.setText(this.resources.getString(zendenex.karmous.quran.islamicdesing.arabicfony.R.string.background));
																						this.checkBox.setTypeface(FontUtils.getTypeface(requireContext(), this.resources));
																						this.checkBox.setOnCheckedChangeListener(this.checkedListener);
																						view.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.picker_color_fill_bg_text).setOnClickListener(this.fillColorClickListener);
																						view.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.picker_color_outline_bg_text).setOnClickListener(this.outlineColorClickListener);

                                                                                        			final View root = view;
                                                                                        			final boolean hasBackground = (currentStyle != null);
                                                                                        			// Runs after the current message, when the root has
                                                                                        			// normally been measured. itemWidth is set before
                                                                                        			// toggleTools builds the list, so the adapter
                                                                                        			// receives the measured width.
                                                                                        			view.post(new Runnable() {
                                                                                        				@Override
                                                                                        				public void run() {
                                                                                        					try {

                                                                                        						itemWidth = (int) (root.getWidth() * 0.25f);
                                                                                        						if (hasBackground) {
                                                                                        							opacityBar.setProgress(currentStyle.alpha);
                                                                                        							opacityLabel.setText(String.valueOf(currentStyle.alpha));
                                                                                        							// Same programmatic-check pattern as loadLayer;
                                                                                        							// toggleTools is called with refresh false because
                                                                                        							// the model already holds this style.
                                                                                        							ignoreCheck = false;
                                                                                        							checkBox.setChecked(hasBackground);
                                                                                        							toggleTools(    false, hasBackground);
                                                                                        						}
                                                                                        					} catch (Exception ignored) {
																											}
                                                                                        				}
                                                                                        			});
																					}

																					return (View) this.toolViews.leftLayout;
																				}

																				id = R.id.tv_width;
																			} else {
																				id = R.id.tv_opacity;
																			}
																		} else {
																			id = R.id.tv_color_outline;
																		}
																	} else {
																		id = R.id.tv_color_fill;
																	}
																} else {
																	id = R.id.status_size_outline;
																}
															} else {
																id = R.id.status_seekbar_opacity;
															}
														} else {
															id = R.id.size_outline;
														}
													} else {
														id = R.id.seekbar_opacity;
													}
												} else {
													id = R.id.rv_bg_text;
												}
											} else {
												id = R.id.picker_color_outline_bg_text;
											}
										} else {
											id = R.id.picker_color_fill_bg_text;
										}
									} else {
										id = R.id.layout_width_bg_outline_text;
									}
								} else {
									id = R.id.layout_tool_bg_text;
								}
							} else {
								id = R.id.layout_color_bg_outline_text;
							}
						} else {
							id = R.id.layout_color_bg_fill_text_;
						}
					} else {
						id = R.id.hint_color_outline;
					}
				} else {
					id = R.id.hint_color_fill;
				}
			} else {
				id = R.id.container_tool_bg_text;
			}
		} else {
			id = R.id.checkbox_bg_text;
		}

		// Reached only when the chain above found a missing view, whose ID is the last value given
		// to id.
		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}


	/**
	 * A null style removes the background and resets maxSize to baseSize. With refresh false only
	 * the model changes, and with refresh true the layer bitmap is rebuilt and the editor is told
	 * with EditAction.BG_TEXT. The layer must be set.
	 */
	public final void applyStyle(boolean refresh, BackgroundStyle bgStyle) {
		// style 61 is drawn with 14 extra units of size
		if (bgStyle != null && bgStyle.type == 61) {
			((MediaLayer) this.layer.model).maxSize = this.baseSize + 14;
		} else {
			((MediaLayer) this.layer.model).maxSize = this.baseSize;
		}

		((MediaLayer) this.layer.model).style.border = bgStyle;

		if (refresh) {
			this.layer.recreateBitmap();
			this.editorCallback.notifyChanged(this.layer, EditAction.BG_TEXT);
		}

	}

	/**
	 * Shows the fill colour row and paints its swatch when the style has a fill, and hides the row
	 * otherwise; a null style leaves the UI as it is.
	 */
	public final void updateFillUi(BackgroundStyle bgMaskDrawable) {
		if (bgMaskDrawable != null) {
			if (bgMaskDrawable.fill != null) {
				this.toolViews.leftLayout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_color_bg_fill_text_).setVisibility(View.VISIBLE);
				Gradient fill = bgMaskDrawable.fill;
				this.fillColorView.setColor(fill);
			} else {
				this.toolViews.leftLayout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_color_bg_fill_text_).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Turns the background on or off. Switching on builds the list if needed, picks the first
	 * template when there is no style, syncs every control and applies the style. Switching off
	 * applies null and hides the tools and list. The refresh flag is passed on to applyStyle, and
	 * exceptions are printed.
	 */
	public final void toggleTools(boolean refresh, boolean enabled) {
		BackgroundStyle bgStyle;
		ImageAdapter adapter2;
		try {
			if (enabled) {
				// The list is built the first time the background is switched on, not when the
				// view is created.
				if (this.recyclerView == null) {
					this.setupRecyclerView();
				}

				// Turning the background on with no style yet starts from a copy of the first
				// template at alpha 255.
				if (this.currentStyle == null && this.textItems != null) {
					BackgroundStyle bgStyle2 = ((BackgroundStyle) this.textItems.get(0)).copy();
					this.currentStyle = bgStyle2;
					bgStyle2.alpha = 255;
				} else if (this.textItems == null) {
					// textItems stays null when setupRecyclerView returned early because there
					// were no views, so there is nothing to show.
					return;
				}

				bgStyle = this.currentStyle;
				Gradient fill = bgStyle.fill;
				this.opacityBar.setProgress(bgStyle.alpha);
				this.opacityLabel.setText(String.valueOf(this.currentStyle.alpha));
				this.toolViews.leftLayout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.container_tool_bg_text).setVisibility(View.VISIBLE);

				this.recyclerView.setVisibility(View.VISIBLE);
				this.updateOutlineUi(this.currentStyle);
				this.updateFillUi(this.currentStyle);
				adapter2 = this.adapter;
				int selectedPosition = adapter2.selectedPosition;
				bgStyle = this.currentStyle;
				// Called after the controls are synced, so the opacity listener, seeing an equal
				// alpha, does not apply the style a second time.
				this.applyStyle(refresh, bgStyle);
			} else {
				// Turning off clears the model's background, but currentStyle is kept, so
				// switching back on restores the same style.
				adapter2 = this.adapter;
				int selectedPosition = adapter2.selectedPosition;
				BackgroundStyle noStyle = null;
				this.applyStyle(refresh, noStyle);
				this.toolViews.leftLayout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.container_tool_bg_text).setVisibility(View.GONE);

				this.recyclerView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the outline colour and width rows and syncs the swatch, bar and label when the style
	 * has a border, and hides both rows otherwise. The width is read from currentStyle, which is
	 * the argument at the one call in this class.
	 */
	public final void updateOutlineUi(BackgroundStyle bgMaskDrawable) {
		if (bgMaskDrawable != null) {
			if (bgMaskDrawable.border != null) {
				this.toolViews.leftLayout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_color_bg_outline_text).setVisibility(View.VISIBLE);
				this.toolViews.leftLayout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_width_bg_outline_text).setVisibility(View.VISIBLE);
				this.outlineColorView.setColor(bgMaskDrawable.border.gradient);
				// Inverse of outlineSeekListener: a weight of 0.05 becomes bar position 5.
				this.outlineWidthBar.setProgress((int) (this.currentStyle.border.weight * 100.0F));
				TextView textView = this.outlineWidthLabel;
				SeekBar seekBar = this.outlineWidthBar;
				ViewEffectUtils.showProgressText(seekBar, textView);
			} else {
				this.toolViews.leftLayout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_color_bg_outline_text).setVisibility(View.GONE);
				this.toolViews.leftLayout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.layout_width_bg_outline_text).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Creates the horizontal template list with an adapter whose starting selection matches the
	 * current style's type. Without views it returns and leaves textItems null.
	 */
	public final void setupRecyclerView() {
		if (this.toolViews == null) {
			return;
		}
		this.textItems = this.backgroundData.items;
		this.recyclerView = (RecyclerView) this.toolViews.leftLayout.findViewById(zendenex.karmous.quran.islamicdesing.arabicfony.R.id.rv_bg_text);
		this.recyclerView.setHasFixedSize(true);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), 0, false));
		this.recyclerView.setItemViewCacheSize(20);
		this.recyclerView.setDrawingCacheEnabled(true);
		this.recyclerView.setItemAnimator(null);
		this.recyclerView.setDrawingCacheQuality(1048576);
		int selectedIndex = 0;
		// The first template with the same type as the current style is selected; with no style,
		// or no match, index 0 is used.
		if (this.currentStyle != null) {
			for (int i = 0; i < this.textItems.size(); ++i) {
				BackgroundStyle item = (BackgroundStyle) this.textItems.get(i);
				if (item.type == this.currentStyle.type) {
					selectedIndex = i;
					break;
				}
			}
		}

		// The adapter is told whether no product has been purchased and the secret preference is
		// off.
		boolean notPurchased = !BillingPrefs.isAnyProductPurchased(requireContext()) && !PrefsHelper.isSecret(requireContext());
		ImageAdapter imageAdapter = new ImageAdapter(notPurchased, this.itemWidth, this.itemSelectListener, this.textItems, selectedIndex);
		this.adapter = imageAdapter;
		this.recyclerView.setAdapter(imageAdapter);
		// scroll so that the selected item is shown with up to two items before it
		int scrollPosition = selectedIndex;
		if (selectedIndex > 1) {
			scrollPosition = selectedIndex - 2;
		}

		this.recyclerView.scrollToPosition(scrollPosition);

	}

	/**
	 * Opens the colour dialog on the border gradient; outlinePickerCallback stores the result. A
	 * tap while a dialog is open is ignored.
	 */
	public View.OnClickListener outlineSwatchListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			if (!pickerOpen) {
				pickerOpen = true;
				ColorDialogHelper.showColorDialog(resources, requireActivity(), outlinePickerCallback, currentStyle.border.gradient);
			}
		}
	};
	/**
	 * Fill counterpart of outlineSwatchListener, opening the dialog on currentStyle.fill with
	 * fillPickerCallback.
	 */
	public View.OnClickListener fillSwatchListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			if (!pickerOpen) {
				pickerOpen = true;
				ColorDialogHelper.showColorDialog(resources, requireActivity(), fillPickerCallback, currentStyle.fill);
			}
		}
	};

	/**
	 * Adds nothing to the base behaviour; the views are built in onCreateView.
	 */
	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

}
