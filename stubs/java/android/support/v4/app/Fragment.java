// Stand-in for the support library's Fragment. It rests on the framework's android.app.Fragment,
// which does the real fragment work.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;

public class Fragment extends android.app.Fragment {

    public static Fragment instantiate(Context context, String className, Bundle args) {
        return (Fragment) android.app.Fragment.instantiate(context, className, args);
    }
}
