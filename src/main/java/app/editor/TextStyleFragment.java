/*
 * Drives a panel of text-style controls for one editable layer. The controls are bold, italic,
 * strikethrough, underline and left, centre or right alignment, and the layer is either a
 * StyledTextDrawable or a TextSticker. The constructor or setTarget stores the layer in richTarget
 * or plainTarget and builds styleState from the style of the layer's model. onCreateView inflates
 * and checks the layout, paints the buttons from that state and installs click listeners. Each
 * click changes styleState, writes the value into the layer's model, redraws the layer, repaints
 * the buttons and reports the layer through callback.
 */
package app.editor;

import androidx.fragment.app.Fragment;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import androidx.core.content.ContextCompat;
import app.drawable.ShapeLayer;
import app.drawable.MediaLayer;
import app.drawable.TextStyle;
import app.editor2.LayerState;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextSticker;
import app.ui.binding.ChoiceLayoutBinding;
import views.ViewFinder;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * For a non-null target exactly one of richTarget and plainTarget is set. A null target leaves
 * both null, because instanceof fails and casting null to TextSticker gives null.
 */
public class TextStyleFragment extends Fragment {
	/**
	 * Cleared to null in onDestroyView.
	 */
	public static TextStyleFragment instance = null;
	/**
	 * Any Layer that is not a StyledTextDrawable is cast to TextSticker, so a layer of any other
	 * type throws ClassCastException here and in setTarget.
	 */
	public Layer target;
	public StyledTextDrawable richTarget;
	public TextSticker plainTarget;
	/**
	 * Working state for the buttons. Click handlers change it first and then copy the new value
	 * into the model; it stays null when there is no target.
	 */
	public TextStyle styleState;
	public Resources resources;
	public TextEditFragment.StudioCallbacks callback;

	/**
	 * Filled from color resources in onCreateView and zero before then, so painting before the
	 * view exists would use zero.
	 */
	public int selectedColor;
	public int unselectedColor;

	public ChoiceLayoutBinding binding;

	public ImageButton strikeButton;
	public ImageButton boldButton;
	public ImageButton italicButton;
	public ImageButton underlineButton;

	public ImageButton alignLeftButton;
	public ImageButton alignRightButton;
	public ImageButton alignCenterButton;

	/**
	 * resources is only tested for null in onCreateView, where null stops the buttons from being
	 * wired.
	 */
	public TextStyleFragment(Resources resources, TextEditFragment.StudioCallbacks callback, Layer target) {
		this.target = target;

		if(target instanceof StyledTextDrawable) {
			richTarget = (StyledTextDrawable)target;
		}
		else {
			plainTarget = (TextSticker)target;
		}

		TextStyleFragment.this.resources = resources;
		this.callback = callback;

		// Rich layers keep their style on a MediaLayer model and plain layers on a ShapeLayer
		// model. A model of the other type throws ClassCastException.
		if(richTarget != null) {
			styleState = new TextStyle(((MediaLayer)richTarget.model).style);
		}
		else if(plainTarget != null) {
			styleState = new TextStyle(((ShapeLayer)plainTarget.model).style);
		}
	}

	/**
	 * The framework recreates fragments through a public no-argument constructor. With this one,
	 * resources and both targets stay null, so onCreateView returns the bare layout without
	 * listeners.
	 */
	public TextStyleFragment() {}

	/**
	 * Switches the fragment to another layer. Both references are cleared first so the previous
	 * layer cannot linger in the slot the new one does not use. Buttons are repainted only once
	 * y() has created the binding and wired the buttons.
	 */
	public final void setTarget(Layer target) {
		this.richTarget = null;
		this.plainTarget = null;

		this.target = target;

		if(target instanceof StyledTextDrawable) {
			richTarget = (StyledTextDrawable)target;
		}
		else {
			plainTarget = (TextSticker)target;
		}

		if(richTarget != null) {
			styleState = new TextStyle(((MediaLayer)richTarget.model).style);
		}
		else if(plainTarget != null) {
			styleState = new TextStyle(((ShapeLayer)plainTarget.model).style);
		}

		// A non-null boldButton means onCreateView got past its early returns and found every
		// button. Unlike the first paint in onCreateView, both colors are set here, because a
		// button may still show the previous layer's state.
		if(binding != null && styleState != null && boldButton != null) {
			// For rich layers the flags are read from the drawable itself, not from styleState.
			if(richTarget != null) {
				if(richTarget.isBold()) {
					boldButton.setBackgroundColor(selectedColor);
				}
				else {
					boldButton.setBackgroundColor(unselectedColor);
				}

				if(richTarget.isStrikethrough()) {
					strikeButton.setBackgroundColor(selectedColor);
				}
				else {
					strikeButton.setBackgroundColor(unselectedColor);
				}

				if(richTarget.isItalic()) {
					italicButton.setBackgroundColor(selectedColor);
				}
				else {
					italicButton.setBackgroundColor(unselectedColor);
				}

				if(richTarget.isUnderlined()) {
					underlineButton.setBackgroundColor(selectedColor);
				}
				else {
					underlineButton.setBackgroundColor(unselectedColor);
				}
			}
			else {
				if(styleState.bold) {
					boldButton.setBackgroundColor(selectedColor);
				}
				else {
					boldButton.setBackgroundColor(unselectedColor);
				}

				if(styleState.italic) {
					italicButton.setBackgroundColor(selectedColor);
				}
				else {
					italicButton.setBackgroundColor(unselectedColor);
				}

				if(styleState.strikethrough) {
					strikeButton.setBackgroundColor(selectedColor);
				}
				else {
					strikeButton.setBackgroundColor(unselectedColor);
				}

				if(styleState.underlined) {
					underlineButton.setBackgroundColor(selectedColor);
				}
				else {
					underlineButton.setBackgroundColor(unselectedColor);
				}
			}


			{
				// The model's flipped flag decides which side button stands for ALIGN_NORMAL.
				boolean flipped = false;
				if(richTarget != null) flipped = ((MediaLayer)richTarget.model).flipped;
				else if(plainTarget != null) flipped = ((ShapeLayer)plainTarget.model).flipped;

				updateAlignmentButtons(flipped);
			}
		}
	}

	@Override
	public final void onCreate(Bundle tulo) {
		super.onCreate(tulo);
	}

	@Override
	public final View onCreateView(LayoutInflater inf, ViewGroup viewGroup, Bundle bundle) {
		// attachToRoot is false because the fragment manager adds the returned view to its
		// container.
		final View view = inf.inflate(R.layout.fragment_edit_text, viewGroup, false);

		// every view of the layout must be present, otherwise the first missing one is reported
		int missingId = 0;
		if((ImageButton)ViewFinder.findChildView(view, R.id.btn_decrement) == null) {
			missingId = R.id.btn_decrement;
		}
		else if((ImageButton)ViewFinder.findChildView(view, R.id.btn_increment) == null) {
			missingId = R.id.btn_increment;
		}
		else if((TextView)ViewFinder.findChildView(view, R.id.status_size) == null) {
			missingId = R.id.status_size;
		}
		else if((ImageButton)ViewFinder.findChildView(view, R.id.text_btn_format_align_center) == null) {
			missingId = R.id.text_btn_format_align_center;
		}
		else if((ImageButton)ViewFinder.findChildView(view, R.id.text_btn_format_align_left) == null) {
			missingId = R.id.text_btn_format_align_left;
		}
		else if((ImageButton)ViewFinder.findChildView(view, R.id.text_btn_format_align_right) == null) {
			missingId = R.id.text_btn_format_align_right;
		}
		else if((ImageButton)ViewFinder.findChildView(view, R.id.text_btn_format_bold) == null) {
			missingId = R.id.text_btn_format_bold;
		}
		else if((ImageButton)ViewFinder.findChildView(view, R.id.text_btn_format_italic) == null) {
			missingId = R.id.text_btn_format_italic;
		}
		else if((ImageButton)ViewFinder.findChildView(view, R.id.text_btn_format_strikeline) == null) {
			missingId = R.id.text_btn_format_strikeline;
		}
		else if((ImageButton)ViewFinder.findChildView(view, R.id.text_btn_format_underline) == null) {
			missingId = R.id.text_btn_format_underline;
		}
		else if((SeekBar)ViewFinder.findChildView(view, R.id.text_seekbar_size) == null) {
			missingId = R.id.text_seekbar_size;
		}

		// getResourceName returns the qualified package:type/name form, so the message names the
		// exact missing view.
		if(missingId != 0) {
			String resourceName = view.getResources().getResourceName(missingId);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}

		// The constructor takes a LinearLayout, so the layout root must be one, or this cast
		// throws.
		binding = new ChoiceLayoutBinding((LinearLayout)view);
		View rootView = binding.getLayout();

		// With no resources or no target, the button fields stay null and no listener is
		// installed. setTarget then skips its repaint because boldButton is null.
		if(resources == null) {
			return rootView;
		}
		else if(richTarget == null && plainTarget == null) {
			return rootView;
		}


		strikeButton = (ImageButton)rootView.findViewById(R.id.text_btn_format_strikeline);
		boldButton = (ImageButton)rootView.findViewById(R.id.text_btn_format_bold);
		italicButton = (ImageButton)rootView.findViewById(R.id.text_btn_format_italic);
		underlineButton = (ImageButton)rootView.findViewById(R.id.text_btn_format_underline);

		alignLeftButton = (ImageButton)rootView.findViewById(R.id.text_btn_format_align_left);
		alignCenterButton = (ImageButton)rootView.findViewById(R.id.text_btn_format_align_center);
		alignRightButton = (ImageButton)rootView.findViewById(R.id.text_btn_format_align_right);

		// Both colors come from the application context, so the activity theme does not affect
		// them.
		unselectedColor = ContextCompat.getColor(requireContext().getApplicationContext(), R.color.c_icon_unselected);
		selectedColor =  ContextCompat.getColor(requireContext().getApplicationContext(), R.color.c_icon_selected);


		// Only the selected color is applied here. A style that is off leaves its button with the
		// background from the layout.
		if(richTarget != null) {
			if(richTarget.isBold()) {
				boldButton.setBackgroundColor(selectedColor);
			}

			if(richTarget.isStrikethrough()) {
				strikeButton.setBackgroundColor(selectedColor);
			}

			if(richTarget.isItalic()) {
				italicButton.setBackgroundColor(selectedColor);
			}

			if(richTarget.isUnderlined()) {
				underlineButton.setBackgroundColor(selectedColor);
			}
		}
		else if(styleState != null) {
			if(styleState.bold) {
				boldButton.setBackgroundColor(selectedColor);
			}

			if(styleState.italic) {
				italicButton.setBackgroundColor(selectedColor);
			}

			if(styleState.strikethrough) {
				strikeButton.setBackgroundColor(selectedColor);
			}

			if(styleState.underlined) {
				underlineButton.setBackgroundColor(selectedColor);
			}
		}


		// After the early returns a target exists, so this block paints the alignment buttons for
		// its flipped state.
		if(styleState != null) {
			boolean flipped = false;
			if(richTarget != null) flipped = ((MediaLayer)richTarget.model).flipped;
			else if(plainTarget != null) flipped = ((ShapeLayer)plainTarget.model).flipped;

			updateAlignmentButtons(flipped);
		}



		// When callback is null, a click does nothing at all: styleState, the model and the button
		// are left unchanged.
		boldButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null) {
					if(richTarget != null) {
						boolean value;
						// styleState is flipped first and its new value is what is written into
						// the model below.
						styleState.bold = !styleState.bold;
						value = styleState.bold;

						{
							MediaLayer model = (MediaLayer)richTarget.model;
							// Routing of the new value. Example: three effects, autoplay off,
							// entries 0 and 2 active, so entries 0 and 2 get the value and
							// model.style is untouched. With autoplay on and index 1, only entry 1
							// gets it. With index -1, or with an empty effects list,
							// model.style.bold gets it.
							if(model.effects.size() > 0) {
								if(!model.autoplay) {
									for(LayerState state : (ArrayList<LayerState>)model.effects) {
										if(state.active) {
											state.mirrored = value;
										}
									}
								}
								else {
									if(model.index != -1) {
										LayerState state = (LayerState)model.effects.get(model.index);

										state.mirrored = value;
									}
									else {
										model.style.bold = value;
									}
								}
							}
							else {
								model.style.bold = value;
							}
						}
						// The rich layer caches a bitmap, so it must be rebuilt before the change
						// is visible.
						richTarget.recreateBitmap();

						if(!styleState.bold) {
							boldButton.setBackgroundColor(unselectedColor);
						}
						else {
							boldButton.setBackgroundColor(selectedColor);
						}
					}
					else if(plainTarget != null) {
						// Plain layers have no effect list; the value goes straight into the model
						// style and refresh redraws the sticker.
						styleState.bold = !styleState.bold;

						((ShapeLayer)plainTarget.model).style.bold = styleState.bold;

						plainTarget.refresh();

						if(!styleState.bold) {
							boldButton.setBackgroundColor(unselectedColor);
						}
						else {
							boldButton.setBackgroundColor(selectedColor);
						}
					}

					// Sent once after whichever branch ran; notifyCallback reports the layer that
					// is set.
					notifyCallback(TextStyleFragment.this);
				}
			}
		});

		// Same flow as bold: flip styleState, route the value through effects or the style,
		// redraw, repaint and notify. The target field in an effect entry differs.
		strikeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(callback != null) {
					if(richTarget != null) {
						boolean value;
						styleState.strikethrough = !styleState.strikethrough;
						value = styleState.strikethrough;

						{
							MediaLayer model = (MediaLayer)richTarget.model;
							if(model.effects.size() > 0) {
								if(!model.autoplay) {
									for(LayerState state : (ArrayList<LayerState>)model.effects) {
										if(state.active) {
											state.locked = value;
										}
									}
								}
								else {
									if(model.index != -1) {
										LayerState state = (LayerState)model.effects.get(model.index);

										state.locked = value;
									}
									else {
										model.style.strikethrough = value;
									}
								}
							}
							else {
								model.style.strikethrough = value;
							}
						}
						richTarget.recreateBitmap();

						if(!styleState.strikethrough) {
							strikeButton.setBackgroundColor(unselectedColor);
						}
						else {
							strikeButton.setBackgroundColor(selectedColor);
						}
					}
					else if(plainTarget != null) {
						styleState.strikethrough = !styleState.strikethrough;

						((ShapeLayer)plainTarget.model).style.strikethrough = styleState.strikethrough;

						plainTarget.refresh();

						if(!styleState.strikethrough) {
							strikeButton.setBackgroundColor(unselectedColor);
						}
						else {
							strikeButton.setBackgroundColor(selectedColor);
						}
					}

					notifyCallback(TextStyleFragment.this);
				}
			}
		});

		// Two independent ifs are used, but at most one target is ever non-null, so only one
		// branch runs; each branch notifies on its own.
		italicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null) {
					if(richTarget != null) {
						boolean value;
						styleState.italic = !styleState.italic;
						value = styleState.italic;

						{
							MediaLayer model = (MediaLayer)richTarget.model;
							if(model.effects.size() > 0) {
								if(!model.autoplay) {
									for(LayerState state : (ArrayList<LayerState>)model.effects) {
										if(state.active) {
											state.visible = value;
										}
									}
								}
								else {
									if(model.index != -1) {
										LayerState state = (LayerState)model.effects.get(model.index);

										state.visible = value;
									}
									else {
										model.style.italic = value;
									}
								}
							}
							else {
								model.style.italic = value;
							}
						}
						richTarget.recreateBitmap();

						if(!styleState.italic) {
							italicButton.setBackgroundColor(unselectedColor);
						}
						else {
							italicButton.setBackgroundColor(selectedColor);
						}

						notifyCallback(TextStyleFragment.this);
					}


					if(plainTarget != null) {
						styleState.italic = !styleState.italic;

						((ShapeLayer)plainTarget.model).style.italic = styleState.italic;

						plainTarget.refresh();

						if(!styleState.italic) {
							italicButton.setBackgroundColor(unselectedColor);
						}
						else {
							italicButton.setBackgroundColor(selectedColor);
						}

						notifyCallback(TextStyleFragment.this);
					}
				}
			}
		});

		// Follows the same pattern as the italic handler, with the underlined flag and its own
		// field in an effect entry.
		underlineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null) {
					if(richTarget != null) {
						boolean value;
						styleState.underlined = !styleState.underlined;
						value = styleState.underlined;

						{
							MediaLayer model = (MediaLayer)richTarget.model;
							if(model.effects.size() > 0) {
								if(!model.autoplay) {
									for(LayerState state : (ArrayList<LayerState>)model.effects) {
										if(state.active) {
											state.hidden = value;
										}
									}
								}
								else {
									if(model.index != -1) {
										LayerState state = (LayerState)model.effects.get(model.index);

										state.hidden = value;
									}
									else {
										model.style.underlined = value;
									}
								}
							}
							else {
								model.style.underlined = value;
							}
						}
						richTarget.recreateBitmap();

						if(!styleState.underlined) {
							underlineButton.setBackgroundColor(unselectedColor);
						}
						else {
							underlineButton.setBackgroundColor(selectedColor);
						}

						notifyCallback(TextStyleFragment.this);
					}


					if(plainTarget != null) {
						styleState.underlined = !styleState.underlined;

						((ShapeLayer)plainTarget.model).style.underlined = styleState.underlined;

						plainTarget.refresh();

						if(!styleState.underlined) {
							underlineButton.setBackgroundColor(unselectedColor);
						}
						else {
							underlineButton.setBackgroundColor(selectedColor);
						}

						notifyCallback(TextStyleFragment.this);
					}
				}
			}
		});

		// Centre does not depend on the flipped flag, so both target types store ALIGN_CENTER
		// directly.
		alignCenterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null) {
					if(richTarget != null) {
						styleState.alignment = Layout.Alignment.ALIGN_CENTER.ordinal();
						((MediaLayer)richTarget.model).style.alignment = styleState.getAlignment().ordinal();

						richTarget.recreateBitmap();

						updateAlignmentButtons(((MediaLayer)richTarget.model).flipped);
						notifyCallback(TextStyleFragment.this);
					}

					if(plainTarget != null) {
						styleState.alignment = Layout.Alignment.ALIGN_CENTER.ordinal();
						((ShapeLayer)plainTarget.model).style.alignment = styleState.getAlignment().ordinal();

						plainTarget.refresh();

						updateAlignmentButtons(((ShapeLayer)plainTarget.model).flipped);
						notifyCallback(TextStyleFragment.this);
					}
				}
			}
		});

		// Left is stored relative to the flipped flag. Example: flipped false gives ALIGN_NORMAL;
		// flipped true gives ALIGN_OPPOSITE. In both cases updateAlignmentButtons then highlights
		// the left button.
		alignLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null) {
					if(richTarget != null) {
						{
							boolean flipped = false;
							if(richTarget != null) flipped = ((MediaLayer)richTarget.model).flipped;

							if(styleState != null) styleState.alignment = (flipped) ? (Layout.Alignment.ALIGN_OPPOSITE.ordinal()) : (Layout.Alignment.ALIGN_NORMAL.ordinal());
						}
						((MediaLayer)richTarget.model).style.alignment = styleState.getAlignment().ordinal();

						richTarget.recreateBitmap();

						updateAlignmentButtons(((MediaLayer)richTarget.model).flipped);
						notifyCallback(TextStyleFragment.this);
					}


					if(plainTarget != null) {
						{
							boolean flipped = false;
							if(plainTarget != null) flipped = ((ShapeLayer)plainTarget.model).flipped;

							if(styleState != null) styleState.alignment = (flipped) ? (Layout.Alignment.ALIGN_OPPOSITE.ordinal()) : (Layout.Alignment.ALIGN_NORMAL.ordinal());
						}
						((ShapeLayer)plainTarget.model).style.alignment = styleState.getAlignment().ordinal();

						plainTarget.refresh();

						updateAlignmentButtons(((ShapeLayer)plainTarget.model).flipped);
						notifyCallback(TextStyleFragment.this);
					}
				}
			}
		});

		// Right mirrors the left handler. Flipped false gives ALIGN_OPPOSITE; flipped true gives
		// ALIGN_NORMAL, and either way the right button ends up highlighted.
		alignRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null) {
					if(richTarget != null) {
						{
							boolean flipped = ((MediaLayer)richTarget.model).flipped;

							if(styleState != null) styleState.alignment = (flipped) ? (Layout.Alignment.ALIGN_NORMAL.ordinal()) : (Layout.Alignment.ALIGN_OPPOSITE.ordinal());
						}
						((MediaLayer)richTarget.model).style.alignment = styleState.getAlignment().ordinal();

						richTarget.recreateBitmap();

						updateAlignmentButtons(((MediaLayer)richTarget.model).flipped);
						notifyCallback(TextStyleFragment.this);
					}


					if(plainTarget != null) {
						{
							boolean flipped = ((ShapeLayer)plainTarget.model).flipped;

							if(styleState != null) styleState.alignment = (flipped) ? (Layout.Alignment.ALIGN_NORMAL.ordinal()) : (Layout.Alignment.ALIGN_OPPOSITE.ordinal());
						}
						((ShapeLayer)plainTarget.model).style.alignment = styleState.getAlignment().ordinal();

						plainTarget.refresh();

						updateAlignmentButtons(((ShapeLayer)plainTarget.model).flipped);
						notifyCallback(TextStyleFragment.this);
					}
				}
			}
		});


		return rootView;
	}

	/**
	 * Needs styleState and all three alignment buttons to be non-null. Example: ALIGN_NORMAL with
	 * mirrored true selects the right button and clears left and centre. Any other alignment value
	 * reaches default, which leaves all three colors as they were.
	 */
	public final void updateAlignmentButtons(boolean mirrored) {
		switch(styleState.getAlignment()) {
			case ALIGN_CENTER : {
				alignCenterButton.setBackgroundColor(selectedColor);

				alignLeftButton.setBackgroundColor(unselectedColor);
				alignRightButton.setBackgroundColor(unselectedColor);
			} break;

			case ALIGN_NORMAL   : {
				if(!mirrored) {
					alignLeftButton.setBackgroundColor(selectedColor);
					alignRightButton.setBackgroundColor(unselectedColor);
				}
				else {
					alignLeftButton.setBackgroundColor(unselectedColor);
					alignRightButton.setBackgroundColor(selectedColor);
				}

				alignCenterButton.setBackgroundColor(unselectedColor);
			} break;

			case ALIGN_OPPOSITE : {
				if(mirrored) {
					alignLeftButton.setBackgroundColor(selectedColor);
					alignRightButton.setBackgroundColor(unselectedColor);
				}
				else {
					alignLeftButton.setBackgroundColor(unselectedColor);
					alignRightButton.setBackgroundColor(selectedColor);
				}

				alignCenterButton.setBackgroundColor(unselectedColor);
			} break;

			default    : break;
		}
	}

	/**
	 * Calls callback without a null check, so callers must make sure callback is set, as every
	 * click handler does. The second argument to notifyChanged is always null here.
	 */
	public static void notifyCallback(TextStyleFragment instance) {
		if(instance.richTarget != null) {
			instance.callback.notifyChanged(instance.richTarget, null);
		}

		if(instance.plainTarget != null) {
			instance.callback.notifyChanged(instance.plainTarget, null);
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Both the view and the static slot are released when the view goes away.
		instance = null;

		if(binding != null) {
			LinearLayout rootView = binding.getLayout();
			// Setting binding to null makes a later setTarget skip its repaint, which would
			// otherwise touch buttons that have been removed from the layout.
			rootView.removeAllViews();
			binding = null;
		}
	}
}
