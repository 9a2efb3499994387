package app.editor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.editor2.Gradient;
import app.editor2.GradientHolder;
import app.fragment.effects.ViewEffectUtils;
import app.sticker.BitmapSticker;
import app.sticker.Layer;
import types.EditAction;
import types.ShadowMode;
import app.ui.AppUtils;
import app.ui.ColorDialogHelper;
import app.ui.binding.EditColorShapeBinding;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;

// PENJELASAN: Fragment untuk mengatur warna pengisian (fill/gradient) elemen.
public class FillColorFragment extends Fragment {

    // --- Referensi Statis & Instans ---
    public static FillColorFragment current;

    // --- Komponen UI ---
    public RoundRectView colorPreview; // Preview warna
    public EditColorShapeBinding gradientPanel; // ViewBinding untuk panel gradien
    public SeekBar seekBar; // SeekBar untuk pengaturan
    public TextView sizeText; // TextView untuk menampilkan ukuran/nilai

    // --- State & Data ---
    public boolean pickerOpen = false; // Status dialog pemilih warna terbuka/tertutup
    public BitmapSticker layer; // Layer yang sedang diedit
    public boolean gradientShown = false;

    // --- Callback & Resources ---
    public ScaleFragment.EditorCallback editCallback; // Callback ke editor
    public Resources resources; // Resources aplikasi

    // PENJELASAN: Konstruktor publik default yang diperlukan oleh sistem Android/Fragment.
    public FillColorFragment() {
    }

    // PENJELASAN: Konstruktor utama yang menerima data awal.
    public FillColorFragment(Resources resources, ScaleFragment.EditorCallback callback, BitmapSticker layer2) {
        this.editCallback = callback;
        this.layer = layer2;
        this.resources = resources;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // PENJELASAN: Membersihkan referensi view untuk mencegah memory leak; listener dibersihkan di onDestroy.
    @Override
    public final void onDestroyView() {
        this.colorPreview = null;
        EditColorShapeBinding editColorShapeBinding = this.gradientPanel;
        if (editColorShapeBinding != null) {
            editColorShapeBinding.gradientLayout.removeAllViews();
            this.gradientPanel = null;
        }

        current = null;
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        // Clearing the listener fields drops the anonymous inner classes, each of which holds a
        // reference to this fragment.
        this.hintClickListener = null;
        this.pickerClickListener = null;
        this.colorListener = null;
        super.onDestroy();
    }

    // PENJELASAN: Listener yang akan dipanggil oleh ColorDialogHelper setelah user memilih warna.
    public ColorDialogHelper.ColorDialogCallback colorListener = new ColorDialogHelper.ColorDialogCallback() {
        // Callback ini dipicu ketika user memilih warna solid.
        @Override
        public void onSolidColorPicked(String hex) {
            // 1. Atur warna baru ke dalam style gradien/pengisian layer.
            if (layer.fillStyle.fill == null) layer.fillStyle.fill = new GradientHolder();
            layer.fillStyle.fill.setGradientValue(new Gradient(hex));
            // 2. Terapkan perubahan ke canvas.
            commitLayer(FillColorFragment.this);
            // 3. Update UI preview di panel pengaturan.
            colorPreview.setColor(hex);
            // 4. Tandai bahwa dialog sudah ditutup.
            pickerOpen = false;

            // Sembunyikan panel gradien jika sedang terlihat.
            if (gradientPanel.gradientLayout.findViewById(R.id.layout_edit_gradient).getVisibility() == View.VISIBLE) {
                // A solid color has no gradient settings, so the gradient editor is hidden after
                // the pick.
                gradientPanel.gradientLayout.findViewById(R.id.layout_edit_gradient).setVisibility(View.GONE);
            }
        }

        // Callback ini dipicu ketika user memilih warna gradien.
        @Override
        public void onGradientColorPicked(Gradient value) {
            // 1. Atur nilai gradien baru ke dalam layer.
            if (layer.fillStyle.fill == null) layer.fillStyle.fill = new GradientHolder();
            layer.fillStyle.fill.setGradientValue(value);
            // 2. Terapkan perubahan.
            commitLayer(FillColorFragment.this);
            // 3. Update UI preview.
            colorPreview.setColor(value);

            // 4. Tampilkan panel pengaturan gradien yang sudah ada.
            if (gradientPanel != null) {
                // This either opens the gradient editor or, if it is already visible, only resyncs
                // its opacity seek bar to the new layer values.
                showGradientEditor(gradientPanel.gradientLayout);
            }

            pickerOpen = false;
        }

        @Override
        public void onCancel() {
            // Every dialog outcome resets the flag, including cancel, so the color preview can
            // open the picker again.
            pickerOpen = false;
        }
    };

    // PENJELASAN: Fungsi pembantu untuk menerapkan warna isi ke layer dan memberi tahu callback.
    public static void commitLayer(FillColorFragment fillColorFragment) {
        ScaleFragment.EditorCallback editorCallback;
        // Nothing happens unless both a callback and a layer are set, so a fragment built with the
        // no-argument constructor never commits.
        if (fillColorFragment.editCallback != null && fillColorFragment.layer != null) {
            // Cek apakah warna isi memiliki transparansi (alpha < 255)
            int alpha = Color.alpha(Color.parseColor(fillColorFragment.layer.fillStyle.fill.gradient.getFirstColor()));
            // Color.parseColor throws IllegalArgumentException for an unparseable string, so the
            // first gradient color must be valid hex. For example, "#80FF0000" has alpha 0x80 =
            // 128, which triggers the mask copy.
            int alpha2 = Color.alpha(Color.parseColor(fillColorFragment.layer.fillStyle.fill.gradient.getSecondColor()));

            // Jika warna transparan, buat salinan masker (maskBitmap) dari source bitmap.
            if (alpha < 255 || alpha2 < 255) {
                BitmapSticker bitmapSticker = fillColorFragment.layer;
                // The mutable ARGB_8888 copy is taken before renderOutput, so the mask starts from
                // the source pixels as they were before this commit.
                bitmapSticker.maskBitmap = bitmapSticker.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            fillColorFragment.layer.renderOutput();
            BitmapSticker bitmapSticker2 = fillColorFragment.layer;
            Bitmap bitmap = bitmapSticker2.maskBitmap;
            // maskBitmap is never cleared here. After the first translucent fill, every later
            // commit also swaps it into sourceBitmap, even for opaque colors.
            if (bitmap != null) {
                bitmapSticker2.sourceBitmap = bitmap;
            }
            // The editor is notified only after the bitmap swap, so it receives the final source
            // bitmap.
            editorCallback = fillColorFragment.editCallback;
            // Panggil callback untuk memperbarui layer.
            editorCallback.applyAnimation(fillColorFragment.layer, EditAction.LAYER);
        }
    }

    // PENJELASAN: Membuat dan menampilkan panel pengaturan warna gradien.
    public final void showGradientEditor(LinearLayout linearLayout) {
        // Opacity maps onto the 0..32 seek range by dividing by 11 and truncating. Opacity 352
        // gives 32, and 100 gives 9. Listeners are wired only on the first show; later calls just
        // resync the progress.
        if (linearLayout.findViewById(R.id.layout_edit_gradient).getVisibility() == View.VISIBLE) {
            // Jika sudah terlihat, cukup perbarui SeekBar.
            if (this.seekBar != null && this.sizeText != null) {
                this.seekBar.setProgress((int) (this.layer.fillStyle.fill.opacity / 11.0f));
                ViewEffectUtils.showProgressText(this.seekBar, this.sizeText);
            }
            return;
        }

        // Jika belum terlihat, tampilkan dan inisialisasi komponennya.
        linearLayout.findViewById(R.id.layout_edit_gradient).setVisibility(View.VISIBLE);
        this.sizeText = (TextView) linearLayout.findViewById(R.id.status_size);
        SeekBar seekBar = (SeekBar) linearLayout.findViewById(R.id.seekbar_edit_gradient);
        this.seekBar = seekBar;
        // A maximum of 32 covers opacity up to 32 * 11 = 352. A larger opacity gives a progress
        // above the maximum, which SeekBar clamps.
        seekBar.setMax(32);
        int i = (int) (this.layer.fillStyle.fill.opacity / 11.0f);
        this.seekBar.setProgress(i);
        ViewEffectUtils.showProgressText(this.seekBar, this.sizeText);
        this.seekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
        linearLayout.findViewById(R.id.btn_increment).setOnClickListener(new IncreaseProgressClickListener(this));
        linearLayout.findViewById(R.id.btn_decrement).setOnClickListener(new ProgressDecrementListener(this));
    }

    // PENJELASAN: Membuat dan menginisialisasi tampilan panel.
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.gradientPanel = EditColorShapeBinding.inflateEditColorShape(layoutInflater, viewGroup);
        // Without a layer or resources, the bare panel is returned with nothing bound, so
        // colorPreview stays null.
        LinearLayout linearLayout = this.gradientPanel.gradientLayout;
        // Jika layer atau resources null, jangan lanjutkan (mencegah error).
        if (this.layer == null) {
            return linearLayout;
        }
        if (this.resources == null) {
            return linearLayout;
        }
        // Sembunyikan checkbox gradien yang tidak relevan.
        linearLayout.findViewById(R.id.checkbox_gradient).setVisibility(View.GONE);
        RoundRectView roundRectView = (RoundRectView) linearLayout.findViewById(R.id.hint_color_fill);
        this.colorPreview = roundRectView;
        roundRectView.setOnClickListener(this.hintClickListener);

        // Inisialisasi UI dengan warna saat ini.
        if (this.layer.fillStyle.fill != null && this.layer.fillStyle.fill.gradient != null) {
            if (!AppUtils.isSelectionEqual(this.layer.fillStyle.fill.gradient)) {
                showGradientEditor(linearLayout);
            }
            this.colorPreview.setColor(this.layer.fillStyle.fill.gradient);
        }
        linearLayout.findViewById(R.id.picker_color_fill).setOnClickListener(this.pickerClickListener);
        return linearLayout;
    }

    // PENJELASAN: Mengatur layer yang sedang diedit dan memperbarui UI.
    public final void bindLayer(Layer layer) {
        // Layers of any other type are ignored, and the previously bound layer stays in place.
        if (layer instanceof BitmapSticker) {
            this.layer = (BitmapSticker) layer;
            if (this.layer.fillStyle.fill != null && this.layer.fillStyle.fill.gradient != null) {
                // colorPreview is used without a check, so this must run only after the view was
                // created with a layer and resources.
                this.colorPreview.setColor(this.layer.fillStyle.fill.gradient);
                if (this.gradientPanel != null) {
                    if (!AppUtils.isSelectionEqual(this.layer.fillStyle.fill.gradient)) {
                        showGradientEditor(this.gradientPanel.gradientLayout);
                    } else if (this.gradientPanel.gradientLayout.findViewById(R.id.layout_edit_gradient).getVisibility() == View.VISIBLE) {
                        this.gradientPanel.gradientLayout.findViewById(R.id.layout_edit_gradient).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    // PENJELASAN: Menampilkan warna solid pada preview dan menyembunyikan panel gradien.
    public final void setSolidColor(String color) {
        RoundRectView roundRectView = this.colorPreview;
        if (roundRectView != null) {
            roundRectView.setColor(color);
        }
        // gradientPanel is dereferenced unchecked, unlike colorPreview, so this may only be called
        // while the view exists.
        if (this.gradientPanel.gradientLayout.findViewById(R.id.layout_edit_gradient).getVisibility() == View.VISIBLE) {
            this.gradientPanel.gradientLayout.findViewById(R.id.layout_edit_gradient).setVisibility(View.GONE);
        }
    }

    // PENJELASAN: Membuat listener untuk klik pada preview warna.
    public View.OnClickListener hintClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cegah dialog pemilih warna terbuka dua kali.
            if (!pickerOpen) {
                // The flag is set before the dialog opens and reset by every colorListener
                // callback, so only one picker dialog is open at a time.
                pickerOpen = true;
                if (FillColorFragment.this.layer.fillStyle.fill != null) {
                    ColorDialogHelper.showColorDialog(FillColorFragment.this.resources, FillColorFragment.this.requireActivity(), FillColorFragment.this.colorListener, FillColorFragment.this.layer.fillStyle.fill.gradient);
                } else {
                    // With no fill holder, the dialog starts from white.
                    ColorDialogHelper.showColorDialog(FillColorFragment.this.resources, FillColorFragment.this.requireActivity(), FillColorFragment.this.colorListener, new Gradient("#FFFFFF"));
                }
            }
        }
    };

    // PENJELASAN: Membuat listener untuk klik pada tombol 'picker'.
    public View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ScaleFragment.EditorCallback editorCallback = FillColorFragment.this.editCallback;
            if (editorCallback != null) {
                // This hands the layer to the editor in FILL mode, and does nothing if no callback
                // was supplied.
                editorCallback.applyShadowStyle(FillColorFragment.this.layer, ShadowMode.FILL);
            }
        }
    };
}
