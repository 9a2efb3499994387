/*
 * Shared base of the screens. It hides the action bar, colours the system bars and shows toasts,
 * dialogs and snackbars. It also runs the storage permission flow: checkPermission either says to
 * go ahead or launches a request. The answer comes back through onStoragePermissionResult, and on
 * success it calls onPermissionGranted, which a subclass overrides to finish what it was doing.
 * The empty hooks and the extra names let subclasses and helpers use these steps under the names
 * they expect.
 */
package base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Base of the app's screens: window setup, bar colours, messages, the storage-permission gate, and the
 * hooks that the shared helpers call back (saved bitmap, confirmed exit, granted permission).
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Requested only below Android 10; see checkPermission.
     */
    public static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Asks for the storage permission; the answer goes to onStoragePermissionResult. */
    public final ActivityResultLauncher<String> storagePermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onStoragePermissionResult);

    /** Called right after setContentView: the screens draw their own top bar, so the action bar is hidden. */
    public void initWindow() {
        // Null when the theme has no action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /** Paints the status bar and the navigation bar in this colour. */
    public void applyBarsColor(int color) {
        Window window = getWindow();
        // Both bars get the same colour.
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }

    public void showMessage(String message) {
        // The application context is used, so the toast does not hold on to this activity.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /** A message the user must acknowledge, with the OK text taken from the given (localised) resources. */
    public void showMessage(String message, Activity activity, Resources resources) {
        // No dialog is shown for a missing or finishing activity, since showing a window on a
        // finishing activity can fail.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The null listener means OK only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(resources.getString(android.R.string.ok), null)
                .show();
    }

    /** Tells the user to grant the permission in the system settings, with an action that opens them. */
    public void showSettingsMessage(String message) {
        // Falls back to a toast when there is no content view to attach the snackbar to.
        View view = findViewById(android.R.id.content);
        if (view == null) {
            showMessage(message);
            return;
        }
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(getText(android.R.string.ok), v -> openAppSettings());
        snackbar.show();
    }

    public void openAppSettings() {
        // The "package" URI opens this app's own details page in the system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** True when every one of these permissions is granted. */
    public boolean hasPermissions(String... permissions) {
        // An empty list counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The storage-permission gate. From Android 10 on the app writes only its own files and needs no
     * permission. Below, when the permission is missing it is requested and false is returned: the screen's
     * onPermissionGranted() then carries out what was asked.
     */
    public boolean checkPermission(Resources resources) {
        // The version check comes first, so Android 10 and later never look at the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || hasPermissions(STORAGE_PERMISSION)) {
            return true;
        }
        // The request returns asynchronously. The false result tells the caller to stop here and
        // wait for onPermissionGranted.
        requestStoragePermission();
        return false;
    }

    public void requestStoragePermission() {
        storagePermissionLauncher.launch(STORAGE_PERMISSION);
    }

    public void onStoragePermissionResult(Boolean granted) {
        // A null answer counts as a denial.
        if (granted != null && granted) {
            onPermissionGranted();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && shouldShowRequestPermissionRationale(STORAGE_PERMISSION)) {
            // A rationale means the user refused but can still be asked again, so an indefinite
            // snackbar is shown whose action goes to PermissionSnackbarListener.
            View view = findViewById(android.R.id.content);
            if (view != null) {
                Snackbar snackbar = Snackbar.make(view,
                        "\u0627\u0644\u0631\u062c\u0627\u0621 \u062a\u0641\u0639\u064a\u0644 \u0627\u0644\u0625\u0630\u0646 \u0645\u0637\u0644\u0648\u0628 \u0627\u0644\u0648\u0635\u0648\u0644 \u0625\u0644\u0649 \u0645\u0639\u0631\u0636 \u0627\u0644\u0635\u0648\u0631 \u0644\u062d\u0641\u0638 \u0627\u0644\u062a\u0635\u0645\u064a\u0645.",
                        Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getText(android.R.string.ok), new PermissionSnackbarListener(this));
                snackbar.show();
            }
        } else {
            // No rationale after a refusal, or Android below 6, leads to the settings message and
            // its button.
            showSettingsMessage("\u0627\u0644\u0631\u0641\u0636 \u0623\u0643\u062b\u0631 \u0645\u0646 \u0645\u0631\u0629 \u064a\u062c\u0639\u0644\u0643 \u062a\u0630\u0647\u0628 \u0644\u0625\u0639\u062f\u0627\u062f\u0627\u062a \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0641\u064a \u062c\u0647\u0627\u0632\u0643 \u0648\u062a\u0641\u0639\u064a\u0644 \u0627\u0644\u0625\u0630\u0646 !");
        }
    }

    /** The permission asked for by checkPermission was granted: screens carry out their pending choice. */
    public void onPermissionGranted() {
    }

    /** SaveBitmapTask2 wrote the bitmap: uri of the file, and its size. */
    public void onBitmapSaved(Uri uri, int width, int height) {
    }

    /** The user chose "leave" in DialogHelper.showExitDialog. */
    public void onExitConfirmed() {
        // Leaving closes only this screen.
        finish();
    }

    // Other names the screens call the methods above by.

    public void setupWindow() {
        // setupWindow, initScreen, hideActionBar, initBaseActivity, z and B all only call
        // initWindow.
        initWindow();
    }

    public void initScreen() {
        initWindow();
    }

    public void hideActionBar() {
        initWindow();
    }

    public void initBaseActivity() {
        initWindow();
    }

    public void z() {
        initWindow();
    }

    public void B() {
        initWindow();
    }

    /**
     * Both names colour the navigation bar as well as the status bar.
     */
    public void setStatusBarColor(int color) {
        applyBarsColor(color);
    }

    public void applyStatusBarColor(int color) {
        applyBarsColor(color);
    }

    public void showError(String message) {
        showMessage(message);
    }

    public void showRetryDialog(String message, Activity activity, Resources resources) {
        showMessage(message, activity, resources);
    }

    /**
     * Both names return checkPermission's answer unchanged, including the request it may launch.
     */
    public boolean canProceed(Resources resources) {
        return checkPermission(resources);
    }

    public boolean canContinue(Resources resources) {
        return checkPermission(resources);
    }
}
