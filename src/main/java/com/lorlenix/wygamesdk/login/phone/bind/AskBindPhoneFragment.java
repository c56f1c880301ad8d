/*
 * Shows a phone-binding form for an account that has just logged in, requests an SMS code for the
 * entered number, and submits the number plus code to bind it. onCreate reads the account and the
 * server's action string from the arguments and copies the account's uid and token into the global
 * AppConfig, so both requests go out as that account. onClick dispatches on the clicked view's id.
 * Skipping and a successful bind both end in next(), which either pushes RealNameFragment into the
 * same container or reports a successful login. Skipping is not offered when the action starts
 * with "mobile_must".
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;
import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.ConfigManager;
import com.lorlenix.wygamesdk.utils.DeviceInfoUtil;
import com.lorlenix.wygamesdk.utils.FragmentUtil;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

/**
 * 登录后绑定手机号（短信验证码）；非强制时可跳过，并可选择 24 小时内不再提醒
 */
public class AskBindPhoneFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Stays null when the fragment has no arguments; AppConfig is then left as it was and next()
     * passes null on.
     */
    private AccountInfo accountInfo;
    /** 登录返回的动作，如 mobile、mobile_must&real_name */
    private String action = "";
    private EditText phoneEdit, codeEdit;
    private CheckBox noRemindBox;

    /**
     * The bundle keys are resolved string resources, the same ones onCreate reads back, so both
     * sides must use the same resource names.
     */
    public static AskBindPhoneFragment newInstance(AccountInfo accountInfo, String action) {
        AskBindPhoneFragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(string("wy_key_account_info"), accountInfo);
        bundle.putString(string("wy_real_name_action"), action);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Resolves a string resource by name; this class uses it for displayed text and for bundle and
     * config keys alike.
     */
    private static String string(String name) {
        return SdkUtils.getStringById(SdkUtils.getResourceId(name, "string"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountInfo = bundle.getParcelable(string("wy_key_account_info"));
            // Normalizes a missing or empty action to "", so the later startsWith and contains
            // calls never see null; with no action, skipping is offered and next() completes the
            // login.
            action = TextUtils.isEmpty(bundle.getString(string("wy_real_name_action"))) ? "" : bundle.getString(string("wy_real_name_action"));
        }
        // 绑定请求以刚登录的账号发出
        if (accountInfo != null) {
            // Overwrites the global uid and token that every later request uses, not only this
            // fragment's requests.
            AppConfig.uid = accountInfo.getUid();
            AppConfig.token = accountInfo.getToken();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SdkUtils.getResourceId("wy_fragment_bind_phone", "layout"), container, false);
        view.setOnTouchListener(this);
        phoneEdit = view.findViewById(SdkUtils.getResourceId("wy_bind_phone_et", "id"));
        codeEdit = view.findViewById(SdkUtils.getResourceId("wy_bind_code_et", "id"));
        noRemindBox = view.findViewById(SdkUtils.getResourceId("wy_no_remind_cb", "id"));
        View skip = view.findViewById(SdkUtils.getResourceId("wy_bind_skip_btn", "id"));
        view.findViewById(SdkUtils.getResourceId("wy_bind_get_code_btn", "id")).setOnClickListener(this);
        view.findViewById(SdkUtils.getResourceId("wy_bind_phone_btn", "id")).setOnClickListener(this);
        skip.setOnClickListener(this);
        // 强制绑定不能跳过
        if (action.startsWith("mobile_must")) {
            // The no-remind box only matters when skipping, so it is hidden together with the skip
            // button.
            skip.setVisibility(View.GONE);
            noRemindBox.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Read once up front so the code request and the bind request both use the same trimmed
        // number.
        String phone = phoneEdit.getText().toString().trim();
        // The skip check comes first, so skipping works even when the phone field is empty or
        // invalid; the phone check below guards both remaining buttons.
        if (v.getId() == SdkUtils.getResourceId("wy_bind_skip_btn", "id")) {
            if (noRemindBox.isChecked()) {
                // Stores the flag and the current time in milliseconds; how they are read later is
                // not decided here.
                ConfigManager.getInstance().putBoolean(string("wy_key_no_remind_again"), true);
                ConfigManager.getInstance().putLong("key_no_remind_again_time", System.currentTimeMillis());
            }
            next();
        } else if (!SdkUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(string("wy_please_enter_the_correct_phone_number"));
        } else if (v.getId() == SdkUtils.getResourceId("wy_bind_get_code_btn", "id")) {
            // Asks the server to send a bind-purpose code to the phone; only a toast reports the
            // outcome and the form stays as it is.
            RetrofitUtils.getInstance().getVerificationCode(DeviceInfoUtil.getInstance().buildSmsParams(phone,
                    string("wy_verification_code_bind")), new WyObserver<ResponseBody>("") {
                @Override
                public void onNext(ResponseBody value) {
                    super.onNext(value);
                    ResultSmsCodeBody body = getBody(ResultSmsCodeBody.class);
                    // Picks the toast: status "ok" shows the sent message, a null body shows the
                    // generic send error, and any other status shows the server's errmsg; e.g.
                    // status "fail" with errmsg "too frequent" shows "too frequent".
                    ToastUtils.showShortToast(body != null && "ok".equals(body.getStatus()) ? string("wy_verification_code_sent")
                            : body == null ? string("wy_verification_code_send_error") : body.getErrmsg());
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    ToastUtils.showShortToast(string("wy_verification_code_send_error"));
                }
            });
        } else if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
            // Reached only for the bind button with a valid phone number; an empty code is
            // rejected locally, without a request.
            ToastUtils.showShortToast(string("wy_please_enter_verification_code"));
        } else {
            // Sends the phone and the trimmed code; only status "ok" counts as a successful bind.
            RetrofitUtils.getInstance().bindPhone(DeviceInfoUtil.getInstance().buildBindPhoneParam(phone,
                    codeEdit.getText().toString().trim()), new WyObserver<ResponseBody>("") {
                @Override
                public void onNext(ResponseBody value) {
                    super.onNext(value);
                    ResultPublicBody body = getBody(ResultPublicBody.class);
                    if (body != null && "ok".equals(body.getStatus())) {
                        ToastUtils.showShortToast(string("wy_bind_phone_success"));
                        // Moves on only after a successful bind; on failure the form stays open so
                        // the user can retry.
                        next();
                    } else {
                        // Uses the generic bind-failed text when the body is null or carries no
                        // errmsg.
                        ToastUtils.showShortToast(body == null || TextUtils.isEmpty(body.getErrmsg()) ? string("wy_bind_phone_fail") : body.getErrmsg());
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    ToastUtils.showShortToast(string("wy_bind_phone_fail"));
                }
            });
        }
    }

    /**
     * 绑定（或跳过）之后：还要实名时打开实名页面，否则完成登录
     */
    private void next() {
        // Plain substring tests: "mobile_must&real_name_must" opens real-name verification with
        // isCoerce true, "mobile&real_name" opens it with isCoerce false, and "mobile" alone
        // finishes the login.
        if (action.contains("real_name")) {
            FragmentUtil.addFragment(getFragmentManager(), RealNameFragment.newInstance(accountInfo, action.contains("real_name_must")),
                    SdkUtils.getResourceId("wy_content_fl", "id"));
        } else {
            // Reports success with an empty message.
            WyGameHandler.onLoginResult(true, accountInfo, "");
        }
    }
}
