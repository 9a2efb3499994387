/*
 * Glide target that receives a workspace thumbnail bitmap. It puts a rounded-corner copy of the
 * bitmap into the row's preview image, passing the adapter's padding to BitmapUtils.roundCorners.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.ui.BitmapUtils;

public final class BitmapTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
    public final WorkspaceAdapter.WorkspaceViewHolder holder;
    public final WorkspaceAdapter adapter;

    public BitmapTarget(WorkspaceAdapter.WorkspaceViewHolder holder, WorkspaceAdapter adapter) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        Bitmap bitmap = resource;
        try {
            this.holder.preview.setImageBitmap(BitmapUtils.roundCorners(bitmap, this.adapter.padding));
        } catch (Exception e) {
            // the placeholder stays when the thumbnail can't be shown
        }
    }

    /**
     * Nothing is cleared here, so the preview keeps whatever bitmap it last showed.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }
}
