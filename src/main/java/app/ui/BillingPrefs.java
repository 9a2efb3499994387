/*
 * Keeps purchase state as boolean flags in one private SharedPreferences file, with one key per
 * product. isAnyProductPurchased reads five product keys, and grantAllProducts and
 * revokeAllProducts set all five to true or false through getPrefsEditor. Keys that were never
 * written read as false, so a fresh install reports nothing purchased.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public final class BillingPrefs {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        new ArrayList<String>() {
            {
                add("sku.sample.pro.monthly");
                add("sku.sample.pro.year");
            }
        };
    }

    public static boolean isAnyProductPurchased(Context context) {
        // The chain short-circuits: the first key found true skips the remaining reads and falls
        // through to return true. The one-price key is read only when all four subscription keys
        // are false, and its value then becomes the result.
        if (!context.getSharedPreferences("My__billing_Pref", Context.MODE_PRIVATE)
                .getBoolean("sku.sample.pro.monthly", false) &&
                !context.getSharedPreferences("My__billing_Pref", Context.MODE_PRIVATE)
                        .getBoolean("sku.sample.pro.year", false) &&
                !context.getSharedPreferences("My__billing_Pref", Context.MODE_PRIVATE)
                        .getBoolean("sku.sample.pro.3monthly", false) &&
                !context.getSharedPreferences("My__billing_Pref", Context.MODE_PRIVATE)
                        .getBoolean("sku.sample.pro.6monthly", false)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("My__billing_Pref", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("sku.sample.pro.one.price", false);
        }
        return true;
    }

    public static SharedPreferences.Editor getPrefsEditor(Context context) {
        // Mode 0 has the same value as MODE_PRIVATE, so this editor writes to the same file that
        // isAnyProductPurchased reads.
        return context.getSharedPreferences("My__billing_Pref", 0).edit();
    }

    public static void grantAllProducts(Context context) {
        // Each put gets a fresh editor and commits synchronously, so every flag is on disk before
        // the next line runs. The five keys must match the ones read in isAnyProductPurchased, or
        // a product would be left out.
        getPrefsEditor(context).putBoolean("sku.sample.pro.monthly", true).commit();
        getPrefsEditor(context).putBoolean("sku.sample.pro.year", true).commit();
        getPrefsEditor(context).putBoolean("sku.sample.pro.3monthly", true).commit();
        getPrefsEditor(context).putBoolean("sku.sample.pro.6monthly", true).commit();
        getPrefsEditor(context).putBoolean("sku.sample.pro.one.price", true).commit();
    }
    public static void revokeAllProducts(Context context) {
        // Mirrors grantAllProducts with false, after which isAnyProductPurchased returns false.
        getPrefsEditor(context).putBoolean("sku.sample.pro.monthly", false).commit();
        getPrefsEditor(context).putBoolean("sku.sample.pro.year", false).commit();
        getPrefsEditor(context).putBoolean("sku.sample.pro.3monthly", false).commit();
        getPrefsEditor(context).putBoolean("sku.sample.pro.6monthly", false).commit();
        getPrefsEditor(context).putBoolean("sku.sample.pro.one.price", false).commit();
    }
    }
