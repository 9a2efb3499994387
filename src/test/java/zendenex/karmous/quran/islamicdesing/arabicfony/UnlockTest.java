/*
 * Covers the unlock paths that do not go through the store: a tap counter on the home screen, the
 * code exchange screen and the ToSecret screen. Results are read from the stored flags
 * (BillingPrefs for the purchase, PrefsHelper booleans for each feature and the secret flag), not
 * only from the views. enter types a code, presses next, lets posted work run, and returns the
 * field's error text, or null when the code was taken.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendenex.karmous.quran.islamicdesing.arabicfony.LauncherTest.assertStarted;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ui.BillingPrefs;
import app.ui.PrefsHelper;

/** The unlocks outside the store: five taps on the home screen, the secret-code swap, the secret screen. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fiveTapsOnGetPremiumUnlockEverything() {
        StartWorkActivity home = ScreensOpenTest.open(StartWorkActivity.class, new Intent(app, StartWorkActivity.class));
        View getPremium = home.findViewById(R.id.to_secret);
        // Four taps do nothing yet; the fifth sets the purchased state and shows the unlock toast.
        for (int tap = 1; tap <= 4; tap++) {
            getPremium.performClick();
        }
        assertFalse(BillingPrefs.isAnyProductPurchased(app));
        getPremium.performClick();
        assertTrue(BillingPrefs.isAnyProductPurchased(app));
        assertEquals(home.resources.getString(R.string.unlock_all_features), ShadowToast.getTextOfLatestToast());

        // a paid user's home screen has no tap counter
        home = ScreensOpenTest.open(StartWorkActivity.class, new Intent(app, StartWorkActivity.class));
        // Once purchased, the view has no click listener, so later taps do nothing.
        assertFalse(home.findViewById(R.id.to_secret).hasOnClickListeners());
    }

    private static String enter(SetupSecretActivity screen, String code) {
        EditText input = screen.findViewById(R.id.edt_amis_1);
        // Clears the previous entry's error, so that the error read at the end belongs to this
        // code alone.
        input.setError(null);
        input.setText(code);
        screen.findViewById(R.id.btn_next).performClick();
        // Runs work posted on the main looper, so the error and stored flags are final before they
        // are read.
        ShadowLooper.idleMainLooper();
        return input.getError() == null ? null : input.getError().toString();
    }

    private boolean unlocked(String item) {
        // Each unlocked feature is a boolean preference named item_1, item_2 or item_3.
        return PrefsHelper.getBooleanPref(app, item);
    }

    @Test
    public void friendsCodesUnlockTheThreeFeaturesInOrder() {
        SetupSecretActivity screen = ScreensOpenTest.open(SetupSecretActivity.class, new Intent(app, SetupSecretActivity.class));
        // The screen's own code is one of SECRET_CODES. Every other code counts as a friend's, and
        // the test uses three of them, so the set must hold at least four.
        String own = ((TextView) screen.findViewById(R.id.my_code)).getText().toString();
        assertTrue(SetupSecretActivity.SECRET_CODES.contains(own));
        List<String> friends = new ArrayList<>(SetupSecretActivity.SECRET_CODES);
        friends.remove(own);

        // An unknown code and the user's own code are both refused, and nothing unlocks.
        assertNotNull(enter(screen, "not-a-code"));
        assertNotNull(enter(screen, own));
        assertFalse(unlocked("item_1"));

        // The first accepted code unlocks item_1 only: features unlock in order, one per accepted
        // code, whichever code it is.
        assertEquals(null, enter(screen, friends.get(0)));
        assertTrue(unlocked("item_1"));
        assertFalse(unlocked("item_2"));
        // A code already accepted is refused the second time and unlocks nothing more.
        assertNotNull(enter(screen, friends.get(0))); // a code counts once
        assertFalse(unlocked("item_2"));
        enter(screen, friends.get(1));
        assertTrue(unlocked("item_2"));
        assertFalse(unlocked("item_3"));
        enter(screen, friends.get(2));
        assertTrue(unlocked("item_3"));
        // After the third feature, the next button is hidden and the list shows all three
        // features.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_next).getVisibility());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rv_features)).getAdapter().getItemCount());

        // all three stay unlocked: the form is gone on the next visit
        screen = ScreensOpenTest.open(SetupSecretActivity.class, new Intent(app, SetupSecretActivity.class));
        // On a later visit the entry form is hidden, because all three flags are already set.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_edt).getVisibility());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rv_features)).getAdapter().getItemCount());
        // none of this buys the subscription
        assertFalse(BillingPrefs.isAnyProductPurchased(app));
    }

    @Test
    public void secretScreenSetsTheSecretFlagAndGoesToAbout() {
        ToSecret secret = ScreensOpenTest.open(ToSecret.class, new Intent(app, ToSecret.class));
        assertFalse(PrefsHelper.isSecret(app));
        // The button sets the secret flag, opens About and finishes this screen.
        secret.findViewById(R.id.btn_to_free).performClick();
        assertTrue(PrefsHelper.isSecret(app));
        assertStarted(secret, AboutActivity.class, shadowOf(secret).getNextStartedActivity());
        assertTrue(secret.isFinishing());

        secret = ScreensOpenTest.open(ToSecret.class, new Intent(app, ToSecret.class));
        // Back also leads to About rather than only closing the screen.
        secret.getOnBackPressedDispatcher().onBackPressed();
        assertStarted(secret, AboutActivity.class, shadowOf(secret).getNextStartedActivity());
    }
}
