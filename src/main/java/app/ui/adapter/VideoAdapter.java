/*
 * Lists video cards, each with a thumbnail that Glide loads at a fixed width by height, a title
 * and a button showing buttonLabel. Only the button is clickable: it sends that card's url to
 * VideoListener. typeface starts null; if assigned from outside, it is applied to the title and
 * button the next time each row binds.
 */
package app.ui.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.editor2.VideoItem;
import app.fragment.effects.ViewEffectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FButton;

import java.util.ArrayList;
import java.util.List;

public final class VideoAdapter extends RecyclerView.Adapter {
    public VideoListener listener;
    public final List<VideoItem> videos;
    public final int width;
    public final int height;
    public  Typeface typeface;
    /**
     * Read in the holder constructor, so changing it later only affects holders created after the
     * change.
     */
    public  String buttonLabel;

    public VideoAdapter(VideoListener listener, ArrayList<VideoItem> arrayList, int width, int height, String buttonLabel) {
        this.listener = listener;
        this.videos = arrayList;
        this.width = width;
        this.height = height;
        this.typeface = null;
        this.buttonLabel = buttonLabel;
    }


    @Override
    public int getItemCount() {
        List<VideoItem> list = this.videos;
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        VideoHolder videoHolder = (VideoHolder) viewHolder;
        // With no typeface set, views keep the layout's typeface; a recycled row keeps whatever
        // typeface it was last given.
        if (typeface != null) {
            videoHolder.title.setTypeface(this.typeface);
            videoHolder.button.setTypeface(this.typeface);
        }
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(videoHolder.itemView).load(((VideoItem) videos.get(i)).thumbnailUrl).override(width, height)).centerCrop()).placeholder(R.drawable.place_holder)).into(videoHolder.thumbnail);
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoHolder(android.view.LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_idee_desing, viewGroup, false));
    }

    public interface VideoListener {
        void onVideoClick(String url);
    }


    public final class VideoHolder extends ViewHolder {

        public FButton button;
        public ImageView thumbnail;
        public TextView title;

        public VideoHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.toYoutube);
            this.thumbnail = (ImageView) view.findViewById(R.id.image_idee);
            this.button = (FButton) view.findViewById(R.id.btn_to_ytb);
            this.button.setText(buttonLabel);
            this.button.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (getOuter().listener != null) {
                        // Sends the playback url, not the thumbnail url, of the card's current
                        // adapter position.
                        listener.onVideoClick(((VideoItem) videos.get(getAdapterPosition())).url);
                    }
                }
            });
        }


        private VideoAdapter getOuter() {
            return VideoAdapter.this;
        }
    }
}
