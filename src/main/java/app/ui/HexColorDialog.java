/*
 * Shows a modal dialog where the user types a color, either one of a fixed set of Arabic color
 * names or a hex code. On confirm, the color is applied to the given ColorPickerView and the
 * resulting hex string is written into the given TextView. Empty or invalid input keeps the dialog
 * open and sets an error on the field. The soft keyboard is forced open when the dialog appears,
 * and each button toggles it again before closing.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.FontUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview.ColorPickerView;

public final class HexColorDialog {
    public static void show(final Activity activity, final ColorPickerView picker,
                            final TextView textView, Resources resources) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and the content's height;
        // the transparent ColorDrawable lets the layout's own background show.
        dialog.getWindow().setLayout(-1, -2);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // do.
        dialog.setCancelable(false);
        // One-slot holder so both click handlers can clear the inflated view reference after
        // dismissing.
        View[] viewArr = {LayoutInflater.from(activity).inflate(
                R.layout.layout_add_hex_color, null)};
        dialog.setContentView(viewArr[0]);
        final EditText editText = (EditText) viewArr[0].findViewById(
                R.id.edit_text_view);
        editText.setTypeface(FontUtils.getTypeface(activity, resources));
        editText.requestFocus();
        LinearLayout choose = (LinearLayout) viewArr[0].findViewById(R.id.btn_choose_dialog);
        LinearLayout cancel = (LinearLayout) viewArr[0].findViewById(R.id.btn_cancel_dialog);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the keyboard that show forced open at the end, hiding it before the
                // dialog goes; any failure is only logged.
                try {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String input =  editText.getText().toString().trim();
                // The input is already trimmed, so whitespace alone counts as empty and reaches
                // the error branch at the bottom.
                if (input.length() >=1){
                    // Arabic colour names map to fixed hex values
                    String color = null;
                    // Matching is exact, and some names are accepted in two spellings; anything
                    // not listed falls through to hex parsing.
                    if (input.equals("أبيض") || input.equals("ابيض")){
                        color = "#ffffff";
                    }else if (input.equals("أسود") || input.equals("اسود")){
                        color = "#000000";
                    }else if (input.equals("أحمر") || input.equals("احمر")){
                        color = "#ff0000";
                    }else if (input.equals("أصفر") || input.equals("اصفر")){
                        color = "#ffff00";
                    }else  if (input.equals("ازرق") || input.equals("أزرق")){
                        color = "#0000ff";
                    }else if (input.equals("أخضر") || input.equals("اخضر")){
                        color = "#00FF00";
                    }else   if (input.equals("فضي")){
                        color = "#C0C0C0";
                    }else if (input.equals("ذهبي")){
                        color = "#FFD700";
                    }else if (input.equals("برتقالي")){
                        color = "#FFA500";
                    }else  if (input.equals("مارون")){
                        color = "#800000";
                    }else  if (input.equals("أرجواني") || input.equals("ارجواني")){
                        color = "#800080";
                    }else  if (input.equals("رمادي")){
                        color = "#808080";
                    }else if (input.equals("وردي")){
                        color = "#FFC0CB";
                    }
                    if (color == null) {
                        // Anything else is read as a hex code and padded to six digits
                        String str = input.trim();
                        // A missing leading hash is added, so "ff0000" and "#ff0000" both become
                        // "#ff0000".
                        if (str.charAt(0) != '#') {
                            str = "#" + str;
                        }
                        StringBuilder sb = new StringBuilder(str);
                        if (sb.length() < 7) {
                            // Short codes are padded to seven characters. The pad character is 'f'
                            // (char 102) if the code contains "fff", 'F' (70) if it contains
                            // "FFF", otherwise '0' (48). For example, "fff" becomes "#fff" and
                            // then "#ffffff", while "abc" becomes "#abc" and then "#abc000".
                            int i = str.contains("fff") ? 102 : str.contains("FFF") ? 70 : 48;
                            while (sb.length() < 7) {
                                sb.append((char) i);
                            }
                        }
                        color = sb.toString();
                        // Every character after index 0 must be a hex digit, so a second '#', a
                        // space or a letter past 'f' rejects the input. Codes longer than seven
                        // characters are neither padded nor cut here.
                        for (int i2 = 1; i2 < color.length(); i2++) {
                            if (((color.charAt(i2) < '0' || color.charAt(i2) > '9') && ((color.charAt(i2) < 'a' || color.charAt(i2) > 'f') && (color.charAt(i2) < 'A' || color.charAt(i2) > 'F')))) {
                                color = null;
                                break;
                            }
                        }
                    }

                    if (color == null) {
                        editText.setError("لون غير موجود !");
                    } else {
                        try {
                            // Color.parseColor accepts #RRGGBB and #AARRGGBB. A code of another
                            // length, such as eight characters, passes the check above but throws
                            // here. The exception is only logged, and the dialog still closes
                            // without changing the picker or the text.
                            picker.setInitialColor(Color.parseColor(color));
                            textView.setText(color);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        dialog.dismiss();
                        viewArr[0] = null;
                    }
                }else {
                    editText.setError("لون غير موجود !");
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                viewArr[0] = null;
            }
        });
        // The keyboard is forced open right after showing, so typing can start in the focused
        // field without a tap; both buttons toggle it back.
        dialog.show();
        try {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
