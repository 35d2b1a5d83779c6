// Stand-in for the support library's Fragment, under the obfuscated member names the app calls.
// It rests on the framework's android.app.Fragment, which does the real fragment work.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    public static Fragment a(Context context, String className, Bundle args) {
        return (Fragment) android.app.Fragment.instantiate(context, className, args);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public void c(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        c(savedInstanceState);
    }

    public void f(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        f(outState);
    }

    public void i() {
        super.onStart();
    }

    @Override
    public final void onStart() {
        i();
    }

    public void j() {
        super.onResume();
    }

    @Override
    public final void onResume() {
        j();
    }

    public void k() {
        super.onPause();
    }

    @Override
    public final void onPause() {
        k();
    }

    public void l() {
        super.onStop();
    }

    @Override
    public final void onStop() {
        l();
    }

    public void m() {
        super.onDestroyView();
    }

    @Override
    public final void onDestroyView() {
        m();
    }

    public void n() {
        super.onDestroy();
    }

    @Override
    public final void onDestroy() {
        n();
    }

    public void a(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    public boolean a(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    public boolean b(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        return b(item);
    }

    public final Activity b() {
        return getActivity();
    }

    public final Resources c() {
        return getResources();
    }

    public final String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void a(View view) {
        registerForContextMenu(view);
    }

    public void b(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public final boolean e() {
        return isAdded();
    }

    public final boolean f() {
        return isDetached();
    }
}
