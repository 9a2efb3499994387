/*
 * Shows a localized information screen: texts come from the locale-updated resources, a banner is
 * loaded into the win container after onCreate, and buttons open an external link or leave. For
 * English the description views are left-aligned and an English variant view replaces the default
 * one. Back presses, through FinishCallback or the on-screen back button, simply finish the
 * activity.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import base.BaseActivity;
import app.util.FontUtils;
import app.handlers.TelegramLinkClickListener;
import app.ui.AppUtils;
import app.ui.LocaleHelper;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FButton;

public class CompetitionActivity extends BaseActivity {
    /**
     * Registered with the dispatcher in onCreate and cleared in onDestroy.
     */
    public FinishCallback backCallback = new FinishCallback();
    public Resources resources;
    public ImageView proImage;
    public LinearLayout winContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compition);

        // When AppUtils.isScreenAwake reports false, only the layout is set; no texts, listeners
        // or back callback are installed.
        if (!AppUtils.isScreenAwake(getApplicationContext())) {
            return;
        }

        // Zero for both resources disables the enter transition animation.
        overridePendingTransition(0, 0);
        initScreen();
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();
        String lang = LocaleHelper.getLanguage(getApplicationContext());

        ((TextView) findViewById(R.id.title)).setText(resources.getString(R.string.best_design));
        ((TextView) findViewById(R.id.tv_pro_features)).setText(resources.getString(R.string.share_in_comptition));

        TextView matlub = findViewById(R.id.tv_matloub);
        matlub.setText(resources.getString(R.string.matloub_desc));

        TextView sizeImage = findViewById(R.id.tv_size_img);
        sizeImage.setText(resources.getString(R.string.dimension_compietion));

        TextView size = findViewById(R.id.tv_size);
        size.setText(resources.getString(R.string.size_suggestion));
        // Any language other than en keeps the layout's own gravity and shows mata_1 rather than
        // mata_1_en.
        if (lang.equals("en")) {
            matlub.setGravity(Gravity.START);
            findViewById(R.id.mata_1_en).setVisibility(View.VISIBLE);
            findViewById(R.id.mata_1).setVisibility(View.GONE);

            sizeImage.setGravity(Gravity.START);
            size.setGravity(Gravity.START);
        }

        findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        proImage = findViewById(R.id.image_pro);
        winContainer = findViewById(R.id.container_win);

        LinearLayout winLink = findViewById(R.id.link_win);
        winLink.setOnClickListener(new TelegramLinkClickListener(this));

        // Posting queues LoadBannerRunnable on the container's message queue, so it runs after
        // onCreate returns rather than during it.
        winContainer.post(new LoadBannerRunnable(this));
        FButton button = findViewById(R.id.btn_done);
        button.setText(resources.getString(R.string.page_instagram));
        button.setTypeface(FontUtils.getTypeface(getApplicationContext(), resources));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://t.me/example_channel");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // Restricting the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is absent, which triggers the
                // unrestricted retry below.
                i.setPackage("com.telegram.android");

                // fall back to any app that can open the link
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        });
    }

    private final class FinishCallback extends OnBackPressedCallback {
        FinishCallback() {
            super(true);
        }

        @Override
        public void handleOnBackPressed() {
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        backCallback = null;
        super.onDestroy();
    }
}
