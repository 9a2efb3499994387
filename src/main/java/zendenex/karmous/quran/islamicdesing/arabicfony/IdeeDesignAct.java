/*
 * Lists tutorial videos and opens the chosen one, first through the vnd.youtube scheme and
 * otherwise through a web link. onCreate switches to edge-to-edge layout on Android 10 and later,
 * sets localized text, and fills a RecyclerView through VideoAdapter with the fixed list from
 * buildVideoList, sized from the screen. The system back action and the toolbar button both go
 * through finishToStart, which starts StartWorkActivity as a fresh task unless the launch intent
 * carries the "slashscreen" extra.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.ui.adapter.VideoAdapter;
import base.BaseActivity;
import app.handlers.InsetsPaddingListener;
import app.editor2.VideoItem;
import app.ui.AppUtils;
import app.ui.LocaleHelper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class IdeeDesignAct extends BaseActivity {
    public Resources resources;
    public VideoAdapter.VideoListener videoListener;
    public RecyclerView recyclerView = null;
    public OnBackPressedCallback backCallback;

    /**
     * Passed to InsetsPaddingListener as its flag argument; its value is fixed at 0.
     */
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    public IdeeDesignAct() {
        super();
        this.videoListener = new VideoAdapter.VideoListener() {
            @Override
            public final void onVideoClick(String videoId) {
                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/" + videoId));
                // When no app handles the vnd.youtube scheme, ActivityNotFoundException is thrown
                // and the https link is opened instead.
                try {
                    startActivity(appIntent);
                } catch (ActivityNotFoundException ex) {
                    startActivity(webIntent);
                }
            }
        };
        this.backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishToStart();
            }
        };
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge drawing is turned on only from API 29, the same level at which the insets
        // listener below pads the root layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            androidx.core.view.WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_idee_design);
        // Any failure while building the screen is printed and the activity stays open with
        // whatever was set up before it.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                LinearLayout activityMainLayout = findViewById(R.id.root_studio);
                androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(activityMainLayout, new InsetsPaddingListener(activityMainLayout,DEFAULT_FLAG));
            }
            overridePendingTransition(0, 0);

            getOnBackPressedDispatcher().addCallback(this, this.backCallback);
            setupWindow();

            resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();

            TextView title = findViewById(R.id.idea_and_tutorial);
            title.setText(resources.getString(R.string.tutorial));

            recyclerView = findViewById(R.id.rv_idee_design);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

            VideoAdapter.VideoListener listener = videoListener;
            ArrayList<VideoItem> videoList = buildVideoList();

            // 95 percent of the screen width and half of its height are passed to the adapter as
            // item dimensions.
            int screenWidth = AppUtils.getScreenWidthFraction(IdeeDesignAct.this, 0.95f); // 95%
            int screenHeight = AppUtils.getScreenHeightFraction(IdeeDesignAct.this, 0.5f); // 50%

            // The footer reuses the tutorial title string.
            String footerText = resources.getString(R.string.tutorial);

            VideoAdapter adapter = new VideoAdapter(
                    listener,
                    videoList,
                    screenWidth,
                    screenHeight,
                    footerText
            );

            recyclerView.setAdapter(adapter);

            findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishToStart();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Clears the callbacks and detaches the list's views, so the destroyed activity is no longer
     * reachable through them.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        backCallback = null;
        videoListener = null;
        if(recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
    }

    /**
     * List order is display order; each entry pairs a video id with its thumbnail drawable.
     */
    public final ArrayList<VideoItem> buildVideoList() {
        ArrayList<VideoItem> videos = new ArrayList<>();
        videos.add(new VideoItem("C5oRDmMEaG4", R.drawable.idea_desing_thu_ytb));
        videos.add(new VideoItem("aC-ncxIbbBU", R.drawable.idea_desing_1));
        videos.add(new VideoItem("VvKx_aj6W3A", R.drawable.idea_desing_2));
        videos.add(new VideoItem("d8vY0HT1yKA", R.drawable.idea_desing_3));
        videos.add(new VideoItem("KSOQCYCA--Q", R.drawable.idea_desing_4));
        videos.add(new VideoItem("LYa7Yt5_4hU", R.drawable.idea_desing_5));
        videos.add(new VideoItem("QCHy2soiKkM", R.drawable.idea_desing_18));
        videos.add(new VideoItem("f0B1YWuIhfc", R.drawable.idea_desing_19));
        videos.add(new VideoItem("1YU-KdGjvcs", R.drawable.idea_desing_6));
        videos.add(new VideoItem("g6clVtl0U2g", R.drawable.idea_desing_7));
        videos.add(new VideoItem("FA54U93qaug", R.drawable.idea_desing_8));
        videos.add(new VideoItem("5CZeoIgPX_E", R.drawable.idea_desing_9));
        videos.add(new VideoItem("NZWztgD2kVY", R.drawable.idea_desing_10));
        videos.add(new VideoItem("NJG2R07TSs0", R.drawable.idea_desing_11));
        videos.add(new VideoItem("_ZCsQjGOl3k", R.drawable.idea_desing_12));
        videos.add(new VideoItem("_t7qda2MtwI", R.drawable.idea_desing_13));
        videos.add(new VideoItem("FGrMfcpWrYA", R.drawable.idea_desing_14));
        videos.add(new VideoItem("QHFGB68w6aE", R.drawable.idea_desing_15));
        videos.add(new VideoItem("HlWzNhhTNWQ", R.drawable.idea_desing_16));
        videos.add(new VideoItem("ociC_739kWI", R.drawable.idea_desing_17));
        return videos;
    }

    public final void finishToStart(){
        if (getIntent() != null) {
            // A launch without the "slashscreen" extra starts StartWorkActivity and clears the
            // task first; with the extra present the activity only finishes, returning to whatever
            // is beneath it.
            if(getIntent().getStringExtra("slashscreen") == null){
                Intent intent = new Intent(this.getApplicationContext(), StartWorkActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

        }
        finish();
    }
}
