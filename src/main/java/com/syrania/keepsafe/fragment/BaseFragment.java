/*
 * Base class for the app's fragments. It inflates the layout named by getLayoutId once, runs
 * initViews once, and keeps the inflated view when the fragment's view is re-created. It also owns
 * a single loading dialog that showProgress and dismissProgress control from any thread, posting
 * ShowProgressTask or DismissProgressTask to the UI thread when they are called from another
 * thread.
 */
package com.syrania.keepsafe.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.LoadingDialog;

public abstract class BaseFragment extends Fragment {
    protected View rootView;
    final String tag = this.getClass().getSimpleName();
    protected FragmentActivity activity;
    LoadingDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        // The host must be a FragmentActivity, or this cast throws ClassCastException.
        this.activity = (FragmentActivity)activity;
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent so it can be kept and reused; initViews runs only on this
            // first pass.
            rootView = LayoutInflater.from(activity).inflate(this.getLayoutId(), null);
            this.initViews();
        } else {
            if (rootView != null) {
                // A kept view that is still attached to its old container must be detached first,
                // because Android throws IllegalStateException when a view that already has a
                // parent is added.
                ViewParent p = rootView.getParent();
                if (p != null && p instanceof ViewGroup) {
                    ((ViewGroup) p).removeView(rootView);
                }
            }
        }

        return rootView;
    }

    public Context getAppContext() {
        return SafeApp.getInstance();
    }

    public Resources getAppResources() {
        return SafeApp.getInstance().getResources();
    }

    /**
     * Subclasses override this with a real layout resource.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void initViews()
    {

    }

    /**
     * Looks in the fragment's own view first and then in the whole activity; returns null when
     * neither holds the id.
     */
    protected final View findView(int id) {
        View view = null;
        if (this.rootView != null) {
            view = this.rootView.findViewById(id);
        }
        if (view == null && this.activity != null) {
            view = this.activity.findViewById(id);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.dismissProgress();
    }

    protected final void showProgress(String message, boolean cancelable) {
        if (this.getActivity() != null) {
            if (AppHandler.isMainThread()) {
                if (this.progressDialog == null) {
                    this.progressDialog = LoadingDialog.showLoading(this.getActivity(), message);
                }
                // The dialog is made non-cancelable on both paths; the cancelable argument is not
                // read.
                this.progressDialog.setCancelable(false);
                this.progressDialog.setMessage(message);
                this.progressDialog.show();
            } else {
                this.getActivity().runOnUiThread(new ShowProgressTask(this, message, false));
            }

        }
    }

    protected final void dismissProgress() {
        if (this.progressDialog != null) {
            if (AppHandler.isMainThread()) {
                this.progressDialog.dismiss();
            } else {
                this.getActivity().runOnUiThread(new DismissProgressTask(this));
            }
        }

    }

}
