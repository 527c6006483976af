/*
 * Hosts the app's four tabbed pages in one container and switches between them by hiding and
 * showing fragments instead of rebuilding them. onCreate first runs the privacy-consent check,
 * builds the fragment list, wires a RadioGroup whose checked button picks a list index, and moves
 * the tab bar up by the navigation-bar height when the device is not in gesture mode. The third
 * page is chosen from global config: a Kuaishou content-page fragment when isvideo is "1",
 * otherwise a shopping-cart fragment. The fragment_flag intent extra selects the starting tab, and
 * other code can change tabs through changeToFragment or hide tab buttons.
 */
package com.tallalia.dulaimi.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.tallalia.dulaimi.R;
import com.tallalia.dulaimi.advertisement.utils.KSSdkInitUtil;
import com.tallalia.dulaimi.home.bean.BasifConfigBean;
import com.tallalia.dulaimi.home.fragment.HomeFragment;
import com.tallalia.dulaimi.shoppingcart.fragment.ShoppingCartFragment;
import com.tallalia.dulaimi.task.fragment.TaskFragement;
import com.tallalia.dulaimi.user.fragment.UserFragment;
import com.tallalia.dulaimi.utils.Constants;
import com.tallalia.dulaimi.utils.ShowAgrementDialog;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rgMain;
    private RadioButton rbHome, rbTask, rbUser, rbVideo;
    /**
     * Index in this list equals the tab position set in onCheckedChanged: 0 home, 1 task, 2 video
     * or cart, 3 user.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Last selected tab index, updated on every check change.
     */
    private int position;
    private FrameLayout frameLayout;
    /**
     * The fragment now shown; switchFragment compares against it to skip reselecting the same
     * page.
     */
    private Fragment currentFragment;
    /**
     * Starting tab read from the launch intent; 0 when the extra is missing.
     */
    private int fragmentFlag;
    private KsContentPage mKsContentPage;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(MainActivity.this);
        // The consent check runs before the fragments are built, so on first launch the dialog is
        // shown while the rest of the screen is set up underneath it.
        PravicyCheck();
        // The list must exist before initListener checks the home button, because that check fires
        // onCheckedChanged, which reads from the list.
        initFragment();
        //获取主页UI实例
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        rgMain = (RadioGroup) findViewById(R.id.rg_main);
        rbHome = (RadioButton) findViewById(R.id.rb_home);
        rbTask = (RadioButton) findViewById(R.id.rb_community);
        rbVideo = (RadioButton) findViewById(R.id.rb_video);
        rbUser = (RadioButton) findViewById(R.id.rb_user);
        //监听RadioGroup的状态改变
        rgMain.setOnCheckedChangeListener(this);
        initListener();
        // Returns 0 in gesture mode, otherwise the system navigation bar height in pixels.
        int realHeight = getNavigationBarHeightIfRoom(MainActivity.this);
        Log.e("MainActivity", "底部虚拟按键高度1:" + realHeight);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rgMain.getLayoutParams();
        // Adds to the margin from the layout, so a 20 px margin and a 126 px bar give 146 px.
        params.bottomMargin += realHeight;
        rgMain.setLayoutParams(params);
        Intent intent = getIntent();
        // LoginActivity passes 3 here, which lands on the user tab.
        fragmentFlag = intent.getIntExtra("fragment_flag", 0);
        Log.e("MainActivity", "接收跳转参数:" + fragmentFlag);
        // Values 1 to 3 check the matching button and switch pages through onCheckedChanged; 0
        // leaves the home tab that initListener already selected.
        if (fragmentFlag > 0) {
            switch (fragmentFlag){
                case 0:
                    rgMain.check(R.id.rb_home);
                    break;
                case 1:
                    rgMain.check(R.id.rb_community);
                    break;
                case 2:
                    rgMain.check(R.id.rb_video);
                    break;
                case 3:
                    rgMain.check(R.id.rb_user);
                    break;
            }
        }

    }

    /**
     * Consent is stored as boolean AGREE in the private preferences file named "file"; once true,
     * the dialog is skipped and getBnner runs at once.
     */
    public void PravicyCheck() {
        if (getSharedPreferences("file", MODE_PRIVATE).getBoolean("AGREE", false)) {
            ((MyAppliction) getApplication()).getBnner();
        } else {
            showPrivacy();
        }
    }

    /**
     * 弹出隐私弹窗
     */
    public void showPrivacy() {
        ShowAgrementDialog dialog = new ShowAgrementDialog(MainActivity.this);
        dialog.show();
        // The listener receives the button index from the dialog; only the agree and refuse
        // constants are handled.
        dialog.setOnBtnClickListener((int index) -> {
            switch (index) {
                case ShowAgrementDialog.INDEX_AGREE:
                    dialog.dismiss();
                    MyAppliction myAppliction = (MyAppliction) getApplication();
                    myAppliction.getBnner();
                    // Saving AGREE with apply makes later launches take the direct path in
                    // PravicyCheck.
                    SharedPreferences sharedPreferences_AGREE = getSharedPreferences("file", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences_AGREE.edit();
                    editor.putBoolean("AGREE", true);
                    editor.apply();

                    break;
                case ShowAgrementDialog.INDEX_REFUSE:
                    dialog.dismiss();
                    // Refusing ends the whole process instead of just closing this activity.
                    System.exit(0);
                    break;
            }
        });
    }

    /**
     * 读取输入流中的内容，并转为String
     */
    public static String getString(InputStream inputStream) {
        // Decodes the stream as UTF-8 and appends a newline after each line read, so "a\nb" comes
        // back as "a\nb\n".
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Expects an Activity despite the Context parameter, because the non-gesture path casts it.
     */
    public int getNavigationBarHeightIfRoom(Context context) {
        if (navigationGestureEnabled(context)) {
            return 0;
        }
        return getCurrentNavigationBarHeight((Activity) context);
    }

    /**
     * Picks the Settings.Global key that the brand is expected to use for its gesture-navigation
     * switch; empty or unlisted brands fall back to navigationbar_is_min.
     */
    public String getDeviceInfo() {
        String brand = Build.BRAND;
        Log.e("", "获取设备信息:" + brand);
        if (TextUtils.isEmpty(brand))
            return "navigationbar_is_min";
        if (brand.equalsIgnoreCase("HUAWEI"))
            return "navigationbar_is_min";
        else if (brand.equalsIgnoreCase("XIAOMI"))
            return "force_fsg_nav_bar";
        else if (brand.equalsIgnoreCase("VIVO"))
            return "navigation_gesture_on";
        else if (brand.equalsIgnoreCase("OPPO"))
            return "navigation_gesture_on";
        else
            return "navigationbar_is_min";
    }

    /**
     * 判断当前系统是gesture导航还是虚拟导航栏
     *
     * @return true表全面屏
     */
    public boolean navigationGestureEnabled(Context context) {
        // Reads the brand-specific key with default 0, so a device without that key counts as
        // having a visible navigation bar.
        int val = Settings.Global.getInt(context.getContentResolver(), getDeviceInfo(), 0);
        Log.e("高度", "是否开启全面屏开关0 关闭 1 开启 : " + val);
        return val != 0;
    }

    /**
     * 获取当前手机虚拟键的高度
     */
    public int getCurrentNavigationBarHeight(Activity activity) {
        // Returns the height whether or not the bar is currently shown.
        return getNavigationBarHeight(activity);
    }

    /**
     * 虚拟键View是否显示, true 表示显示了
     */
    public boolean isNavigationBarShown(Activity activity) {
        //虚拟键的view,为空或者不可见时是隐藏状态
        View view = activity.findViewById(android.R.id.navigationBarBackground);
        Log.e("高度", "虚拟键的view,为空或者不可见时是隐藏状态:" + view);
        // A missing background view is treated as a hidden bar.
        if (view == null) {
            return false;
        }
        int visible = view.getVisibility();
        // INVISIBLE counts as hidden just like GONE.
        boolean gone = (visible == View.GONE || visible == View.INVISIBLE);
        Log.e("高度", "非全面屏下 虚拟按键是否打开:" + gone);
        return !gone;
    }

    /**
     * 获取虚拟键高度
     */
    public int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        // Looks up the framework dimension by name; a result of 0 means it was not found and the
        // height stays 0.
        int rid = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (rid > 0) {
            navigationBarHeight = context.getResources().getDimensionPixelSize(rid);
        }
        Log.e("高度", "非全面屏下 虚拟键高度(无论是否隐藏):" + navigationBarHeight);
        return navigationBarHeight;
    }


    /**
     * Must add exactly four pages in tab order, because onCheckedChanged maps buttons to indexes 0
     * to 3.
     */
    private void initFragment() {
        BasifConfigBean isvideo = ((MyAppliction) getApplication()).getGlobalConfig("isvideo");
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new TaskFragement());
        // Any value other than "1", or a missing config entry, selects the shopping-cart page.
        if (isvideo != null && isvideo.getValue().equals("1")) {
            KsScene scene = KSSdkInitUtil.createKSSceneBuilder(Long.valueOf(Constants.KS_CONTENT_ID)).build();
            mKsContentPage = KSSdkInitUtil.getLoadManager().loadContentPage(scene);
            // The Kuaishou SDK supplies this fragment, loaded with the scene built from
            // Constants.KS_CONTENT_ID.
            fragments.add(mKsContentPage.getFragment());
        } else {
            fragments.add(new ShoppingCartFragment());
        }
        fragments.add(new UserFragment());
    }



    /**
     * Reads the page at index 2 and does nothing else.
     */
    private void showVideoFragment(Fragment fragment) {
        Fragment videoFragment = fragments.get(2);

    }

    private void initListener() {
        // Checking the button fires onCheckedChanged, which shows the home page as the first
        // fragment.
        rgMain.check(R.id.rb_home);//设置默认选中首页
        Log.e("TAG", "initListener:" + fragmentFlag);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside the four cases keeps the previous position value.
        switch (checkedId) {
            case R.id.rb_home:
                position = 0;
                break;
            case R.id.rb_community:
                position = 1;
                break;
            case R.id.rb_video:
                position = 2;
                break;
            case R.id.rb_user:
                position = 3;
                break;
        }
        // The status bar is updated before the switch, so the bar style matches the page being
        // shown.
        Fragment fragment = getFragment(position);
        updateStatusBarColor(position);//更新状态栏颜色
        switchFragment(currentFragment, fragment);
    }

    /**
     * 隐藏做任务按钮
     */
    public void hideTask(boolean hide) {
        // GONE removes the button from the row, so the remaining buttons take up its space.
        if (hide) {
            rbTask.setVisibility(View.GONE);
        } else {
            rbTask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏视频按钮
     */
    public void hideVideo(boolean hide) {
        Log.e("MainAcitvity", "隐藏视频" + hide);
        if (hide) {
            rbVideo.setVisibility(View.GONE);
        } else {
            rbVideo.setVisibility(View.VISIBLE);
        }
    }

    //根据点击得到对应的选项卡，写一个方法得到对应的fragement
    private Fragment getFragment(int position) {
        Log.d("MainActivity", "getFragment: " + position);
        Log.d("MainActivity", "fragments: " + fragments);
        Fragment fragment = null;
        // Returns null when the list is missing or empty; a position at or past its size throws.
        if (fragments != null && fragments.size() > 0) {
            fragment = fragments.get(position);
        }
        return fragment;
    }


    /**
     * Replaces everything in the container and allows commits after state is saved, so it bypasses
     * the hide and show tracking done in switchFragment.
     */
    public void updateFragement(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Log.d("MainActivity", "updateFragement: ");
        ft.replace(R.id.frameLayout, fragment).commitAllowingStateLoss();
    }

    /**
     * 根据选中的页面更新状态栏颜色
     */
    private void updateStatusBarColor(int position) {
        View decorView = getWindow().getDecorView();
        // Home and user pages get dark status-bar icons; the other two clear all UI flags.
        if (position == 0 || position == 3) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        Log.d("MainActivity", "更新状态栏颜色: " + position);
    }

    public void switchFragment(Fragment from, Fragment to) {
        // Reselecting the page already shown does nothing.
        if (currentFragment != to) {
            // Updated before the null check, so a null target still becomes the current page.
            currentFragment = to;
            if (to != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();  //隐藏当前的fragment，显示下一个
                // A fragment is added once and only hidden or shown afterwards, which keeps its
                // state across tab switches.
                if (!to.isAdded()) { // 先判断是否被add过
                    //第一次使用，添加到activity里
                    if (from != null) {
                        // The old page is hidden inside the same transaction, so both changes
                        // commit together.
                        transaction.hide(from);
                    }
                    transaction.add(R.id.frameLayout, to).commit(); // 隐藏当前的fragment，添加下一个到Activity中
                } else {
                    //如果被add过，就隐藏当前的，显示下一个
                    if (from != null) {
                        transaction.hide(from);
                    }
                    transaction.show(to).commit();  //隐藏当前的fragment，显示下一个
                }
            }
        }
    }

    /**
     * The switch itself happens in onCheckedChanged, which checking the button below triggers;
     * positions outside 0 to 3 change nothing.
     */
    public void changeToFragment(int index, int position) {
        Fragment from = getFragment(index);//原始fragment
        Fragment to = getFragment(position);
        Log.e("changeToFragment", "switch:" + position);
        switch (position) {
            case 0:
                rgMain.check(R.id.rb_home);
                break;
            case 1:
                rgMain.check(R.id.rb_community);
                break;
            case 2:
                rgMain.check(R.id.rb_video);
                break;
            case 3:
                rgMain.check(R.id.rb_user);
                break;
        }
    }
}
