package com.dalsaDex.Holy.Quran.offline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogFactory {
    /**
     * Returns the dialog without showing it, so the caller must call show(). The title is the
     * about_dialog_title format filled with the app name.
     */
    static AlertDialog createDialog(Context context) {
        String dialogTitle = context.getString(R.string.about_dialog_title, context.getString(R.string.app_name));
        // The themed context is used for both inflation and the builder, so the layout and the
        // dialog frame share the AboutDialog style.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
        View aboutView = View.inflate(themedContext, R.layout.about_dialog, null);
        TextView versionTextView = (TextView) aboutView.findViewById(R.id.app_version);
        // Version and developer text pass through Html.fromHtml, so markup in the format string
        // renders as styling and the bold tags make the name bold.
        if (versionTextView != null) {
            versionTextView.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, getVersionName(context))));
        }
        TextView developedByTextView = (TextView) aboutView.findViewById(R.id.app_developer);
        if (developedByTextView != null) {
            developedByTextView.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, "<b>Example Developer</b>")));
            developedByTextView.setVisibility(View.VISIBLE);
        }
        TextView buildVersionTextView = (TextView) aboutView.findViewById(R.id.build_version);
        if (buildVersionTextView != null) {
            buildVersionTextView.setText(context.getString(R.string.about_dialog_build_version, "4.6.1/334"));
        }
        TextView copyrightTextView = (TextView) aboutView.findViewById(R.id.copyright);
        if (copyrightTextView != null) {
            copyrightTextView.setText(context.getString(R.string.about_dialog_copyright, "2016"));
        }
        View separator = aboutView.findViewById(R.id.about_separator);
        if (separator != null) {
            separator.setVisibility(View.VISIBLE);
        }
        View andromoAbout = aboutView.findViewById(R.id.about_andromo);
        if (andromoAbout != null) {
            andromoAbout.setVisibility(View.GONE);
        }
        View logoView = aboutView.findViewById(R.id.andromo_logo);
        if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }
        View andromoAboutBox = aboutView.findViewById(R.id.andromo_banner);
        if (andromoAboutBox != null) {
            andromoAboutBox.setVisibility(View.GONE);
        }
        TextView customTextView = (TextView) aboutView.findViewById(R.id.custom_text);
        if (customTextView != null) {
            customTextView.setVisibility(View.GONE);
        }
        // The AnalyticsHelper.initialize call runs every time a dialog is built, before the
        // analytics notice is hidden.
        AnalyticsHelper.initialize();
        View analyticsNotice = aboutView.findViewById(R.id.analytics_notice);
        if (analyticsNotice != null) {
            analyticsNotice.setVisibility(View.GONE);
        }
        return new AlertDialog.Builder(themedContext).setTitle(dialogTitle).setView(aboutView).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
    }

    /**
     * Reads versionName for this package. If the package manager cannot find the package, the
     * empty default is returned instead of the exception propagating.
     */
    private static String getVersionName(Context context) {
        String versionName = "";
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return versionName;
        }
    }
}
