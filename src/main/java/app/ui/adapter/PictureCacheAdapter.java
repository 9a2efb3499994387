/*
 * Shows previews of shape layers from PNG files in the app's cache directory and, on tap, starts
 * editing the tapped layer in the studio activity. onBindViewHolder loads the file for position i,
 * so the files must exist in list order before the list is shown. The click handler reaches
 * NewStudioActivity through the listener, treated as an ActivityRefHolder. It opens a single
 * AddTextDialogFragment for shape layers and posts an ApplyLayerTask for media layers. hintVisible
 * is shared across taps and stays true only until the first handled tap.
 */
package app.ui.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;


import app.drawable.Layer;
import app.drawable.ShapeLayer;
import app.drawable.MediaLayer;
import app.drawable.TextStyle;
import app.editor.AddTextDialogFragment;
import app.fragment.effects.GlideOptions;
import app.fragment.effects.ViewEffectUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.ApplyLayerTask;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.ActivityRefHolder;
import zendenex.karmous.quran.islamicdesing.arabicfony.TextChangeListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.io.File;
import java.util.List;

public final class PictureCacheAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final String filePrefix;
    public final int height;
    /**
     * Passed to ApplyLayerTask as true on the first tap only; every later tap passes false.
     */
    public boolean hintVisible = true;
    public final PictureActionListener listener;
    public List<ShapeLayer> items;
    public final int width;

    /**
     * Declares nothing; the click handler casts the listener to ActivityRefHolder to reach the
     * activity.
     */
    public interface PictureActionListener {
    }

    /**
     * i is the cell width and i2 its height, in pixels; the list is kept by reference.
     */
    public PictureCacheAdapter(androidx.fragment.app.FragmentActivity activity, int i, int i2, List<ShapeLayer> list,  PictureActionListener pictureActionListener) {
        this.items = list;
        this.height = i2;
        this.width = i;
        this.context = activity;
        this.listener = pictureActionListener;
        this.filePrefix = "picture_cache_button";
    }

    @Override
    public final int getItemCount() {
        List<ShapeLayer> list = this.items;
        return list != null ? list.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
        // The file name is the prefix plus the position, so position 3 loads
        // picture_cache_button3.png from the cache directory.
        Glide.with(pictureViewHolder.itemView.getContext()).asBitmap().centerCrop().load(Uri.fromFile(new File(this.context.getCacheDir(), this.filePrefix + i + ".png"))).diskCacheStrategy(GlideOptions.defaultOptions).placeholder(R.drawable.place_holder).into(pictureViewHolder.imageView);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int viewType) {
        View inflateView = ViewEffectUtils.inflateView((RecyclerView) recyclerView, R.layout.row_text_template, (RecyclerView) recyclerView, false);
        // Both the cell and its image view get width by height, so the preview fills the whole
        // cell.
        inflateView.getLayoutParams().width = this.width;
        inflateView.getLayoutParams().height = this.height;
        PictureViewHolder pictureViewHolder = new PictureViewHolder(inflateView);
        pictureViewHolder.imageView.getLayoutParams().width = this.width;
        pictureViewHolder.imageView.getLayoutParams().height = this.height;
        return pictureViewHolder;
    }

    public final class PictureViewHolder extends RecyclerView.ViewHolder {
        public ImageView   imageView;

        public PictureViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.iv_text_template);
            ImageView disableView = (ImageView) view.findViewById(R.id.iv_disable);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (PictureCacheAdapter.this.listener != null) {
                        List<ShapeLayer> list = PictureCacheAdapter.this.items;
                        if (list != null) {
                            Layer layer = list.get(getAdapterPosition());
                            // Read before hintVisible is cleared below, so this tap still sees the
                            // old value.
                            boolean showHint = PictureCacheAdapter.this.hintVisible;
                            ActivityRefHolder refHolder = (ActivityRefHolder) PictureCacheAdapter.this.listener;
                            if (layer instanceof ShapeLayer) {
                                NewStudioActivity activity = refHolder.activity;
                                // No new dialog opens while an instance already exists, so
                                // repeated taps do not stack dialogs.
                                if (AddTextDialogFragment.instance == null) {
                                    Resources resources = activity.resources;
                                    TextChangeListener textChangeListener = activity.textChangeListener;
                                    androidx.fragment.app.DialogFragment dialog;
                                    // Only one dialog instance is created and shown
                                    synchronized (AddTextDialogFragment.class) {
                                        // Checked again inside the lock so two callers that both
                                        // passed the outer test still share one instance.
                                        if (AddTextDialogFragment.instance == null) {
                                            AddTextDialogFragment.instance = new AddTextDialogFragment(resources, layer, textChangeListener);
                                        }
                                        dialog = AddTextDialogFragment.instance;
                                    }
                                    dialog.show(activity.getSupportFragmentManager(), AddTextDialogFragment.class.getName());
                                }
                            }
                            if (layer instanceof MediaLayer) {
                                MediaLayer textLayer = (MediaLayer) layer;
                                // Before being applied, the layer is reset to the double-tap hint
                                // text with a fixed relative text size and font name.
                                textLayer.text = refHolder.activity.resources.getString(R.string.double_tab_here);
                                TextStyle style = textLayer.style;
                                style.textSize = 0.089424044F;
                                style.fontName = "a";
                                // Posting runs the task on the motion view's UI thread after the
                                // current click has finished.
                                refHolder.activity.motionView.post(new ApplyLayerTask(refHolder, showHint, textLayer, layer));
                            }
                            // Cleared after every handled tap, whatever the layer type.
                            PictureCacheAdapter.this.hintVisible = false;
                        }
                    }
                }
            });
        }
    }
}
