package com.quasato.splash;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 基类：支持Fragment的Activity，子类自己处理点击事件
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

}
