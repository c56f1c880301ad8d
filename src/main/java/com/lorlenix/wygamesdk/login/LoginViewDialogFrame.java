/*
 * Shows the SDK login screen as a non-cancelable DialogFragment over the game activity. The static
 * sCurrent and isShowing track one live instance, so static helpers can add pages, read the top
 * page or close it. Pages go into wy_content_fl through the child FragmentManager, and a hierarchy
 * listener hides the home view while any page is present. The back key pops one child page unless
 * the top page is a step page, and it never closes the dialog.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.fusion.Api;
import com.lorlenix.wygamesdk.login.fast.OneClickUtils;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginApiImpl;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginFragment;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginPresenterImpl;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.AccountLoginFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtil;
import com.lorlenix.wygamesdk.utils.SdkUtils;

/**
 * SDK 的登录界面：首页列出各登录方式，各页面加在 wy_content_fl 中（子 FragmentManager，返回键回到上一页）
 */
public class LoginViewDialogFrame extends DialogFragment implements View.OnClickListener {
    private static final String KEY_REAL_NAME = "wy_real_name_only";
    /**
     * Set to true just before show, and cleared by close or by onDestroy of the current instance.
     */
    public static boolean isShowing;
    private static LoginViewDialogFrame sCurrent;
    private View homeView;

    /**
     * 在游戏 Activity 上显示登录界面；realNameOnly 时直接打开实名认证页面
     */
    public static void show(Activity activity, boolean realNameOnly) {
        // When a dialog is already showing on the same activity, it is reused: realNameOnly adds a
        // real-name page on top instead of opening a second dialog. A different activity gets a
        // new dialog, and sCurrent moves to it.
        if (isShowing && sCurrent != null && sCurrent.getActivity() == activity) {
            if (realNameOnly) {
                addContent(RealNameFragment.newInstance(null, false));
            }
            return;
        }
        LoginViewDialogFrame dialog = new LoginViewDialogFrame();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_REAL_NAME, realNameOnly);
        dialog.setArguments(bundle);
        // Assigned before show, so addContent called while the dialog is starting up already finds
        // it.
        sCurrent = dialog;
        isShowing = true;
        dialog.show(activity.getFragmentManager(), "wy_login_view");
        // Commits the show transaction at once, so the dialog is attached when this method
        // returns.
        activity.getFragmentManager().executePendingTransactions();
    }

    public static void close() {
        LoginViewDialogFrame dialog = sCurrent;
        // Static state is cleared before dismissing. dismissAllowingStateLoss also works after the
        // activity has saved its state.
        sCurrent = null;
        isShowing = false;
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 在登录界面的 wy_content_fl 中打开页面
     */
    public static void addContent(Fragment fragment) {
        if (sCurrent != null) {
            // Does nothing when no dialog is current.
            FragmentUtil.addFragment(sCurrent.getChildFragmentManager(), fragment, SdkUtils.getResourceId("wy_content_fl", "id"));
        }
    }

    /**
     * wy_content_fl 中最上层的页面，没有时为 null
     */
    public static Fragment topContent() {
        if (sCurrent == null) {
            return null;
        }
        FragmentManager manager = sCurrent.getChildFragmentManager();
        try {
            // Flushes pages added just before this call so findFragmentById sees them. Inside a
            // running transaction this throws IllegalStateException, and the current state is read
            // instead.
            manager.executePendingTransactions();
        } catch (IllegalStateException e) {
            // 正在执行事务时读当前状态
        }
        return manager.findFragmentById(SdkUtils.getResourceId("wy_content_fl", "id"));
    }

    /** 登录后的步骤页面（绑定手机、实名、用户协议）：不能用返回键跳过，提前通知游戏时登录界面也留着 */
    public static boolean isStep(Fragment fragment) {
        // Returns false for null, since instanceof is false for null.
        return fragment instanceof RealNameFragment || fragment instanceof AskBindPhoneFragment || fragment instanceof UserAgreementFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Stops back presses and outside touches from dismissing the dialog; the key listener
        // below handles back itself.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Non-back keys return false so the dialog handles them as usual.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                FragmentManager manager = getChildFragmentManager();
                // Acting only on ACTION_UP pops one page per press. Returning true for both down
                // and up means back never dismisses the dialog, even with an empty stack or a step
                // page on top.
                if (event.getAction() == KeyEvent.ACTION_UP && manager.getBackStackEntryCount() > 0 && !isStep(topContent())) {
                    manager.popBackStack();
                }
                return true;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SdkUtils.getResourceId("wy_dialog_login", "layout"), container, false);
        homeView = view.findViewById(SdkUtils.getResourceId("wy_login_home_ll", "id"));
        // 有页面打开时隐藏首页
        ViewGroup content = view.findViewById(SdkUtils.getResourceId("wy_content_fl", "id"));
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                homeView.setVisibility(View.GONE);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                ViewGroup group = (ViewGroup) parent;
                // The removed child may still be counted when this callback runs, so a single
                // remaining child equal to it also counts as empty.
                boolean empty = group.getChildCount() == 0 || (group.getChildCount() == 1 && group.getChildAt(0) == child);
                homeView.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        });
        // Every one of these ids must exist in the layout, or findViewById returns null and
        // setOnClickListener throws.
        for (String id : new String[]{"wy_visitor_login_btn", "wy_account_login_btn", "wy_phone_login_btn", "wy_one_click_login_btn", "wy_forget_pwd_tv"}) {
            view.findViewById(SdkUtils.getResourceId(id, "id")).setOnClickListener(this);
        }
        view.findViewById(SdkUtils.getResourceId("wy_one_click_login_btn", "id")).setVisibility(AppConfig.oneClick ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on a first creation. After a restore the child manager brings back its own pages,
        // so adding here would stack a second real-name page.
        if (savedInstanceState == null && getArguments() != null && getArguments().getBoolean(KEY_REAL_NAME)) {
            FragmentUtil.addFragment(getChildFragmentManager(), RealNameFragment.newInstance(null, false),
                    SdkUtils.getResourceId("wy_content_fl", "id"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name through SdkUtils at run time, so the click is matched by
        // comparing the looked-up values.
        int contentId = SdkUtils.getResourceId("wy_content_fl", "id");
        if (id == SdkUtils.getResourceId("wy_visitor_login_btn", "id")) {
            // Visitor login starts right away through Api without opening a page.
            Api.getInstance().visitorLogin(getActivity());
        } else if (id == SdkUtils.getResourceId("wy_account_login_btn", "id")) {
            FragmentUtil.addFragment(getChildFragmentManager(), new AccountLoginFragment(), contentId);
        } else if (id == SdkUtils.getResourceId("wy_phone_login_btn", "id")) {
            PhoneLoginFragment fragment = PhoneLoginFragment.newInstance();
            // The phone page is paired with a presenter and a PhoneLoginApiImpl before it is
            // added; the presenter is not kept in this class.
            new PhoneLoginPresenterImpl(fragment, new PhoneLoginApiImpl());
            FragmentUtil.addFragment(getChildFragmentManager(), fragment, contentId);
        } else if (id == SdkUtils.getResourceId("wy_one_click_login_btn", "id")) {
            // Passes this dialog fragment along with the activity.
            OneClickUtils.getInstance().startOneClickLogin(getActivity(), this);
        } else if (id == SdkUtils.getResourceId("wy_forget_pwd_tv", "id")) {
            FragmentUtil.addFragment(getChildFragmentManager(), ForgetPwdFragment.newInstance(), contentId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears static state only if this instance is still current, so an older dialog destroyed
        // after a newer show leaves the newer state alone.
        if (sCurrent == this) {
            sCurrent = null;
            isShowing = false;
        }
    }
}
