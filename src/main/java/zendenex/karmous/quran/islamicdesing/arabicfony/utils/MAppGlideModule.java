package zendenex.karmous.quran.islamicdesing.arabicfony.utils;

import android.content.Context;

import gradient.FirstGradientTabListener;

import border.BorderEditor;

import com.bumptech.glide.d_2;

import modules.BaseModule;

public class MAppGlideModule extends BaseModule {

    @Override
    public final void configure(Context context, d_2 builder) {
        // Sets two of the builder's fields, each to an object constructed with 0L, before the
        // builder is used.
        builder.f = new BorderEditor(0L);
        builder.d = new FirstGradientTabListener(0L);
    }
}
