/*
 * Runs the paywall screen that sells a yearly subscription through the Play Billing library and
 * shows the unlocked feature list once a purchase is known. onCreate picks the Arabic or English
 * plan layout, connects a BillingClient whose purchaseListener hands successful results to
 * handlePurchases, and wires the subscribe and restore buttons. The subscribe path calls
 * launchBillingFlow with yearSku once a client is ready, and the restore path queries existing
 * subscriptions. handlePurchases verifies signatures, then acknowledges or grants, and granting
 * leads to showUnlockedState, which repeats the purchased-state UI and records free-trial
 * preferences. onDestroy ends the connection and drops the listener fields, so no billing call
 * should be made after it.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.BillingFlowParams;
import java.util.Collections;

import com.android.billingclient.api.BillingResult;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import app.handlers.FeaturesBillingListener2;
import app.handlers.FeaturesHideViewRunnable;
import app.handlers.FeaturesInsetsRunnable;
import app.handlers.FeaturesPurchaseQueryListener;
import app.handlers.GlideClearCacheRunnable;
import app.handlers.HideSubtitlesRunnable;
import app.handlers.ImageBitmapCallback;
import app.handlers.InsetsPaddingListener2;
import app.handlers.PurchaseFlowListener;
import app.handlers.SelectMonthlyListener;
import app.handlers.SelectMonthlyPlanClickListener;
import app.handlers.SelectYearlyPlanClickListener;
import app.handlers.SelectYearlyPlanStrictClickListener;
import app.handlers.SubscribeFailureRunnable;
import app.util.FontUtils;
import security.PurchaseVerifier;
import app.ui.AppUtils;
import app.ui.BillingPrefs;
import app.ui.BitmapLoader;
import app.ui.LocaleHelper;
import app.ui.adapter.FeatureAdapter;
import app.editor2.NamedFlag;

import com.android.billingclient.api.Purchase;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.BillingCustumFont;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public class FeaturesKarmousActivity extends BaseActivity {
    /**
     * Product id sent to launchBillingFlow by the subscribe button; the static block assigns it,
     * and showUnlockedState compares it with the yearly id before writing the trial preferences.
     */
    public static String yearSku;
    public FButton subscribeButton;
    /**
     * Set to true only in onDestroy.
     */
    public boolean destroyed;
    /**
     * The Arabic set of plan views and the English set are filled in only by the matching branch
     * of onCreate, so the other set stays null.
     */
    public RelativeLayout monthlyLayout;
    public RelativeLayout monthlyLayoutEn;
    public RelativeLayout oneMonthlyLayout;
    public RelativeLayout oneMonthlyLayoutEn;
    public RadioButton yearRadio;
    public RadioButton yearRadioEn;
    public RadioButton monthRadio;
    public RadioButton monthRadioEn;
    public BillingCustumFont monthPrice;
    public BillingCustumFont monthPriceEn;
    public BillingCustumFont yearPrice;
    public BillingCustumFont yearPriceEn;
    public FrameLayout progressLayout;
    public TextView titleView;
    public TextView priceView;
    public TextView restoreView;
    /**
     * True only when the activity was opened with a "slashscreen" extra and no "studio" extra;
     * finishAndContinue then starts StartWorkActivity before finishing.
     */
    public boolean startWorkOnFinish;
    /**
     * Localized Resources taken from LocaleHelper in onCreate; every getString call here goes
     * through it, so it must be set before loadFeatures or showUnlockedState run.
     */
    public Resources resources;
    /**
     * Null until onCreate, restore or subscribe builds it, and set back to null in onDestroy after
     * endConnection.
     */
    public com.android.billingclient.api.BillingClient billingClient;

    /**
     * Registered with the dispatcher before the early return in onCreate, so system back always
     * routes through finishAndContinue.
     */
    public androidx.activity.OnBackPressedCallback backCallback = new androidx.activity.OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            finishAndContinue(FeaturesKarmousActivity.this);
        }
    };

    /**
     * Receives results of flows started by launchBillingFlow; a response code of 0 (OK) with a
     * non-null list goes to handlePurchases, and any other result, a user cancel included, goes to
     * showPurchaseError.
     */
    public com.android.billingclient.api.PurchasesUpdatedListener purchaseListener = new com.android.billingclient.api.PurchasesUpdatedListener() {
        @Override
        public final void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
            if (result.getResponseCode() == 0 && list != null) {
                FeaturesKarmousActivity.handlePurchases(FeaturesKarmousActivity.this, list);
            } else {
                showPurchaseError(FeaturesKarmousActivity.this);
            }
        }
    };

    static {
        int billingType = BillingPrefs.DEFAULT_INDEX;
        yearSku = "sku.karmous.pro.year";
    }

    /**
     * Only purchases in state 1 (PURCHASED) whose JSON and signature pass PurchaseVerifier count;
     * a purchased item that fails verification is skipped without a grant or a revoke.
     */
    public static void handlePurchases(FeaturesKarmousActivity activity, List list) {
        boolean purchased = false;
        for (Purchase p : (List<Purchase>) list) {
            if (p.getPurchaseState() == 1) {
                int billingType = BillingPrefs.DEFAULT_INDEX;
                if (PurchaseVerifier.verifyPurchase(p.getOriginalJson(), p.getSignature())) {
                    purchased = true;
                    // An unacknowledged purchase is acknowledged first and
                    // FeaturesBillingListener2 handles the answer; an acknowledged one is granted
                    // and the unlocked UI is shown at once.
                    if (!p.isAcknowledged()) {
                        AcknowledgePurchaseParams.Builder b = AcknowledgePurchaseParams.newBuilder();
                        b.setPurchaseToken(p.getPurchaseToken());
                        activity.billingClient.acknowledgePurchase(b.build(), new FeaturesBillingListener2(activity));
                    } else {
                        BillingPrefs.grantAllProducts(activity.getApplicationContext());
                        activity.showUnlockedState();
                    }
                }
            } else {
                // Any purchase in another state, such as pending, revokes all products, but the
                // grant after the loop runs later, so one verified purchase anywhere in the list
                // still leaves products granted.
                BillingPrefs.revokeAllProducts(activity.getApplicationContext());
            }
        }
        // Granting again after the loop covers purchases still waiting for acknowledgement, which
        // the loop did not grant.
        if (purchased) {
            BillingPrefs.grantAllProducts(activity.getApplicationContext());
        }
    }


    /**
     * Shared by system back, the toolbar back button and the subscribe button when a product is
     * already owned.
     */
    public static void finishAndContinue(FeaturesKarmousActivity act) {
        if (act.startWorkOnFinish) {
            act.startActivity(new Intent(act.getApplicationContext(), StartWorkActivity.class));
        }
        act.finish();
    }

    /**
     * Posts SubscribeFailureRunnable to the UI thread, so it can be called from billing callbacks
     * on any thread.
     */
    public static void showRetryDialog(FeaturesKarmousActivity act) {
        act.runOnUiThread(new SubscribeFailureRunnable(act));
    }

    /**
     * Billing callbacks can arrive off the main thread, so the view work is posted through
     * runOnUiThread.
     */
    public static void showPurchaseError(FeaturesKarmousActivity activity) {
        activity.runOnUiThread(new FeaturesHideViewRunnable(activity));
    }


    /**
     * Emits a burst of the favorite-font drawable from a random point; any failure, including a
     * missing view or drawable, is swallowed and the screen shows no confetti.
     */
    public final void showConfetti() {
        try {
            Drawable ick = androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_favorite_font_select);
            nl.dionsegijn.konfetti.core.models.Shape.DrawableShape icons = new nl.dionsegijn.konfetti.core.models.Shape.DrawableShape(ick, true);

            Random rand = new Random();
            // x falls in 0.0 to 0.6 and y in 0.0 to 0.4 in steps of 0.1; after the offsets below,
            // the relative origin is 0.3 to 0.9 across and 0.2 to 0.6 down, for example
            // nextInt(7)=3 gives 0.6.
            float x = rand.nextInt(7) / 10f;
            float y = rand.nextInt(5) / 10f;

            // rand.nextInt(10) indexes the palette directly, so FontUtils.confettiColors needs at least
            // 10 entries. A shorter array throws, the catch below swallows it, and no confetti
            // appears.
            int[] pal = FontUtils.confettiColors;
            int color1 = pal[rand.nextInt(10)];
            int color2 = pal[rand.nextInt(10)];
            int color3 = pal[rand.nextInt(10)];
            int color4 = pal[rand.nextInt(10)];

            // One custom size plus MEDIUM and two SMALL entries; listing SMALL twice gives it a
            // larger share when sizes are chosen.
            List sizes = new ArrayList();
            sizes.add(new nl.dionsegijn.konfetti.core.models.Size(8, 15f, 0.2f));
            sizes.add(nl.dionsegijn.konfetti.core.models.Size.Companion.getMEDIUM());
            sizes.add(nl.dionsegijn.konfetti.core.models.Size.Companion.getSMALL());
            sizes.add(nl.dionsegijn.konfetti.core.models.Size.Companion.getSMALL());

            KonfettiView v = (KonfettiView) findViewById(R.id.konfettiView);
            v.setVisibility(View.VISIBLE);

            nl.dionsegijn.konfetti.core.emitter.Emitter span = new nl.dionsegijn.konfetti.core.emitter.Emitter(2800L, TimeUnit.MILLISECONDS);
            nl.dionsegijn.konfetti.core.emitter.EmitterConfig emitter = span.max(300);
            // Spread 300 particles over the emitting time
            nl.dionsegijn.konfetti.core.PartyFactory t6Builder = new nl.dionsegijn.konfetti.core.PartyFactory(emitter);

            // A 360 degree spread sends particles in every direction from the origin.
            t6Builder.spread(360);
            // All three shape entries are the same drawable, so every particle uses the icon,
            // tinted by the four colors, which may repeat.
            t6Builder.shapes(Arrays.asList(icons, icons, icons));
            t6Builder.colors(Arrays.asList(color1, color2, color3, color4));
            t6Builder.sizes(sizes);
            t6Builder.setSpeedBetween(0f, 30f);
            // Position.Relative takes fractions of the view size, so the 0.3 and 0.2 offsets keep
            // the origin away from the left and top edges.
            t6Builder.position(new nl.dionsegijn.konfetti.core.Position.Relative(x + 0.3f, y + 0.2f));
            v.start(t6Builder.build());
        } catch (Exception e) {

        }
    }

    // Queries the product details for the given sku, then launches the purchase flow
    public final void launchBillingFlow(String sku) {
        int billingType = BillingPrefs.DEFAULT_INDEX;
        // Every id except the one-price product is queried as a subscription ("subs"); the
        // one-price product is queried as "inapp".
        final boolean isSubscription = !sku.equals("sku.karmous.pro.one.price");
        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
        productBuilder.setProductId(sku);
        productBuilder.setProductType(isSubscription ? "subs" : "inapp");
        QueryProductDetailsParams.Product product = productBuilder.build();
        paramsBuilder.setProductList(Collections.singletonList(product));
        QueryProductDetailsParams params = paramsBuilder.build();
        billingClient.queryProductDetailsAsync(params, new com.android.billingclient.api.ProductDetailsResponseListener() {
            @Override
            public final void onProductDetailsResponse(BillingResult result, List list) {
                // A response code of 0 with at least one result uses only the first
                // ProductDetails; an error or an empty list falls through to showPurchaseError.
                if (result.getResponseCode() == 0 && list.size() > 0) {
                    ProductDetails details = (ProductDetails) list.get(0);
                    List offers;
                    BillingFlowParams.Builder flowBuilder;
                    ArrayList productParamsList;
                    // Subscriptions need an offer token, and the first offer is always taken; with
                    // no offers, or for an in-app product, the flow is built from the details
                    // alone.
                    if (isSubscription && (offers = details.getSubscriptionOfferDetails()) != null && offers.size() > 0) {
                        String offerToken = ((ProductDetails.SubscriptionOfferDetails) details.getSubscriptionOfferDetails().get(0)).getOfferToken();
                        BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                        productParamsBuilder.setProductDetails(details);
                        productParamsBuilder.setOfferToken(offerToken);
                        BillingFlowParams.ProductDetailsParams productParams = productParamsBuilder.build();
                        List singleton = Collections.singletonList(productParams);
                        flowBuilder = BillingFlowParams.newBuilder();
                        productParamsList = new ArrayList<>(singleton);
                    } else {
                        if (details == null) {
                            showPurchaseError(FeaturesKarmousActivity.this);
                            return;
                        }
                        BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                        productParamsBuilder.setProductDetails(details);
                        BillingFlowParams.ProductDetailsParams productParams = productParamsBuilder.build();
                        List singleton = Collections.singletonList(productParams);
                        flowBuilder = BillingFlowParams.newBuilder();
                        productParamsList = new ArrayList<>(singleton);
                    }
                    // The flow holds exactly one product; its result comes back through
                    // purchaseListener, not through this callback.
                    flowBuilder.setProductDetailsParamsList(productParamsList);
                    BillingFlowParams flowParams = flowBuilder.build();
                    FeaturesKarmousActivity activity = FeaturesKarmousActivity.this;
                    activity.billingClient.launchBillingFlow(activity, flowParams);
                    return;
                }
                showPurchaseError(FeaturesKarmousActivity.this);
            }
        });
    }

    /**
     * Rebuilt each time it is called, so calling it again after a purchase refreshes the flags.
     */
    public final void loadFeatures() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_features);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Read once here, so the list reflects the purchase state at the moment of the call.
        boolean purchased = BillingPrefs.isAnyProductPurchased(getApplicationContext());
        ArrayList list = new ArrayList<>();
        // The first two entries are flagged true for every user; the seven below carry the
        // purchased flag.
        list.add(new NamedFlag(resources.getString(R.string.no_ads), true));
        list.add(new NamedFlag(resources.getString(R.string.font_and_img_free), true));
        list.add(new NamedFlag(resources.getString(R.string.feauture_1), purchased));
        list.add(new NamedFlag(resources.getString(R.string.color_tachkil), purchased));
        list.add(new NamedFlag(resources.getString(R.string.gradient_and_bg_text_part), purchased));
        list.add(new NamedFlag(resources.getString(R.string.feauture_mask), purchased));
        list.add(new NamedFlag(resources.getString(R.string.effect_and_islamic_patern), purchased));
        list.add(new NamedFlag(resources.getString(R.string.upload_font_and_aya_icon), purchased));
        list.add(new NamedFlag(resources.getString(R.string.feauture_shadow_img), purchased));
        // The adapter receives true for any language other than "ar".
        boolean notArabic = !LocaleHelper.getLanguage(getApplicationContext()).equals("ar");
        recyclerView.setAdapter(new FeatureAdapter(list, notArabic));
    }

    /**
     * Repeats the purchased branch of onCreate for a purchase that completes while the screen is
     * open, then records the free-trial preferences; an exception stops the remaining steps
     * silently.
     */
    public final void showUnlockedState() {
        try {
            priceView.setVisibility(View.GONE);
            restoreView.setVisibility(View.GONE);
            subscribeButton.setText(resources.getString(R.string.done));
            ((View) findViewById(R.id.m_image)).setVisibility(View.GONE);
            ((View) findViewById(R.id.radio_group)).setVisibility(View.GONE);
            titleView.setTextColor(-11372461);
            titleView.setText(resources.getString(R.string.unlock_all_features));
            // Posted rather than run directly, so the subtitle views are hidden after any layout
            // work already queued.
            runOnUiThread(new HideSubtitlesRunnable(this));
            loadFeatures();
            showConfetti();
            String sku = FeaturesKarmousActivity.yearSku;
            int billingType = BillingPrefs.DEFAULT_INDEX;
            // The trial date is written only when getDayFreeTry is absent, so it keeps the first
            // unlock and later unlocks leave it alone.
            if (Objects.equals(sku, "sku.karmous.pro.year") && getSharedPreferences("ActPreference", Context.MODE_PRIVATE).getString("getDayFreeTry", null) == null) {
                getSharedPreferences("ActPreference", Context.MODE_PRIVATE).edit().putBoolean("isTryFreeSubscribe", true).apply();
                // The date is formatted month/day/year with Locale.US so the stored string uses
                // the same digits whatever the device locale.
                String date_n = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
                getSharedPreferences("ActPreference", Context.MODE_PRIVATE).edit().putString("getDayFreeTry", date_n).apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * setContentView must run before any findViewById, and the back callback is added before the
     * early return so back still works if setup stops there.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // On API 29 and above the window draws behind the system bars; the insets listener and
        // runnable below supply the padding that results.
        if (Build.VERSION.SDK_INT >= 29) {
            androidx.core.view.WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        setContentView(R.layout.activity_features_karmous);

        getOnBackPressedDispatcher().addCallback(this, this.backCallback);

        // When AppUtils.isScreenAwake reports false, nothing below runs: no click listeners, no
        // billing client, and no layout selection.
        if (!AppUtils.isScreenAwake(getApplicationContext())) return;

        if (Build.VERSION.SDK_INT >= 29) {
            RelativeLayout root = (RelativeLayout) findViewById(R.id.root_studio);
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(root, new InsetsPaddingListener2(root, 1));
            RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.toolbar);
            root.post(new FeaturesInsetsRunnable(FeaturesKarmousActivity.this, toolbar));
        }

        applyStatusBarColor(0xFF121212);
        ImageView imageView = (ImageView) findViewById(R.id.image_pro);
        imageView.setVisibility(View.VISIBLE);

        // The image is decoded at full screen width for both dimensions, asynchronously, and
        // ImageBitmapCallback receives the bitmap.
        int screenWidth = AppUtils.getScreenWidthFraction(this, 1.0F);
        BitmapLoader.loadResourceBitmapAsync(FeaturesKarmousActivity.this, screenWidth, screenWidth, R.drawable.muslim_for_pro_karmous, new ImageBitmapCallback(imageView));

        // Assigned before the purchased check below because loadFeatures and the text updates read
        // this field.
        resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();
        // A "studio" extra leaves startWorkOnFinish false; otherwise it is true only when
        // "slashscreen" is present, for example an intent with just "slashscreen" sends the user
        // on to StartWorkActivity when leaving.
        if (getIntent() != null && getIntent().getStringExtra("studio") == null) {
            startWorkOnFinish = getIntent().getStringExtra("slashscreen") != null;
        }

        progressLayout = (FrameLayout) findViewById(R.id.mprogress);
        findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finishAndContinue(FeaturesKarmousActivity.this);
            }
        });

        subscribeButton = (FButton) findViewById(R.id.btn_next);
        Context appContext = getApplicationContext();
        AssetManager assets = resources.getAssets();
        String fontPath;
        // Without a saved choice, the device language picks the font.
        // The non-ASCII asset path must match the file name exactly.
        if (LocaleHelper.getLanguage(appContext).equals("ar")) {
            fontPath = "fonts/arabic/خط جوري.ttf";
        } else {
            fontPath = "fonts/Sk-Modernist-Regular.otf";
        }
        subscribeButton.setTypeface(Typeface.createFromAsset(assets, fontPath));

        titleView = (TextView) findViewById(R.id.tittle);
        priceView = (TextView) findViewById(R.id.price);
        restoreView = (TextView) findViewById(R.id.restore);

        // An owner sees the unlocked UI straight away and no billing client is created, so the
        // subscribe button below only finishes the screen.
        if (BillingPrefs.isAnyProductPurchased(getApplicationContext())) {
            priceView.setVisibility(View.GONE);
            restoreView.setVisibility(View.GONE);
            subscribeButton.setText(resources.getString(R.string.done));
            findViewById(R.id.m_image).setVisibility(View.GONE);
            findViewById(R.id.radio_group).setVisibility(View.GONE);
            titleView.setTextColor(-11372461);
            titleView.setText(resources.getString(R.string.unlock_all_features));
            runOnUiThread(new HideSubtitlesRunnable(this));
            loadFeatures();
            showConfetti();
        } else {
            View clickTarget;
            View.OnClickListener onClickListener;
            // Only the layout for the current language is made visible and wired; each has its own
            // yearly listener class and monthly listener class.
            if (LocaleHelper.getLanguage(getApplicationContext()).equals("ar")) {
                findViewById(R.id.layout_ar).setVisibility(View.VISIBLE);
                monthlyLayout = (RelativeLayout) findViewById(R.id.layout_monthly);
                oneMonthlyLayout = (RelativeLayout) findViewById(R.id.one_monthly);
                yearRadio = (RadioButton) findViewById(R.id.radio_year);
                monthRadio = (RadioButton) findViewById(R.id.radio_month);
                monthPrice = (BillingCustumFont) findViewById(R.id.price_month);
                yearPrice = (BillingCustumFont) findViewById(R.id.price_year);
                ((BillingCustumFont) findViewById(R.id.total_price_year)).setText(resources.getString(R.string.total));
                yearPrice.setText(resources.getString(R.string.billing_total_year));
                monthPrice.setText(resources.getString(R.string.monthly_billing));
                monthlyLayout.setOnClickListener(new SelectYearlyPlanClickListener(FeaturesKarmousActivity.this));
                clickTarget = oneMonthlyLayout;
                onClickListener = new SelectMonthlyPlanClickListener(FeaturesKarmousActivity.this);
            } else {
                findViewById(R.id.layout_en).setVisibility(View.VISIBLE);
                monthlyLayoutEn = (RelativeLayout) findViewById(R.id.layout_monthly_en);
                oneMonthlyLayoutEn = (RelativeLayout) findViewById(R.id.one_monthly_en);
                yearRadioEn = (RadioButton) findViewById(R.id.radio_year_en);
                monthRadioEn = (RadioButton) findViewById(R.id.radio_month_en);
                monthPriceEn = (BillingCustumFont) findViewById(R.id.price_month_en);
                yearPriceEn = (BillingCustumFont) findViewById(R.id.price_year_en);
                ((BillingCustumFont) findViewById(R.id.total_price_year_en)).setText(resources.getString(R.string.total));
                yearPriceEn.setText(resources.getString(R.string.billing_total_year));
                monthPriceEn.setText(resources.getString(R.string.monthly_billing));
                monthlyLayoutEn.setOnClickListener(new SelectYearlyPlanStrictClickListener(FeaturesKarmousActivity.this));
                clickTarget = oneMonthlyLayoutEn;
                onClickListener = new SelectMonthlyListener(FeaturesKarmousActivity.this);
            }
            // Shared by both branches: the monthly layout chosen above receives its listener here.
            clickTarget.setOnClickListener(onClickListener);

            ((BillingCustumFont) findViewById(R.id.sub_tittle)).setText(resources.getString(R.string.subtitle_billilng));
            priceView.setText(resources.getString(R.string.no_cometment));
            titleView.setText(resources.getString(R.string.susbcribe_and_get_all_features));
            subscribeButton.setText(resources.getString(R.string.subscibe_now_try_free));
            restoreView.setText(resources.getString(R.string.restort_subscribe));
            // Restore shows the progress overlay, then checks for existing subscriptions; with no
            // ready client it builds a new one and BillingSetupListener3 continues once the
            // connection is set up.
            restoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    progressLayout.setVisibility(View.VISIBLE);
                    // The worker thread only posts back to the UI thread, so every BillingClient
                    // call here is made on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FeaturesKarmousActivity activity = FeaturesKarmousActivity.this;
                                    com.android.billingclient.api.BillingClient client = activity.billingClient;
                                    // queryPurchasesAsync needs a connected client;
                                    // FeaturesPurchaseQueryListener handles the subscriptions it
                                    // returns.
                                    if (client != null && client.isReady()) {
                                        // Restore by querying the existing subscriptions
                                        QueryPurchasesParams.Builder queryRequestBuilder = QueryPurchasesParams.newBuilder();
                                        queryRequestBuilder.setProductType("subs");
                                        activity.billingClient.queryPurchasesAsync(queryRequestBuilder.build(), new FeaturesPurchaseQueryListener(activity));
                                    } else {
                                        Context applicationContext = activity.getApplicationContext();
                                        com.android.billingclient.api.PurchasesUpdatedListener purchaseUpdateListener = activity.purchaseListener;
                                        if (applicationContext == null) {
                                            throw new IllegalArgumentException("Please provide a valid Context.");
                                        }
                                        if (purchaseUpdateListener == null) {
                                            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                                        }
                                        (activity.billingClient = purchaseUpdateListener != null
                                                ? com.android.billingclient.api.BillingClient.newBuilder(applicationContext).setListener(purchaseUpdateListener).enablePendingPurchases().build()
                                                : com.android.billingclient.api.BillingClient.newBuilder(applicationContext).enablePendingPurchases().build())
                                                .startConnection(new BillingSetupListener3(activity));
                                    }
                                }
                            });
                        }
                    }).start();
                }
            });
            // The initial connection uses the application context and purchaseListener;
            // BillingSetupListener2 receives the setup result.
            Context context = getApplicationContext();
            com.android.billingclient.api.PurchasesUpdatedListener currentListener = purchaseListener;
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (currentListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            (billingClient = currentListener != null
                    ? com.android.billingclient.api.BillingClient.newBuilder(context).setListener(currentListener).enablePendingPurchases().build()
                    : com.android.billingclient.api.BillingClient.newBuilder(context).enablePendingPurchases().build())
                    .startConnection(new BillingSetupListener2(this));
        }

        // Set for both states: owners leave the screen, others start the yearly purchase.
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Checked on each click, so a purchase granted since onCreate leads to
                // finishAndContinue instead of a second flow.
                if (BillingPrefs.isAnyProductPurchased(getApplicationContext())) {
                    finishAndContinue(FeaturesKarmousActivity.this);
                } else {
                    // The overlay is shown before the billing work is posted; showPurchaseError
                    // and the failure runnables run on the UI thread.
                    progressLayout.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FeaturesKarmousActivity activity = FeaturesKarmousActivity.this;
                                    String yearSkuAs = FeaturesKarmousActivity.yearSku;
                                    com.android.billingclient.api.BillingClient client = activity.billingClient;
                                    // With no usable client, a new one is built from the activity
                                    // itself rather than the application context, and
                                    // PurchaseFlowListener receives yearSku. Otherwise the flow
                                    // starts at once. Either way the button is disabled
                                    // first, so a failure reported at once re-enables it.
                                    FButton button = FeaturesKarmousActivity.this.subscribeButton;
                                    if (button != null) button.setEnabled(false);
                                    if (client != null && client.isReady()) {
                                        activity.launchBillingFlow(yearSkuAs);
                                    } else {
                                        com.android.billingclient.api.PurchasesUpdatedListener purchaseListener2 = activity.purchaseListener;
                                        if (purchaseListener2 == null) {
                                            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                                        }
                                        (activity.billingClient = purchaseListener2 != null
                                                ? com.android.billingclient.api.BillingClient.newBuilder(activity).setListener(purchaseListener2).enablePendingPurchases().build()
                                                : com.android.billingclient.api.BillingClient.newBuilder(activity).enablePendingPurchases().build())
                                                .startConnection(new PurchaseFlowListener(activity, yearSkuAs));
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Drops the listeners and ends the billing connection before super.onDestroy, so billing
     * callbacks after this point find no client.
     */
    @Override
    public final void onDestroy() {
        destroyed = true;
        // Nulling these fields releases the anonymous inner classes, which hold a reference to
        // this activity.
        backCallback = null;
        purchaseListener = null;
        com.android.billingclient.api.BillingClient client = billingClient;
        if (client != null) {
            // endConnection releases the Play service binding; the field is cleared so later
            // isReady checks see no client.
            client.endConnection();
            billingClient = null;
        }
        // Memory caches are cleared on the main thread, while the disk cache is cleared on a
        // separate thread by GlideClearCacheRunnable.
        com.bumptech.glide.Glide.get(getApplicationContext()).clearMemory();
        new Thread(new GlideClearCacheRunnable(this)).start();
        super.onDestroy();
    }
}
