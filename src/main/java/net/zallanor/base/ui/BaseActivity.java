package net.zallanor.base.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.ParameterizedType;

import net.zallanor.base.mvp.AbsPresenter;

/**
 * A screen of the SDK: shows its layout, makes its presenter (the type argument, built with the
 * screen as context) and attaches itself to it.
 */
public abstract class BaseActivity<P extends AbsPresenter> extends AppCompatActivity {

    protected P mPresenter;
    protected Context mContext;

    public abstract int getLayoutId();

    public abstract void initView();

    /** Whether the screen fades in and out. */
    public abstract boolean isApplyPendingTransition();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (isApplyPendingTransition()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        setContentView(getLayoutId());
        try {
            Class<P> presenterClass = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            mPresenter = presenterClass.getConstructor(Context.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no presenter for " + getClass().getName(), e);
        }
        mPresenter.attach(this);
        initView();
    }

    @Override
    public void finish() {
        super.finish();
        if (isApplyPendingTransition()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
