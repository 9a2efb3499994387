/*
 * Runs the premium screen, which shows either a thank-you state when BillingPrefs already records
 * a purchase, or a chooser of three products with buttons to buy or restore. onCreate wires the
 * views and builds a BillingClient whose purchaseListener sends results to handlePurchases.
 * handlePurchases verifies, acknowledges and records purchases in BillingPrefs, then switches the
 * screen with showSubscribedState. selectedSku is the state shared by the three tile click
 * handlers and the subscribe button, which passes it to startPurchase. When the client is not
 * ready, a tap builds a fresh client and hands the pending work to a connection callback.
 * onDestroy ends the connection and drops the listeners.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.BillingFlowParams;
import java.util.Collections;

import app.handlers.SubscribeCheckListener;
import app.handlers.BillingPurchaseCallback;
import app.handlers.ClearGlideCacheRunnable;
import app.handlers.ImageBitmapCallbackCopy;
import app.handlers.PaddingInsetsListener2;
import app.handlers.SubscribeFailedRunnable;
import app.handlers.SubscribeViewRunnable;
import app.handlers.WindowInsetsTask;

import base.BaseActivity;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import app.util.FontUtils;
import security.PurchaseVerifier;
import app.ui.AppUtils;
import app.ui.BillingPrefs;
import app.ui.BitmapLoader;
import app.ui.FeedbackEmail;
import app.ui.LocaleHelper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.CircleView;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FButton;

import java.util.ArrayList;
import java.util.List;

public class SubscribeBillingAct extends BaseActivity {
    /**
     * Set only in onDestroy; nothing in this class reads it.
     */
    public boolean destroyed;
    public FButton doneButton;
    /**
     * Replaced by the subscribe and restore handlers whenever it is not ready, and closed and
     * nulled in onDestroy, so a callback arriving after destruction sees null here.
     */
    public com.android.billingclient.api.BillingClient billingClient;
    public boolean fromStudio;
    public Resources resources;
    public RelativeLayout yearLayout, oneTimeLayout, monthlyLayout;
    public TextView subscribeButton;
    public FrameLayout progressLayout;
    public ImageView monthlyDoneIcon, yearDoneIcon, oneTimeDoneIcon;
    public CircleView monthlyCircle, yearCircle, oneTimeCircle;
    /**
     * One of three product ids, and starts as the six-month one. The year tile is drawn as
     * selected for this value, so the initial choice matches the tile the layout presumably shows
     * as selected.
     */
    public String selectedSku = "sku.karmous.pro.6monthly";
    public TextView mostPopularLabel;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Q and above the window draws behind the system bars. The insets listener and
        // WindowInsetsTask below then pad the root and toolbar so content is not hidden under
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_subscribe_billing);

        // Registered before the validity check, so back navigation leads to openFeatures even when
        // AppUtils.isAppValid fails and nothing else on the screen is wired.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        if (AppUtils.isAppValid(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                FrameLayout roostudio = findViewById(R.id.root_studio);
                ViewCompat.setOnApplyWindowInsetsListener(roostudio, new PaddingInsetsListener2(roostudio, 1));
                RelativeLayout toolbar = findViewById(R.id.toolbar);
                roostudio.post(new WindowInsetsTask(this, toolbar));
            }

            setStatusBarColor(Color.parseColor("#DCDCDC"));

            resources = LocaleHelper.getLocalizedContext(getApplicationContext()).getResources();
            findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFeatures(SubscribeBillingAct.this);
                }
            });
            if (getIntent() != null) {
                // Only the presence of the "studio" extra matters. openFeatures later uses this
                // flag to send the user back into the studio workspace.
                fromStudio = getIntent().getStringExtra("studio") != null;

                if (!fromStudio) {
                    getIntent().getStringExtra("slashscreen");
                }
            }

            // Looked up before the purchased/not-purchased branch, because showSubscribedState
            // hides subscribeButton and would fail if the field were still null.
            progressLayout = findViewById(R.id.mprogress);
            subscribeButton = findViewById(R.id.btn_pro_desing);

            // A purchase already recorded locally skips the chooser and the billing connection
            // entirely. In that case billingClient stays null on this screen.
            if (BillingPrefs.isAnyProductPurchased(getApplicationContext())) {
                ImageView promageview = findViewById(R.id.iv_banner);
                promageview.setVisibility(View.VISIBLE);
                int logoSize = AppUtils.scaledScreenWidth(SubscribeBillingAct.this, 0.95F);
                BitmapLoader.loadResourceBitmapAsync(this, logoSize, logoSize,
                        R.drawable.idea_post_youtube,
                        new ImageBitmapCallbackCopy(promageview));
                showSubscribedState();
            } else {
                yearLayout = findViewById(R.id.layout_year);
                oneTimeLayout = findViewById(R.id.layout_one_price);
                monthlyLayout = findViewById(R.id.layout_monthly);

                TextView tvContext = findViewById(R.id.tv_hint_billing);
                tvContext.setText(resources.getString(R.string.billing_hint));
                TextView tvChoice = findViewById(R.id.tv_choice_price);
                tvChoice.setText(resources.getString(R.string.choice_type_subscribe));
                // Arabic gets its own progress view and right-aligned prompt text; every other
                // language uses the left-aligned English variant.
                if (LocaleHelper.getLanguage(getApplicationContext()).equals("ar")) {
                    findViewById(R.id.progress_ar).setVisibility(View.VISIBLE);
                    findViewById(R.id.progress_en).setVisibility(View.GONE);
                    tvChoice.setGravity(Gravity.RIGHT);
                } else {
                    findViewById(R.id.progress_ar).setVisibility(View.GONE);
                    findViewById(R.id.progress_en).setVisibility(View.VISIBLE);
                    tvChoice.setGravity(Gravity.LEFT);
                }
                TextView tvBillingYear = findViewById(R.id.tv_biled_year);
                tvBillingYear.setText(resources.getString(R.string.year_billing));
                TextView tvBillingOnePrice = findViewById(R.id.biled_one_price);
                tvBillingOnePrice.setText(resources.getString(R.string.subscibe_now_forever));
                TextView tvBilledMonthly = findViewById(R.id.tv_billed_monthly);
                tvBilledMonthly.setText(resources.getString(R.string.monthly_billing));
                mostPopularLabel = findViewById(R.id.most_popular);
                mostPopularLabel.setText(resources.getString(R.string.most_popular));

                monthlyDoneIcon = findViewById(R.id.iv_done__monthly);
                yearDoneIcon = findViewById(R.id.iv_done_year);
                oneTimeDoneIcon = findViewById(R.id.iv_done_one_price);
                monthlyCircle = findViewById(R.id.bg_done_monthly);
                yearCircle = findViewById(R.id.bg_done_year);
                oneTimeCircle = findViewById(R.id.bg_done_one_price);

                // One bounce animation instance is shared by the three tiles. It plays on
                // whichever tile becomes selected.
                final Animation startAnimation1 = AnimationUtils.loadAnimation(this, R.anim.bounce);

                yearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the already selected tile does nothing. Otherwise only the
                        // previously selected tile's circle, tick and background are cleared, then
                        // this tile's are shown. Example: with the one-price tile selected,
                        // tapping here hides the one-price markers, shows the year markers and
                        // sets selectedSku back to the six-month id.
                        if (!selectedSku.equals("sku.karmous.pro.6monthly")) {
                            String currentSku = selectedSku;
                            if (currentSku.equals("sku.karmous.pro.one.price")) {
                                oneTimeCircle.setVisibility(View.GONE);
                                oneTimeDoneIcon.setVisibility(View.GONE);
                                oneTimeLayout.setBackgroundResource(R.drawable.bg_item_billing_unselect);
                            }

                            if (selectedSku.equals("sku.karmous.pro.3monthly")) {
                                monthlyCircle.setVisibility(View.GONE);
                                monthlyDoneIcon.setVisibility(View.GONE);
                                monthlyLayout.setBackgroundResource(R.drawable.bg_item_billing_unselect);
                            }
                            yearCircle.setVisibility(View.VISIBLE);
                            yearDoneIcon.setVisibility(View.VISIBLE);
                            yearLayout.setBackgroundResource(R.drawable.bg_item_billing_select);
                            // The "most popular" badge uses its highlighted background only while
                            // the six-month product is selected; the other two handlers switch it
                            // to the unselected background.
                            mostPopularLabel.setBackgroundResource(R.drawable.bg_save_50);

                            selectedSku = "sku.karmous.pro.6monthly";

                            if (startAnimation1 != null)
                                yearLayout.startAnimation(startAnimation1);

                        }
                    }
                });

                oneTimeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String currentSku = selectedSku;
                        // Same pattern as the year tile. If the six-month product was selected,
                        // its tile is cleared and this one-time product becomes selectedSku, which
                        // startPurchase later queries as an "inapp" product instead of a
                        // subscription.
                        if (!currentSku.equals("sku.karmous.pro.one.price")) {
                            if (selectedSku.equals("sku.karmous.pro.6monthly")) {
                                yearCircle.setVisibility(View.GONE);
                                yearDoneIcon.setVisibility(View.GONE);
                                yearLayout.setBackgroundResource(R.drawable.bg_item_billing_unselect);
                            }
                            if (selectedSku.equals("sku.karmous.pro.3monthly")) {
                                monthlyCircle.setVisibility(View.GONE);
                                monthlyDoneIcon.setVisibility(View.GONE);
                                monthlyLayout.setBackgroundResource(R.drawable.bg_item_billing_unselect);
                            }

                            oneTimeCircle.setVisibility(View.VISIBLE);
                            oneTimeDoneIcon.setVisibility(View.VISIBLE);
                            oneTimeLayout.setBackgroundResource(R.drawable.bg_item_billing_select);
                            mostPopularLabel.setBackgroundResource(R.drawable.bg_save_50_unselect);

                            selectedSku = "sku.karmous.pro.one.price";

                            if (startAnimation1 != null)
                                oneTimeLayout.startAnimation(startAnimation1);
                        }
                    }
                });

                monthlyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same pattern. Example: from the default six-month choice, a tap here
                        // clears the year tile, marks the monthly tile and sets selectedSku to the
                        // three-month id.
                        if (!selectedSku.equals("sku.karmous.pro.3monthly")) {
                            if (selectedSku.equals("sku.karmous.pro.6monthly")) {
                                yearCircle.setVisibility(View.GONE);
                                yearDoneIcon.setVisibility(View.GONE);
                                yearLayout.setBackgroundResource(R.drawable.bg_item_billing_unselect);
                            }
                            String currentSku = selectedSku;
                            if (currentSku.equals("sku.karmous.pro.one.price")) {
                                oneTimeCircle.setVisibility(View.GONE);
                                oneTimeDoneIcon.setVisibility(View.GONE);
                                oneTimeLayout.setBackgroundResource(R.drawable.bg_item_billing_unselect);
                            }
                            monthlyCircle.setVisibility(View.VISIBLE);
                            monthlyDoneIcon.setVisibility(View.VISIBLE);
                            monthlyLayout.setBackgroundResource(R.drawable.bg_item_billing_select);
                            mostPopularLabel.setBackgroundResource(R.drawable.bg_save_50_unselect);
                            selectedSku = "sku.karmous.pro.3monthly";

                            if (startAnimation1 != null)
                                monthlyLayout.startAnimation(startAnimation1);
                        }
                    }
                });
                Context applicationContext = getApplicationContext();
                PurchasesUpdatedListener listener = this.purchaseListener;
                if (applicationContext == null) {
                    throw new IllegalArgumentException("Please provide a valid Context.");
                }
                if (listener == null) {
                    throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                }
                // The client is built with purchaseListener, so results of every purchase flow it
                // launches go to handlePurchases. enablePendingPurchases lets purchases that are
                // still pending reach that listener instead of being refused.
                this.billingClient = listener != null
                        ? com.android.billingclient.api.BillingClient.newBuilder(applicationContext).setListener(listener).enablePendingPurchases().build()
                        : com.android.billingclient.api.BillingClient.newBuilder(applicationContext).enablePendingPurchases().build();
                // The outcome of this first connection goes to SubscribeBillingListener. The buy
                // and restore buttons do not wait for it and check isReady themselves.
                this.billingClient.startConnection(new SubscribeBillingListener(this));
                subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress overlay is shown right away. The work is then posted back
                        // to the UI thread from a short-lived thread, so the button press returns
                        // before any billing call starts.
                        progressLayout.setVisibility(View.VISIBLE);
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // The choice is read when the tap runs, so a tile
                                                        // selected after the tap has no effect on this
                                                        // purchase.
                                                        String sku = selectedSku;
                                                        // Disabled first on every tap, so a failure
                                                        // reported at once (showPurchaseError) re-enables it.
                                                        if (subscribeButton != null)
                                                            subscribeButton.setEnabled(false);
                                                        // With a ready client the product query starts at
                                                        // once. Otherwise a new client replaces the old one,
                                                        // and the chosen id travels with
                                                        // BillingPurchaseCallback, which receives the
                                                        // connection result.
                                                        if (billingClient != null && billingClient.isReady())
                                                            startPurchase(sku);
                                                        else {
                                                            PurchasesUpdatedListener listener = purchaseListener;
                                                            if (listener == null) {
                                                                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                                                            }
                                                            billingClient = listener != null
                                                                    ? com.android.billingclient.api.BillingClient.newBuilder(SubscribeBillingAct.this).setListener(listener).enablePendingPurchases().build()
                                                                    : com.android.billingclient.api.BillingClient.newBuilder(SubscribeBillingAct.this).enablePendingPurchases().build();
                                                            billingClient.startConnection(new BillingPurchaseCallback(SubscribeBillingAct.this, sku));
                                                        }
                                                    }
                                                }
                                        );
                                    }
                                }
                        ).start();
                    }
                });

                subscribeButton.setText(resources.getString(R.string.subscibe_now));

                TextView btnISuscribed = findViewById(R.id.btn_i_subscribe);
                btnISuscribed.setText(resources.getString(R.string.restort_subscribe));
                btnISuscribed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressLayout.setVisibility(View.VISIBLE);
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Restore asks the client for existing "subs"
                                                        // purchases only. One-time purchases are not part of
                                                        // this query, and the result goes to
                                                        // app.handlers.SubscribeBillingListener.
                                                        if (billingClient != null && billingClient.isReady()) {
                                                            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
                                                            queryBuilder.setProductType("subs");
                                                            billingClient.queryPurchasesAsync(queryBuilder.build(), new app.handlers.SubscribeBillingListener(SubscribeBillingAct.this));
                                                        } else {
                                                            Context applicationContext = getApplicationContext();
                                                            PurchasesUpdatedListener listener = purchaseListener;
                                                            if (applicationContext == null) {
                                                                throw new IllegalArgumentException("Please provide a valid Context.");
                                                            }
                                                            if (listener == null) {
                                                                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                                                            }
                                                            billingClient = listener != null
                                                                    ? com.android.billingclient.api.BillingClient.newBuilder(applicationContext).setListener(listener).enablePendingPurchases().build()
                                                                    : com.android.billingclient.api.BillingClient.newBuilder(applicationContext).enablePendingPurchases().build();
                                                            // When the client is not ready, restore rebuilds it
                                                            // like the subscribe button does, but hands the
                                                            // connection result to BillingSetupListener4
                                                            // instead.
                                                            billingClient.startConnection(new BillingSetupListener4(SubscribeBillingAct.this));
                                                        }
                                                    }
                                                }
                                        );
                                    }
                                }
                        ).start();
                    }
                });

                AppUtils.scaledScreenWidth(SubscribeBillingAct.this, 1.0F);
                AppUtils.scaledScreenHeight(SubscribeBillingAct.this, 0.5F);
            }
        }
    }

    /**
     * Back navigation behaves like the toolbar back button and goes through openFeatures. This
     * field is nulled in onDestroy.
     */
    public androidx.activity.OnBackPressedCallback backCallback =
            new androidx.activity.OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    openFeatures(SubscribeBillingAct.this);
                }
            };

    /**
     * Starts FeaturesKarmousActivity and finishes this one. When the screen was opened with the
     * "studio" extra, the extras "id_workspace"="change_bg" and "studio"="studio" are forwarded.
     */
    public static void openFeatures(SubscribeBillingAct billing) {
        Intent intent = new Intent(billing.getApplicationContext(), FeaturesKarmousActivity.class);
        if (billing.fromStudio) {
            intent.putExtra("id_workspace", "change_bg");
            intent.putExtra("studio", "studio");
        }
        billing.startActivity(intent);
        billing.finish();
    }

    /**
     * A response code of 0 (OK) with a non-null list goes to handlePurchases. Any other code, such
     * as a cancelled flow, goes through showPurchaseError on the UI thread.
     */
    public PurchasesUpdatedListener purchaseListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(
                        BillingResult billingResult,
                        List<com.android.billingclient.api.Purchase> purchases) {
                    if (billingResult.getResponseCode() == 0 && purchases != null) {
                        SubscribeBillingAct.handlePurchases(SubscribeBillingAct.this, purchases);
                    } else showPurchaseError(SubscribeBillingAct.this);
                }
            };

    public static void handlePurchases(SubscribeBillingAct b, List<Purchase> purchases) {
        boolean isSubscribedNow = false;

        for (com.android.billingclient.api.Purchase purchase : purchases) {
            // state 1: purchased
            if (purchase.getPurchaseState() == 1) {

                // A purchased entry that fails verification is skipped and changes neither the
                // flag nor the stored products.
                if (PurchaseVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {

                    if (!purchase.isAcknowledged()) {

                        AcknowledgePurchaseParams.Builder acknowledgeBuilder = AcknowledgePurchaseParams.newBuilder();
                        acknowledgeBuilder.setPurchaseToken(purchase.getPurchaseToken());
                        AcknowledgePurchaseParams acknowledgeParams = acknowledgeBuilder.build();
                        // Acknowledgement needs a live billingClient. The screen is switched later
                        // by SubscribeCheckListener, not here.
                        b.billingClient.acknowledgePurchase(
                                acknowledgeParams,
                                new SubscribeCheckListener(b)
                        );
                    } else {

                        BillingPrefs.grantAllProducts(b.getApplicationContext());

                        b.showSubscribedState();
                    }

                    isSubscribedNow = true;
                }

                // Skips the pending and unspecified check below, which only applies to entries
                // that are not purchased.
                continue;
            }

            // state 2: pending, state 0: unspecified
            if (purchase.getPurchaseState() == 2 || purchase.getPurchaseState() == 0)
                BillingPrefs.revokeAllProducts(b.getApplicationContext());
        }

        // Runs after the loop, so one verified purchase anywhere in the list leaves all products
        // granted, whatever entries came after it.
        if (isSubscribedNow)
            BillingPrefs.grantAllProducts(b.getApplicationContext());

    }

    @Override
    public final void onDestroy() {
        // The listener fields are nulled and the connection ended before super.onDestroy. A client
        // rebuilt later in this activity would find purchaseListener null and throw in the tap
        // handlers.
        destroyed = true;
        backCallback = null;
        purchaseListener = null;
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        // Glide's memory cache is cleared here on the main thread. The disk cache work is handed
        // to ClearGlideCacheRunnable on a separate thread.
        com.bumptech.glide.Glide.get(this.getApplicationContext()).clearMemory();

        new Thread(
                new ClearGlideCacheRunnable(
                        this
                )
        ).start();

        super.onDestroy();
    }

    /**
     * Hides the title, chooser, progress views and both purchase buttons. It then shows a
     * thank-you message with a tappable trailing link and a done button that leads to
     * openFeatures. It reads resources and subscribeButton, so both must already be set.
     */
    public final void showSubscribedState() {

        findViewById(R.id.sub_tittle).setVisibility(View.GONE);
        findViewById(R.id.txt_salam).setVisibility(View.GONE);
        findViewById(R.id.a).setVisibility(View.GONE);
        findViewById(R.id.tv_choice_price).setVisibility(View.GONE);
        findViewById(R.id.progress_ar).setVisibility(View.GONE);
        findViewById(R.id.progress_en).setVisibility(View.GONE);

        TextView linkedDone = findViewById(R.id.tittle_done);
        linkedDone.setVisibility(View.VISIBLE);
        linkedDone.setText(resources.getString(R.string.get_premium));


        findViewById(R.id.layout_btn_done).setVisibility(View.GONE);
        subscribeButton.setVisibility(View.GONE);

        AppUtils.scaledScreenWidth(SubscribeBillingAct.this, 1.0F);
        AppUtils.scaledScreenHeight(SubscribeBillingAct.this, 0.5F);

        findViewById(R.id.layout_choice_price).setVisibility(View.GONE);

        findViewById(R.id.btn_i_subscribe).setVisibility(View.GONE);

        TextView instagram = findViewById(R.id.page_instagram);
        // The message and the link text are chosen together, so the link always matches the
        // message's language.
        String txt;
        String linkText;
        if (LocaleHelper.getLanguage(getApplicationContext()).equals("ar")) {
            txt = ("شكرا على الإشتراك معنا إن شاء الله نعمل على تحسين التطبيق وإضافة أدوات مهمة للمصمم المسلم وإن شاء الله من أهدافنا إضافة تصميم فيديوهات القرآن الكريم إذا لديك أي إقتراحات أو مشاكل تواصل معنا على ");
            linkText = ("حساب قلمورا.");

        } else {
            txt = ("Thanks for subscribing with us. Incha'Allah we will work to improve qalamora and add important tools for the Muslim designer. Incha'Allah , one of our goals is to add the design of videos of the Holy Quran. If you have any suggestions or problems, contact us on the ");
            linkText = ("Qalamora Account.");
        }
        String text = txt + linkText;

        SpannableString ss = new SpannableString(text);

        // The span covers only the trailing link text. Example: with txt of 10 chars and linkText
        // of 5, ss.length() is 15 and the span runs from 10 to 15. Tapping it opens a feedback
        // email.
        ss.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        FeedbackEmail.sendFeedbackEmail(SubscribeBillingAct.this);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(Color.parseColor("#990000"));

                    }
                },
                ss.length() - linkText.length(),
                ss.length(),
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        instagram.setText(ss);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps. The transparent
        // highlight color stops the link area from being tinted when pressed.
        instagram.setMovementMethod(LinkMovementMethod.getInstance());
        instagram.setHighlightColor(Color.TRANSPARENT);
        instagram.setVisibility(View.VISIBLE);

        doneButton = findViewById(R.id.btn_return_to_desingn);
        doneButton.setVisibility(View.VISIBLE);
        // Applies FontUtils' typeface for the localized resources to the done button before its
        // text is set.
        doneButton.setTypeface(FontUtils.getTypeface(getApplicationContext(), resources));
        doneButton.setText(resources.getString(R.string.done));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFeatures(SubscribeBillingAct.this);
            }
        });
    }

    /**
     * Can be called from billing callbacks on any thread, because the UI work is always posted to
     * the UI thread through SubscribeViewRunnable.
     */
    public static void showPurchaseError(SubscribeBillingAct activity) {
        activity.runOnUiThread(new SubscribeViewRunnable(activity));
    }

    /**
     * Requires a ready billingClient. It queries details for the single product id, then launches
     * the purchase flow with the first product returned. Any non-OK response or empty list ends in
     * showPurchaseError.
     */
    public final void startPurchase(String sku) {

        // the one-price product is a one-time ("inapp") product, every other one a subscription
        final boolean isSubscription = !sku.equals("sku.karmous.pro.one.price");

        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
        productBuilder.setProductId(sku);
        productBuilder.setProductType(isSubscription ? "subs" : "inapp");
        QueryProductDetailsParams.Product product = productBuilder.build();
        builder.setProductList(Collections.singletonList(product));
        QueryProductDetailsParams queryParams = builder.build();
        this.billingClient.queryProductDetailsAsync(
                queryParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(
                            BillingResult billingResult, List skuDetailsList) {
                        if (billingResult.getResponseCode() == 0 && skuDetailsList.size() > 0) {
                            ProductDetails productDetails =
                                    (ProductDetails) skuDetailsList.get(0);
                            BillingFlowParams.Builder flowBuilder;
                            ArrayList<BillingFlowParams.ProductDetailsParams> productParamsList;

                            // A subscription with at least one offer is launched with the first
                            // offer's token. A one-time product, or a subscription that returns no
                            // offers, is launched with its product details alone.
                            if (isSubscription
                                    && productDetails.getSubscriptionOfferDetails() != null
                                    && productDetails.getSubscriptionOfferDetails().size() > 0) {
                                String offerToken =
                                        ((ProductDetails.SubscriptionOfferDetails) productDetails.getSubscriptionOfferDetails().get(0)).getOfferToken();

                                BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder =
                                        BillingFlowParams.ProductDetailsParams.newBuilder();
                                productParamsBuilder.setProductDetails(productDetails);
                                productParamsBuilder.setOfferToken(offerToken);
                                BillingFlowParams.ProductDetailsParams productParams = productParamsBuilder.build();
                                flowBuilder = BillingFlowParams.newBuilder();
                                productParamsList = new ArrayList<>(Collections.singletonList(productParams));
                            } else if (productDetails != null) {
                                BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder =
                                        BillingFlowParams.ProductDetailsParams.newBuilder();
                                productParamsBuilder.setProductDetails(productDetails);
                                BillingFlowParams.ProductDetailsParams productParams = productParamsBuilder.build();
                                flowBuilder = BillingFlowParams.newBuilder();
                                productParamsList = new ArrayList<>(Collections.singletonList(productParams));
                            } else {
                                showPurchaseError(SubscribeBillingAct.this);
                                return;
                            }
                            flowBuilder.setProductDetailsParamsList(productParamsList);
                            BillingFlowParams flowParams = flowBuilder.build();
                            // The user's choice in the billing flow comes back through
                            // purchaseListener, not through this callback.
                            billingClient.launchBillingFlow(SubscribeBillingAct.this, flowParams);
                        } else {
                            showPurchaseError(SubscribeBillingAct.this);
                        }
                    }
                });
    }

    /**
     * Like showPurchaseError, this only posts SubscribeFailedRunnable to the UI thread, so it can
     * be called from any thread.
     */
    public static void refreshBillingState(SubscribeBillingAct activity) {
        activity.runOnUiThread(new SubscribeFailedRunnable(activity));
    }
}
