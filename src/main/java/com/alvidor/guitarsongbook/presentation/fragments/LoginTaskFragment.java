package com.alvidor.guitarsongbook.presentation.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.alvidor.guitarsongbook.business.ConnectionChecker;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment which handles login
 */
public class LoginTaskFragment extends BaseFragment {

    /**
     * Set in onAttach and cleared in onDetach; null while no activity is attached.
     */
    private ILoginCallback callback;

    /**
     * Blocks a second login while one runs; cleared in onPostExecute.
     */
    private boolean loginInProgress=false;

    /**
     * Creates new instance of this fragment
     */
    public static LoginTaskFragment newInstance() {
        return new LoginTaskFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the running task and its flag survive activity recreation.
        setRetainInstance(true);
    }

    /**
     * @return true if task is running now, false otherwise
     */
    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    /**
     * Executes login task
     *
     * @param currentUser current user object
     * @param saveUser    if user should be saved
     */
    public void login(User currentUser, boolean saveUser) {
        // Calls made while a login runs are ignored; the result comes only through the callback.
        if (!loginInProgress) {
            loginInProgress = true;
            // A single-entry map carries the user and the save flag as one AsyncTask parameter.
            Map<User, Boolean> inputParam = new HashMap<User, Boolean>();
            inputParam.put(currentUser, saveUser);
            new LoginAsync(getActivity()).execute(inputParam);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ILoginCallback, or this cast throws ClassCastException.
        callback = (ILoginCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Async task for login
     */
    private class LoginAsync extends AsyncTask<Map<User, Boolean>, Void, LoginTaskFragment.LoginResult> {

        private Context context;

        public LoginAsync(Context context) {
            this.context = context;
        }

        @Override
        protected LoginTaskFragment.LoginResult doInBackground(Map<User, Boolean>... entries) {
            // Checked first, so no credential check is attempted offline.
            if (!ConnectionChecker.isConnectionAvailable(context)) {
                return LoginResult.NO_CONNECTION;
            }
            try {
                Map<User, Boolean> map = entries[0];
                User user = map.keySet().iterator().next();
                boolean saveUser = map.get(user);
                if (ManagersFactory.getUserManager().verifyCredentials(user, saveUser)) {
                    return LoginResult.OK;
                } else {
                    return LoginResult.BAD_CREDENTIALS;
                }
            } catch (Exception e) {
                // Any exception is logged and reported as ERROR instead of being thrown.
                Log.e(LoginAsync.class.getName(), e.toString(), e);
                return LoginResult.ERROR;
            }
        }

        @Override
        protected void onPostExecute(LoginTaskFragment.LoginResult result) {
            super.onPostExecute(result);
            loginInProgress=false;
            // The fragment is retained, so the activity may be detached at this point
            if (callback != null) {
                callback.onLoginFinished(result);
            }
        }
    }

    /**
     * Callback interface
     */
    public interface ILoginCallback {

        /**
         * Called when login finishes
         *
         * @param result result of the login
         */
        void onLoginFinished(LoginResult result);

    }

    /***
     * Enum, which represents login result
     */
    public enum LoginResult{OK,BAD_CREDENTIALS,NO_CONNECTION,ERROR};


}
