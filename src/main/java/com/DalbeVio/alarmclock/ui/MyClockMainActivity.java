/*
 * Shows the main screen: it goes full screen, hides the navigation bar when one is detected,
 * applies the stored theme, and hosts a ViewPager whose adapter serves a single AlarmListFragment.
 * It counts launches in the "boot" preferences, passing the pre-increment value to the fragment.
 * To detect a navigation bar it uses a framework boolean resource, overridden by the
 * qemu.hw.mainkeys system property, or falls back to checking for a permanent menu key.
 */
package com.DalbeVio.alarmclock.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.DalbeVio.alarmclock.AlarmListFragment;
import com.dalbevio.alarm.clock.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MyClockMainActivity extends MYBaseon {

    private List<Fragment> fragments;
    private ViewPager viewPager;
    private AlarmListFragment clockFragment;
    private int count=0;
    private static int defaultTheme = R.style.AppTheme_green;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (hasNavigationBar(this)) {
            hideSystemUi();
        }

        //设置视图，
        int theme = getSharedPreferences("alarmclock", Context.MODE_PRIVATE).getInt("theme", defaultTheme);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(theme);
        setContentView(R.layout.activity_main);

        SharedPreferences pref_boot = getSharedPreferences("boot",Context.MODE_PRIVATE);//读取启动次数
        // The fragment receives the count read here before the increment; on a first launch it
        // gets 0 and 1 is stored.
        count=pref_boot.getInt("count", 0);
        initViewPager();
        Log.e("qwewqeqw",Integer.toString(count));
        SharedPreferences.Editor editor = pref_boot.edit();
        editor.putInt("count", ++count);
        // commit writes synchronously, so the new count is saved before onCreate returns.
        editor.commit();
    }

    //设置 ViewPager
    private void initViewPager()
    {
        viewPager = (ViewPager)findViewById(R.id.main_view_pager);
        fragments = new ArrayList<>();
        Log.e("qwewqeqw","count" + Integer.toString(count));
        clockFragment = AlarmListFragment.newInstance(count);
        fragments.add(clockFragment);

        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(2);
    }
    //内部类，ViewPager 的页面适配器
    private class MainPagerAdapter extends FragmentPagerAdapter
    {
        public MainPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Returns the fragment built in initViewPager instead of creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return super.getPageTitle(position);
        }
    }
    protected void hideSystemUi(){
        // API 12 to 18 can only hide the navigation bar; from 19 immersive sticky mode is also
        // used. At API 11 and below nothing changes.
        if(android.os.Build.VERSION.SDK_INT >11 && android.os.Build.VERSION.SDK_INT < 19){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }else if(android.os.Build.VERSION.SDK_INT >=19){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  //粘性模式
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
    //判断是否有虚拟按键
    public static boolean hasNavigationBar(Context activity){
        // An id of 0 means the framework resource does not exist, and the check falls back to
        // whether there is a permanent menu key.
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if(id != 0){
            boolean hasNav = rs.getBoolean(id);
            String sNavBarOverride = readMainKeysProperty();
            // A property of "1" forces no navigation bar and "0" forces one; any other value keeps
            // the resource value.
            if("1".equals(sNavBarOverride)){
                hasNav = false;
            } else if("0".equals(sNavBarOverride)){
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(activity).hasPermanentMenuKey();
        }
    }

    /**
     * Calls the hidden SystemProperties.get through reflection. Below API 19, or on any failure,
     * it returns null, leaving the resource value in charge.
     */
    private static String readMainKeysProperty(){
        String result = null;
        if(android.os.Build.VERSION.SDK_INT >=19){
            try {
                Class<?> proClz = Class.forName("android.os.SystemProperties");
                Method sysPropMethod = proClz.getDeclaredMethod("get", String.class);
                sysPropMethod.setAccessible(true);
                result = (String) sysPropMethod.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return result;
    }
}
