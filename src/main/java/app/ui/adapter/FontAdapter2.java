/*
 * Drives a RecyclerView of font rows, where each row shows its 1-based number, a name and the
 * sample text drawn in that font. The constructor fixes one of two modes. In name mode, fontNames
 * holds the rows and each font is loaded through FontManager with the given mode key. In mode "c",
 * fontFiles holds StringPair entries whose first is a file path and whose second is the key passed
 * to loadTypeface. selectedPosition is shared by selectPosition and the row tap: both redraw the
 * old and new rows, then report the choice and the mode to the callback. In name mode, fontFiles
 * doubles as a favourites list that the heart button edits and onBindViewHolder checks.
 */
package app.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.editor.FontPickerFragment.FontPickerCallback;
import app.editor2.StringPair;
import app.fragment.effects.ViewEffectUtils;
import app.ui.FontManager;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FontAdapter2 extends RecyclerView.Adapter {
    public final FontManager fontLoader;

    /**
     * In mode "c" these are the rows. In name mode the list is read as favourites of (name, mode)
     * pairs; it stays null unless assigned from outside, so favourite checks report false and
     * saves do nothing.
     */
    public List<StringPair> fontFiles;
    /**
     * Rows in name mode; getItemCount and the click handlers test this list before fontFiles, so
     * it wins when both are non-null.
     */
    public List<String> fontNames;
    public FontPickerCallback listener;
    public final String mode;
    public final String sampleText;
    /**
     * Row drawn with bg_font_select; it is not range-checked, so an index outside the list simply
     * highlights nothing.
     */
    public int selectedPosition;

    /**
     * Name-mode constructor: type becomes the key used both for loading typefaces and for callback
     * reports; fontFiles is left null.
     */
    public FontAdapter2(String type, FontManager fontLoader, FontPickerCallback listener, ArrayList<String> alist, int index, String sample) {
        sampleText = sample;
        this.listener = listener;
        this.fontNames = alist;
        this.fontLoader = fontLoader;
        this.mode = type;
        this.selectedPosition = index;
    }

    /**
     * File-mode constructor: fontNames stays null, so every branch below reads fontFiles.
     */
    public FontAdapter2(String sample, FontManager fontLoader, FontPickerCallback listener, List<StringPair> list, int index) {
        sampleText = sample;
        this.listener = listener;
        this.fontFiles = list;
        this.fontLoader = fontLoader;
        // "c" marks a list of custom font files
        this.mode = "c";
        this.selectedPosition = index;
    }

    @Override
    public int getItemCount() {
        // Counts fontNames first, then fontFiles, and returns 0 when neither is set.
        List<String> inames = fontNames;
        if (inames != null) return inames.size();

        List<StringPair> pcks = fontFiles;
        if (pcks != null) return pcks.size();
        return 0;
    }

    /**
     * Selects a row from code and reports it like a tap, even when position already is the
     * selection; position must lie within the active list or get throws.
     */
    public void selectPosition(int position) {
        int oldPosiiotion = selectedPosition;
        this.selectedPosition = position;

        // Both rows must rebind so the old one drops its highlight; when old and new are equal the
        // same row is simply redrawn twice.
        notifyItemChanged(oldPosiiotion);
        notifyItemChanged(selectedPosition);


        if (fontNames != null) {
            this.listener.onFontChanged(this.fontNames.get(position), this.mode);
        } else if (fontFiles != null) {
            this.listener.onFontChanged(((StringPair) this.fontFiles.get(position)).first, this.mode);
        }
    }



    /**
     * Caches the row's views once and wires three click handlers that read and write adapter state
     * through getOuter.
     */
    public final class FontHolder  extends  RecyclerView.ViewHolder{
    public TextView fontName;
    public TextView fontNumber;
    public ImageView deleteButton;
    public ImageView favoriteIcon;
    public LinearLayout favoriteButton;
    public TextView text;

    final FontAdapter2 getOuter() {
        return FontAdapter2.this;
    }

        public FontHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text);
            fontName = (TextView) view.findViewById(R.id.font_name);
            fontNumber = (TextView) view.findViewById(R.id.font_number);
            favoriteIcon = (ImageView) view.findViewById(R.id.imgFavoriteFont);
            deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
            favoriteButton = (LinearLayout) view.findViewById(R.id.btn_favorite_font);
            // Heart button: flips its own selected state, records the change with
            // saveFontFavoriteList, then swaps the icon to match; it does nothing while no
            // callback is set.
            favoriteButton.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (getOuter().listener != null) {
                        favoriteButton.setSelected(!favoriteButton.isSelected());
                        FontAdapter2.saveFontFavoriteList(getOuter(), getAdapterPosition(), favoriteButton.isSelected());
                        if (favoriteButton.isSelected()) {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_font_select);
                        } else {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_font);
                        }
                    }
                }
            });
            // Delete button: acts only when fontFiles is set, passing the file path and the row
            // position to onFontSelected, which decides what happens next.
            deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (getOuter().listener != null) {
                        if (getOuter().fontFiles != null) {
                            getOuter().listener.onFontSelected(((StringPair) getOuter().fontFiles.get(getAdapterPosition())).first, getAdapterPosition());
                        }
                    }
                }
            });
            view.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // A tap on the current row, or with no callback, is ignored; for example, with
                    // row 2 selected, a tap on row 5 rebinds rows 2 and 5 and reports row 5's
                    // font.
                    if (getOuter().listener!= null&& selectedPosition != getAdapterPosition()) {
                        int previous = selectedPosition;
                        selectedPosition = getAdapterPosition();
                        notifyItemChanged(previous);
                        notifyItemChanged(selectedPosition);
                        if (getOuter().fontNames != null) {
                            getOuter().listener.onFontChanged((String) getOuter().fontNames.get(getAdapterPosition()), getOuter().mode);
                        } else if (getOuter().fontFiles != null) {
                            getOuter().listener.onFontChanged((String) ((StringPair) getOuter().fontFiles.get(getAdapterPosition())).first, getOuter().mode);
                        }
                    }
                }
            });
        }
    }

    /**
     * Linear scan for a pair whose first equals filePath; a null list gives false, and it stops at
     * the first match.
     */
    private static boolean checkFavoriteFont(List<StringPair> list, String filePath) {
        boolean z = false;
        if (list != null) {
            int i = 0;
            int size = list.size();
            while (true) {
                int i2 = i;
                if (i2 >= size) {
                    break;
                } else if (((StringPair) list.get(i2)).first.equals(filePath)) {
                    z = true;
                    break;
                } else {
                    i = i2 + 1;
                }
            }
        }
        return z;
    }


    /**
     * Adding always appends a (name, mode) pair, even if one already exists. Removing deletes only
     * the first pair whose name matches. It reads fontNames at position, so it only works in name
     * mode, and it does nothing when fontFiles is null.
     */
    private static void saveFontFavoriteList(FontAdapter2 fontAdapter, int position, boolean isFavorite) {
        if (fontAdapter.fontFiles != null) {
            if (isFavorite) {
                fontAdapter.fontFiles.add(new StringPair((String) fontAdapter.fontNames.get(position), fontAdapter.mode));
                return;
            }

            int size = fontAdapter.fontFiles.size();
            int i = 0;
            while (i < size) {
                if (!((StringPair) fontAdapter.fontFiles.get(i)).first.equals(fontAdapter.fontNames.get(position))) {
                    i++;
                } else {
                    fontAdapter.fontFiles.remove(i);
                    return;
                }
            }
        }


    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        FontHolder fontHolder = (FontHolder) viewHolder;

        // Numbers count from one, so position 0 shows "1".
        fontHolder.fontNumber.setText(String.valueOf(i+1));
        fontHolder.text.setText(sampleText);

        // A failure in this block (for example while loading a typeface) skips the rest of it
        // silently, but the background step below still runs.
        try {
            if (this.mode.equals("c")) {
                fontHolder.deleteButton.setVisibility(View.VISIBLE);
                fontHolder.favoriteButton.setVisibility(View.INVISIBLE);
                // Shows the file name up to its first dot; for example, "/f/Amiri.Bold.ttf"
                // becomes "Amiri".
                fontHolder.fontName.setText(new File((String) ((StringPair) this.fontFiles.get(i)).first).getName().split("\\.")[0]);
                fontHolder.text.setTypeface(this.fontLoader.loadTypeface(((StringPair) this.fontFiles.get(i)).first, ((StringPair) this.fontFiles.get(i)).second));
            } else {
                String str = (String) this.fontNames.get(i);
                fontHolder.fontName.setText(str);
                // Kept separate so a failed favourite check still lets the typeface load.
                try {
                    if (checkFavoriteFont(this.fontFiles, (String) this.fontNames.get(i))) {
                        fontHolder.favoriteIcon.setImageResource(R.drawable.ic_favorite_font_select);
                        fontHolder.favoriteIcon.setSelected(true);
                    } else {
                        fontHolder.favoriteIcon.setImageResource(R.drawable.ic_favorite_font);
                        fontHolder.favoriteIcon.setSelected(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fontHolder.text.setTypeface(this.fontLoader.loadTypeface(str, this.mode));
            }
        } catch (Exception ex) {
        }

        fontHolder.itemView.setBackgroundColor(0);
        // Both branches set the background because recycled rows would otherwise keep an earlier
        // highlight.
        if (i == this.selectedPosition) {
            fontHolder.itemView.setBackgroundResource(R.drawable.bg_font_select);
        } else {
            fontHolder.itemView.setBackgroundColor(0);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching; RecyclerView adds the view itself, and the holder wires its
        // listeners once per view.
        return new FontHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_font, viewGroup, false));
    }
}
