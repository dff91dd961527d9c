package app.core.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import app.utils.AppUtils;
import quadanor.vcredit.Acivity.SplashScreen;

/**
 * The app-update dialog of SplashScreen: update opens the store page and resumes the start-up
 * when the user comes back; later goes on at once.
 */
public class UpdateDialogListener implements AppUtils.ConfirmListener {

    private final SplashScreen splashScreen;

    public UpdateDialogListener(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onConfirm(int which, AlertDialog dialog) {
        dialog.dismiss();
        if (which == 1) {
            splashScreen.checkLoginOnResume = true;
            String packageName = splashScreen.getPackageName();
            try {
                splashScreen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                splashScreen.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        } else {
            splashScreen.navigateToNextScreen(true);
        }
    }
}
