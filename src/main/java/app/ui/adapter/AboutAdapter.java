/*
 * Binds each AboutItem into a row_about view: HTML text with its gravity, plus at most one picture
 * in either the top or the bottom image view. The constructor an item was built with decides the
 * picture's slot. Pictures are loaded with Glide into the box size the adapter was given.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * Rows of the about page: an HTML text with its gravity, and an optional picture. A picture given
 * with the extra int comes above the text, one given alone below it. Pictures fit a box of the
 * width and height passed in.
 */
public final class AboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final ArrayList<AboutItem> items;
    public final int imageWidth;
    public final int imageHeight;

    /**
     * One row's content: the HTML, a Gravity value, an optional drawable id and the slot for the
     * picture.
     */
    public static final class AboutItem {
        public final String html;
        public final int gravity;
        public final Integer image;
        public final boolean imageAbove;

        /**
         * Text only: the picture is null, so both image views are hidden.
         */
        public AboutItem(Pair<String, Integer> text) {
            this(text, null);
        }

        /**
         * The picture, which may be null, goes below the text.
         */
        public AboutItem(Pair<String, Integer> text, Integer image) {
            this.html = text.first;
            // text.second is unboxed here, so a pair with a null gravity throws a
            // NullPointerException.
            this.gravity = text.second;
            this.image = image;
            this.imageAbove = false;
        }

        /**
         * Only this overload sets imageAbove. For example, new AboutItem(text, pic, 0) shows pic
         * in the top image view.
         */
        public AboutItem(Pair<String, Integer> text, int image, int position) {
            this.html = text.first;
            this.gravity = text.second;
            this.image = image;
            this.imageAbove = true;
        }
    }

    public final class AboutHolder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final ImageView imageTop;
        public final ImageView imageBottom;

        public AboutHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.about_text);
            imageTop = itemView.findViewById(R.id.about_image_top);
            imageBottom = itemView.findViewById(R.id.about_image_bottom);
        }
    }

    /**
     * The list is raw. Its elements must be AboutItem, or onBindViewHolder fails with a
     * ClassCastException.
     */
    public AboutAdapter(Context context, ArrayList items, int imageWidth, int imageHeight) {
        this.context = context;
        this.items = items;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AboutHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_about, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AboutHolder holder = (AboutHolder) viewHolder;
        AboutItem item = items.get(position);
        holder.text.setText(Html.fromHtml(item.html));
        holder.text.setGravity(item.gravity);
        // Both image views exist in every row, and the unused one is always hidden, so a recycled
        // row never keeps another item's picture in the wrong slot.
        ImageView shown = item.imageAbove ? holder.imageTop : holder.imageBottom;
        ImageView hidden = item.imageAbove ? holder.imageBottom : holder.imageTop;
        hidden.setVisibility(View.GONE);
        if (item.image == null) {
            shown.setVisibility(View.GONE);
        } else {
            shown.setVisibility(View.VISIBLE);
            // override plus fitCenter scales the picture into the box while keeping its aspect
            // ratio; for example, a 400x200 picture in a 200x200 box comes out 200x100.
            Glide.with(context).load(item.image).override(imageWidth, imageHeight).fitCenter().into(shown);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }
}
