/*
 * Account and password login/register screen serving as the View for a LoginPresenterContract. The
 * presenter field is assigned only in setPresenter, so the presenter built in onCreate must call
 * it before any click. A click records which button was pressed in isLogin and asks the presenter
 * to validate. When validation passes, the presenter calls onInputValid, which submits with that
 * same flag. The presenter then routes to the bind-phone page, the real-name page or the final
 * login result, and the follow-up pages are added into the wy_content_fl container.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtil;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewThemeUtils;
import com.lorlenix.wygamesdk.view.loading.LoadingUtil;

/**
 * 账号登录/注册页面
 */
public class AccountLoginFragment extends BaseFragment implements LoginViewContract, View.OnClickListener {
    private LoginPresenterContract presenter;
    private EditText accountEdit, passwordEdit;
    private Button loginButton, registerButton;
    /** 输入校验通过后要做的：true 登录，false 注册 */
    private boolean isLogin = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not kept here; the fragment reaches it only through setPresenter.
        new AccountLoginPresenter(this, new LoginRepository());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SdkUtils.getResourceId("wy_fragment_account_login", "layout"), container, false);
        view.setOnTouchListener(this);
        accountEdit = view.findViewById(SdkUtils.getResourceId("wy_account_et", "id"));
        passwordEdit = view.findViewById(SdkUtils.getResourceId("wy_password_et", "id"));
        loginButton = view.findViewById(SdkUtils.getResourceId("wy_account_login_submit_btn", "id"));
        registerButton = view.findViewById(SdkUtils.getResourceId("wy_account_register_btn", "id"));
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        ViewThemeUtils.setRoundBackground(view.findViewById(SdkUtils.getResourceId("wy_root_ll", "id")));
        ViewThemeUtils.applyTintColor(loginButton);
        ViewThemeUtils.applyTintColor(registerButton);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons have this listener, so any click other than the login button means
        // register.
        isLogin = v.getId() == SdkUtils.getResourceId("wy_account_login_submit_btn", "id");
        presenter.validateInput();
    }

    @Override
    public void setPresenter(LoginPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getAccount() {
        // The account is trimmed but the password is not, so leading or trailing spaces stay part
        // of the password.
        return accountEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.showShortToast(msg);
    }

    @Override
    public void hideLoading() {
        // Stops the shared loading indicator.
        LoadingUtil.getInstance().stop();
    }

    @Override
    public void showVerifyPage(AccountInfo accountInfo, String mode) {
        // The server's action string is passed through unchanged as AskBindPhoneFragment's action.
        FragmentUtil.addFragment(getFragmentManager(), AskBindPhoneFragment.newInstance(accountInfo, mode),
                SdkUtils.getResourceId("wy_content_fl", "id"));
    }

    @Override
    public void showRealNameVerify(AccountInfo accountInfo, boolean isCoerce) {
        FragmentUtil.addFragment(getFragmentManager(), RealNameFragment.newInstance(accountInfo, isCoerce),
                SdkUtils.getResourceId("wy_content_fl", "id"));
    }

    @Override
    public void onLoginComplete(boolean isSuccess, AccountInfo accountInfo, String msg) {
        WyGameHandler.onLoginResult(isSuccess, accountInfo, msg);
    }

    @Override
    public void onInputValid() {
        // Uses the isLogin value set by the click that started this validation.
        presenter.submit(isLogin);
    }
}
