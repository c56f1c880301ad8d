/*
 * Shows the user agreement with three buttons sharing one listener. The agreement text opens
 * AppConfig.userAgreementUrl in a browser. Agreeing stores wy_user_privacy_is_show as true and
 * then either finishes the login or pops the back stack. Disagreeing shows a toast and pops the
 * back stack. Login finishes only when the arguments carry isUserPrivacy true and an account.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.ConfigManager;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

/**
 * 用户协议：同意后记下 wy_user_privacy_is_show，登录流程中（isUserPrivacy）继续完成登录
 */
public class UserAgreementFragment extends BaseFragment implements View.OnClickListener {
    private AccountInfo accountInfo;
    private boolean isUserPrivacy;

    /**
     * Sets no arguments, so a fragment made here has a null account and isUserPrivacy false;
     * agreeing then only pops the back stack.
     */
    public static UserAgreementFragment newInstance() {
        return new UserAgreementFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountInfo = bundle.getParcelable(SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_account_info", "string")));
            // Read with a literal key, unlike the account key, which is a resolved string
            // resource.
            isUserPrivacy = bundle.getBoolean("isUserPrivacy");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SdkUtils.getResourceId("wy_fragment_user_agreement", "layout"), container, false);
        view.setOnTouchListener(this);
        // All three views share one listener; onClick tells them apart by id.
        for (String id : new String[]{"wy_user_agreement_tv", "wy_agree_btn", "wy_disagree_btn"}) {
            view.findViewById(SdkUtils.getResourceId(id, "id")).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkUtils.getResourceId("wy_user_agreement_tv", "id")) {
            SdkUtils.openBrowser(AppConfig.userAgreementUrl);
        } else if (v.getId() == SdkUtils.getResourceId("wy_agree_btn", "id")) {
            ConfigManager.getInstance().putBoolean("wy_user_privacy_is_show", true);
            // Both conditions are needed; e.g. isUserPrivacy true with no account just pops back.
            if (isUserPrivacy && accountInfo != null) {
                WyGameHandler.onLoginResult(true, accountInfo, "");
            } else {
                getFragmentManager().popBackStack();
            }
        } else {
            // 不同意则回到登录页面，本次登录不完成
            ToastUtils.showShortToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_user_agreement_refuse", "string")));
            getFragmentManager().popBackStack();
        }
    }
}
