/*
 * Exercises the pro purchase flow on Robolectric, where no Play Store answers: the splash
 * launcher's recheck counter, the purchase listeners of the splash and paywall screens, the
 * subscribe buttons of three paywalls, and the free-trial expiry checked at start-up. State is
 * shared through BillingPrefs and through the default and ActPreference shared preferences, and
 * paid() reads the gate after each step. Purchases are built from JSON with a signature that
 * PurchaseVerifier rejects, so every listener path must refuse a grant or take one back.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendenex.karmous.quran.islamicdesing.arabicfony.LauncherTest.assertStarted;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import app.handlers.FeaturesBillingListener2;
import app.ui.BillingPrefs;
import security.PurchaseVerifier;

/** Pro on Play Billing with no Play Store here: nothing unpaid becomes paid, signatures don't verify, the trial ends. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The signature given to every built purchase;
     * purchasesWhoseSignatureDoesNotVerifyGrantNothing asserts that the verifier rejects it for
     * that JSON.
     */
    private static final String SIGNATURE = "c2lnbmVkIGJ5IG5vYm9keQ==";
    private final Application app = RuntimeEnvironment.getApplication();

    private boolean paid() {
        return BillingPrefs.isAnyProductPurchased(app);
    }

    private static BillingResult result(int code) {
        // Only a response code is set, which is all the listeners here are fed.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** A purchase as Play reports it: purchaseState 0 is purchased, 4 pending. */
    private static Purchase purchase(int playState) throws Exception {
        // The order id, product id and token are fixed; only purchaseState changes, so the tests
        // differ only in 0 versus 4.
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"p\",\"productId\":\"sku.karmous.pro.year\","
                + "\"purchaseState\":" + playState + ",\"purchaseToken\":\"token\",\"acknowledged\":true}", SIGNATURE);
    }

    private SlashScreenActivity launch() {
        // Each call starts a new activity instance, while the preferences persist between calls
        // within the same test.
        return ScreensOpenTest.open(SlashScreenActivity.class, new Intent(app, SlashScreenActivity.class));
    }

    private FeaturesKarmousActivity paywall() {
        return ScreensOpenTest.open(FeaturesKarmousActivity.class, new Intent(app, FeaturesKarmousActivity.class));
    }

    /** Runs a click whose work goes through a plain background thread that posts back to the main thread. */
    private static void clickAndWait(View view) throws InterruptedException {
        // A snapshot of live threads is taken before the click; afterwards every new thread named
        // Thread-…, the default name of an unnamed java.lang.Thread, is joined, so the background
        // work and its posts finish before idling. Threads with other names are not waited for.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        view.performClick();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launcherRechecksPurchasesOnEvery101stUnpaidLaunchAndStaysUnpaid() {
        SharedPreferences counter = PreferenceManager.getDefaultSharedPreferences(app);
        // Starting at 99: the first launch raises the counter to 100 and creates no billing
        // client; the next wraps it to 0 and creates one, so the recheck runs on the 101st unpaid
        // launch.
        counter.edit().putInt("PREF_count", 99).commit();
        SlashScreenActivity launcher = launch();
        assertEquals(100, counter.getInt("PREF_count", -1));
        assertNull(launcher.billingClient);

        launcher = launch();
        assertEquals(0, counter.getInt("PREF_count", -1));
        assertNotNull(launcher.billingClient);
        // Idling lets any callback posted by the connection attempt run before isReady is read.
        ShadowLooper.idleMainLooper();
        assertFalse(launcher.billingClient.isReady());
        assertFalse(paid());

        // a paying user is not counted, and the launcher hides its Pro badge
        BillingPrefs.grantAllProducts(app);
        launcher = launch();
        // With the gate open the counter stays at 0 instead of being raised.
        assertEquals(0, counter.getInt("PREF_count", -1));
        assertEquals(View.GONE, launcher.findViewById(R.id.circle).getVisibility());
    }

    @Test
    public void purchasesWhoseSignatureDoesNotVerifyGrantNothing() throws Exception {
        Purchase bought = purchase(0);
        assertEquals(Purchase.PurchaseState.PURCHASED, bought.getPurchaseState());
        // The purchase reads as PURCHASED but fails verification, which is the case both listeners
        // below must refuse.
        assertFalse(PurchaseVerifier.verifyPurchase(bought.getOriginalJson(), bought.getSignature()));

        launch().purchaseListener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(bought));
        assertFalse(paid());
        FeaturesKarmousActivity paywall = paywall();
        paywall.purchaseListener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(bought));
        assertFalse(paid());
        // The paywall keeps its restore button visible while unpaid.
        assertEquals(View.VISIBLE, paywall.findViewById(R.id.restore).getVisibility());

        // a purchase still pending takes a stored grant back
        BillingPrefs.grantAllProducts(app);
        // A state-4 purchase with an OK code must revoke the grant made just above.
        launch().purchaseListener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase(4)));
        assertFalse(paid());
    }

    @Test
    public void subscribeWithoutPlayStoreEndsUnpaidWithTheButtonBack() throws Exception {
        FeaturesKarmousActivity paywall = paywall();
        assertEquals(View.VISIBLE, paywall.findViewById(R.id.layout_en).getVisibility());
        assertFalse(paywall.billingClient.isReady());
        // The click's purchase work runs on a plain thread; once it and its posts finish, the
        // progress layout must be hidden and the button enabled again.
        clickAndWait(paywall.subscribeButton);
        assertEquals(View.GONE, paywall.progressLayout.getVisibility());
        assertTrue(paywall.subscribeButton.isEnabled());
        assertFalse(paid());

        // Restore goes through the same thread-and-post path and must also leave the gate closed.
        clickAndWait(paywall.findViewById(R.id.restore));
        assertFalse(paid());
    }

    @Test
    public void theOtherPaywallsGiveTheButtonBackWithoutPlayStore() throws Exception {
        // ToProActivity and SubscribeBillingAct follow the same pattern: after the click's thread
        // ends, the button is enabled again and nothing is granted.
        ToProActivity toPro = ScreensOpenTest.open(ToProActivity.class, new Intent(app, ToProActivity.class));
        clickAndWait(toPro.subscribeButton);
        assertTrue(toPro.subscribeButton.isEnabled());
        SubscribeBillingAct subscribe = ScreensOpenTest.open(SubscribeBillingAct.class, new Intent(app, SubscribeBillingAct.class));
        clickAndWait(subscribe.subscribeButton);
        assertTrue(subscribe.subscribeButton.isEnabled());
        assertFalse(paid());
    }

    @Test
    public void trialRecordedAtUnlockIsRevokedAfterFourDays() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to UTC so the day strings don't depend on the machine's zone;
        // finally restores it for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            FeaturesKarmousActivity paywall = paywall();
            // the reply to the acknowledgement of a verified purchase
            new FeaturesBillingListener2(paywall).onAcknowledgePurchaseResponse(result(BillingClient.BillingResponseCode.OK));
            // The OK acknowledgement opens the gate and records the trial: isTryFreeSubscribe is
            // set, and today's date in MM/dd/yyyy is stored under getDayFreeTry.
            assertTrue(paid());
            SharedPreferences act = app.getSharedPreferences("ActPreference", 0);
            assertTrue(act.getBoolean("isTryFreeSubscribe", false));
            assertEquals(day.format(Calendar.getInstance().getTime()), act.getString("getDayFreeTry", null));
            assertEquals(View.GONE, paywall.findViewById(R.id.restore).getVisibility());

            // The recorded day is moved four days back, and a start of BissmillahAct must still
            // leave the gate open.
            Calendar started = Calendar.getInstance();
            started.add(Calendar.DAY_OF_YEAR, -4);
            act.edit().putString("getDayFreeTry", day.format(started.getTime())).commit();
            BissmillahAct splash = ScreensOpenTest.open(BissmillahAct.class, new Intent(app, BissmillahAct.class));
            assertTrue(paid());
            // Advancing the main looper by 1500 ms lets a delayed start posted by the splash run,
            // so the next started activity can be read.
            ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertStarted(splash, StartWorkActivity.class, next);
            // The StartWorkActivity intent must carry a non-null extra under the key shown.
            assertNotNull(next.getStringExtra("خط حفص"));

            // One more day back makes the trial five days old; that start must revoke all products
            // and clear isTryFreeSubscribe, so four days is still inside the trial and five is
            // past it.
            started.add(Calendar.DAY_OF_YEAR, -1);
            act.edit().putString("getDayFreeTry", day.format(started.getTime())).commit();
            ScreensOpenTest.open(BissmillahAct.class, new Intent(app, BissmillahAct.class));
            assertFalse(paid());
            assertFalse(act.getBoolean("isTryFreeSubscribe", true));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
