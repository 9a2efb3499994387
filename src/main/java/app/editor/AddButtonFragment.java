/*
 * Shows a grid of ready-made social-icon button presets for the editor and lets the user pick one.
 * onCreateView inflates the panel, wires the back button and posts a TemplateLoadTask once the
 * layout has a size. That task builds 50 preset ShapeLayer entries off the main thread, renders
 * each to a PNG in the picture cache, then on the main thread hides the progress bar and fills the
 * RecyclerView through a PictureCacheAdapter. onDestroyView drops the adapter, its items, the
 * Glide memory cache and every view reference so the panel can be reopened from scratch.
 */
package app.editor;

import android.content.Context;
import zendenex.karmous.quran.islamicdesing.arabicfony.ActivityRefHolder;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drawable.ShapeLayer;
import app.drawable.TextStyle;
import app.editor2.Gradient;
import app.ui.FontManager;
import app.ui.PictureCacheFiles;
import app.ui.TextBitmapRenderer;
import app.ui.adapter.PictureCacheAdapter;

import views.ViewFinder;
import drawables.DrawableLoader;
import transcode.MultiTranscoder;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AddButtonFragment extends androidx.fragment.app.Fragment {

    /**
     * Static slot shared across instances; only ever cleared here, in onDestroyView.
     */
    public static AddButtonFragment instance;

    /**
     * Receives picks from the adapter and, cast to ActivityRefHolder, gives the back button its
     * activity; set to null in onDestroyView.
     */
    public PictureCacheAdapter.PictureActionListener listener;
    /**
     * Font source handed to the TextBitmapRenderer that draws each preview.
     */
    public FontManager dataSource;
    public TemplateLoadTask loadTask;
    /**
     * Created in onPostExecute once the previews exist; null until then and again after
     * onDestroyView.
     */
    public PictureCacheAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Only checked for null: when absent, onCreateView returns a bare layout with no back handler
     * and no loading.
     */
    public Resources resources;
    /**
     * Holds the inflated root, progress bar and list together; its layout is emptied and dropped
     * in onDestroyView.
     */
    public MultiTranscoder binding;

    public RelativeLayout rootLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_add_button, container, false);
        // Id of the view being looked up, reported if it is missing
        int missingId = R.id.progress;
        // Both child views are required: if either lookup fails, control falls through to the
        // exception below, naming the id that was missing.
        ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(view, R.id.progress);
        if (progressBar != null) {
            missingId = R.id.rv_templates_button;
            RecyclerView templates = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_templates_button);
            if (templates != null) {
                binding = new MultiTranscoder((RelativeLayout) view, progressBar, templates, 3);
                rootLayout = binding.getLayout();
                // A fragment built through the no-argument constructor, which the fragment
                // framework uses when it re-creates fragments, has no resources. It gets the plain
                // layout and never starts a load.
                if (resources == null) {
                    return rootLayout;
                }

                rootLayout.findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field at click time, so a click after onDestroyView finds null
                        // and does nothing.
                        PictureCacheAdapter.PictureActionListener listener = AddButtonFragment.this.listener;
                        if (listener != null) {
                            // The cast holds because the three-argument constructor only accepts
                            // an ActivityRefHolder.
                            NewStudioActivity activity = ((ActivityRefHolder) listener).activity;
                            // Closes the tools panel only when one is open, so a second tap during
                            // closing is harmless.
                            if (activity.currentFragment != null) {
                                activity.closeTools();
                            }
                        }
                    }
                });


                // Posting defers the load until after the first layout pass, so getWidth and
                // getHeight below return measured sizes instead of 0.
                rootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // The panel was closed before this ran (back pressed as it opened): its view is gone.
                        if (rootLayout == null) {
                            return;
                        }
                        loadTask = new TemplateLoadTask(rootLayout, rootLayout.getWidth(), rootLayout.getHeight());
                        loadTask.execute();
                    }
                });

                return rootLayout;
            }
        }
        // Turns the missing id into its resource name, such as the progress view's, for the
        // exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Empty constructor the fragment framework needs in order to re-create the fragment; leaves
     * listener, dataSource and resources null.
     */
    public AddButtonFragment() {
    }


    public AddButtonFragment(Resources resources, FontManager dataSource, ActivityRefHolder listener) {
        this.listener = listener;
        this.dataSource = dataSource;
        this.resources = resources;
    }


    @Override
    public final void onDestroyView() {
        listener = null;

        // Empties and detaches the item list before dropping the adapter, and clears Glide's
        // in-memory images, so the rendered previews are not kept alive after the panel closes.
        if (adapter != null) {
            List<ShapeLayer> items = adapter.items;
            if (items != null) {
                items.clear();
                adapter.items = null;
            }
            Context ctx = adapter.context;
            if (ctx != null) {
                com.bumptech.glide.Glide.get(ctx).clearMemory();
            }
            adapter = null;
        }

        if (recyclerView != null) {
            // Detaching the adapter lets the list release its view holders before the reference is
            // dropped.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (binding != null) {
            // Removing all children of the root lets the old view tree be collected even if
            // something still holds the layout.
            binding.getLayout().removeAllViews();
            binding = null;
        }

        rootLayout = null;

        instance = null;
        // Only drops the reference; a task already running still finishes and reaches
        // onPostExecute.
        loadTask = null;
        super.onDestroyView();
    }

    /**
     * Builds the button presets, caches their preview bitmaps and then hands the list to the grid;
     * created once per panel from the posted runnable.
     */
    public final class TemplateLoadTask extends AsyncTask<Void, Void, List<ShapeLayer>> {

        public final int itemWidth;
        public final int itemHeight;
        public final View rootView;
        public TextBitmapRenderer loader;

        public TemplateLoadTask(final View rootView, final int width, final int height) {
            // Each cell takes a quarter of the panel width to match the 4-column grid, and a fifth
            // of its height; for a 1080×1920 panel that gives 270×384 pixels.
            itemWidth = (int) (width * 0.25f);
            itemHeight = (int) (height * 0.20f);
            this.rootView = rootView;
            // The renderer is sized to the cell so the bitmaps it produces fit the grid without
            // scaling.
            loader = new TextBitmapRenderer(dataSource, itemWidth, itemHeight);
        }


        @Override
        public final void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public final List<ShapeLayer> doInBackground(Void... arg0) {
            // Read into a local that nothing below uses.
            AddButtonFragment fragment = AddButtonFragment.instance;

            List<ShapeLayer> shapes = new ArrayList<>();
            List<ShapeLayer> layers = new ArrayList<>();
            // The first 14 presets share one black fill and a white-to-black gradient, varying
            // only by icon.
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_5, new Gradient("#000000"), new Gradient("#ffffff", "#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_6, new Gradient("#000000"), new Gradient("#ffffff", "#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_10, new Gradient("#000000"), new Gradient("#ffffff", "#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_11, new Gradient("#000000"), new Gradient("#ffffff", "#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_12, new Gradient("#000000"), new Gradient("#ffffff", "#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_14, new Gradient("#000000"), new Gradient("#ffffff", "#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_19, new Gradient("#000000"), new Gradient("#ffffff", "#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_26, new Gradient("#000000"), new Gradient("#ffffff", "#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_30, new Gradient("#000000"), new Gradient("#ffffff", "#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_31, new Gradient("#000000"), new Gradient("#ffffff", "#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_1, new Gradient("#000000"), new Gradient("#ffffff", "#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_2, new Gradient("#000000"), new Gradient("#ffffff", "#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_18, new Gradient("#000000"), new Gradient("#ffffff", "#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_23, new Gradient("#000000"), new Gradient("#ffffff", "#000000")));



            // Next come three rows of 12 presets over the same 12 icons and the same colours; the
            // rows differ only in the two numbers passed (1F, 2 here, then 0.05F, 0, then 1F, 0).
            // That gives 14 + 36 = 50 presets in all.
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_5, new Gradient("#e3fcfe"), new Gradient("#1d4dac"), new Gradient("#ffffff"), 1F, 2, new Gradient("#1d4dac")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_11, new Gradient("#fb9dc2"), new Gradient("#f6383d", "#c32799"), new Gradient("#ffffff"), 1F, 2, new Gradient("#f6383d", "#c32799")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_26, new Gradient("#ffffff"), new Gradient("#1ca3d8"), new Gradient("#ffffff"), 1F, 2, new Gradient("#1ca3d8")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_30, new Gradient("#ffffff"), new Gradient("#088f20"), new Gradient("#ffffff"), 1F, 2, new Gradient("#088f20")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_12, new Gradient("#ffffff"), new Gradient("#0379b5"), new Gradient("#ffffff"), 1F, 2, new Gradient("#0379b5")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_14, new Gradient("#ffffff"), new Gradient("#da2527"), new Gradient("#ffffff"), 1F, 2, new Gradient("#da2527")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_19, new Gradient("#000000"), new Gradient("#FFFC00"), new Gradient("#ffffff"), 1F, 2, new Gradient("#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_31, new Gradient("#ffffff"), new Gradient("#fc3b30"), new Gradient("#ffffff"), 1F, 2, new Gradient("#fc3b30")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_1, new Gradient("#ffffff"), new Gradient("#175efb"), new Gradient("#ffffff"), 1F, 2, new Gradient("#175efb")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_2, new Gradient("#ffffff"), new Gradient("#ed4182"), new Gradient("#ffffff"), 1F, 2, new Gradient("#ed4182")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_18, new Gradient("#ffffff"), new Gradient("#07abf0"), new Gradient("#ffffff"), 1F, 2, new Gradient("#07abf0")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_23, new Gradient("#ffffff"), new Gradient("#0088cc"), new Gradient("#ffffff"), 1F, 2, new Gradient("#0088cc")));

            layers.add(new ShapeLayer(R.drawable.sm_social_icon_5, new Gradient("#e3fcfe"), new Gradient("#1d4dac"), new Gradient("#ffffff"), 0.05F, 0, new Gradient("#1d4dac")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_11, new Gradient("#fb9dc2"), new Gradient("#f6383d", "#c32799"), new Gradient("#ffffff"), 0.05F, 0, new Gradient("#f6383d", "#c32799")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_26, new Gradient("#ffffff"), new Gradient("#1ca3d8"), new Gradient("#ffffff"), 0.05F, 0, new Gradient("#1ca3d8")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_30, new Gradient("#ffffff"), new Gradient("#088f20"), new Gradient("#ffffff"), 0.05F, 0, new Gradient("#088f20")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_12, new Gradient("#ffffff"), new Gradient("#0379b5"), new Gradient("#ffffff"), 0.05F, 0, new Gradient("#0379b5")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_14, new Gradient("#ffffff"), new Gradient("#da2527"), new Gradient("#ffffff"), 0.05F, 0, new Gradient("#da2527")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_19, new Gradient("#000000"), new Gradient("#FFFC00"), new Gradient("#ffffff"), 0.05F, 0, new Gradient("#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_31, new Gradient("#ffffff"), new Gradient("#fc3b30"), new Gradient("#ffffff"), 0.05F, 0, new Gradient("#fc3b30")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_1, new Gradient("#ffffff"), new Gradient("#175efb"), new Gradient("#ffffff"), 0.05F, 0, new Gradient("#175efb")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_2, new Gradient("#ffffff"), new Gradient("#ed4182"), new Gradient("#ffffff"), 0.05F, 0, new Gradient("#ed4182")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_18, new Gradient("#ffffff"), new Gradient("#07abf0"), new Gradient("#ffffff"), 0.05F, 0, new Gradient("#07abf0")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_23, new Gradient("#ffffff"), new Gradient("#0088cc"), new Gradient("#ffffff"), 0.05F, 0, new Gradient("#0088cc")));

            layers.add(new ShapeLayer(R.drawable.sm_social_icon_5, new Gradient("#e3fcfe"), new Gradient("#1d4dac"), new Gradient("#ffffff"), 1F, 0, new Gradient("#1d4dac")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_11, new Gradient("#fb9dc2"), new Gradient("#f6383d", "#c32799"), new Gradient("#ffffff"), 1F, 0, new Gradient("#f6383d", "#c32799")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_26, new Gradient("#ffffff"), new Gradient("#1ca3d8"), new Gradient("#ffffff"), 1F, 0, new Gradient("#1ca3d8")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_30, new Gradient("#ffffff"), new Gradient("#088f20"), new Gradient("#ffffff"), 1F, 0, new Gradient("#088f20")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_12, new Gradient("#ffffff"), new Gradient("#0379b5"), new Gradient("#ffffff"), 1F, 0, new Gradient("#0379b5")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_14, new Gradient("#ffffff"), new Gradient("#da2527"), new Gradient("#ffffff"), 1F, 0, new Gradient("#da2527")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_19, new Gradient("#000000"), new Gradient("#FFFC00"), new Gradient("#ffffff"), 1F, 0, new Gradient("#000000")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_31, new Gradient("#ffffff"), new Gradient("#fc3b30"), new Gradient("#ffffff"), 1F, 0, new Gradient("#fc3b30")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_1, new Gradient("#ffffff"), new Gradient("#175efb"), new Gradient("#ffffff"), 1F, 0, new Gradient("#175efb")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_2, new Gradient("#ffffff"), new Gradient("#ed4182"), new Gradient("#ffffff"), 1F, 0, new Gradient("#ed4182")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_18, new Gradient("#ffffff"), new Gradient("#07abf0"), new Gradient("#ffffff"), 1F, 0, new Gradient("#07abf0")));
            layers.add(new ShapeLayer(R.drawable.sm_social_icon_23, new Gradient("#ffffff"), new Gradient("#0088cc"), new Gradient("#ffffff"), 1F, 0, new Gradient("#0088cc")));


            int i;
            // Each preset is copied into a fresh ShapeLayer that also carries a text style. Every
            // button therefore shows the same "/username" label at text size 0.15f, in the
            // preset's colour, alongside the preset's icon and styling.
            for (i = 0; i < layers.size(); i++) {
                ShapeLayer layer = layers.get(i);
                ShapeLayer s = new ShapeLayer();
                TextStyle textStyle = new TextStyle();
                s.label = "/username";
                s.style = textStyle;
                s.style.textSize = 0.15f;
                s.scaleY = 1.0f;
                s.scaleX = 1.0f;
                s.style.colorFill = layer.color;
                s.style.fontName = "10";
                s.shapeType = layer.shapeType;
                s.fill = layer.fill;
                s.stroke = layer.stroke;
                s.gradient = layer.gradient;
                s.strokeWidth = layer.strokeWidth;
                s.sides = layer.sides;
                s.color = layer.color;
                shapes.add(s);

            }



            // Renders one PNG per preset. Entries whose cache file already exists are skipped, and
            // a failed render or write only skips that entry, so the returned list always holds
            // all 50 presets.
            for (i = 0; i < shapes.size(); i++) {

                Bitmap bmp;
                File file;
                try {
                    // requireActivity throws IllegalStateException once the fragment is detached.
                    // The catch below turns that into a skipped entry instead of a crash on the
                    // worker thread.
                    Context ctx = AddButtonFragment.this.requireActivity().getApplicationContext();

                    // Skip entries whose preview is already cached
                    File file1 = new File(ctx.getCacheDir(), "picture_cache_button" + i + ".png");
                    if (file1.exists()) {
                        continue;
                    }

                    Drawable drawable = DrawableLoader.load(AddButtonFragment.this.requireContext(), shapes.get(i).shapeType);
                    // Draws the preset's icon drawable together with its label into a bitmap of
                    // the renderer's cell size.
                    bmp = loader.render((ShapeLayer) shapes.get(i), drawable);
                    int index = 0;
                    Context ctx2 = AddButtonFragment.this.requireActivity().getApplicationContext();
                    // Find the first picture file index not taken yet
                    while (PictureCacheFiles.getButtonPictureFile(ctx2, index).exists()) {
                        index++;
                    }
                    file = PictureCacheFiles.getButtonPictureFile(ctx2, index);

                } catch (Exception ignore) {
                    ignore.printStackTrace();
                    continue;
                }

                try {
                    // PNG is lossless, so the quality value 100 has no effect on the result; a
                    // failed write leaves that preview missing and is otherwise ignored.
                    FileOutputStream fos = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception ignore) {

                }
            }


            return shapes;
        }

        @Override
        public final void onPostExecute(List<ShapeLayer> shapes) {
            super.onPostExecute(shapes);

            // Runs on the main thread. The progress-view check stands in for "the panel is still
            // showing": if the view tree was emptied in onDestroyView, nothing is touched.
            if (rootView != null && rootView.findViewById(R.id.progress) != null) {

                // The renderer is no longer needed once every bitmap is written, so its text
                // objects are released before the reference is dropped.
                loader.textLayout = null;
                loader.textPaint = null;
                loader = null;
                rootView.findViewById(R.id.progress).setVisibility(View.GONE);
                recyclerView = rootView.findViewById(R.id.rv_templates_button);
                if (recyclerView != null) {
                    recyclerView.setHasFixedSize(true);
                    // Four columns matches the 0.25 width factor used for itemWidth in the
                    // constructor.
                    recyclerView.setLayoutManager(new GridLayoutManager(rootView.getContext(), 4));
                    // No item animator, so the grid appears at once without change animations.
                    recyclerView.setItemAnimator(null);

                    // The adapter gets the same cell size used for rendering and the current
                    // listener, which is null if the panel was closed during loading.
                    adapter = new PictureCacheAdapter(requireActivity(), itemWidth, itemHeight, shapes, listener);
                    recyclerView.setAdapter(adapter);
                }
            }
        }

    }
}
