// Stand-in for the support library's NavUtils: Up goes to the parent activity that the manifest
// names, through the framework's own parent lookup and navigateUpTo.
package android.support.v4.app;

import android.app.Activity;

public class NavUtils {

    public static void navigateUpFromSameTask(Activity activity) {
        activity.navigateUpTo(activity.getParentActivityIntent());
    }
}
