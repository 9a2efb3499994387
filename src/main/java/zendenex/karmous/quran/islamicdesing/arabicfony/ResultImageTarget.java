/*
 * A Glide target that receives the decoded result bitmap. It puts the bitmap into ShareActivity's
 * image view and hands ownership to the activity's resultBitmap field. When the loader's confetti
 * flag is set, it plays a heart-shaped Konfetti burst. The burst's size depends on the shared
 * counters in FontUtils, and the method resets those counters afterwards.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.util.FontUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public final class ResultImageTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
    private final ResultImageLoader loader;

    public ResultImageTarget(ResultImageLoader loader) {
        this.loader = loader;
    }


    @Override
    public void onResourceReady(Bitmap obj, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        Bitmap bitmap = obj;

        // The activity may have dropped its view in onDestroy before the load finishes, so a late
        // result is ignored.
        if (loader.activity.resultImage != null) {
            loader.activity.resultImage.setImageBitmap(bitmap);
            loader.activity.resultBitmap = bitmap;
            // The flag comes from ShareActivity's purchase check, so only buyers see the effect.
            if (loader.showConfetti) {

                // Any failure while building the effect, such as a missing view or drawable, is
                // swallowed so that the image stays displayed.
                try {
                    Drawable iconHeart = androidx.core.content.ContextCompat.getDrawable(loader.activity.getApplicationContext(), R.drawable.ic_favorite_font_select);
                    nl.dionsegijn.konfetti.core.models.Shape.DrawableShape heartShape = new nl.dionsegijn.konfetti.core.models.Shape.DrawableShape(iconHeart, true);

                    Random random = new Random();
                    // S is one of 0.0 to 0.6 and S1 one of 0.0 to 0.4, in steps of 0.1. Both
                    // offset the emitter position.
                    float S = random.nextInt(7) / 10.0f;
                    float S1 = random.nextInt(5) / 10.0f;
                    // The emitting duration grows with the time passed since the recorded start.
                    int den = (int) Math.abs(System.currentTimeMillis() - FontUtils.startTime);
                    long s;
                    int gravity;
                    // The same number is both the emission time in milliseconds and the particle
                    // count given to max. For example, actionCount 5 with den 150000 fails the
                    // first test, passes the under-60000 test as false, and lands in the
                    // under-180000 branch, giving 700.
                    if (FontUtils.actionCount == 0 || FontUtils.actionCount == 1) {
                        gravity = 50;
                        s = 50L;
                    } else {
                        // Fewer than 3 actions or less than a minute elapsed keeps the small burst
                        // of 100, whatever the elapsed time.
                        if (den < 60000 || FontUtils.actionCount < 3) {
                            gravity = 100;
                            s = 100L;
                        } else {
                            if (den < 120000) {
                                gravity = 400;
                                s = 400L;
                            } else if (den < 180000) {
                                gravity = 700;
                                s = 700L;
                            } else if (den < 240000) {
                                gravity = 2800;
                                s = 2800L;
                            } else if (den < 300000) {
                                gravity = 5500;
                                s = 5500L;
                            } else if (den < 420000) {
                                gravity = 10000;
                                s = 10000L;
                            } else {
                                gravity = 20000;
                                s = 20000L;
                            }
                        }
                    }
                    // The counters are reset only after the branch has read them, so the next
                    // result starts its count from zero.
                    FontUtils.startTime = 0L;
                    FontUtils.actionCount = 0;
                    FontUtils.lastActionTime = 0L;
                    // nextInt(10) yields indexes 0 to 9, so confettiColors must hold at least ten
                    // entries.
                    final int color1 = FontUtils.confettiColors[random.nextInt(10)];
                    final int color2 = FontUtils.confettiColors[random.nextInt(10)];
                    final int color3 = FontUtils.confettiColors[random.nextInt(10)];
                    final int color4 = FontUtils.confettiColors[random.nextInt(10)];
                    ArrayList sizes = new ArrayList();
                    sizes.add(new nl.dionsegijn.konfetti.core.models.Size(8, 15f, 0.2f));
                    sizes.add(nl.dionsegijn.konfetti.core.models.Size.Companion.getMEDIUM());
                    sizes.add(nl.dionsegijn.konfetti.core.models.Size.Companion.getSMALL());
                    sizes.add(nl.dionsegijn.konfetti.core.models.Size.Companion.getSMALL());
                    KonfettiView konfettiView = loader.activity.findViewById(R.id.konfettiView);
                    // The Emitter spreads the particle count over the duration s, both chosen by
                    // the branch above.
                    nl.dionsegijn.konfetti.core.emitter.EmitterConfig emitterConfig = new nl.dionsegijn.konfetti.core.emitter.Emitter(s, TimeUnit.MILLISECONDS).max(gravity);
                    nl.dionsegijn.konfetti.core.PartyFactory partyBuilder = new nl.dionsegijn.konfetti.core.PartyFactory(emitterConfig);
                    partyBuilder.spread(360);
                    partyBuilder.shapes(Arrays.asList(heartShape, heartShape, heartShape));
                    partyBuilder.colors(Arrays.asList(Integer.valueOf(color1), Integer.valueOf(color2), Integer.valueOf(color3), Integer.valueOf(color4)));
                    partyBuilder.sizes(sizes);
                    partyBuilder.setSpeedBetween(0f, 30f);
                    // Relative position: x falls between 0.3 and 0.9 and y between 0.2 and 0.6 of
                    // the view.
                    partyBuilder.position(new nl.dionsegijn.konfetti.core.Position.Relative(S + 0.3f, 0.2f + S1));
                    konfettiView.start(partyBuilder.build());
                }  catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * Nothing is held here. The bitmap now belongs to the activity, which recycles it in
     * onDestroy.
     */
    @Override
    public void onLoadCleared(Drawable drawable) {

    }
}
