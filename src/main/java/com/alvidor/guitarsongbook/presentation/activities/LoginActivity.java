/*
 * Login form whose network work runs in a LoginTaskFragment stored by tag in the FragmentManager.
 * On recreation the activity finds that fragment again and shows the progress bar if a login is
 * still running. It later gets the outcome through onLoginFinished. A successful login sets
 * RESULT_OK and closes the screen; failures show a toast and leave the form open for another try.
 */
package com.alvidor.guitarsongbook.presentation.activities;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.presentation.fragments.LoginTaskFragment;

public class LoginActivity extends BaseActivity implements LoginTaskFragment.ILoginCallback {

    public static final int LOGIN_REQUEST_CODE = 101;

    private static final String TAG_LOGIN_TASK_FRAGMENT = "login_fragment";
    private EditText etUsername;
    private EditText etPassword;
    private CheckBox cbRemember;
    private Button btnLogin;
    private ProgressBar progressLogin;

    private LoginTaskFragment loginTaskFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_login);

        getSupportActionBar().setTitle(R.string.login_activity_name);

        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        cbRemember = findViewById(R.id.checkbox_remember_me);
        btnLogin = findViewById(R.id.btnLogin);
        progressLogin = findViewById(R.id.progressLogin);

        FragmentManager fm = getFragmentManager();
        // After a configuration change the fragment added earlier is found here, so a running
        // login is not started twice.
        loginTaskFragment = (LoginTaskFragment) fm.findFragmentByTag(TAG_LOGIN_TASK_FRAGMENT);

        if (loginTaskFragment == null) {
            loginTaskFragment = LoginTaskFragment.newInstance();
            // Added without a container, so it has no view; the local reference is used right away
            // because commit is asynchronous.
            fm.beginTransaction().add(loginTaskFragment, TAG_LOGIN_TASK_FRAGMENT).commit();
        }

        if (loginTaskFragment.isLoginInProgress()) {
            hideButtonShowProgress();
        } else {
            showButtonHideProgress();
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap while a login is running is ignored.
                if (loginTaskFragment.isLoginInProgress()) {
                    return;
                }

                String username = etUsername.getText().toString();
                String password = etPassword.getText().toString();
                boolean rememberMe = cbRemember.isChecked();

                if (!validate(username, password)) {
                    return;
                }

                // The button is hidden before the call so it cannot be tapped again until
                // onLoginFinished restores it.
                hideButtonShowProgress();

                // The remember-me flag goes to the fragment together with the credentials; what it
                // stores is decided there.
                loginTaskFragment.login(new User(username, password), rememberMe);

            }
        });
    }

    private void hideButtonShowProgress() {
        btnLogin.setVisibility(View.GONE);
        progressLogin.setVisibility(View.VISIBLE);
    }

    private void showButtonHideProgress() {
        btnLogin.setVisibility(View.VISIBLE);
        progressLogin.setVisibility(View.GONE);
    }

    @Override
    public void onLoginFinished(LoginTaskFragment.LoginResult loginResult) {

        // Restored for every result, so after a failed login the user can retry.
        showButtonHideProgress();

        switch (loginResult) {
            case OK:
                setResult(RESULT_OK);
                finish();
                break;
            case NO_CONNECTION:
                Toast.makeText(this, "No internet connection available", Toast.LENGTH_SHORT).show();
                break;
            case BAD_CREDENTIALS:
                Toast.makeText(this, "Invalid credentials", Toast.LENGTH_SHORT).show();
                break;
            case ERROR:
                Toast.makeText(this, R.string.error_login, Toast.LENGTH_SHORT).show();
                break;
            // Any other result only restores the button.
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Accepts any input, so every tap with no login running starts one.
     */
    public boolean validate(String username, String password) {
        //TODO password and username validation
        return true;
    }
}
