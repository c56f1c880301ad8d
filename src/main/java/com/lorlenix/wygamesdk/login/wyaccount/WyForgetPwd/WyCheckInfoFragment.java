/*
 * Shows a read-only diagnostics screen that lists configuration values from AppConfig, the fusion
 * channel id, the app's package name and device information, with a close control that pops it
 * from the back stack.
 */
package com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.DeviceInfoUtil;
import com.lorlenix.wygamesdk.utils.StringUtil;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.utils.ViewThemeUtils;

public class WyCheckInfoFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout rootLayout;
    private TextView infoText;
    private TextView closeText;
    /**
     * Stays empty unless AppConfig.runEnv is "test", so the extra environment text appears only in
     * that mode.
     */
    private String testEnvInfo="";

    private void initViews(View view){
        rootLayout = view.findViewById(SdkUtils.getResourceId("wy_root_ll", "id"));
        infoText = view.findViewById(SdkUtils.getResourceId("wy_check_info_tv", "id"));
        closeText = view.findViewById(SdkUtils.getResourceId("wy_close_check_info_tv", "id"));
        closeText.setOnClickListener(this);

        ViewThemeUtils.setRoundBackground(rootLayout);
        ViewThemeUtils.applyTintColor(closeText);

        if (AppConfig.runEnv.equals("test")){
            testEnvInfo = AppConfig.testEnvInfo;
        }
        // Entries are separated by blank lines. The second packageId entry shows the application's
        // package name from the Context, not AppConfig.packageId. The device info object's
        // toString is passed through StringUtil.format.
        infoText.setText(
                "server_version：" + AppConfig.serverVersion
        + "\n \n run_env：" + AppConfig.runEnv
        + "\n \ntimestamp：" + AppConfig.timestamp
        + "\n \nproduct_id：" + AppConfig.productId
        + "\n \nversionId：" + AppConfig.versionId
        + "\n \npackageId：" + AppConfig.packageId
        + "\n \ncampaignId：" + AppConfig.campaignId
        + "\n \notherChannelId：" + FusionUtil.getInstance().getOtherChannelId(SdkUtils.getContext())
        + "\n \nwySdkVersion：" + AppConfig.sdkVersion
        + "\n \npackageId：" + SdkUtils.getContext().getPackageName()
        + "\n \n" + testEnvInfo
        + "\n \n" + StringUtil.format(DeviceInfoUtil.getInstance().getDeviceInfo().toString())
        );
        ViewThemeUtils.applyTextColor(infoText);
    }

    public static WyCheckInfoFragment newInstance(){
        return new WyCheckInfoFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(SdkUtils.getResourceId("wy_fragment_check_info","layout"),container,false);
        // The info text is built once, while the view is created here, so values changed later do
        // not show until the fragment is created again.
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkUtils.getResourceId("wy_close_check_info_tv", "id")){
            // Closing pops the most recent back-stack entry.
            getFragmentManager().popBackStack();
        }
    }
}
