/*
 * Shows the phone and SMS-code login screen and sends its two button clicks to the presenter,
 * which answers through the PhoneLoginView methods. Views are bound in onCreateView. A phone
 * number passed in the arguments is copied into the field once the activity exists. A
 * CountDownTimer locks the get-code button after a code is sent. The follow-up screens for phone
 * binding, real-name checks or the user agreement are added into the wy_content_fl container, and
 * each gets its data in an argument bundle.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.ConfigManager;
import com.lorlenix.wygamesdk.utils.FragmentUtil;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewThemeUtils;

/**
 * Descrip: 手机登录界面
 */
public class PhoneLoginFragment extends BaseFragment implements PhoneLoginView, View.OnClickListener {

    private LinearLayout rootLayout;
    private EditText phoneEdit, codeEdit;
    private Button getCodeButton, loginButton;
    private View splitLine;
    private PhoneLoginPresenter presenter;
    /**
     * Holds the phone number from the fragment arguments between onCreate and onActivityCreated,
     * because the EditText does not exist yet in onCreate.
     */
    private String phoneNum;
    /**
     * Set by startCountDown and cancelled in onDestroyView. It stays null until a code has been
     * sent.
     */
    private CountDownTimer countDownTimer;

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    /**
     * Undoes the changes startCountDown made: re-enables the button, restores the width it had
     * before the countdown, puts back the drawable and tint that setBackgroundColor replaced, and
     * changes the label to the re-get text. The width change only takes effect after
     * requestLayout.
     */
    private void resetGetCodeButton(int originalWidth) {
        getCodeButton.setEnabled(true);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        params.width = originalWidth;
        getCodeButton.setBackground(SdkUtils.getContext().getResources().getDrawable(
                SdkUtils.getResourceId("wy_selector_btn_deep_green", "drawable")));
        ViewThemeUtils.applyTintColor(getCodeButton);
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.requestLayout();
        getCodeButton.setText(SdkUtils.getStringById(
                SdkUtils.getResourceId("wy_re_get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);

    }

    @Override
    public void showBindPhone(AccountInfo accountInfo, String action) {
        // The receiving fragment reads the account and the action string (for example
        // mobile_must&real_name) under the same resource-string keys, so these keys must match on
        // both sides.
        Fragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(
                SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_account_info",
                        "string")), accountInfo);
        bundle.putString(
                SdkUtils.getStringById(SdkUtils.getResourceId("wy_real_name_action",
                        "string")), action);
        fragment.setArguments(bundle);
        FragmentUtil.addFragment(getFragmentManager(), fragment,
                SdkUtils.getResourceId("wy_content_fl", "id"));
    }

    @Override
    public void showRealName(AccountInfo accountInfo, boolean isCoerce) {
        // isCoerce is true for a forced real-name check; the presenter passes true for
        // real_name_must.
        Fragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(
                SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_account_info",
                        "string")), accountInfo);
        bundle.putBoolean(
                SdkUtils.getStringById(SdkUtils.getResourceId("wy_is_coerce",
                        "string")), isCoerce);
        fragment.setArguments(bundle);
        FragmentUtil.addFragment(getFragmentManager(), fragment,
                SdkUtils.getResourceId("wy_content_fl", "id"));
    }

    @Override
    public void setPresenter(PhoneLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getPhone() {
        // The value is trimmed so stray spaces do not fail the presenter's phone-number check.
        // bindViews must have run before this is called.
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showShortToast(msg);
    }

    @Override
    public void onLoginSuccess(boolean hasSubscribe, AccountInfo accountInfo, String action) {
        // 登录成功
        if (!ConfigManager.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            // While the privacy flag is unset, the agreement screen opens first and the login
            // result is not reported here. hasSubscribe and action do not change what this method
            // does.
            showUserAgreement(accountInfo);
        } else {
            // Once the agreement has been shown, the login goes straight to the game handler as a
            // success with an empty message.
            WyGameHandler.onLoginResult(true, accountInfo, "");
        }
    }

    @Override
    public void startCountDown() {
        // Shows the split line and disables the button, so no second code can be requested while
        // the countdown runs.
        splitLine.setVisibility(View.VISIBLE);
        // 开始倒计时
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        // Before the first tick, the button shows the full count from the wy_sms_count_down
        // integer.
        getCodeButton.setText(SdkUtils.getInteger(
                SdkUtils.getResourceId("wy_sms_count_down", "integer")) + "");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // The width from before the countdown is saved here and handed to resetGetCodeButton in
        // onFinish, because params.width is overwritten on the next line.
        int originalWidth = params.width;
        params.width = (int) SdkUtils.getDimension(
                SdkUtils.getResourceId("wy_btn_count_down_width", "dimen"));
        getCodeButton.requestLayout();
        // The resource holds seconds. With a value of 60 the timer runs 60000 ms with 1000 ms
        // ticks, and each tick shows the remaining milliseconds divided by 1000, cut down to whole
        // seconds.
        countDownTimer = new CountDownTimer(SdkUtils.getInteger(
                SdkUtils.getResourceId("wy_sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                resetGetCodeButton(originalWidth);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so phoneEdit is bound. A missing or empty argument leaves
        // the field as it is.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneEdit.setText(phoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are looked up by name at runtime, so they are compared in an if chain instead of
        // being used as switch cases.
        if (v.getId() == SdkUtils.getResourceId("wy_login_btn", "id")) {
            presenter.login();
        } else if (v.getId() == SdkUtils.getResourceId("wy_get_verification_code_btn", "id")) {
            presenter.requestVerificationCode();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only the phone number is read from the arguments. With no arguments, phoneNum stays
            // null.
            phoneNum = bundle.getString(
                    SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_phone_num", "string")));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(SdkUtils.getResourceId("wy_fragment_phone_login", "layout"),
                container, false);
        view.setOnTouchListener(this);
        // bindViews must run before any presenter call, because every getter and the countdown use
        // the fields it sets.
        bindViews(view);
        return view;
    }

    /**
     * 显示用户协议
     */
    public void showUserAgreement(AccountInfo accountInfo) {
        //如果没有勾选过用户协议
        if (!ConfigManager.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            // The flag is read again here, so calling this after the flag is set adds no screen.
            // The bundle carries the account and an isUserPrivacy flag set to true.
            Fragment fragment = UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable(SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
            bundle.putBoolean("isUserPrivacy", true);
            fragment.setArguments(bundle);
            FragmentUtil.addFragment(getFragmentManager(), fragment,
                    SdkUtils.getResourceId("wy_content_fl", "id"));
        }
    }

    private void bindViews(View view) {
        phoneEdit = view.findViewById(
                SdkUtils.getResourceId("wy_phone_num_et", "id"));
        codeEdit = view.findViewById(
                SdkUtils.getResourceId("wy_verification_code_et", "id"));
        loginButton = view.findViewById(
                SdkUtils.getResourceId("wy_login_btn", "id"));
        rootLayout = view.findViewById(
                SdkUtils.getResourceId("wy_fragment_phone_login_ly", "id"));
        getCodeButton = view.findViewById(
                SdkUtils.getResourceId("wy_get_verification_code_btn", "id"));
        splitLine = view.findViewById(
                SdkUtils.getResourceId("wy_split_line_view", "id"));
        MarqueTextView.setupEditText(codeEdit);
        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // 设置圆角背景
        ViewThemeUtils.setRoundBackground(rootLayout);
        // Both buttons are tinted after the round background is set. resetGetCodeButton tints the
        // code button again because the countdown replaces its background.
        ViewThemeUtils.applyTintColor(getCodeButton);
        ViewThemeUtils.applyTintColor(loginButton);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown only updates this view's button, so it ends with the view.
        if (countDownTimer != null) {
            // countDownTimer is null if no code was ever sent, which is why it is checked first.
            countDownTimer.cancel();
        }
    }

    @Override
    public void showMsg(String msg) {
        // Shown the same way as showError. The presenter uses both for different messages.
        ToastUtils.showShortToast(msg);
    }
}
