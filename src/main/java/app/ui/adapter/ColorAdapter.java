/*
 * Shows a row of color swatches in one of two modes fixed by the constructor. Mode 1 holds hex
 * strings and reports taps to an OnStringSelectedListener; mode 2 holds Gradient pairs and reports
 * to an OnColorSelectedListener. selectedPosition is shared by binding and by the click handler:
 * binding draws the selected swatch with a white 5-width stroke, and the click handler moves the
 * selection and redraws the old and new rows. The clearSelection methods let a caller drop the
 * highlight when an outside color no longer matches, and release empties the list.
 */
package app.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.drawable.CheckerDrawable;
import app.editor2.Gradient;
import app.fragment.effects.ViewEffectUtils;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class ColorAdapter extends RecyclerView.Adapter {
    /**
     * 1 for strings, 2 for gradients. Only the list for the current mode is set; the other stays
     * null.
     */
    public final int mode;
    public List<Gradient> colors;
    public List<String> strings;
    public OnStringSelectedListener stringListener;
    public OnColorSelectedListener colorListener;
    public int selectedPosition = -1;

    // Constructor for Strings
    public ColorAdapter(List<String> strings, OnStringSelectedListener listener) {
        this.strings = strings;
        this.stringListener = listener;
        this.mode = 1;
    }

// Constructor for Colors
    public ColorAdapter(OnColorSelectedListener listener, ArrayList<Gradient> colorList) {
        this.colors = colorList;
        this.colorListener = listener;
        this.mode = 2;
    }

    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_color, parent, false);
        return new ColorHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorHolder holder2 = (ColorHolder) holder;
        View itemView = holder2.itemView;
        Drawable drawable;

        if (mode == 2) {
            // Handle Colors (Gradients)
            if (selectedPosition != position) {
                GradientDrawable defaultBG = new GradientDrawable();
                defaultBG.setColors(new int[] {
                        Color.parseColor(colors.get(position).getFirstColor()),
                        Color.parseColor(colors.get(position).getSecondColor())
                });
                defaultBG.setCornerRadius(8);
                defaultBG.setShape(GradientDrawable.RECTANGLE);
                drawable = defaultBG;
            } else {
                GradientDrawable selectedBG = new GradientDrawable();
                selectedBG.setColors(new int[] {
                        Color.parseColor(colors.get(position).getFirstColor()),
                        Color.parseColor(colors.get(position).getSecondColor())
                });
                selectedBG.setCornerRadius(8);
                selectedBG.setShape(GradientDrawable.RECTANGLE);
                selectedBG.setStroke(5, Color.WHITE);
                drawable = selectedBG;
            }
        } else {
            // Handle String (Hex Colors)
            if (selectedPosition != position) {
                // The fully transparent entry "#00FFFFFF" is drawn as a checkerboard of size 10
                // instead of an invisible fill. The match is exact and case-sensitive, so
                // "#00ffffff" goes to the fill branch.
                if (strings.get(position).equals("#00FFFFFF")) {
                    CheckerDrawable.Config config = new CheckerDrawable.Config();
                    config.size = 10;
                    drawable = new CheckerDrawable(config);
                } else {
                    GradientDrawable defaultBG = new GradientDrawable();
                    // A single hex color is given as both gradient stops, which draws a solid
                    // fill.
                    defaultBG.setColors(new int[] {
                            Color.parseColor(strings.get(position)),
                            Color.parseColor(strings.get(position))
                    });
                    defaultBG.setCornerRadius(8);
                    defaultBG.setShape(GradientDrawable.RECTANGLE);
                    drawable = defaultBG;
                }
            } else {
                if (strings.get(position).equals("#00FFFFFF")) {
                    CheckerDrawable.Config config = new CheckerDrawable.Config();
                    config.size = 10;
                    // The selected checkerboard carries the same 5-width white stroke as the
                    // selected fills.
                    config.strokeWidth = 5;
                    config.strokeColor = Color.WHITE;
                    drawable = new CheckerDrawable(config);
                } else {
                    GradientDrawable selectedBG = new GradientDrawable();
                    selectedBG.setColors(new int[] {
                            Color.parseColor(strings.get(position)),
                            Color.parseColor(strings.get(position))
                    });
                    selectedBG.setCornerRadius(8);
                    selectedBG.setShape(GradientDrawable.RECTANGLE);
                    selectedBG.setStroke(5, Color.WHITE);
                    drawable = selectedBG;
                }
            }
        }
        // The swatch is the row background. A new drawable is built on each bind, so no drawable
        // is shared between rows.
        itemView.setBackground(drawable);
    }

    @Override
    public final int getItemCount() {
        // In mode 2 with a null colors list, the check falls through to strings, which is null in
        // that mode, so the count is 0. After release both lists are null and the count is 0.
        if (mode == 2 && colors != null) {
            return colors.size();
        }
        if (strings != null) {
            return strings.size();
        }
        return 0;
    }

    /**
     * clear() empties the same list object the constructor was given, so the caller's list is
     * emptied too. Afterwards the adapter shows no rows.
     */
    public final void release() {
        if (colors != null) {
            colors.clear();
            colors = null;
        }
        if (strings != null) {
            strings.clear();
            strings = null;
        }
    }

    public int getSelected() {
        // Returns 0 when nothing is selected, so the result does not tell "no selection" apart
        // from the first row.
        return selectedPosition == -1 ? 0 : selectedPosition;
    }

    /**
     * Mode 1 only, since it reads strings. The selection is kept when the selected hex equals
     * color ignoring case. With "#FF0000" selected, "#ff0000" keeps it, while "#00FF00" resets
     * selectedPosition to -1 and redraws the old row without its stroke.
     */
    public void clearSelectionForString(String color) {
        if (selectedPosition == -1) return;
        if (strings.get(selectedPosition).equalsIgnoreCase(color)) return;

        int last = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(last);
    }

    /**
     * Mode 2 only. The selection is kept only when both stops match, compared case-sensitively
     * with equals; any other gradient clears it and redraws the old row.
     */
    public void clearSelectionForColor(Gradient color) {
        if (selectedPosition == -1) return;

        // Check if the current selected item matches the requested color to clear
        if (colors.get(selectedPosition).getFirstColor().equals(color.getFirstColor()) &&
                colors.get(selectedPosition).getSecondColor().equals(color.getSecondColor())) {
            return;
        }

        int last = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(last);
    }

    public interface OnStringSelectedListener {
        void onStringSelected(String color);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(Gradient color);
    }

    public final class ColorHolder extends RecyclerView.ViewHolder {
        public ColorHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // A tap on the row that is already selected does nothing, so the listener is
                    // not called again for the same swatch.
                    if (outer().selectedPosition != getAdapterPosition()) {
                        int last = outer().selectedPosition;
                        outer().selectedPosition = ColorHolder.this.getAdapterPosition();

                        // Both rows are redrawn so the stroke moves from the old swatch to the new
                        // one.
                        ColorAdapter.this.notifyItemChanged(last);
                        ColorAdapter.this.notifyItemChanged(outer().selectedPosition);

                        // Dispatch callback based on mode
                        ColorAdapter adapter = ColorHolder.this.outer();
                        // The mode decides which list and which listener are used. If that
                        // listener is null, the highlight still moves.
                        if (adapter.mode == 1) {
                            if (adapter.stringListener != null) {
                                adapter.stringListener.onStringSelected(adapter.strings.get(ColorHolder.this.getAdapterPosition()));
                            }
                        } else {
                            if (adapter.colorListener != null) {
                                adapter.colorListener.onColorSelected(adapter.colors.get(ColorHolder.this.getAdapterPosition()));
                            }
                        }
                    }
                }
            });
        }

        private ColorAdapter outer() {
            return ColorAdapter.this;
        }
    }
}
