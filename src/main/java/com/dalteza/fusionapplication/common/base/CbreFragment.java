/*
 * Base for the TSR fragments. On attach it caches the host's action bar, the application's session
 * config and a preferences wrapper. It also offers helpers that tolerate a detached fragment, and
 * a way to push itself onto the back stack.
 */
package com.dalteza.fusionapplication.common.base;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalteza.fusionapplication.utility.SharedPrefWrapper;

public class CbreFragment extends Fragment {

    public static final int CONTAINER = android.R.id.content;

    protected ActionBar cbreToolbar;
    protected CbreConfig cbreConfig;
    protected SharedPrefWrapper sharedPrefWrapper;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Requires the host to be an AppCompatActivity and the application to be CbreApplication;
        // either cast throws otherwise.
        cbreToolbar = ((AppCompatActivity) context).getSupportActionBar();
        cbreConfig = ((CbreApplication) context.getApplicationContext()).getCbreConfig();
        sharedPrefWrapper = new SharedPrefWrapper(context);
    }

    /**
     * Returns an empty string when detached, so code running after the fragment leaves its
     * activity gets no exception.
     */
    public String getStringFromResourceWrapper(int resId) {
        return getActivity() == null ? "" : getActivity().getString(resId);
    }

    public void showError(String message) {
        // A detached fragment shows nothing rather than failing.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    public void display(FragmentActivity activity) {
        // Replaces whatever fills the content view and records the step, so Back returns to the
        // previous screen.
        activity.getSupportFragmentManager().beginTransaction().replace(CONTAINER, this).addToBackStack(null).commit();
    }
}
