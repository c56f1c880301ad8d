/*
 * Shows the forgot-password help screen, which offers ways to reach customer service taken from
 * AppConfig: a chat contact, a phone number and a web page. onCreateView inflates the layout and
 * wires up the views, then onActivityCreated fills in or hides each option depending on whether
 * its AppConfig value is empty. onClick routes taps by view id to the matching external app, to
 * the browser, or to a diagnostics screen. That screen opens when the customer icon is tapped
 * three times within two seconds.
 */
package com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtil;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.utils.ViewThemeUtils;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener{

    private TextView customerServiceText,customerQText,customerPhoneText;
    private ImageView customerIconView;
    private ImageView customerServiceIcon,customerQIcon,customerPhoneIcon;
    private Button contactButton;
    private LinearLayout rootLayout;
    private LinearLayout customerQLayout,customerPhoneLayout;

    /**
     * Looks up each view by resource name through SdkUtils.getResourceId. Only the button, the two
     * contact texts and the icon get this fragment as their click listener here.
     */
    private void initViews(View view){
        rootLayout = view.findViewById(SdkUtils.getResourceId("wy_root_ll", "id"));
        customerQLayout = view.findViewById(SdkUtils.getResourceId("wy_please_call_customer_q_ll", "id"));
        customerPhoneLayout = view.findViewById(SdkUtils.getResourceId("wy_please_call_customer_phone_ll", "id"));
        customerServiceText = view.findViewById(SdkUtils.getResourceId("wy_please_call_customer_service_tv", "id"));
        customerQText = view.findViewById(SdkUtils.getResourceId("wy_please_call_customer_q_tv", "id"));
        customerPhoneText = view.findViewById(SdkUtils.getResourceId("wy_please_call_customer_phone_tv", "id"));
        customerIconView = view.findViewById(SdkUtils.getResourceId("wy_customer_icon_iv", "id"));
        contactButton = view.findViewById(SdkUtils.getResourceId("wy_contact_customer", "id"));
        customerServiceIcon = view.findViewById(SdkUtils.getResourceId("wy_please_call_customer_service_iv", "id"));
        customerQIcon = view.findViewById(SdkUtils.getResourceId("wy_please_call_customer_q_iv", "id"));
        customerPhoneIcon = view.findViewById(SdkUtils.getResourceId("wy_please_call_customer_phone_iv", "id"));

        contactButton.setOnClickListener(this);
        customerQText.setOnClickListener(this);
        customerPhoneText.setOnClickListener(this);
        customerIconView.setOnClickListener(this);

        // Applies the SDK theme's rounded background and its tint and text colors to the views
        // found above.
        ViewThemeUtils.setRoundBackground(rootLayout);
        ViewThemeUtils.applyTintColor(contactButton);
        ViewThemeUtils.applyTintColor(customerIconView);
        ViewThemeUtils.applyTintColor(customerServiceIcon);
        ViewThemeUtils.applyTintColor(customerQIcon);
        ViewThemeUtils.applyTintColor(customerPhoneIcon);
        ViewThemeUtils.applyTextColor(customerServiceText);
        ViewThemeUtils.applyTextColor(customerQText);
        ViewThemeUtils.applyTextColor(customerPhoneText);

    }

    public static ForgetPwdFragment newInstance(){
        return new ForgetPwdFragment();
    }

    /**
     * Three taps on the customer icon within clickInterval (2000 ms) open the diagnostics screen.
     * clickTimes holds the uptime of the last maxClicks taps, oldest first.
     */
    private int maxClicks = 3;
    private long[] clickTimes = new long[maxClicks];
    private long clickInterval = 2000;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(SdkUtils.getResourceId("wy_fragment_forget_pwd","layout"),container,false);
        view.setOnTouchListener(this);
        // initViews must run here, because onActivityCreated reads the fields it assigns.
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String text;
        // The contact button is hidden when no service URL is configured. Each contact row is
        // hidden when its value is empty; otherwise its label gets the resource prefix followed by
        // the value.
        if (TextUtils.isEmpty(AppConfig.customerServiceUrl)){
            contactButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(AppConfig.customerQq)){
            text = SdkUtils.getStringById(SdkUtils.getResourceId("wy_contact_customer_q","string"));
            customerQText.setText(text+ AppConfig.customerQq);
        }else {
            customerQLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(AppConfig.customerPhone)){
            text = SdkUtils.getStringById(SdkUtils.getResourceId("wy_contact_customer_service","string"));
            customerPhoneText.setText(text+ AppConfig.customerPhone);
        }else {
            customerPhoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkUtils.getResourceId("wy_back_login_btn", "id")){
            getFragmentManager().popBackStack();
        }else if (v.getId() == SdkUtils.getResourceId("wy_please_call_customer_q_tv", "id")){// 联系客户QQ
            try {
                // Opens the chat app with the configured contact number in the URI. If no
                // installed app handles the URI, a toast asks the user to check that the client is
                // installed.
                String url="mqqwpa://im/chat?chat_type=wpa&uin="+ AppConfig.customerQq+"&version=1";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

            }catch (ActivityNotFoundException e){
                ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_check_client_install", "string")));
            }
        }else if (v.getId() == SdkUtils.getResourceId("wy_please_call_customer_phone_tv", "id")){// 联系客服电话
            try {
                // ACTION_DIAL only puts the number into a dialer and does not place the call. If
                // no dialer app exists, a toast is shown.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppConfig.customerPhone)));
            }catch (ActivityNotFoundException e){
                ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_check_dial_app", "string")));
            }
        }else if (v.getId() == SdkUtils.getResourceId("wy_customer_icon_iv", "id")){
            // 将clickTimes数组中的内容向前移动一个位置
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            // 将第n次点击的值，赋值到clickTimes数组中
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            // The oldest of the last three taps is within 2000 ms of now only when all three fell
            // in that window. For example, taps at 10000, 10800 and 11600 ms leave clickTimes[0]
            // at 10000, and 10000 >= 11600 - 2000 holds. Zero-filled slots fail this test once
            // uptime is past 2000 ms.
            if(clickTimes[0] >= (SystemClock.uptimeMillis() - clickInterval)){
                showCheckInfo();
                // Clearing the history means a fourth quick tap does not reopen the screen; three
                // fresh taps are needed.
                clickTimes = new long[maxClicks];  // 重新初始化数组
            }
        }else if (v.getId() == SdkUtils.getResourceId("wy_contact_customer", "id")){
            // Checks the URL again, even though the button is already hidden when it is empty.
            if (!TextUtils.isEmpty(AppConfig.customerServiceUrl)){
                SdkUtils.openBrowser(AppConfig.customerServiceUrl);
            }
        }
    }

    private void showCheckInfo() {
        WyCheckInfoFragment checkInfoFragment = WyCheckInfoFragment.newInstance();
        // Adds the diagnostics fragment into the wy_content_fl container through FragmentUtil,
        // using the same fragment manager as this screen.
        FragmentUtil.addFragment(getFragmentManager(), checkInfoFragment, SdkUtils.getResourceId("wy_content_fl", "id"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
