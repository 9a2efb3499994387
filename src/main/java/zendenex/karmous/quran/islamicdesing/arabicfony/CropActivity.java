/*
 * Crops one image and routes the result by a request code. onCreate reads the source uri from
 * either a share intent or an in-app launch, loads it into cropView, and wires the aspect-ratio
 * strip and the flip, rotate, cancel and export controls. This setup runs only when
 * AppUtils.isScreenAwake is true and an intent exists; otherwise the fields stay null, which is
 * why onDestroy checks each one. Export goes through ExportClickListener, ExportThread and
 * ExportTask, which share busy, requestType, workspace, selectedItem and saveTask with this
 * activity. onBitmapSaved then edits the stored workspace and reopens NewStudioActivity, starts a
 * fresh studio task, or returns the uri to the caller.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import app.editor2.AspectRatio;
import zendenex.karmous.quran.islamicdesing.arabicfony.crop.CropImageView;
import app.drawable.Layer;
import app.editor2.ColorAdjustments;
import app.editor2.CutOutState;
import app.editor2.Dimensions;
import app.editor2.MenuEntry;
import app.ui.AppUtils;
import app.ui.BitmapUtils;
import app.ui.LayerLoader;
import app.ui.SaveBitmapTask2;
import app.ui.StorageUtil;
import app.ui.adapter.AspectRatioAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CropActivity extends BaseActivity {
    /**
     * Set by the export button and cleared only in onBitmapSaved when the save returns a null uri;
     * while true, further export taps are ignored.
     */
    public boolean busy;
    public int lastAspect;
    public RecyclerView aspectList;
    public AspectRatioAdapter aspectAdapter;
    public CropImageView cropView;
    public LinearLayoutManager layoutManager;

    /**
     * Shown when an export starts and hidden once the image load completes.
     */
    public FrameLayout progressView;

    /**
     * Toggled by both rotate buttons, so it holds the parity of quarter turns: left then right, or
     * left twice, both leave it false.
     */
    public boolean rotated;
    public TextView statusDimension;

    /**
     * Chooses the export and cancel routes. 97 marks a share-intent launch and 24 edits the crop
     * frame of a workspace item. 95, 96, 98 and 70 write a saved image into a stored workspace.
     * Any other value, including the default 0, returns the uri as an activity result.
     */
    public int requestType;
    /**
     * Set only for request 24, from the stored workspace's items at the launch index; ExportTask
     * writes the crop geometry into its layerStyle.
     */
    public LayerLoader.PhotoItem selectedItem;

    /**
     * Comes from EXTRA_STREAM for share launches and from the intent's data uri otherwise.
     */
    public Uri sourceUri;

    public int aspectIndex;

    /**
     * Registered in onCreate, so the system back button does nothing here and the screen closes
     * only through the cancel and export paths.
     */
    public BackPressCallback backPressCallback = new BackPressCallback();
    public AspectRatioAdapter.OnAspectRatioSelectedListener adapterListener = new AspectListener(this);
    /**
     * Loaded only for request 24 and saved back by ExportTask under the same workspace id.
     */
    public CutOutState workspace;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // When AppUtils.isScreenAwake is false, the layout is set but nothing is wired and every
        // view field stays null.
        if (AppUtils.isScreenAwake(getApplicationContext())) {
            // Zero for both animations turns off the transition into this activity.
            overridePendingTransition(0, 0);
            setupWindow();
            getOnBackPressedDispatcher().addCallback(this, this.backPressCallback);
            this.progressView = findViewById(R.id.progress);
            if (getIntent() != null) {
                String action = getIntent().getAction();
                String type = getIntent().getType();
                String format = null;
                // A share intent carries the image as EXTRA_STREAM. It is tagged request 97, and
                // the save format comes from the image's own extension instead of a mime extra.
                if (Intent.ACTION_SEND.equals(action) && type != null) {
                    this.sourceUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                    this.requestType = 97;
                    getIntent().getStringExtra("act");
                    format = AppUtils.getImageExtension(getApplicationContext(), this.sourceUri);
                } else {
                    // Launches from inside the app pass the mime type, data uri and request id. A
                    // missing "id" gives 0, which falls through to the plain setResult branch in
                    // onBitmapSaved.
                    format = getIntent().getStringExtra("mimeType");
                    this.sourceUri = getIntent().getData();
                    this.requestType = getIntent().getIntExtra("id", 0);
                }
                // Read once and captured by the cancel and export listeners, so both reopen the
                // studio on the same stored workspace.
                final String workspaceId = getIntent().getStringExtra("id_workspace");
                this.cropView = findViewById(R.id.cropImageView);
                this.cropView.setShowProgressBar(false);
                // The image loads asynchronously; the progress view stays visible until the
                // completion listener below hides it.
                this.cropView.setImageUriAsync(this.sourceUri);

                // Request 24 needs the item being reframed. For example, index 2 with only two
                // stored items leaves selectedItem null, and export then just reopens the studio
                // without touching the workspace.
                if (this.requestType == 24) {
                    this.workspace = (CutOutState) StorageUtil.loadObject(getApplicationContext(), workspaceId);
                    int i = getIntent().getIntExtra("index", 0);
                    if (this.workspace != null && i < this.workspace.items.size() && this.workspace.items.size() > 0) {
                        this.selectedItem = (LayerLoader.PhotoItem) this.workspace.items.get(i);
                    }
                }
                this.aspectList = findViewById(R.id.rv_aspect);
                this.layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
                this.aspectList.setHasFixedSize(true);
                this.aspectList.setLayoutManager(this.layoutManager);
                this.aspectList.setItemAnimator(null);
                // Each aspect item is sized as a fraction of screen width: 0.07 in landscape and
                // 0.1 otherwise.
                int itemSize = AppUtils.getScreenWidthFraction(this, getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.07f : 0.1f);
                List<MenuEntry> menuEntries = new ArrayList<>();
                // The first entry is the free ratio with an empty label, matching the
                // unconstrained crop set on cropView below. The others pair a label with the width
                // and height of their ratio.
                menuEntries.add(new MenuEntry("", AspectRatio.FREE, 1, 1));
                menuEntries.add(new MenuEntry("1:1", AspectRatio.SQUARE, 1, 1));
                menuEntries.add(new MenuEntry("4:5", AspectRatio.SOCIAL_PORTRAIT, 4, 5));
                menuEntries.add(new MenuEntry("16:9", AspectRatio.YOUTUBE_THUMBNAIL, 16, 9));
                menuEntries.add(new MenuEntry("9:16", AspectRatio.SOCIAL_STORY, 9, 16));
                menuEntries.add(new MenuEntry("2:3", AspectRatio.PINTEREST, 2, 3));
                menuEntries.add(new MenuEntry("3:1", AspectRatio.TWITTER_HEADER, 3, 1));

                this.aspectAdapter = new AspectRatioAdapter(itemSize, menuEntries, this.adapterListener);
                this.aspectList.setAdapter(this.aspectAdapter);


                // Starts unconstrained so the crop matches the free entry at the head of the
                // strip.
                this.cropView.setFixedAspectRatio(false);
                this.statusDimension = findViewById(R.id.status_dimension);
                this.cropView.setOnSetImageUriCompleteListener(new CropImageView.OnSetImageUriCompleteListener() {

                    @Override
                    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
                        // The progress view is hidden whether or not the load failed. On failure
                        // only a toast is shown, and the screen stays open.
                        CropActivity.this.progressView.setVisibility(View.GONE);
                        if (error != null) {
                            Toast.makeText(CropActivity.this, "An Error Occured!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Keeps statusDimension in step with the crop window as it moves.
                this.cropView.setOnSetCropOverlayMovedListener(new OverlayListener(this));

                // The export listener carries the workspace id and save format that ExportTask
                // needs later.
                findViewById(R.id.btn_export).setOnClickListener(new ExportClickListener(this, workspaceId, format));
                findViewById(R.id.crop_image_menu_flip_horizontally).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        CropImageView cropImageView = CropActivity.this.cropView;
                        // Flipping only toggles cropView's flag and reapplies its image matrix.
                        // For request 24, ExportTask later copies both flags into the layer's
                        // mirrorX and mirrorY.
                        cropImageView.flipHorizontally = !cropImageView.flipHorizontally;
                        cropImageView.applyImageMatrix(cropImageView.getWidth(), cropImageView.getHeight(), true, false);
                    }
                });
                findViewById(R.id.crop_image_menu_flip_vertically).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        CropImageView cropImageView = CropActivity.this.cropView;
                        cropImageView.flipVertically = !cropImageView.flipVertically;
                        cropImageView.applyImageMatrix(cropImageView.getWidth(), cropImageView.getHeight(), true, false);
                    }
                });

                findViewById(R.id.crop_image_menu_rotate_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Either rotate button flips the parity flag before cropView turns the
                        // image by 90 degrees.
                        CropActivity.this.rotated = !CropActivity.this.rotated;
                        CropActivity.this.cropView.rotateImage(-90);
                    }
                });
                findViewById(R.id.crop_image_menu_rotate_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {

                        CropActivity.this.rotated = !CropActivity.this.rotated;
                        CropActivity.this.cropView.rotateImage(90);
                    }
                });
                findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // For the five workspace codes, cancelling reopens NewStudioActivity on
                        // the same workspace. Any other code, including 97 from a share launch,
                        // returns RESULT_OK with null data, so the caller gets success without an
                        // image.
                        if (CropActivity.this.requestType == 95 || CropActivity.this.requestType == 98 || CropActivity.this.requestType == 70 || CropActivity.this.requestType == 96 || CropActivity.this.requestType == 24) {

                            Intent intent = new Intent(CropActivity.this.getApplicationContext(), NewStudioActivity.class);
                            intent.putExtra("id_workspace", workspaceId);
                            CropActivity.this.startActivity(intent);
                        } else {
                            Intent intent2 = new Intent();
                            intent2.setData(null);

                            CropActivity.this.setResult(RESULT_OK, intent2);
                        }
                        CropActivity.this.finish();
                    }
                });


            }
        }
    }

    @Override
    public final void onDestroy() {
        // Releases the views, adapter data and listeners. Each one is null-checked because
        // onCreate may have skipped setup.
        this.backPressCallback = null;
        if (this.cropView != null) {
            this.cropView.clearImage();
            this.cropView.cropOverlayView.setInitialCropWindowRect(null);
            this.cropView = null;
        }
        // A save started by ExportTask may still be running, so it is cancelled here.
        if (this.saveTask != null) {
            this.saveTask.cancel(true);
        }
        this.layoutManager = null;
        this.adapterListener = null;
        if (this.aspectAdapter != null) {
            if (this.aspectAdapter.ratios != null) {
                this.aspectAdapter.ratios.clear();
                this.aspectAdapter.ratios = null;
            }
            this.aspectAdapter.listener = null;
        }
        if (this.aspectList != null) {
            this.aspectList.setAdapter(null);
            this.aspectList = null;
        }
        // Also empties Glide's memory cache for the whole app.
        com.bumptech.glide.Glide.get(getApplicationContext()).clearMemory();

        super.onDestroy();
    }

    public SaveBitmapTask2 saveTask;

    @Override
    public final void onBitmapSaved(Uri uri, int i, int i2) {
        try {
            // A null uri means the save failed. busy is cleared and the crop overlay is shown, so
            // the user can export again, and the activity stays open.
            if (uri == null) {
                this.busy = false;
                this.cropView.setShowCropOverlay(true);
                return;
            }
            String str = null;
            // Request 95 replaces the workspace's base image. The old image file is deleted only
            // when its uri contains "_external". Layers and history are emptied, and the new uri,
            // size and selection index 0 are stored before the studio reopens.
            if (this.requestType == 95) {
                if (getIntent() != null) {
                    str = getIntent().getStringExtra("id_workspace");
                    CutOutState loadObject = (CutOutState) StorageUtil.loadObject(getApplicationContext(), str);
                    if (loadObject != null) {
                        if (loadObject.imageUri != null && loadObject.imageUri.contains("_external")) {
                            BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(loadObject.imageUri).getPath()));
                        }
                        if (loadObject.layers != null) {
                            loadObject.layers.clear();
                        }

                        loadObject.dirty = false;

                        if (loadObject.history != null) {
                            loadObject.history.reset();
                        }

                        loadObject.imageUri = uri.toString();
                        loadObject.caption = uri.toString();

                        // setSelection records the new image's width, height and uri together as a
                        // Dimensions.
                        loadObject.setSelection(new Dimensions(i, i2, uri.toString()));
                        loadObject.selectedIndex = 0;

                        StorageUtil.saveObject(getApplicationContext(), loadObject, str);
                    }
                }
                // The studio opens even when the workspace could not be loaded; with no intent,
                // str stays null and so does the extra.
                Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
                intent.putExtra("id_workspace", str);
                startActivity(intent);

            } else if (this.requestType == 98) {
                if (getIntent() != null) {
                    str = getIntent().getStringExtra("id_workspace");

                    if (str != null) {
                        // The id "change_bg" is used as the load key directly; any other id is
                        // first passed through AppUtils.getRegionPart.
                        CutOutState loadObject = (str.equals("change_bg") ? (CutOutState) StorageUtil.loadObject(getApplicationContext(), str) : (CutOutState) StorageUtil.loadObject(getApplicationContext(), AppUtils.getRegionPart(str)));
                        if (loadObject != null) {
                            Layer layer = new Layer();
                            layer.translateX = 0.1f;
                            layer.translateY = 0.1f;
                            layer.scaleY = 0.4f;
                            layer.scaleX = 0.4f;
                            LayerLoader.PhotoItem photoItem = new LayerLoader.PhotoItem(
                                    new ColorAdjustments(),
                                    null,
                                    null,
                                    uri + "",
                                    null,
                                    layer,
                                    null,
                                    null,
                                    1F
                            );

                            loadObject.addItem(photoItem);

                            // Saved under the full id taken from the intent.
                            StorageUtil.saveObject(getApplicationContext(), loadObject, str);
                        }

                    }
                }

                Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
                intent.putExtra("id_workspace", str);
                startActivity(intent);

            } else if (this.requestType == 96) {
                if (getIntent() != null) {
                    str = getIntent().getStringExtra("id_workspace");

                    CutOutState loadObject = (CutOutState) StorageUtil.loadObject(getApplicationContext(), str);
                    int itemIndex = getIntent().getIntExtra("index", 0);

                    if (loadObject != null && loadObject.items.size() > 0) {
                        final LayerLoader.PhotoItem photoItem1 = (LayerLoader.PhotoItem) loadObject.items.get(itemIndex);

                        if (photoItem1.uriText != null) {
                            if (photoItem1.uriAlt != null) {
                                BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(photoItem1.uriAlt).getPath()));
                            }
                            BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(photoItem1.uriText).getPath()));
                        }

                        photoItem1.uriText = uri.toString();

                        StorageUtil.saveObject(getApplicationContext(), loadObject, str);
                    }

                }

                Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
                intent.putExtra("id_workspace", str);
                startActivity(intent);

            } else if (this.requestType == 70) {
                if (getIntent() != null) {
                    str = getIntent().getStringExtra("id_workspace");

                    CutOutState loadObject = (CutOutState) StorageUtil.loadObject(getApplicationContext(), str);
                    int itemIndex = getIntent().getIntExtra("index", 0);

                    if (loadObject != null && loadObject.items.size() > 0) {
                        {
                            final LayerLoader.ImageItem imageItem = (LayerLoader.ImageItem) loadObject.items.get(itemIndex);

                            String keyUri = imageItem.image.patternUri;
                            if (keyUri != null && !keyUri.equals(imageItem.image.iconName)) {
                                BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(imageItem.image.patternUri).getPath()));
                            }
                            imageItem.image.patternUri = uri.toString();
                            imageItem.image.iconName = null;

                            StorageUtil.saveObject(getApplicationContext(), loadObject, str);
                        }

                    }

                }

                Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
                intent.putExtra("id_workspace", str);
                startActivity(intent);

            } else if (this.requestType == 97) {
                Intent intent0 = new Intent(getApplicationContext(), NewStudioActivity.class);
                intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent0.putExtra("img", new Dimensions(i, i2, uri.toString()));
                startActivity(intent0);
                StorageUtil.saveObject(getApplicationContext(), null, "current_work");
            } else {
                Intent intent1 = new Intent();
                intent1.setData(uri);
                intent1.putExtra("w", i);
                intent1.putExtra("h", i2);
                intent1.putExtra("id", this.requestType);
                setResult(RESULT_OK, intent1);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The aspect-ratio adapter's listener: the adapter sets the ratio on activity.cropView and the
     * size label itself.
     */
    public static final class AspectListener implements AspectRatioAdapter.OnAspectRatioSelectedListener {
        public final CropActivity activity;

        public AspectListener(CropActivity activity) {
            this.activity = activity;
        }
    }
}
