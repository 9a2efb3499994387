/*
 * Sells a pro subscription through Google Play Billing and, once a purchase is recorded, switches
 * the screen to a thank-you state. onCreate either shows that state at once, when BillingPrefs
 * reports an earlier purchase, or wires the monthly/yearly picker, connects a BillingClient and
 * arms the subscribe button. A tap runs launchSubscription, which queries the selected product and
 * opens the billing flow. Results come back to purchaseListener, which passes them to
 * handlePurchases or showBillingError. selectedSku is shared by the picker, the purchase launch
 * and the preference flag that handlePurchases writes.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.BillingFlowParams;
import java.util.Collections;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;

import base.BaseActivity;

import security.PurchaseVerifier;

import app.handlers.ToProEnableTask;
import app.handlers.GlideClearRunnable;
import app.handlers.PurchaseAckListener;
import app.handlers.BillingCallback;

import app.ui.AppUtils;
import app.ui.BillingPrefs;
import app.ui.BitmapLoader;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.CircleView;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FButton;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.PurchasesUpdatedListener;


import java.util.ArrayList;
import java.util.List;

public class ToProActivity extends BaseActivity {
    public static final int NO_RESULT;
    public ImageView proImage;
    public FButton subscribeButton,returnButton;
    public com.android.billingclient.api.BillingClient billingClient;
    public PurchasesUpdatedListener purchaseListener;
    /**
     * Starts as the yearly SKU. The picker listeners only switch between this and the monthly
     * value, and handlePurchases uses the current value as its preference key.
     */
    public String selectedSku = "sku.example.pro.year";
    /**
     * True when the launching intent carried a non-null "studio" extra; goBack then reopens
     * NewStudioActivity.
     */
    public boolean fromStudio;
    public RelativeLayout monthlyLayout, yearLayout;
    public FrameLayout progressLayout;
    public TextView promotionText;
    public boolean destroyed;

    static {
        NO_RESULT = 0;
    }


    public ToProActivity() {
        // Built in the constructor so it exists before onCreate hands it to the billing client
        // builder. Response code 0 is the library's OK code, and a null purchase list is treated
        // like a failure.
        purchaseListener = (BillingResult billingResult, List<Purchase> purchases) -> {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                handlePurchases(ToProActivity.this, purchases);
            } else {
                showBillingError(ToProActivity.this);
            }
        };
    }

        /**
         * Walks every delivered purchase and acts only on its state; a purchased one that passes
         * PurchaseVerifier is acknowledged if needed, otherwise recorded and shown.
         */
        public static void handlePurchases(ToProActivity activity, List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // A purchase whose signature check fails is skipped with no preference write and
                // no UI change.
                if (PurchaseVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                    if (!purchase.isAcknowledged()) {
                        final AcknowledgePurchaseParams.Builder acknowledgePurchaseParamsBuilder
                                = AcknowledgePurchaseParams.newBuilder();
                        acknowledgePurchaseParamsBuilder
                                .setPurchaseToken(purchase.getPurchaseToken());
                        AcknowledgePurchaseParams acknowledgePurchaseParams
                                = acknowledgePurchaseParamsBuilder.build();
                        // An unacknowledged purchase is only acknowledged here; what happens next
                        // is up to PurchaseAckListener.
                        activity.billingClient.acknowledgePurchase(
                                acknowledgePurchaseParams, new PurchaseAckListener(activity));
                    }
                    else if (!activity.getApplicationContext().getSharedPreferences(
                            "My__billing_Pref", Context.MODE_PRIVATE)
                            .getBoolean(activity.selectedSku, false))
                    {
                        // Reached for an acknowledged purchase whose flag under the current
                        // selectedSku in My__billing_Pref is still false. commit writes
                        // synchronously before the UI switches, and the flag check keeps a
                        // repeated delivery from rebuilding the subscribed view.
                        BillingPrefs.getPrefsEditor(activity.getApplicationContext())
                                .putBoolean(activity.selectedSku, true).commit();
                        activity.showSubscribedState();
                    }
                }
            }
            else if (purchase.getPurchaseState()
                            == Purchase.PurchaseState.PENDING) {
            } else if (purchase.getPurchaseState()
                            == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                // An UNSPECIFIED_STATE purchase clears the flag for the selected SKU, while a
                // PENDING one leaves it untouched.
                BillingPrefs.getPrefsEditor(activity.getApplicationContext())
                        .putBoolean(activity.selectedSku, false).commit();
            }
        }
    }

    public static void showBillingError(ToProActivity activity) {
        // Posts ToProEnableTask to the UI thread, so billing callbacks can call this from whatever
        // thread they run on.
        activity.runOnUiThread(new ToProEnableTask(activity));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_pro);

        // Everything after the layout is set depends on this check; when it is false, no
        // listeners, views or billing client are set up.
        if(AppUtils.isScreenAwake(getApplicationContext())){
            z();

        findViewById(R.id.btn_onBack).setOnClickListener(v -> goBack());

        proImage = findViewById(R.id.image_pro);

        // Sizes passed to the banner loader on the already-purchased path.
        int widthAnima = AppUtils.getScreenWidthFraction(this,1.0f),heightAnima =
                AppUtils.getScreenHeightFraction(this,0.4f);

        if(getIntent() != null) fromStudio= getIntent().getStringExtra("studio")!= null;

        final TextView tvTitle=  findViewById(R.id.tv_title);
        // createFromAsset throws if the font file is missing from assets.
        final Typeface myFont= Typeface.createFromAsset(getResources().getAssets(),"fonts/arabic/حياة.otf");
        tvTitle.setTypeface(myFont);


        subscribeButton = findViewById(R.id.btn_pro_desing);

        /* إذا مشترك مسبقا لايمكن أن يدفع أكثر من مرة  */
        if (BillingPrefs.isAnyProductPurchased(getApplicationContext())) {
            // Already subscribed: load the banner and show the subscribed state. The return skips
            // billing setup, so billingClient stays null, which onDestroy allows for.
            BitmapLoader.loadResourceBitmapAsync(
                    this, widthAnima, heightAnima, R.drawable.banner_pro2,
                    bitmap -> proImage.setImageBitmap(bitmap));
            showSubscribedState();
            return;
        }

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "ActPreference", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Set before any purchase can happen, so a later showSubscribedState finds it true and
        // skips the red dot. The dot therefore shows only for someone already subscribed on
        // opening whose flag was never written.
        editor.putBoolean("PREF_Hint_feature_icon_quran", true);
        editor.apply();


        progressLayout = findViewById(R.id.mprogress);
        // Two separate Animation instances, so each layout runs its own bounce without sharing
        // state with the other.
        final Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        final Animation mAnimationy = AnimationUtils.loadAnimation(this, R.anim.bounce);

        monthlyLayout = findViewById(R.id.layout_monthly);
        promotionText = findViewById(R.id.promotion);
        // Acts only when yearly is selected; tapping monthly while it is already chosen does
        // nothing.
        monthlyLayout.setOnClickListener(v -> {
            if (selectedSku.equals("sku.example.pro.year")) {
                selectedSku = "sku.example.pro.monthly";
                promotionText.setBackgroundResource(R.drawable.bg_save_50_unselect);
                yearLayout.setBackgroundResource(R.drawable.bg_item_billing_unselect);
                monthlyLayout.setBackgroundResource(R.drawable.bg_item_billing_select);
                if (mAnimation != null) monthlyLayout.startAnimation(mAnimation);
            }
        });
        yearLayout = findViewById(R.id.layout_year);

        // Mirror of the monthly listener; it switches back only from the monthly SKU.
        yearLayout.setOnClickListener(v -> {
            if (selectedSku.equals("sku.example.pro.monthly")) {
                selectedSku = "sku.example.pro.year";
                monthlyLayout.setBackgroundResource(R.drawable.bg_item_billing_unselect);
                promotionText.setBackgroundResource(R.drawable.bg_save_50);
                yearLayout.setBackgroundResource(R.drawable.bg_item_billing_select);
                if (mAnimationy != null) yearLayout.startAnimation(mAnimationy);
            }
        });

        Context applicationContext = getApplicationContext();
        PurchasesUpdatedListener listener = purchaseListener;
        // Explicit null checks that throw IllegalArgumentException before the builder is used;
        // purchaseListener is non-null here unless onDestroy already ran.
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        // The billing library requires enablePendingPurchases before build; the client reports
        // purchase updates to purchaseListener.
        billingClient = com.android.billingclient.api.BillingClient.newBuilder(applicationContext).setListener(listener).enablePendingPurchases().build();
        // The connection is started once here and its outcome goes to BillingSetupListener.
        billingClient.startConnection(new BillingSetupListener(this));

        subscribeButton.setOnClickListener(v ->
                {
                    // The progress overlay appears right away on tap, before the billing work
                    // below runs.
                    progressLayout.setVisibility(View.VISIBLE);
                    // The new thread only posts back to the UI thread, so the readiness check and
                    // the launch run on the main thread, and the SKU is read when that posted
                    // block runs.
                    new Thread(() -> runOnUiThread(() -> {
                        String sku = selectedSku;
                        // Disabled first on both paths so repeated taps do not start a second
                        // flow, and a failure reported at once re-enables it.
                        if (subscribeButton != null) {
                            subscribeButton.setEnabled(false);
                        }
                        if (billingClient.isReady()) {
                            launchSubscription(sku);
                        } else {
                            // Client not ready: reconnect and start the purchase once connected
                            PurchasesUpdatedListener updateListener = purchaseListener;
                            if (updateListener == null) {
                                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                            }
                            // When p() returns false, a new client replaces the old one. The
                            // purchase then starts from BillingCallback with the
                            // captured SKU.
                            billingClient = com.android.billingclient.api.BillingClient.newBuilder(ToProActivity.this).setListener(updateListener).enablePendingPurchases().build();
                            billingClient.startConnection(new BillingCallback(ToProActivity.this, sku));
                        }
                    })).start();
                }
        );

        }

    }

     /**
      * Queries a single subscription product (type "subs") and, on success, launches the purchase
      * flow for its first offer; every other outcome ends in showBillingError.
      */
     public final void launchSubscription(final String skU) {
         QueryProductDetailsParams.Builder billingFlowParamsBuilderParent = QueryProductDetailsParams.newBuilder();
         QueryProductDetailsParams.Product.Builder productParamsBuilderChild = QueryProductDetailsParams.Product.newBuilder();

         productParamsBuilderChild.setProductId(skU);
         productParamsBuilderChild.setProductType("subs");
         QueryProductDetailsParams.Product productBill = productParamsBuilderChild.build();

         billingFlowParamsBuilderParent.setProductList(Collections.singletonList(productBill));

         QueryProductDetailsParams billingFlowParamsFinal = billingFlowParamsBuilderParent.build();

         billingClient.queryProductDetailsAsync(billingFlowParamsFinal,
                 (billingResult, queryProductDetailsList) -> {

                         if (billingResult.getResponseCode() == 0) {
                             // An OK response with an empty product list falls through to the
                             // error path.
                             if (queryProductDetailsList.size() > 0) {
                                 ProductDetails productDetails =
                                         (ProductDetails) queryProductDetailsList.get(0);
                                 if (productDetails.getSubscriptionOfferDetails() != null && productDetails.getSubscriptionOfferDetails().size() > 0) {
                                     // Only the first offer's token is used, so the offer order in
                                     // the product decides which plan is bought.
                                     String offerToken = ((ProductDetails.SubscriptionOfferDetails) productDetails.getSubscriptionOfferDetails().get(0)).getOfferToken();
                                     BillingFlowParams.ProductDetailsParams.Builder comProductDetailsParamsBuilderChild
                                             = BillingFlowParams.ProductDetailsParams.newBuilder();
                                     comProductDetailsParamsBuilderChild.setProductDetails(productDetails);
                                     comProductDetailsParamsBuilderChild.setOfferToken(offerToken);
                                     List<BillingFlowParams.ProductDetailsParams> productDetailParamsList =
                                             Collections.singletonList(comProductDetailsParamsBuilderChild.build());

                               BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
                                         // The single-element list is copied into an ArrayList
                                         // before it is given to the builder.
                                         flowParamsBuilder.setProductDetailsParamsList(new ArrayList<>(productDetailParamsList));
                                     BillingFlowParams flowParams = flowParamsBuilder.build();
                                     billingClient.launchBillingFlow(ToProActivity.this, flowParams);
                                     return;
                                 }
                             }
                         }

                         // Reached whenever any check above fails, for example an OK response
                         // whose product has no subscription offers.
                         showBillingError(ToProActivity.this);
         }
         );
    }

    /**
     * Switches the screen to the subscribed layout: a one-time red hint dot, hidden purchase
     * controls, and a thank-you message whose tail is a link.
     */
    public final void showSubscribedState() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "ActPreference", MODE_PRIVATE);

        // The dot appears only while this flag is false and the flag is then set, so it shows at
        // most once per install until the preference is cleared.
        if (!prefs.getBoolean("PREF_Hint_feature_icon_quran", false)) {
            CircleView red = findViewById(R.id.icon_red);
            red.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_feature_icone_quran)
                    .setOnClickListener(new HintDismissListener(red));

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("PREF_Hint_feature_icon_quran", true);
            editor.apply();
        }

        // Hides the button and the price and feature sections, so no second purchase can start
        // from this screen.
        subscribeButton.setVisibility(View.GONE);
        findViewById(R.id.layout_features).setVisibility(View.GONE);
        findViewById(R.id.tv_price).setVisibility(View.GONE);
        findViewById(R.id.layout_choice_price).setVisibility(View.GONE);
        TextView message_instagram_sora = findViewById(R.id.page_instagram);


        String array_style_app = "شكرا على إشتراك معنا إن شاء الله نعمل على تحسين التطبيق إذا لديك أي إقتراحات أو مشاكل تواصل معنا على صفحة الإنستقرام.";
        SpannableString wordtoSpan = new SpannableString(array_style_app);

        // The clickable span covers the last 16 characters of the message, from length minus 16 up
        // to length.
        wordtoSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://t.me/example_channel");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Tries the app package set on the intent first; if no activity matches, the catch
                // retries the same URI with any handler.
                intent.setPackage("com.telegram.android");

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#dec17a"));
            }
        }, wordtoSpan.length() - 16, wordtoSpan.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        message_instagram_sora.setText(wordtoSpan);
        message_instagram_sora.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the link area from flashing a color when tapped.
        message_instagram_sora.setHighlightColor(Color.TRANSPARENT);

        findViewById(R.id.layout_features_done).setVisibility(View.VISIBLE);

        returnButton = findViewById(R.id.btn_return_to_desingn);
        returnButton.setVisibility(View.VISIBLE);
        // The return button leaves the same way as the back button, through goBack.
        returnButton.setOnClickListener((View v) -> goBack());
    }

    @Override
    public final void onDestroy() {
        // Clearing the listener and ending the connection stops purchase updates from reaching
        // this activity after it is torn down.
        destroyed = true;
        purchaseListener = null;

        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        if (proImage != null) {
            proImage.setImageBitmap(null);
            proImage = null;
        }

        // Glide's memory cache is cleared here on the main thread, and GlideClearRunnable is run
        // on a separate thread.
        Glide.get(getApplicationContext()).clearMemory();
        new Thread(new GlideClearRunnable(this)).start();
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // super finishes the activity first; goBack then may start NewStudioActivity and calls
        // finish again.
        super.onBackPressed();
        goBack();
    }

    public final void goBack() {
        // Returning to the studio passes "id_workspace" = "change_bg"; without fromStudio the
        // activity just finishes.
        if (fromStudio){ Intent myIntent = new Intent(getApplicationContext(), NewStudioActivity.class);
            myIntent.putExtra("id_workspace", "change_bg");
            startActivity(myIntent);
        }

        finish();
    }

}
