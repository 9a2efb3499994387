/*
 * Shows a localized help screen with three captioned animations. When AppUtils.isScreenAwake
 * passes, onCreate turns off the transition animation, registers a back callback that finishes the
 * activity and sets four titles from locale-updated strings. It then loads three drawables into
 * their ImageViews with Glide, each sized to a square of the screen width. onDestroy drops the
 * callback reference before calling super.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.bumptech.glide.Glide;

import base.BaseActivity;
import app.ui.AppUtils;
import app.ui.LocaleHelper;

public class AideBrushTachkilAct extends BaseActivity {

    public OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            AideBrushTachkilAct.this.finish();
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aide_brush_tachkil);
        // setContentView runs before this check, so when the check fails the layout still shows,
        // but without texts, images or click handlers.
        if(AppUtils.isScreenAwake(getApplicationContext())){

        // Passing zero for both animation ids disables the enter and exit transition for this
        // start.
        overridePendingTransition(0, 0);

        setupWindow();

        getOnBackPressedDispatcher().addCallback(this,backCallback);

        findViewById(R.id.btn_onBack).setOnClickListener(v -> finish());

        Context context = LocaleHelper.updateLocale(getApplicationContext());

        Resources resources = context.getResources();

        ((TextView) findViewById(R.id.title)).setText(resources.getString(R.string.help));
        ((TextView) findViewById(R.id.tv_zoom)).setText(resources.getString(R.string.zoom));


        ((TextView) findViewById(R.id.tv_tachkil)).setText(resources.getString(R.string.color_tachkil));

        ((TextView) findViewById(R.id.tv_part_text)).setText(resources.getString(R.string.color_part_text));


        ImageView iv_zoom = findViewById(R.id.iv_zoom);
        ImageView iv_color_tachkil = findViewById(R.id.iv_tachkil);
        ImageView iv_color_part_text = findViewById(R.id.iv_part_text);
       // A fraction of 1f gives the full screen width. For example, a 1080 px wide screen gives
       // 1080, so each image is overridden to 1080 x 1080 and then centre-cropped to fill that
       // square.
       final int SCREEN_WIDTH_75 = AppUtils.getScreenWidthFraction(this, 1f);
        Glide.with(context)
            .load(R.drawable.gif_zoom)
            .override(SCREEN_WIDTH_75, SCREEN_WIDTH_75)//Width Height image gif and progress
            .centerCrop()
            .into(iv_zoom);

        // Only this load and the next one set a placeholder, which is shown until their image is
        // ready.
        Glide.with(context)
            .load(R.drawable.gif_tachkil)
            .override(SCREEN_WIDTH_75, SCREEN_WIDTH_75)//Width Height image gif and progress
            .centerCrop()
            .placeholder(R.drawable.progress)
            .into(iv_color_tachkil);

        Glide.with(context)
            .load(R.drawable.gif_part)
            .override(SCREEN_WIDTH_75, SCREEN_WIDTH_75)//Width Height image gif and progress
            .centerCrop()
            .placeholder(R.drawable.idea_tuto)
            .into(iv_color_part_text);

        }
    }

    @Override
    public final void onDestroy() {
        // The callback field is cleared before super.onDestroy, so the destroyed activity no
        // longer holds it.
        backCallback=null;

        super.onDestroy();
    }


}
