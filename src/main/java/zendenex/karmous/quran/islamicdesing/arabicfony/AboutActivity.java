/*
 * Builds a scrolling about screen. Once AppUtils.isScreenAwake passes, onCreate fills items with
 * AboutAdapter.AboutItem entries built from locale-updated string resources, hands them to an
 * AboutAdapter on the RecyclerView, and wires the back button and two link buttons. The back
 * callback and the on-screen back button both end in finish. onDestroy then empties and drops the
 * items list and the RecyclerView that onCreate assigned.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.adapter.AboutAdapter;
import base.BaseActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import app.handlers.PaddingInsetsListener;
import app.ui.AppUtils;
import app.ui.LocaleHelper;
import app.ui.PrefsHelper;

public class AboutActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public Resources resources;
    public ArrayList items;

    {
        // Runs on each AboutActivity construction, before the constructor body; the created
        // AboutEmptyHolder is not kept in any field.
        new AboutEmptyHolder();
    }

    /**
     * Registered in onCreate with this activity as lifecycle owner; any back press it receives
     * simply finishes the activity.
     */
    public OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            AboutActivity.this.finish();
        }
    };

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super.onDestroy, and both fields are null-checked because onCreate
        // only assigns them when the screen-awake check passes.
        backCallback = null;

        if (items != null) {
            items.clear();
            items = null;
        }
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
    }

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Android Q up the window is laid out behind the system bars, and the insets listener
        // set on the root below receives the insets for that layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        setContentView(R.layout.activity_about);
        // Bar colour, back handling, the list and the buttons are all set up only when this check
        // passes; otherwise the inflated layout stays without data or click handlers.
        if (AppUtils.isScreenAwake(getApplicationContext())) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                LinearLayout root = findViewById(R.id.root);
                ViewCompat.setOnApplyWindowInsetsListener(root, new PaddingInsetsListener(root, 0));
            }

            applyBarsColor(-15592942);
            getOnBackPressedDispatcher().addCallback(this, backCallback);


            // Strings are read from the context that LocaleHelper.updateLocale returns, not from
            // the activity's own resources.
            resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();

            final String L_CODE = LocaleHelper.getLanguage(getApplicationContext());

            findViewById(R.id.btn_onBack).setOnClickListener(view -> finish());

            recyclerView = findViewById(R.id.rv_about);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));


            items = new ArrayList<>();
            final int gravity;

            // Only the exact code "ar" selects RIGHT, and any other code gives START; for example
            // "en" gives START. Every item below uses this gravity except the literal verse, which
            // is always RIGHT.
            if (L_CODE.equals("ar")) {
                gravity = Gravity.RIGHT;
            } else {
                gravity = Gravity.START;
            }
            // The order of the add calls is the display order. Headings wrap the string in a font
            // colour tag. The constructor overloads differ in their extra arguments (none, a
            // drawable id, null, or a drawable id plus 0), and AboutAdapter.AboutItem decides what
            // each of these means.
            items.add(new AboutAdapter.AboutItem(new Pair<>("<font color='#cb6362'>" + resources.getString(R.string.asalam) + "</font>",
                gravity), R.drawable.karmous_muslim, 0));

            items.add(new AboutAdapter.AboutItem(new Pair<>(resources.getString(R.string.description_karmous_),
                gravity)));

            items.add(new AboutAdapter.AboutItem(new Pair<>("<font color='#c28652'>" + resources.getString(R.string.idea) + "</font>",
                gravity), R.drawable.karmous_about, 0));

            items.add(new AboutAdapter.AboutItem(new Pair<>("<font color='#c28652'>" + resources.getString(R.string.name_strange) + "</font>",
                gravity), null));


            items.add(new AboutAdapter.AboutItem(new Pair<>(resources.getString(R.string.idea_name_about),
                gravity), R.drawable.karmous_name));

            items.add(new AboutAdapter.AboutItem(new Pair<>(resources.getString(R.string.like_in_about_karmous),
                gravity), null));


            items.add(new AboutAdapter.AboutItem(new Pair<>(resources.getString(R.string.what_like_in_name),
                gravity)));


            items.add(new AboutAdapter.AboutItem(new Pair<>(resources.getString(R.string.dont_like_about),
                gravity), null));


            items.add(new AboutAdapter.AboutItem(new Pair<>(resources.getString(R.string.name_not_like),
                gravity)));

            items.add(new AboutAdapter.AboutItem(new Pair<>(resources.getString(R.string.opinion_name),
                gravity)));

            items.add(new AboutAdapter.AboutItem(new Pair<>("<font color='#2e2e2e'>" + resources.getString(R.string.but) + "</font>",
                gravity), null));


            // Unlike the other items this text is a literal rather than a resource, so it does not
            // change with the language and keeps Gravity.RIGHT in every locale.
            items.add(new AboutAdapter.AboutItem(new Pair<>("يقول الله تعالى : (وذكر فإن الذكرى تنفع المؤمنين) [سورة الذاريات 55 ]",
                Gravity.RIGHT), R.drawable.but_karmous));


            items.add(new AboutAdapter.AboutItem(new Pair<>("<font color='#2e2e2e'>" + resources.getString(R.string.what_publish) + "</font>",
                gravity), R.drawable.what_publish, 0));

            items.add(new AboutAdapter.AboutItem(new Pair<>("<font color='#2e2e2e'>" + resources.getString(R.string.smile_and_continue) + "</font>",
                gravity), R.drawable.idee_kayzan, 0));

            items.add(new AboutAdapter.AboutItem(new Pair<>("<font color='#2e2e2e'>" + resources.getString(R.string.no_ads) + "</font>",
                gravity), R.drawable.about_no_ads, 0));


            items.add(new AboutAdapter.AboutItem(new Pair<>("<font color='#c28652'>" + resources.getString(R.string.fact_27) + "</font>",
                gravity), null));


            items.add(new AboutAdapter.AboutItem(new Pair<>(resources.getString(R.string.text_fact_27),
                gravity), R.drawable.fact_snaple));

            items.add(new AboutAdapter.AboutItem(new Pair<>("<font color='#c28652'>" + resources.getString(R.string.tittle_spacetoon) + "</font>",
                gravity), null));

            items.add(new AboutAdapter.AboutItem(new Pair<>(resources.getString(R.string.text_spacetoon),
                gravity), R.drawable.spacetoon));


            items.add(new AboutAdapter.AboutItem(new Pair<>("<font color='#2e2e2e'>" + resources.getString(R.string.follow_karmous) + "</font>",
                gravity), R.drawable.karmous_real, 0));

            items.add(new AboutAdapter.AboutItem(new Pair<>(resources.getString(R.string.hint_susbscribe_about),
                gravity)));

            items.add(new AboutAdapter.AboutItem(new Pair<>(resources.getString(R.string.thanks_and_salam),
                gravity)));

            items.add(new AboutAdapter.AboutItem(new Pair<>("<font color='#d50a0a'>" + resources.getString(R.string.share_karmous) + "</font>",
                gravity), R.drawable.about_dal_3al__5ir, 0));


            items.add(new AboutAdapter.AboutItem(new Pair<>("<font color='#c28652'>" + resources.getString(R.string.hadith_work) + "</font>",
                gravity), null));


            items.add(new AboutAdapter.AboutItem(new Pair<>(resources.getString(R.string.desc_hadith_work),
                gravity), R.drawable.about_dheker_allah));

            // The adapter receives the full screen width and 40% of the screen height, both
            // measured from this activity.
            final AboutAdapter adapter =
                    new AboutAdapter(getApplicationContext(),
                        items,
                        AppUtils.getScreenWidthFraction(this, 1f),
                        AppUtils.getScreenHeightFraction(this, 0.4f)
                    );

            PrefsHelper.isSecret(this);

            // The adapter is attached only after the whole list has been built, so it sees every
            // item from the start.
            recyclerView.setAdapter(adapter);


            // Tries the link in the app named by setPackage first. If that app is not installed,
            // startActivity throws ActivityNotFoundException and the same URI is started without a
            // package, so any handler can open it.
            findViewById(R.id.btn_instagram).setOnClickListener(v -> {
                Uri uri = Uri.parse("https://t.me/sample_channel");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                likeIng.setPackage("com.telegram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                        uri));
                }
            });
            // Uses the same fallback pattern with two different URIs: the vnd form is tried first,
            // and the https link is used only if that start throws ActivityNotFoundException.
            findViewById(R.id.btn_ytb).setOnClickListener(v -> {

                AboutActivity context = AboutActivity.this;

                Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vnd.t.me/sample_channel"));

                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://t.me/sample_channel"));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    context.startActivity(webIntent);
                }
            });
        }
    }
}
