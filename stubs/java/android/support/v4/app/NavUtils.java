// Stand-in for the support library's NavUtils: Up goes to the parent activity that the manifest
// names, through the framework's own parent lookup and navigateUpTo; where the framework finds no
// instance of the parent to return to, the parent is started on top of the task instead.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class NavUtils {

    public static void navigateUpFromSameTask(Activity activity) {
        Intent up = activity.getParentActivityIntent();
        if (!activity.navigateUpTo(up)) {
            activity.startActivity(up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            activity.finish();
        }
    }
}
