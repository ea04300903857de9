/*
 * Stand-in for EasyPermissions 1.x's AppSettingsDialog (pub.devrel.easypermissions), which can't
 * be had here (see EasyPermissions). A dialog that explains why the app needs a permission the
 * user has denied for good; its positive button opens this app's system settings screen for a
 * result under DEFAULT_SETTINGS_REQ_CODE.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Object host;
    private final String title;
    private final String rationale;

    private AppSettingsDialog(Object host, String title, String rationale) {
        this.host = host;
        this.title = title;
        this.rationale = rationale;
    }

    public void show() {
        final Activity activity = EasyPermissions.getActivity(host);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        if (host instanceof Fragment) {
                            ((Fragment) host).startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        } else {
                            activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Takes any Object as host, so a host that is neither an Activity nor a support Fragment fails
     * only when show() runs, with IllegalArgumentException from EasyPermissions.getActivity. The
     * library's Builder constructors accept only an Activity or a support Fragment.
     */
    public static class Builder {

        private final Object host;
        private String title = "Permissions Required";
        private String rationale = "This app may not work correctly without the requested permissions."
                + " Open the app settings screen to modify app permissions.";

        /** host: the Activity or support Fragment that gets the settings screen's result. */
        public Builder(Object host) {
            this.host = host;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(host, title, rationale);
        }
    }
}
