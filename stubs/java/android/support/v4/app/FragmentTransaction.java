// Stand-in for the support library's FragmentTransaction, under its obfuscated name; it hands
// each call on to the framework's FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class ae {

    private final FragmentTransaction transaction;

    ae(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public ae a(Fragment fragment) {
        transaction.detach(fragment);
        return this;
    }

    public ae b(Fragment fragment) {
        transaction.attach(fragment);
        return this;
    }

    public ae a(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    public int a() {
        return transaction.commit();
    }

    public int b() {
        return transaction.commitAllowingStateLoss();
    }
}
