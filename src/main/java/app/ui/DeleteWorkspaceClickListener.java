/*
 * Confirm action of the delete dialog in the workspace screen: it removes one saved work from the
 * list and deletes its files. The row's isDefault flag is read before removal shifts the rows, and
 * only flagged rows load their stored CutOutState to delete the image, thumbnail and imported
 * layer files it records. When the list ends up empty, the create-new button is brought back. The
 * design file named by AppUtils.getRegionPart of the uri is deleted whatever the flag, and the
 * dialog in the shared slot is closed last.
 */
package app.ui;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import app.ui.adapter.WorkspaceAdapter;
import app.drawable.MediaLayer;
import app.editor2.CutOutState;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.WorkspaceAct;

import java.io.File;
import java.util.ArrayList;

public final class DeleteWorkspaceClickListener implements View.OnClickListener {
    public final Dialog[] dialogs;
    public final int index;
    public final WorkspaceAct activity;
    public final Uri uri;
    public final View[] views;

    public DeleteWorkspaceClickListener(WorkspaceAct workspaceAct, Uri uri, View[] views, int i, Dialog[] dialogs) {
        this.activity = workspaceAct;
        this.uri = uri;
        this.views = views;
        this.index = i;
        this.dialogs = dialogs;
    }

    @Override
    public final void onClick(View view) {
        this.views[0] = null;
        WorkspaceAct activity = this.activity;
        int index = this.index;
        String uriString = this.uri.toString();
        WorkspaceAdapter workspaceAdapter = activity.workspaceAdapter;
        boolean isDefault = false;
        try {
            // Any exception here, such as an index past the last row, leaves isDefault false; with
            // 2 rows and index 2, get throws and the flag stays false.
            isDefault = workspaceAdapter.items != null && workspaceAdapter.items.size() > 0 && workspaceAdapter.items.get(index).isDefault;
        } catch (Exception ignored) {
        }
        WorkspaceAdapter adapter = activity.workspaceAdapter;
        try {
            // A negative index passes this test but makes remove throw, and the catch then skips
            // the removal.
            if (index < adapter.items.size()) {
                adapter.items.remove(index);
                adapter.notifyItemRemoved(index);
            }
        } catch (Exception ignored) {
        }
        // When no rows remain, including when the list was already empty, the create-new button is
        // made visible and given the activity's createClickListener.
        if (activity.workspaceAdapter.getItemCount() == 0) {
            activity.findViewById(R.id.btn_create_new).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btn_create_new).setOnClickListener(activity.createClickListener);
        }
        // Stored work also owns saved images and imported layer files that must be removed
        if (isDefault) {
            try {
                String regionPart = AppUtils.getRegionPart(uriString);
                CutOutState cutOutState = (CutOutState) StorageUtil.loadObject(activity.getApplicationContext(), regionPart);
                if (cutOutState != null) {
                    String imageUri = cutOutState.imageUri;
                    if (imageUri != null) {
                        new File(Uri.parse(imageUri).getPath()).delete();
                    }
                    String thumbUri = cutOutState.thumbUri;
                    if (thumbUri != null) {
                        // the exported picture, through the FileProvider uri it is shared by
                        activity.getContentResolver().delete(Uri.parse(thumbUri), null, null);
                    }
                    for (LayerItem next : (ArrayList<LayerItem>) cutOutState.items) {
                        if (next instanceof LayerLoader.ImageItem) {
                            LayerLoader.ImageItem imageItem = (LayerLoader.ImageItem) next;
                            MediaLayer image = imageItem.image;
                            String sourceUri = image.patternUri;
                            // Layers without a patternUri, or whose patternUri equals their
                            // iconName, keep their file; every other pattern file is deleted.
                            if (sourceUri != null && !sourceUri.equals(image.iconName)) {
                                BitmapUtils.deleteFile(activity.getContentResolver(), new File(Uri.parse(imageItem.image.patternUri).getPath()));
                            }
                        }
                    }
                    // The stored state for this key is overwritten with null only once the
                    // deletions succeed; an exception above skips it and is merely printed.
                    StorageUtil.saveObject(activity.getApplicationContext(), null, regionPart);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Last, the stored design's own file, which the row's key names.
        BitmapUtils.deleteFile(activity.getContentResolver(), new File(activity.getExternalFilesDir(null), AppUtils.getRegionPart(uriString)));
        // Closing comes after every deletion, all of which run on the click thread.
        this.dialogs[0].dismiss();
        this.dialogs[0] = null;
    }
}
