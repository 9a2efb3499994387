/*
 * Shows a font picker for the text layer held in FontUtils.current, builds a preview string from
 * that layer, and applies, deletes or imports fonts through the picker's callbacks. onCreate reads
 * the shared FontUtils.current and FontUtils.fontManager, derives the preview text from the
 * layer's MediaLayer model, then places a FontPickerFragment whose events go to
 * FontOptionsListener. Choosing a different font writes its name and family into the layer's
 * TextStyle, rebuilds the bitmap and closes through BackPressCallback with RESULT_OK. Importing
 * opens a document chooser through launcher, and copyFontFromUri copies a chosen ttf or otf file
 * into the font directory, then posts the new path to an open FontUploadFragment.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import base.BaseActivity;
import ime.CallbackDispatcher;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import app.drawable.MediaLayer;
import app.drawable.TextStyle;
import app.editor.FontPickerFragment;
import app.editor.FontUploadFragment;
import app.editor.PrependItemTask;
import app.editor.SplitTextFragment;
import app.fragment.effects.ViewEffectUtils;
import app.util.FontUtils;
import app.handlers.ExitDialogClickListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FButton;
import app.editor2.LayerState;
import app.sticker.StyledTextDrawable;
import app.ui.BillingPrefs;
import app.ui.DeleteFontClickListener;
import app.ui.DialogDismissListener;
import app.ui.DialogHelper;
import app.ui.FontManager;
import app.ui.LocaleHelper;
import app.ui.ResultLauncher;
import app.ui.BitmapUtils;

public class FontRenderAct extends BaseActivity {

    /**
     * The layer being edited, copied from FontUtils.current; it stays null when onCreate returns
     * early, and onFontChanged checks for that.
     */
    public StyledTextDrawable model;
    public Resources resources;
    public FontManager fontManager;
    public String text = "";
    /**
     * Read again in every onResume, so a purchase made on another screen unlocks uploading on
     * return.
     */
    public boolean isPremium;
    public ResultLauncher<Intent, ActivityResult> launcher;
    public FontOptionsListener optionsListener;
    /**
     * Also called directly by onFontChanged, so choosing a font and pressing back finish the same
     * way.
     */
    public final BackPressCallback backCallback;

    public FontRenderAct() {
        super();

        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        launcher = new ResultLauncher<>(this, contract);

        backCallback = new BackPressCallback(this);
        optionsListener = new FontOptionsListener(this);
        new EmptyCallback();
    }

    // copies a picked .ttf / .otf font into the app's font folder
    public static void copyFontFromUri(android.app.Activity activity, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            // Flag value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, so read access is kept.
            activity.getContentResolver().takePersistableUriPermission(uri, 1);
            String type = activity.getContentResolver().getType(uri);
            String lastPathSegment = uri.getLastPathSegment();
            // Accepts the file if either the MIME type or the last path segment names ttf or otf,
            // in all lower or all upper case; a type of application/octet-stream with a segment
            // ending ".ttf" passes, a segment ending ".Ttf" with no matching type is rejected.
            if (!type.contains("otf") && !type.contains("ttf") && !type.contains("TTF") && !type.contains("OTF")
                    && !lastPathSegment.endsWith(".otf") && !lastPathSegment.endsWith(".ttf")
                    && !lastPathSegment.endsWith(".TTF") && !lastPathSegment.endsWith(".OTF")) {
                return;
            }
            Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
            // The name comes from the first row's "_display_name" column.
            int columnIndex = cursor.getColumnIndex("_display_name");
            cursor.moveToFirst();
            String displayName = cursor.getString(columnIndex);
            OutputStream output = null;
            ParcelFileDescriptor descriptor = activity.getContentResolver().openFileDescriptor(uri, "r");
            InputStream input = new FileInputStream(descriptor.getFileDescriptor());

            // keep only the part after the last '/' or ':'
            int cut = Math.max(displayName.lastIndexOf('/'), displayName.lastIndexOf(':'));
            // For "docs:fonts/My.ttf" the cut is the index of '/', giving "My.ttf"; with neither
            // character the cut is -1 and substring(0) keeps the whole name.
            String fileName = displayName.substring(cut + 1);

            File fontDir = BitmapUtils.getFontDirectory(activity.getApplicationContext());
            File file = new File(fontDir.getPath(), fileName);
            // Empty, ".", "..", and any name whose canonical parent is not the font directory are
            // refused, and the open input and descriptor are closed before returning.
            if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")
                    || !isInsideDirectory(fontDir, file)) {
                input.close();
                descriptor.close();
                return;
            }
            // A font with the same file name is replaced by the new copy.
            if (file.exists()) {
                file.delete();
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            try {
                output = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1024-byte chunks until read returns -1.
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                }
                // let an open upload screen show the new font
                FontUploadFragment fragment = FontUploadFragment.instance;
                if (fragment != null) {
                    String path = file.getPath();
                    if (path != null) {
                        View view = fragment.rootView;
                        if (view != null && fragment.adapter != null) {
                            // The prepend is posted to the fragment's root view, so it runs on the
                            // UI thread after the copy has finished.
                            view.post(new PrependItemTask(fragment, path));
                        }
                    }
                }
            } catch (Throwable e) {
                // On any failure during the copy both streams are closed and the error rethrown;
                // an IOException is then printed by the outer catch, while other throwables
                // propagate to the caller.
                if (output != null) {
                    output.close();
                }
                input.close();
                throw e;
            }
            output.close();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links; true only when the file's direct
     * parent is the directory itself, so a name resolving into a subfolder is also refused.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        File parent = file.getCanonicalFile().getParentFile();
        return parent != null && parent.equals(directory.getCanonicalFile());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_font_render);
        // Zero animations make the screen appear and close without a transition.
        overridePendingTransition(0, 0);

        setupWindow();
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        // These localized resources supply every string here and are also read by
        // FontOptionsListener.onUpload through activity.resources.
        resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();


        TextView titleToolbar = findViewById(R.id.name_tool);
        titleToolbar.setText(resources.getString(R.string.font));

        StyledTextDrawable currentLayer = FontUtils.current;
        FontManager _fontManager = FontUtils.fontManager;

        // Without a shared layer or font manager the screen keeps only its title: model stays
        // null, no picker is added and the toolbar back button is never wired.
        if(currentLayer == null || _fontManager == null) return;

        model = currentLayer;
        fontManager = _fontManager;

        MediaLayer mediaLayer = (MediaLayer)model.model;
        // A looping layer past frame 0 has its preview rebuilt from mediaLayer.text by
        // font-specific rules; any other layer uses its title with newlines removed.
        if (mediaLayer.loop && mediaLayer.frameIndex > 0) {

            String inputText = mediaLayer.text;
            String fontName = null;
            StringBuilder sb = new StringBuilder();

            // The font name is read from the first effect only when that effect starts at index 0,
            // so effects must hold at least one LayerState on this path.
            if(((MediaLayer)model.model).frameIndex > 0 && ((LayerState)((MediaLayer)model.model).effects.get(0)).startIndex == 0)
                fontName = ((LayerState)((MediaLayer)model.model).effects.get(0)).text;

            // For these two fonts, each word shorter than 4 characters whose first character lies
            // between U+FC00 and U+FD1C becomes its offset from 64511 (0xFBFF): U+FC00 gives "1",
            // U+FC05 gives "6". Words and lines are rejoined with single spaces and newlines.
            if (fontName != null && (fontName.equals("خط ورش") || fontName.equals("خط حفص") )) {

                String[] lines = inputText.split("\n");
                for (int i = 0; i < lines.length; i++) {
                    String[] words = lines[i].split(" ");
                    for (int j = 0; j < words.length; j++) {
                        String word = words[j];

                        if (word.length() < 4) {
                            char c;
                            try {
                                // An empty word, produced by two adjacent spaces, makes charAt
                                // throw; the exception is printed and the empty word is still
                                // appended, so the spacing survives.
                                c = word.charAt(0);
                                // a short glyph word becomes its offset in the range as a number
                                if (c > '\uFBFF' && c < '\uFD1D')
                                    word = "" + (c - 64511);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        sb.append(word);
                        if (j < words.length - 1) {
                            sb.append(" ");
                        }
                    }
                    if (i < lines.length - 1) {
                        sb.append("\n");
                    }
                }
            }
            else if (fontName != null &&
                    (fontName.equals("نور الهدى")
                            || fontName.equals("خط القرآن طه")
                            || fontName.equals("قالون")
                            || fontName.equals("نستعليق"))
                    || ((LayerState)((MediaLayer)model.model).effects.get(0)).startIndex != 0
                    || fontName != null && (fontName.equals("خط القران-اميري")
                    || fontName.equals("كتاب"))) {

                // إزالة الرموز الخاصة وإعادة بناء النص
                sb.append(inputText.replace("۝", ""));
            } else if(fontName != null && fontName.equals("في القرآن")) {
                String[] lines = inputText.split("\n");
                for (int i = 0; i < lines.length; i++) {
                    String[] words = lines[i].split(" ");
                    for (int j = 0; j < words.length; j++) {
                        String word = words[j];

                        // تحليل وإزالة الرموز الخاصة بناءً على حالتها
                        if (word.length() < 7) {
                            try {
                                if (word.contains("\ufd3f")) {
                                    word = word.replace("\ufd3f", "");
                                }

                                if (word.contains("\ufd3e")) {
                                    word = word.replace("\ufd3e", "");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        sb.append(word);
                        if (j < words.length - 1) {
                            sb.append(" ");
                        }
                    }
                    if (i < lines.length - 1) {
                        sb.append("\n");
                    }
                }
            }

            // الحصول على النص النهائي المترابط
            text = sb.toString();
        } else
            text = mediaLayer.title.replace("\n", "");

        isPremium = BillingPrefs.isAnyProductPurchased(getApplicationContext());

        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        // The picker receives the layer, the preview text, its text style, the localized
        // resources, the listener, the font manager and the layer's current font name.
        ft.replace(R.id.container, FontPickerFragment.getInstance(model, text, ((MediaLayer)model.model).textStyle, resources, optionsListener, fontManager, model.getFontName()));
        ft.commit();

        findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setResult, unlike BackPressCallback, which reports RESULT_OK.
                FontRenderAct.this.finish();
            }
        });
    }

    @Override
    public final void onDestroy() {
        optionsListener = null;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        isPremium = BillingPrefs.isAnyProductPurchased(getApplicationContext());
    }

    /**
     * Receives picker events: a font selection asks to confirm deletion, a font change applies the
     * font, and an upload request either imports or shows the subscription dialog.
     */
    public static final class FontOptionsListener implements FontPickerFragment.FontPickerCallback {

        public final FontRenderAct activity;

        public FontOptionsListener(FontRenderAct activity) {
            this.activity = activity;
        }

        @Override
        public final void onFontSelected(String fontPath, int position) {
            Resources resources = activity.getResources();

            FontRenderAct activity2 = activity;
                // One-element arrays let the click listeners reach the dialog and its view after
                // they are created here.
                Dialog[] dialogs = new Dialog[1];

                dialogs[0] = new Dialog(activity2, android.R.style.Theme_Dialog);
                dialogs[0].requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogs[0].getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogs[0].getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                View[] views = new View[1];
                views[0] = LayoutInflater.from(activity2).inflate(R.layout.layout_dialog_delete, null);

                dialogs[0].setContentView(views[0]);

                DialogHelper.setDeleteFontTexts(resources, views[0]);
                Typeface typeface = FontUtils.getTypeface(activity2, resources);

                AppCompatButton deleteX = views[0].findViewById(R.id.btn_yes);
                AppCompatButton cancel = views[0].findViewById(R.id.btn_no);

                deleteX.setTypeface(typeface);
                cancel.setTypeface(typeface);

                deleteX.setText(resources.getString(R.string.delete));
                cancel.setText(resources.getString(R.string.no));


                // Yes hands the font path and list position to DeleteFontClickListener; no only
                // dismisses the dialog.
                deleteX.findViewById(R.id.btn_yes).setOnClickListener(new DeleteFontClickListener(activity2, fontPath, position, views, dialogs));
                cancel.findViewById(R.id.btn_no).setOnClickListener(new DialogDismissListener(views, dialogs));

                dialogs[0].show();

        }



        @Override
        public final void onFontChanged(String font, String fontFamily) {
            if (activity.model != null) {

                // هنا سنقوم بتغيير نوع الخط للتعديل الموجود حاليا في حالة أنا المستخدم راضي على التعديل الحالي وما عمل حالة رجوع للخلف
                if (font.equals(activity.model.getFontName())) {
                    activity.backCallback.handleOnBackPressed();
                    return;
                }

                // An unselected layer has its text rewrapped before the style changes.
                if (!((MediaLayer) activity.model.model).selected)
                    activity.model.rewrapText();

                TextStyle style = ((MediaLayer) activity.model.model).style;
                style.fontName = font;
                style.fontFamily = fontFamily;
                // The bitmap is rebuilt after both style fields are set, so it is drawn with the
                // new font.
                activity.model.recreateBitmap();

                activity.backCallback.handleOnBackPressed();
            }
        }

        @Override
        public final void onBack() {

        }

        @Override
        public final void onUpload() {
            // Without a purchase, uploading is replaced by a subscription dialog and nothing is
            // imported.
            if(!activity.isPremium) {
                Dialog[] dialogs = new Dialog[1];

                dialogs[0] = new Dialog(activity, R.style.AppTheme_AppCompat_Dialog_Alert_NoFloating);
                dialogs[0].requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogs[0].getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogs[0].getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogs[0].setCancelable(true);

                View[] views = new View[1];
                views[0] = (View)LayoutInflater.from(activity).inflate(R.layout.layout_rate_app, null);
                dialogs[0].setContentView(views[0]);

                Typeface typeface = Typeface.createFromAsset(activity.getResources().getAssets(),
                        "fonts/arabic/\u0627\u0644\u0645\u0633\u064a\u0631\u064a.ttf");

                FButton subscribe = views[0].findViewById(R.id.btn_try_pro);
                subscribe.setOnClickListener(new ExitDialogClickListener(activity, views, dialogs));

                TextView remander = views[0].findViewById(R.id.btn_remander);
                // The remind-later button is hidden, leaving subscribe as the only action.
                remander.setVisibility(View.GONE);

                TextView titleRate = views[0].findViewById(R.id.text_rate_app);
                if (typeface != null) {
                    titleRate.setTypeface(typeface);
                    subscribe.setTypeface(typeface);
                }

                titleRate.setText(activity.resources.getString(R.string.dialog_billing));
                subscribe.setText(activity.resources.getString(R.string.subscibe));
                views[0].findViewById(R.id.disable_ic).setVisibility(View.VISIBLE);
                TextView textSub = views[0].findViewById(R.id.dialog_susbcribe);
                textSub.setVisibility(View.VISIBLE);
                textSub.setText(activity.resources.getString(R.string.subsribe_to_unlock));

                dialogs[0].show();
                return;
            }

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // Any MIME type is offered, and several files may be picked at once; the chooser
            // itself does not filter fonts.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            Intent intent2 = Intent.createChooser(intent, activity.getResources().getString(R.string.choose_storage));
            // The result is routed through a CallbackDispatcher built with code 5 and this
            // listener.
            activity.launcher.launch(intent2, new CallbackDispatcher(5, this));
        }

    }

    public static final class EmptyCallback implements SplitTextFragment.SplitTextListener {
        @Override
        public final void onSplitDone() { }
    }

    public static final class BackPressCallback extends OnBackPressedCallback {

        public final FontRenderAct activity;

        public BackPressCallback(FontRenderAct activity) {
            // Enabled from construction, so the system back action always reaches
            // handleOnBackPressed.
            super(true);
            this.activity = activity;
        }

        @Override
        public final void handleOnBackPressed() {
            Intent intent = new Intent();
            // An empty intent with RESULT_OK tells the caller the screen closed normally, both
            // after back and after a font change.
            activity.setResult(BaseActivity.RESULT_OK, intent);
            activity.finish();
        }

    }

}
