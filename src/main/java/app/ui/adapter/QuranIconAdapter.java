/*
 * Lists marker styles for the ayah number. Each row shows a fixed glyph string wrapped in a
 * MarkerSpan named after the style, in a typeface picked through FontManager. selectedPosition
 * marks one row with the orange background; a tap redraws the old and new rows and reports the
 * style name. With limitFree on, positions above 4 show a lock, and tapping them calls
 * onLimitReached instead of selecting.
 */
package app.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.fragment.effects.ViewEffectUtils;
import app.ui.FontManager;
import app.ui.MarkerSpan;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class QuranIconAdapter extends RecyclerView.Adapter {
    public IconListener listener;
    public final List<String> icons;
    public final FontManager fontLoader;
    public final boolean limitFree;
    /**
     * -1 means nothing is selected, in which case getSelectedItem returns null.
     */
    public int selectedPosition;



    public QuranIconAdapter(boolean limit, FontManager fontLoader, int i, ArrayList<String> arrayList, IconListener iconListener) {
        this.listener = iconListener;
        this.icons = arrayList;
        this.selectedPosition = i;
        this.fontLoader = fontLoader;
        this.limitFree = limit;
    }


    public String getSelectedItem() {
        List<String> list = this.icons;
        // A non-negative position past the end of icons still throws from get.
        return (list == null || this.selectedPosition == -1) ? null : (String) list.get(this.selectedPosition);
    }

    /** The name of the selected ayah-number icon (the ayah picker's name for getSelectedItem). */
    public String getSelectedIconName() {
        return getSelectedItem();
    }

    @Override
    public int getItemCount() {
        List<String> list = this.icons;
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Only the first five icons are free
        if (this.limitFree) {
            ((IconHolder) viewHolder).lockIcon.setVisibility(i > 4 ? View.VISIBLE : View.GONE);
        }
        // Typeface choice: one name maps to a different font name in set "q", two names load from
        // set "a", and the other Quran font names load their own name from set "q". On failure the
        // view keeps whatever typeface it already had.
        try {
            if (icons.get(i).equals("خط القران-اميري")) {
                ((IconHolder) viewHolder).text.setTypeface(fontLoader.loadTypeface("خط المصحف", "q"));
            } else if (icons.get(i).equals("نور الهدى") || icons.get(i).equals("قالون")) {
                ((IconHolder) viewHolder).text.setTypeface(fontLoader.loadTypeface((String) icons.get(i), "a"));
            } else if (fontLoader.quranFontFiles.containsKey(icons.get(i))) {
                // the shape styles (CIRCLE ... ROUND_START_fill) have no font: MarkerSpan draws them
                ((IconHolder) viewHolder).text.setTypeface(fontLoader.loadTypeface((String) icons.get(i), "q"));
            }
        } catch (Exception ex) {
           ex.printStackTrace();
        }
        // One style is drawn over a two-character string and every other style over a single
        // character; the span below covers the whole string so MarkerSpan draws the full marker.
        SpannableString localSpannableString = icons.get(i).equals("في القرآن") ? new SpannableString("\ufd3e\ufd3f") : new SpannableString("\u06dd");
        localSpannableString.setSpan(new MarkerSpan((String) this.icons.get(i)), 0, localSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((IconHolder) viewHolder).text.setText(localSpannableString);
        // Both branches set the text colour and background because recycled rows would otherwise
        // keep the previous row's look.
        if (i == this.selectedPosition) {
            ((IconHolder) viewHolder).text.setTextColor( -13558258);
            ((IconHolder) viewHolder).text.setBackgroundResource(R.drawable.round_btn_orange);
            return;
        }
        ((IconHolder) viewHolder).text.setTextColor(-2434342);
        ((IconHolder) viewHolder).text.setBackgroundResource(R.drawable.round_btn_search);
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new IconHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_icone_quran, viewGroup, false));
    }

    public interface IconListener {
        void onIconSelected(String str);

        void onLimitReached();
    }



    public final class IconHolder extends ViewHolder {
        public ImageView lockIcon;
        public TextView text;

        public IconHolder( View view) {
            super(view);
            this.text =  (TextView) view.findViewById(R.id.text);
            this.lockIcon = (ImageView) view.findViewById(R.id.iv_disable);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-tapping the selected row is ignored even when no listener is set.
                    if(selectedPosition==getAdapterPosition()){
                        return;
                    }
                    // The limit check needs a listener; without one, a locked row can still be
                    // selected.
                    if(listener!=null && limitFree && getAdapterPosition()>4){
                        listener.onLimitReached();
                        return;
                    }
                    // The old row is redrawn only when something was selected, which skips the -1
                    // starting state.
                    if(selectedPosition>-1){
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);

                    if(listener!=null){
                        listener.onIconSelected((String) icons.get(selectedPosition));
                    }
                }
            });
        }
    }
}
