/*
 * Lets the user pick a canvas size, either from a three-column grid of preset aspects or by typing
 * a width and height, then opens NewStudioActivity with the size and resizeType as extras and
 * finishes. onCreate builds the grid from PurchaseVerifier.loadTools, wires the inputs and
 * buttons, and registers back handling that returns to StartWorkActivity. Preset taps arrive in
 * AspectSelectCallback.onAspectSelected. The done button and onPermissionGranted both go through
 * submitCustomSize, which validates the typed values before launching anything.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import base.BaseActivity;
import app.data.PurchaseVerifier;
import app.editor2.ToolEntry;
import app.util.FontUtils;
import app.handlers.ChoiceGlideClearRunnable;
import app.handlers.SwapTextClickListener;
import app.handlers.TemplateEnterKeyListener;
import app.handlers.TemplateEnterKeyListenerAlt;
import app.ui.AppUtils;
import app.ui.LocaleHelper;
import app.ui.StorageUtil;
import app.ui.adapter.AspectAdapter;

public class ChoiceTypeTemplateActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    public Resources resources;
    public EditText widthInput;
    public EditText heightInput;
    public RecyclerView aspectList;
    /**
     * Enabled from construction; once registered in onCreate it replaces the default back
     * behaviour with a return to StartWorkActivity, the same as the on-screen back button.
     */
    public BackToStartCallback backCallback = new BackToStartCallback();
    /**
     * Sent unchanged as EXTRA_RESIZE_TYPE by both the preset path and the custom-size path.
     */
    public int resizeType = 23;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dimension_canvas);
        initWindow();

        // If AppUtils.isScreenAwake reports false, onCreate stops right after setting the layout,
        // so no adapter, listeners or back callback are attached.
        if (!AppUtils.isScreenAwake(getApplicationContext())) {
            return;
        }

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Stores 2 under key id in the act preferences each time this screen is created.
        getApplicationContext().getSharedPreferences("act", Context.MODE_PRIVATE).edit().putInt("id", 2).apply();
        resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();

        aspectList = findViewById(R.id.rv_aspect);
        aspectList.setHasFixedSize(true);
        aspectList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        aspectList.setItemAnimator(null);

        ArrayList<ToolEntry> toolEntries = PurchaseVerifier.loadTools(resources);
        // aspectCallback is a field initialised at construction, so it is already non-null here
        // even though it is declared further down; onDestroy later sets it to null.
        AspectAdapter.AspectListener aspectListener = aspectCallback;
        int space = AppUtils.getScreenWidthFraction(this, 0.3f);

        // Filled in the same order as toolEntries, so the adapter gets one tinted entry per tool
        // at the matching index; the width fraction computed above goes into every tintColor call.
        ArrayList splashes = new ArrayList<>();
        for (ToolEntry toolEntry : toolEntries) {
            splashes.add(AppUtils.tintColor(toolEntry.tool, space));
        }

        AspectAdapter adapter = new AspectAdapter(toolEntries, aspectListener, splashes);
        aspectList.setAdapter(adapter);

        findViewById(R.id.view_progress).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_select_size)).setText(resources.getString(R.string.select_size));
        ((TextView) findViewById(R.id.width)).setText(resources.getString(R.string.width));
        ((TextView) findViewById(R.id.height)).setText(resources.getString(R.string.height));

        widthInput = findViewById(R.id.edt_size_Width);
        heightInput = findViewById(R.id.edt_size_height);

        Typeface typeface = FontUtils.getTypeface(getApplicationContext(), resources);
        widthInput.setTypeface(typeface);
        heightInput.setTypeface(typeface);
        widthInput.setOnKeyListener(new TemplateEnterKeyListener(this));
        heightInput.setOnKeyListener(new TemplateEnterKeyListenerAlt(this));

        // Moves the cursor to the end of any text already in each field.
        if (widthInput != null) {
            Selection.setSelection(widthInput.getText(), widthInput.length());
        }
        if (heightInput != null) {
            Selection.setSelection(heightInput.getText(), heightInput.length());
        }

        findViewById(R.id.btn_swap).setOnClickListener(new SwapTextClickListener(this));
        findViewById(R.id.done_custum_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canContinue(resources)) {
                    submitCustomSize();
                }
            }
        });

        findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), StartWorkActivity.class));
                finish();
            }
        });

        // When canContinue accepts these resources, null is saved under the current_work key,
        // overwriting any workspace object stored there.
        if (canContinue(resources)) {
            StorageUtil.saveObject(getApplicationContext(), null, "current_work");
        }
    }

    private final class BackToStartCallback extends OnBackPressedCallback {
        BackToStartCallback() {
            super(true);
        }

        @Override
        public void handleOnBackPressed() {
            startActivity(new Intent(getApplicationContext(), StartWorkActivity.class));
            finish();
        }
    }

    public AspectSelectCallback aspectCallback = new AspectSelectCallback();

    private final class AspectSelectCallback implements AspectAdapter.AspectListener {
        AspectSelectCallback() {
        }

        @Override
        public void onSizeSelected(int index, int width) {
        }

        @Override
        public void onAspectSelected(String value) {
            // values look like "(W x H)"
            value = value.replace("(", "").replace(")", "").replace(" ", "");
            // Worked example: "(1080 x 1920)" becomes "1080x1920" after stripping, then splits on
            // x into 1080 and 1920. A value not in this shape makes parts[1] or parseInt throw.
            String[] parts = value.split("x");
            int width = Integer.parseInt(parts[0].trim());
            int height = Integer.parseInt(parts[1].trim());
            Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
            intent.putExtra("EXTRA_RESIZE_TYPE", resizeType);
            intent.putExtra("EXTRA_RESIZE_W", width);
            intent.putExtra("EXTRA_RESIZE_H", height);
            intent.putExtra("EXTRA_ACT_ASPECT", "EXTRA_ACT_ASPECT");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        backCallback = null;
        aspectCallback = null;
        // The memory cache is cleared here on the main thread, while the work in
        // ChoiceGlideClearRunnable is started on a new thread instead.
        Glide.get(getApplicationContext()).clearMemory();
        ChoiceGlideClearRunnable task = new ChoiceGlideClearRunnable(this);
        new Thread(task).start();
        super.onDestroy();
    }

    @Override
    public final void onPermissionGranted() {
        // Goes through the same validation as the done button, so nothing is launched unless both
        // sizes pass.
        submitCustomSize();
    }

    /**
     * Turns any non-numeric text into -1, which the range checks in submitCustomSize reject like
     * any other value below 10.
     */
    private static int parseSize(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public final void submitCustomSize() {
        // Both fields are checked before returning, so each invalid one shows its own error:
        // height "5" and width "abc" (parsed as -1) are both flagged, while 10 and 3000 are
        // accepted.
        boolean valid = true;
        int height, width;

        String heightStr = heightInput.getText().toString();
        String widthStr = widthInput.getText().toString();

        // both sides must lie between 10 and 3000
        if (TextUtils.isEmpty(heightStr) || ((height = parseSize(heightStr)) < 10 || height > 3000)) {
            valid = false;
            heightInput.setError(getString(R.string.error_custom_dimension));
        }

        if (TextUtils.isEmpty(widthStr) || ((width = parseSize(widthStr)) < 10 || width > 3000)) {
            valid = false;
            widthInput.setError(getString(R.string.error_custom_dimension));
        }

        if (!valid) {
            return;
        }

        // Reached only when both texts parsed to values from 10 to 3000, so parsing them again
        // below yields the same numbers.
        Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
        intent.putExtra("EXTRA_RESIZE_TYPE", resizeType);
        intent.putExtra("EXTRA_RESIZE_W", Integer.parseInt(widthInput.getText().toString().trim()));
        intent.putExtra("EXTRA_RESIZE_H", Integer.parseInt(heightInput.getText().toString().trim()));
        intent.putExtra("EXTRA_ACT_ASPECT", "EXTRA_ACT_ASPECT");
        startActivity(intent);
        finish();
    }
}
