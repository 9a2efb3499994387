/*
 * Maps font names to font files in the app's assets, or to file paths, and turns them into
 * Typeface objects, caching each one by its name. The constructor fills three name-to-file maps (a
 * general one, an Arabic one and a Quran one) and takes a sorted name list from each. getTypeface
 * picks a loading route from the shape of the name: a file extension, a leading 'b' or 'i', Arabic
 * content, or otherwise the general map. loadTypeface and loadFromFolder do the asset or file
 * loading and share one cache. Lookups depend on the maps being filled, which the constructor does
 * before any method can be called.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Each instance builds its own copies of all maps in the constructor and starts with an empty
 * cache, so two managers never share loaded typefaces.
 */
public final class FontManager {

    /**
     * Cache keyed by the bare font name and shared by loadTypeface and loadFromFolder. The package
     * type is not part of the key, so whichever route loads a name first decides the Typeface that
     * every later route returns for that name.
     */
    public HashMap<String, Typeface> typefaceCache;
    /**
     * Supplies the AssetManager for every asset-based load, so it must be non-null before any
     * asset route runs.
     */
    public Resources resources;

    /**
     * Order inside the body matters: each sorted name list is copied from its map's keys right
     * after that map is filled, so entries put later are missing from the list.
     */
    public FontManager(Resources resources) {
        this.resources = resources;
        typefaceCache = new HashMap<>();

        // The map fields are initialized where they are declared, and Java runs those initializers
        // before this constructor body, so these put calls find non-null maps. Keys are the names
        // that loadTypeface resolves with type "e". Values are file names directly under fonts/.
        fontFiles.put("1", "1.ttf");
        fontFiles.put("2", "2.ttf");
        fontFiles.put("3", "3.ttf");
        fontFiles.put("4", "4.ttf");
        fontFiles.put("5", "5.ttf");
        fontFiles.put("6", "6.ttf");
        fontFiles.put("7", "7.ttf");
        fontFiles.put("8", "8.ttf");
        fontFiles.put("9", "9.ttf");
        fontFiles.put("10", "10.ttf");
        fontFiles.put("11", "11.ttf");
        fontFiles.put("\u0698\u0645\u0627\u0631\u06d5\u06cc \u0626\u0627\u06cc\u06d5\u062a\u06dd", "12.ttf");
        fontFiles.put("13", "13.ttf");
        fontFiles.put("14", "14.ttf");
        fontFiles.put("15", "15.ttf");
        fontFiles.put("16", "16.ttf");
        fontFiles.put("17", "17.ttf");
        fontFiles.put("18", "18.ttf");
        fontFiles.put("19", "19.ttf");
        fontFiles.put("20", "20.ttf");
        fontFiles.put("21", "21.ttf");
        fontFiles.put("22", "22.ttf");
        fontFiles.put("23", "23.ttf");
        fontFiles.put("24", "24.ttf");
        fontFiles.put("25", "25.ttf");
        fontFiles.put("26", "26.ttf");
        fontFiles.put("27", "27.ttf");
        fontFiles.put("28", "28.ttf");
        fontFiles.put("29", "29.ttf");
        fontFiles.put("30", "30.ttf");
        fontFiles.put("101", "101.ttf");
        fontFiles.put("102", "102.ttf");

        fontFiles.put("31", "31.ttf");
        fontFiles.put("32", "32.ttf");
        fontFiles.put("\u0698\u0645\u0627\u0631\u06d5\u06cc \u0626\u0627\u06cc\u06d5\u062a", "33.ttf");
        fontFiles.put("34", "34.ttf");
        fontFiles.put("35", "35.ttf");
        fontFiles.put("104", "104.ttf");
        fontFiles.put("37", "37.ttf");
        fontFiles.put("38", "38.ttf");
        fontFiles.put("39", "39.ttf");
        fontFiles.put("40", "40.ttf");
        fontFiles.put("41", "41.ttf");
        fontFiles.put("42", "42.ttf");
        fontFiles.put("43", "43.ttf");
        fontFiles.put("44", "44.ttf");
        fontFiles.put("45", "45.ttf");
        fontFiles.put("46", "46.ttf");

        // These names get their keys from the loop below instead of being written twice.
        String[] fontFiles_extra = {
                "47.ttf",
                "48.ttf",
                "49.ttf",
                "50.ttf",
                "51.ttf",
                "52.ttf",
                "53.ttf",
                "54.ttf",
                "55.ttf",
                "56.ttf",
                "57.ttf",
                "58.ttf",
                "59.ttf",
                "60.ttf",
                "61.ttf",
                "62.ttf",
                "63.ttf",
                "64.ttf",
                "65.ttf",
                "66.ttf",
                "67.ttf",
                "68.ttf",
                "69.ttf",
                "70.ttf",
                "71.ttf",
                "72.ttf",
                "73.ttf",
                "74.ttf",
                "75.ttf",
                "76.ttf",
                "77.ttf",
                "78.ttf",
                "79.ttf",
                "80.ttf",
                "81.ttf",
                "82.ttf",
                "83.ttf",
                "84.ttf",
                "85.ttf",
                "86.ttf",
                "87.ttf",
                "88.ttf",
                "89.ttf",
                "90.ttf",
                "91.ttf",
                "92.ttf",
                "93.ttf",
                "94.ttf",
                "95.ttf",
                "96.ttf",
                "97.ttf",
                "98.ttf",
                "99.ttf",
                "100.ttf"
        };
        // key is the file name without its ".ttf" extension
        for (int i = 0; i < fontFiles_extra.length; i++) {
            // key and val start as the same string, and only the key is trimmed.
            String key = fontFiles_extra[i];
            String val = fontFiles_extra[i];
            // Cutting the last four characters assumes every entry ends in a four-character
            // extension. For example, "47.ttf" has length 6, so substring(0, 2) gives the key "47"
            // with the value "47.ttf".
            fontFiles.put(key.substring(0, key.length() - 4), val);
        }

        // TreeSet sorts the keys as strings, not numbers, so the list runs "1", "10", "100",
        // "101", "102", "104", "11", ... rather than 1, 2, 3. Because it is taken before the next
        // put, that entry can still be loaded through fontFiles but is absent from fontNames.
        fontNames = new ArrayList<>(new TreeSet<>(fontFiles.keySet()));
        // The font of the names in the follow list's rows (FollowAdapter); not one of the pickable fonts.
        fontFiles.put("Audrey-Normal", "Audrey-Normal.ttf");

        // Values are file names under fonts/arabic/, used with type "a". The value, not the key,
        // names the asset, so a key and its file can differ in spelling or extension (.ttf, .otf
        // or .OTF).
        arabicFontFiles.put("النقاء ر", "النقاء ر.ttf");
        arabicFontFiles.put("النقاء س", "النقاء س.ttf");
        arabicFontFiles.put("لطيف", "لطيف.ttf");
        arabicFontFiles.put("نور الهدى", "نور الهدى.ttf");
        arabicFontFiles.put("قالون", "قالون.ttf");
        arabicFontFiles.put("خط القلم", "خط القلم.ttf");
        arabicFontFiles.put("خط ksa", "خط ksa.ttf");
        arabicFontFiles.put("تشكيلي", "تشكيلي.otf");
        arabicFontFiles.put("خرابيش", "خرابيش.ttf");
        arabicFontFiles.put("روزميري", "روزميري.ttf");
        arabicFontFiles.put("سرخة", "سرخة.ttf");
        arabicFontFiles.put("طيور الجنة ر", "طيور الجنة ر.otf");
        arabicFontFiles.put("غلام", "غلام.ttf");
        arabicFontFiles.put("لمار", "لمار.ttf");
        arabicFontFiles.put("مرشملو", "مرشملو.otf");
        arabicFontFiles.put("ملهم", "ملهم.otf");
        arabicFontFiles.put("منة ل", "منة ل.ttf");
        arabicFontFiles.put("منة ن", "منة ن.ttf");
        arabicFontFiles.put("نيكار", "نيكار.ttf");
        arabicFontFiles.put("هلا", "هلا.otf");
        arabicFontFiles.put("يسير ر", "يسير ر.otf");
        arabicFontFiles.put("يسير س", "يسير س.otf");

        arabicFontFiles.put("أسماء", "أسماء.ttf");
        arabicFontFiles.put("أم بي سي", "أم بي سي.ttf");
        arabicFontFiles.put("إنسان", "إنسان.ttf");
        arabicFontFiles.put("بداية", "بداية.ttf");
        arabicFontFiles.put("بطهران", "بطهران.ttf");
        arabicFontFiles.put("بي ان", "بي ان.ttf");
        arabicFontFiles.put("حر ما", "حر ما.ttf");
        arabicFontFiles.put("حكم", "حكم.ttf");
        arabicFontFiles.put("دبي ليت", "دبي ليت.ttf");
        arabicFontFiles.put("ديانا", "ديانا.ttf");
        arabicFontFiles.put("ديوان", "ديوان.ttf");
        arabicFontFiles.put("راوي", "راوي.ttf");
        arabicFontFiles.put("ستره", "ستره.ttf");
        arabicFontFiles.put("سعديه", "سعديه.ttf");
        arabicFontFiles.put("عساف", "عساف.ttf");
        arabicFontFiles.put("فني", "فني.ttf");
        arabicFontFiles.put("كمران", "كمران.ttf");
        arabicFontFiles.put("متقن", "متقن.ttf");
        arabicFontFiles.put("ميدان", "ميدان.ttf");
        arabicFontFiles.put("ياسين", "ياسين.ttf");

        arabicFontFiles.put("إبتسام", "إبتسام.ttf");
        arabicFontFiles.put("إصرار سوريا", "إصرار سوريا.ttf");
        arabicFontFiles.put("الغد", "الغد.ttf");
        arabicFontFiles.put("تنسيق", "تنسيق.ttf");
        arabicFontFiles.put("جاذبية_", "جاذبية_.ttf");
        arabicFontFiles.put("حسن مغرب", "حسن مغرب.ttf");
        arabicFontFiles.put("دبي", "دبي.otf");
        arabicFontFiles.put("ديما", "ديما.ttf");
        arabicFontFiles.put("سارى", "سارى.ttf");
        arabicFontFiles.put("سعودي", "سعودي.otf");
        arabicFontFiles.put("سناء", "سناء.ttf");
        arabicFontFiles.put("\u0633\u0648\u0631\u064a\u0627", "\u0633\u0648\u0631\u064a\u0627.ttf");
        arabicFontFiles.put("\u0634\u0627\u0647\u062f", "\u0634\u0627\u0647\u062f.ttf");
        arabicFontFiles.put("شروق", "شروق.ttf");
        arabicFontFiles.put("شروق يارا", "شروق يارا.otf");
        arabicFontFiles.put("كوفي_", "كوفي.otf");
        arabicFontFiles.put("كوكن", "كوكن.otf");
        arabicFontFiles.put("مغربي", "مغربي.ttf");
        arabicFontFiles.put("نسخ", "نسخ.ttf");
        arabicFontFiles.put("نور", "نور.ttf");
        arabicFontFiles.put("هند", "هند.ttf");
        arabicFontFiles.put("وسم", "وسم.ttf");

        arabicFontFiles.put("أسواق", "أسواق.ttf");
        arabicFontFiles.put("ألماس", "ألماس.ttf");
        arabicFontFiles.put("مسلمه", "مسلمه.otf");
        arabicFontFiles.put("\u0644\u064a\u0645\u0648\u0646\u062f\u0627", "\u0644\u064a\u0645\u0648\u0646\u062f\u0627.ttf");
        arabicFontFiles.put("\u0627\u0644\u0645\u0627\u0631\u0627\u064a", "\u0627\u0644\u0645\u0627\u0631\u0627\u064a.ttf");
        arabicFontFiles.put("أنيق", "أنيق.ttf");
        arabicFontFiles.put("بلابيلو", "بلابيلو.ttf");
        arabicFontFiles.put("بيبو", "بيبو.ttf");
        arabicFontFiles.put("تجمع المصممين", "تجمع المصممين.ttf");
        arabicFontFiles.put("تريكا", "تريكا.ttf");
        arabicFontFiles.put("جلاكسي", "جلاكسي.ttf");
        arabicFontFiles.put("حكاية", "حكاية.ttf");
        arabicFontFiles.put("خلاب", "خلاب.ttf");
        arabicFontFiles.put("رونق", "رونق.ttf");
        arabicFontFiles.put("زاك", "زاك.otf");
        arabicFontFiles.put("صن شاين", "صن شاين.otf");
        arabicFontFiles.put("عبد الراضي", "عبد الراضي.otf");
        arabicFontFiles.put("عصومي", "عصومي.ttf");
        arabicFontFiles.put("عمار", "عمار.ttf");
        arabicFontFiles.put("غريب", "غريب.ttf");
        arabicFontFiles.put("فخامة", "فخامة.otf");
        arabicFontFiles.put("فرح", "فرح.ttf");
        arabicFontFiles.put("فلكس", "فلكس.otf");
        arabicFontFiles.put("كان يا ما كان", "كان يا ما كان.otf");
        arabicFontFiles.put("كراميل 1", "كراميل 1.otf");
        arabicFontFiles.put("كوفي", "كوفي.ttf");
        arabicFontFiles.put("مغفرة", "مغفرة.ttf");
        arabicFontFiles.put("ممكن", "ممكن.otf");
        arabicFontFiles.put("موزة", "موزة.ttf");
        arabicFontFiles.put("جديد", "جديد.ttf");
        arabicFontFiles.put("خط فلك", "خط فلك.ttf");
        arabicFontFiles.put("\u062e\u0637 \u0622\u0648\u06cc\u0646\u06cc", "\u062e\u0637 \u0622\u0648\u06cc\u0646\u06cc.ttf");
        arabicFontFiles.put("خط الحمد", "خط الحمد.ttf");
        arabicFontFiles.put("خط زهي", "خط زهي.otf");
        arabicFontFiles.put("خط جوري", "خط جوري.ttf");
        arabicFontFiles.put("غايتي", "غايتي.ttf");
        arabicFontFiles.put("سحابة", "سحابة.ttf");
        arabicFontFiles.put("مضلعات", "مضلعات.ttf");
        arabicFontFiles.put("خط كابو العربي", "خط كابو العربي.otf");
        arabicFontFiles.put("الجزيرة", "الجزيرة.ttf");
        arabicFontFiles.put("هبه", "هبه.ttf");
        arabicFontFiles.put("الفارسي", "الفارسي.ttf");
        arabicFontFiles.put("خط وسيم", "خط وسيم.ttf");
        arabicFontFiles.put("مهرجان", "مهرجان.ttf");
        arabicFontFiles.put("لاتصالات", "لاتصالات.ttf");
        arabicFontFiles.put("حماة", "حماة.ttf");
        arabicFontFiles.put("الشجاعية", "الشجاعية.otf");
        arabicFontFiles.put("سكر", "سكر.ttf");
        arabicFontFiles.put("المسيري", "المسيري.ttf");
        arabicFontFiles.put("\u0627\u0644\u0645\u0648\u0646\u064a", "\u0627\u0644\u0645\u0648\u0646\u064a.otf");
        arabicFontFiles.put("جوجل", "جوجل.ttf");
        arabicFontFiles.put("أقلام", "أقلام.otf");
        arabicFontFiles.put("الحنوف", "الحنوف.otf");
        arabicFontFiles.put("القاهرة", "القاهرة.ttf");
        arabicFontFiles.put("خط الاجازة", "خط الاجازة.ttf");
        arabicFontFiles.put("\u062e\u0637 \u0627\u0644\u0627\u064a\u0641\u0648\u0646\u0662\u0661",
                "\u062e\u0637 \u0627\u0644\u0627\u064a\u0641\u0648\u0646\u0662\u0661.ttf");
        arabicFontFiles.put("خط الرقعه عادي", "خط الرقعه عادي.ttf");
        arabicFontFiles.put("خط السلطان فري", "خط السلطان فري.ttf");
        arabicFontFiles.put("\u062f\u06cc\u0645\u0627 \u0631\u0648\u0627\u0646 \u0646\u0648\u06cc\u0633",
                "\u062f\u06cc\u0645\u0627 \u0631\u0648\u0627\u0646 \u0646\u0648\u06cc\u0633.ttf");
        arabicFontFiles.put("\u062e\u0637 \u0646\u06cc\u0631\u06cc\u0632\u064a",
                "\u062e\u0637 \u0646\u06cc\u0631\u06cc\u0632\u064a.ttf");
        arabicFontFiles.put("خط كنترول", "خط كنترول.ttf");
        arabicFontFiles.put("خط شهد", "خط شهد.ttf");
        arabicFontFiles.put("خط النسخ", "خط النسخ.ttf");
        arabicFontFiles.put("خط النسخ فارسي", "خط النسخ فارسي.ttf");
        arabicFontFiles.put("جاذبية", "جاذبية.ttf");
        arabicFontFiles.put("منارة", "منارة.ttf");
        arabicFontFiles.put("تشكيل", "تشكيل.ttf");
        arabicFontFiles.put("خط سارة", "خط سارة.ttf");
        arabicFontFiles.put("خط الأحرار", "خط الأحرار.ttf");
        arabicFontFiles.put("الخارف", "الخارف.ttf");
        arabicFontFiles.put("مرحبا", "مرحبا.ttf");
        arabicFontFiles.put("خط_المودة", "خط_المودة.ttf");
        arabicFontFiles.put("خط_الإخلاص", "خط_الإخلاص.ttf");
        arabicFontFiles.put("خط_الفرج", "خط_الفرج.ttf");
        arabicFontFiles.put("خط_بسيط", "خط_بسيط.ttf");
        arabicFontFiles.put("الحر", "الحر.ttf");
        arabicFontFiles.put("أرى هال", "أرى هال.otf");
        arabicFontFiles.put("طيور الجنة", "طيور الجنة.otf");
        arabicFontFiles.put("سايح", "سايح.otf");
        arabicFontFiles.put("جزائر", "جزائر.otf");
        arabicFontFiles.put("\u0634\u0643\u0627\u0631\u064a", "\u0634\u0643\u0627\u0631\u064a.ttf");
        arabicFontFiles.put("عيشاء", "عيشاء.otf");
        arabicFontFiles.put("أبدو ماستر", "أبدو ماستر.otf");
        arabicFontFiles.put("خالد", "خالد.ttf");
        arabicFontFiles.put("أفسناه", "أفسناه.ttf");
        arabicFontFiles.put("خط غالا", "خط غالا.ttf");
        arabicFontFiles.put("خط ليان", "خط ليان.ttf");
        arabicFontFiles.put("النقاء", "النقاء.ttf");
        arabicFontFiles.put("خط ارياش", "خط ارياش.ttf");
        arabicFontFiles.put("خط نيو", "خط نيو.ttf");
        arabicFontFiles.put("خط الرحمة", "خط الرحمة.ttf");
        arabicFontFiles.put("خط ارت واسع", "خط ارت واسع.ttf");

        arabicFontFiles.put("كوفي فيكسد", "كوفي فيكسد.OTF");
        arabicFontFiles.put("كوفي فيكسد عريض", "كوفي فيكسد عريض.OTF");
        arabicFontFiles.put("خط كوفيتي", "خط كوفيتي.ttf");
        arabicFontFiles.put("خط كوفي مربع1", "خط كوفي مربع1.ttf");
        arabicFontFiles.put("خط كوفي المربع", "خط كوفي المربع.ttf");
        arabicFontFiles.put("خط كوفي الغريب 7017", "خط كوفي الغريب 7017.ttf");
        arabicFontFiles.put("خط فارس الكوفي", "خط فارس الكوفي.otf");
        arabicFontFiles.put("بكرا", "بكرا.ttf");
        arabicFontFiles.put("\u0641\u0648\u0631\u0627\u062a", "\u0641\u0648\u0631\u0627\u062a.ttf");
        arabicFontFiles.put("نغم", "نغم.ttf");
        arabicFontFiles.put("أحد", "أحد.ttf");
        arabicFontFiles.put("عرب", "عرب.ttf");
        arabicFontFiles.put("أسطورة", "أسطورة.ttf");
        arabicFontFiles.put("الشارقة", "الشارقة.ttf");
        arabicFontFiles.put("سندباد", "سندباد.ttf");
        arabicFontFiles.put("ريحان", "ريحان.ttf");
        arabicFontFiles.put("هاني", "هاني.ttf");
        arabicFontFiles.put("دمناه", "دمناه.ttf");
        arabicFontFiles.put("غراف", "غراف.ttf");
        arabicFontFiles.put("منزوماه", "منزوماه.ttf");
        arabicFontFiles.put("ابهار", "ابهار.otf");
        arabicFontFiles.put("ألفة", "ألفة.otf");
        arabicFontFiles.put("خط الابداع", "خط الابداع.ttf");
        arabicFontFiles.put("تيتراج 4", "تيتراج 4.ttf");
        arabicFontFiles.put("خط شموخ", "خط شموخ.ttf");
        arabicFontFiles.put("\u062e\u0637 \u0634\u0643\u0633\u062a\u0647 \u0627\u0644\u0635\u0645\u062a",
                "\u062e\u0637 \u0634\u0643\u0633\u062a\u0647 \u0627\u0644\u0635\u0645\u062a.ttf");
        arabicFontFiles.put("خط كوكن", "خط كوكن.ttf");
        arabicFontFiles.put("خط نجم القمر", "خط نجم القمر.ttf");
        arabicFontFiles.put("خط الفاروق", "خط الفاروق.ttf");
        arabicFontFiles.put("خط الفراشة", "خط الفراشة.ttf");
        arabicFontFiles.put("خبرات مصمم", "خبرات مصمم.ttf");
        arabicFontFiles.put("فنتازيا", "فنتازيا.ttf");
        arabicFontFiles.put("\u0644\u06cc\u0644\u0627", "\u0644\u06cc\u0644\u0627.ttf");
        arabicFontFiles.put("خط الحليحل", "خط الحليحل.ttf");
        arabicFontFiles.put("لؤلؤي 2", "لؤلؤي 2.ttf");
        arabicFontFiles.put("خط ملهم", "خط ملهم.ttf");
        arabicFontFiles.put("خط الرقعه رفيع", "خط الرقعه رفيع.ttf");
        arabicFontFiles.put("خط العربية", "خط العربية.ttf");
        arabicFontFiles.put("خط عبدو لوجو", "خط عبدو لوجو.ttf");
        arabicFontFiles.put("قناة امير الزمان", "قناة امير الزمان.otf");
        arabicFontFiles.put("خطوط الشغانبي", "خطوط الشغانبي.ttf");
        arabicFontFiles.put("مدونة", "مدونة.ttf");
        arabicFontFiles.put("خط متين", "خط متين.ttf");
        arabicFontFiles.put("خط كارتون تابيوغرافي", "خط كارتون تابيوغرافي.ttf");
        arabicFontFiles.put("الشقيري", "الشقيري.ttf");
        arabicFontFiles.put("حياة", "حياة.otf");
        arabicFontFiles.put("قمر", "قمر.ttf");
        arabicFontFiles.put("الأقصى", "الأقصى.ttf");
        arabicFontFiles.put("جذور", "جذور.otf");
        arabicFontFiles.put("دونجل", "دونجل.otf");
        arabicFontFiles.put("فرشة", "فرشة.ttf");
        arabicFontFiles.put("\u0641\u064a\u0643\u0633", "\u0641\u064a\u0643\u0633 .ttf");

        // Natural String order compares UTF-16 char values one by one, so this list is ordered by
        // code point rather than by any language-aware collation.
        TreeSet<String> sortedArabicFontNames = new TreeSet<>(arabicFontFiles.keySet());
        arabicFontNames = new ArrayList<>(sortedArabicFontNames);

        // Quran entries are loaded with type "q" from the same fonts/arabic/ folder as the Arabic
        // map. Keys here do not always match their file names, so a path must come from this map
        // rather than from the name.
        quranFontFiles.put("خط الثلث مزخرف", "الثلث مزخرف.ttf");
        quranFontFiles.put("نون", "نون.ttf");
        quranFontFiles.put("خط الثلث", "الثلث.ttf");
        quranFontFiles.put("نسخ 1", "نسخ 1.ttf");
        quranFontFiles.put("باك تايب أجراك", "باك تايب أجراك.ttf");
        quranFontFiles.put("باك تايب تحرير", "باك تايب تحرير.ttf");
        quranFontFiles.put("باك تايب نسخ", "باك تايب نسخ.ttf");
        quranFontFiles.put("نستعليق", "نستعليق.otf");
        quranFontFiles.put("خط القرآن طه", "خط القرآن طه.ttf");
        quranFontFiles.put("في القرآن", "في القرآن.ttf");
        quranFontFiles.put("كتاب", "كتاب.ttf");
        quranFontFiles.put("خط المصحف", "خط المصحف.ttf");
        quranFontFiles.put("خط القران-اميري", "خط القران-اميري.ttf");
        quranFontFiles.put("خط القران-القلم", "خط القران-القلم.ttf");
        quranFontFiles.put("خط القرآن - سليم", "خط القرآن - سليم.otf");
        quranFontFiles.put("خط مهدي القرآن", "خط مهدي القرآن.ttf");
        quranFontFiles.put("خط نبي", "خط نبي.ttf");
        quranFontFiles.put("خط نسخ عثماني", "خط نسخ عثماني.otf");
        quranFontFiles.put("عثماني", "عثماني.otf");
        quranFontFiles.put("خط القيروان", "خط القيروان.ttf");
        quranFontFiles.put("خط حفص", "خط حفص.ttf");
        quranFontFiles.put("خط ورش", "خط ورش.ttf");
        // This sort runs last, after every Quran entry has been put, so the list covers the whole
        // map as it stands at the end of construction.
        TreeSet<String> sortedQuranFontNames = new TreeSet<>(quranFontFiles.keySet());
        quranFontNames = new ArrayList<>(sortedQuranFontNames);
    }

    /**
     * Sorted copy of the quranFontFiles keys taken at the end of the constructor. It does not
     * follow any later change to the map.
     */
    public ArrayList<String> quranFontNames;

    /**
     * General name-to-file map read for types "e" and "c". It holds one key that fontNames lacks.
     */
    public HashMap<String, String> fontFiles = new HashMap<>();
    public HashMap<String, String> arabicFontFiles = new HashMap<>();
    public HashMap<String, String> quranFontFiles = new HashMap<>();

    /**
     * Sorted copy of the fontFiles keys as they stood before the last general entry was added.
     */
    public ArrayList<String> fontNames;
    /**
     * Sorted copy of the arabicFontFiles keys, taken once the Arabic map is complete.
     */
    public ArrayList<String> arabicFontNames;

    /**
     * Returns a new list on every call, so callers can change it without affecting later calls.
     * The entries mix keys of quranFontFiles and arabicFontFiles with upper-case tokens that are
     * keys of no map in this class.
     */
    public static ArrayList<String> getPresetFontNames() {
        ArrayList<String> presets = new ArrayList<>();
        String[] names = {
                "\u062e\u0637 \u0648\u0631\u0634",
                "خط حفص",
                "نستعليق",
                "خط القران-اميري",
                "في القرآن",
                "قالون",
                "كتاب",
                "نور الهدى",
                "خط القرآن طه",
                "CIRCLE",
                "CIRCLE_OUTLINE",
                "RECT",
                "RECT_ROUND",
                "RECT_OUTLINE",
                "UNROUND_START_fill",
                "ROUND_START_fill"
        };
        // The list is empty at this point, so inserting at index 0 is the same as appending and
        // keeps the array's order.
        presets.addAll(0, Arrays.asList(names));
        return presets;
    }

    /**
     * Builds the path fonts/<packageType>/<name><ext> and caches the result under the bare name.
     * Exactly two names get .otf and every other name gets .ttf; for example, ("b3", "brush")
     * loads "fonts/brush/b3.ttf". On a cache miss equals is called on fontName, so it must be
     * non-null.
     */
    public final Typeface loadFromFolder(String fontName, String packageType) {
        // On a hit the cached object is returned without touching assets. If createFromAsset
        // throws, nothing is stored, so the next call tries again.
        if (typefaceCache.get(fontName) == null) {
            if (fontName.equals("i_sura_names") || fontName.equals("i_arabic_islamic"))
                typefaceCache.put(
                        fontName,
                        Typeface.createFromAsset(resources.getAssets(), "fonts/" + packageType + "/" + fontName + ".otf")
                );
            else
                typefaceCache.put(
                        fontName,
                        Typeface.createFromAsset(resources.getAssets(), "fonts/" + packageType + "/" + fontName + ".ttf")
                );
        }

        return typefaceCache.get(fontName);
    }

    /**
     * The routes are tested in a fixed order and the first match wins. A null fontName throws at
     * the first endsWith.
     */
    public final Typeface getTypeface(String fontName) {
        // Any name ending in one of these four extensions is treated as a filesystem path (type
        // "c"), even if it also looks like an asset name. For example, "/x/y.TTF" is passed whole
        // to createFromFile.
        if (fontName.endsWith(".ttf") || fontName.endsWith(".otf") || fontName.endsWith(".TTF") || fontName.endsWith(".OTF"))
            return loadTypeface(fontName, "c");

        // The length check keeps charAt(0) from throwing on an empty string. An empty name falls
        // through to loadTypeface on either later branch, and that returns Typeface.DEFAULT for
        // it.
        if (fontName.length() > 0) {
            // Only a lowercase first letter is tested, so "brushX" goes to the brush folder while
            // "Audrey-Normal" does not. None of fontFiles' keys starts with a lowercase 'b' or
            // 'i', so general fonts never take these two branches.
            if (fontName.charAt(0) == 'b')
                return loadFromFolder(fontName, "brush");
            else if (fontName.charAt(0) == 'i')
                return loadFromFolder(fontName, "islamic");
        }

        // Names that AppUtils.containsArabic accepts resolve through arabicFontFiles. getTypeface
        // never chooses "q", so Quran names reach their map only when a caller passes "q" to
        // loadTypeface directly.
        if (AppUtils.containsArabic(fontName))
            return loadTypeface(fontName, "a");

        // Every remaining name resolves through fontFiles; for example, "47" loads the asset
        // "fonts/47.ttf".
        return loadTypeface(fontName, "e");
    }

    // packageType: "a" Arabic asset, "c" file path, "e" default asset, "q" Quran asset, "i" islamic folder
    public final Typeface loadTypeface(String fontName, String packageType) {
        // A null or empty name returns the platform default at once and is never cached.
        if (TextUtils.isEmpty(fontName))
            return Typeface.DEFAULT;

        // A cached name is returned whatever packageType is passed, so the type only matters on
        // the first load of a name.
        if (typefaceCache.get(fontName) == null) {

            // Type "i" hands off before any map lookup, and loadFromFolder fills the same cache
            // itself.
            if (packageType.equals("i"))
                return loadFromFolder(fontName, "islamic");

            // Types "c" and "e" both take the default branch and read fontFiles, but "c" never
            // uses the result because it loads the name itself as a path.
            String packageFontName;
            if (packageType.equals("a"))
                packageFontName = arabicFontFiles.get(fontName);
            else if (packageType.equals("q"))
                packageFontName = quranFontFiles.get(fontName);
            else // default
                packageFontName = fontFiles.get(fontName);

            // Only these four types store a Typeface. For any other type except "i", nothing is
            // put and the final get returns null.
            switch (packageType) {
                case "a":
                    // Types "a" and "q" use the same folder and differ only in which map supplied
                    // the file name.
                    typefaceCache.put(fontName, Typeface.createFromAsset(resources.getAssets(), "fonts/arabic/" + packageFontName));
                    break;
                case "c":
                    // The name itself is the path here, which is how getTypeface passes files that
                    // end in a font extension.
                    typefaceCache.put(fontName, Typeface.createFromFile(fontName));
                    break;
                case "e":
                    // General fonts sit directly under fonts/; for example, "Audrey-Normal" loads
                    // "fonts/Audrey-Normal.ttf".
                    typefaceCache.put(fontName, Typeface.createFromAsset(resources.getAssets(), "fonts/" + packageFontName));
                    break;
                case "q":
                    typefaceCache.put(fontName, Typeface.createFromAsset(resources.getAssets(), "fonts/arabic/" + packageFontName));
                    break;
            }
        }

        // The object comes from the cache, so repeated calls for one name return the same Typeface
        // instance.
        return typefaceCache.get(fontName);
    }
}
