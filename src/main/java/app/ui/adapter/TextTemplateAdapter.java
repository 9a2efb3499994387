/*
 * Shows mask thumbnails in a RecyclerView, marks locked entries and the selected one, and applies
 * a tapped mask in the shape-mask activity. Binding loads each item's count through Glide, shows
 * the lock icon and picks the selected or plain background from selectedPosition. A tap on a
 * locked entry opens FeaturesKarmousActivity instead of selecting it. Any other tap on a new cell
 * moves the selection, rebinds the old and new cells and posts a ShapeMaskApplyTask with that
 * count on the activity's motion view. maskListener is treated as a ShapeMaskEntityListener to
 * reach the activity.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.editor.ShapeMaskFragment.MaskListener;
import app.editor2.CountFlag;
import app.fragment.effects.GlideOptions;
import app.fragment.effects.ViewEffectUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShapeMaskActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShapeMaskEntityListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShapeMaskApplyTask;

import java.util.ArrayList;
import java.util.List;

public final class TextTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When false, no item shows a lock and every item can be selected.
     */
    public boolean lockEnabled;
    public MaskListener maskListener;
    /**
     * -1 means nothing is selected; the click handler then skips rebinding an old cell.
     */
    public int selectedPosition;
    public final int size;
    public final List<CountFlag> items;


    /**
     * Argument order: initial selection, lock switch, listener, items (kept by reference), then
     * the cell size in pixels.
     */
    public TextTemplateAdapter(int i,
                               boolean z,
                               MaskListener maskListener,
                               ArrayList<CountFlag> arrayList,
                               int i2) {
        this.maskListener = maskListener;
        this.items = arrayList;
        this.selectedPosition = i;
        this.lockEnabled = z;
        this.size = i2;
    }

    @Override
    public final int getItemCount() {
        List<CountFlag> list = this.items;
        return list == null ? 0 : list.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
        // The cell is square, size by size, but the bitmap is requested at size by size/2, so 160
        // px gives a 160×80 image.
        Glide.with(templateViewHolder.itemView).asBitmap().centerCrop().diskCacheStrategy(GlideOptions.defaultOptions).load(this.items.get(i).count).override(this.size, this.size / 2).placeholder(R.drawable.place_holder).into(templateViewHolder.imageView);
        // The lock shows only when both the adapter-wide switch and the item's enabled flag are
        // set.
        templateViewHolder.lockView.setVisibility((!this.lockEnabled || !this.items.get(i).enabled) ? View.GONE : View.VISIBLE);
        // The highlight sits on the image view's background and is reset on every bind, so a
        // recycled cell never keeps a stale one.
        templateViewHolder.imageView.setBackgroundResource(this.selectedPosition == i ? R.drawable.bg_row_border : R.drawable.btn_round_unborder);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        View inflateView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_text_template, recyclerView, false);
        inflateView.getLayoutParams().width = this.size;
        inflateView.getLayoutParams().height = this.size;
        return new TemplateViewHolder(inflateView);
    }

    public final class TemplateViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView lockView;

        public TemplateViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.iv_text_template);
            this.lockView = (ImageView) view.findViewById(R.id.iv_disable);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (TextTemplateAdapter.this.maskListener != null) {
                        // Locked entries never change selectedPosition, so the highlight stays on
                        // the last unlocked choice.
                        if (TextTemplateAdapter.this.lockEnabled && TextTemplateAdapter.this.items.get(TemplateViewHolder.this.getAdapterPosition()).enabled) {
                            ShapeMaskActivity activity = ((ShapeMaskEntityListener) TextTemplateAdapter.this.maskListener).activity;
                            activity.startActivity(new Intent(activity.getApplicationContext(), FeaturesKarmousActivity.class));
                        } else if (TemplateViewHolder.this.getOuter().selectedPosition != TemplateViewHolder.this.getAdapterPosition()) {
                            TextTemplateAdapter textTemplateAdapter = TextTemplateAdapter.this;
                            if (textTemplateAdapter.selectedPosition != -1) {
                                textTemplateAdapter.notifyItemChanged(TextTemplateAdapter.this.selectedPosition);
                            }
                            TemplateViewHolder.this.getOuter().selectedPosition = TemplateViewHolder.this.getAdapterPosition();
                            TemplateViewHolder.this.getOuter().notifyItemChanged(TemplateViewHolder.this.getAdapterPosition());
                            // The value Glide used for the thumbnail is the one the task applies.
                            int count = TemplateViewHolder.this.getOuter().items.get(TemplateViewHolder.this.getAdapterPosition()).count;
                            ShapeMaskEntityListener entityListener = (ShapeMaskEntityListener) TemplateViewHolder.this.getOuter().maskListener;
                            // Posting defers the mask change to the motion view's queue, after the
                            // click has returned.
                            entityListener.activity.motionView.post(new ShapeMaskApplyTask(entityListener, count));
                        }
                    }
                }
            });
        }

        final TextTemplateAdapter getOuter() {
            return TextTemplateAdapter.this;
        }
    }
}
