/*
 * Collects a name and ID number and submits them for real-name verification. Whether an account
 * was passed decides the mode. With an account (login flow), onCreate makes it the current
 * AppConfig account, and both a successful submission and closing the page finish the login as a
 * success. Without one (standalone), closing reports a cancel to WyGame.sIResultRealName and
 * finishing closes LoginViewDialogFrame. In both modes the success and failure results also go to
 * sIResultRealName when it is set, and isCoerce hides the close button.
 */
package com.lorlenix.wygamesdk.login.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultRealName.ResultRealNameBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.DeviceInfoUtil;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

/**
 * 实名认证：登录流程中（带账号参数）完成后结束登录，强制时不能跳过；单独调用时完成后关闭登录界面
 */
public class RealNameFragment extends BaseFragment implements View.OnClickListener {
    private AccountInfo accountInfo;
    /**
     * False when the fragment has no arguments, so the close button is then shown.
     */
    private boolean isCoerce;
    private EditText nameEdit, idNumberEdit;

    /**
     * Writes the keys that onCreate reads back, both resolved from string resources.
     */
    public static RealNameFragment newInstance(AccountInfo accountInfo, boolean isCoerce) {
        RealNameFragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(string("wy_key_account_info"), accountInfo);
        bundle.putBoolean(string("wy_is_coerce"), isCoerce);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static String string(String name) {
        return SdkUtils.getStringById(SdkUtils.getResourceId(name, "string"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountInfo = bundle.getParcelable(string("wy_key_account_info"));
            isCoerce = bundle.getBoolean(string("wy_is_coerce"));
        }
        // 登录流程中以刚登录的账号提交
        if (accountInfo != null) {
            AppConfig.uid = accountInfo.getUid();
            AppConfig.token = accountInfo.getToken();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SdkUtils.getResourceId("wy_fragment_real_name", "layout"), container, false);
        view.setOnTouchListener(this);
        nameEdit = view.findViewById(SdkUtils.getResourceId("wy_real_name_et", "id"));
        idNumberEdit = view.findViewById(SdkUtils.getResourceId("wy_id_number_et", "id"));
        View close = view.findViewById(SdkUtils.getResourceId("wy_real_name_close_btn", "id"));
        view.findViewById(SdkUtils.getResourceId("wy_real_name_submit_btn", "id")).setOnClickListener(this);
        close.setOnClickListener(this);
        // When coerced, the only way off this page is a successful submission.
        close.setVisibility(isCoerce ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkUtils.getResourceId("wy_real_name_close_btn", "id")) {
            // The cancel callback fires only in standalone mode; in the login flow, closing still
            // reaches finish() and reports a successful login.
            if (accountInfo == null && WyGame.sIResultRealName != null) {
                WyGame.sIResultRealName.onFail(string("wy_real_name_cancel"));
            }
            finish();
            return;
        }
        String name = nameEdit.getText().toString().trim();
        String idNumber = idNumberEdit.getText().toString().trim();
        // Both fields must be non-empty after trimming; no format check is made here.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            ToastUtils.showShortToast(string("wy_real_name_empty"));
            return;
        }
        RetrofitUtils.getInstance().realName(DeviceInfoUtil.getInstance().buildRealNameParam(name, idNumber), new WyObserver<ResponseBody>("") {
            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                ResultRealNameBody body = getBody(ResultRealNameBody.class);
                if (body != null && "ok".equals(body.getStatus())) {
                    // The success callback gets the server's real_name value before the page
                    // finishes, in either mode.
                    if (WyGame.sIResultRealName != null) {
                        WyGame.sIResultRealName.onSuccess(body.getReal_name());
                    }
                    finish();
                } else {
                    // On failure the page stays open; the message is the server's errmsg, or the
                    // generic fail text when the body or errmsg is missing.
                    fail(body == null || TextUtils.isEmpty(body.getErrmsg()) ? string("wy_real_name_fail") : body.getErrmsg());
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                fail(string("wy_net_work_error"));
            }
        });
    }

    /**
     * Shows the message and forwards the same text to the caller's callback, without leaving the
     * page.
     */
    private void fail(String msg) {
        ToastUtils.showShortToast(msg);
        if (WyGame.sIResultRealName != null) {
            WyGame.sIResultRealName.onFail(msg);
        }
    }

    /**
     * Ends the page by mode: login flow reports success for the stored account, standalone closes
     * the login dialog.
     */
    private void finish() {
        if (accountInfo != null) {
            WyGameHandler.onLoginResult(true, accountInfo, "");
        } else {
            LoginViewDialogFrame.close();
        }
    }
}
