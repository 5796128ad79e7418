package net.zallanor.base.mvp;

import android.content.Context;

import net.zallanor.utils.SpUtil;

/**
 * A screen's logic: it works in the screen's context and reports to the attached view.
 */
public abstract class AbsPresenter<V, R extends IRepository> {

    protected final Context mContext;
    protected final SpUtil mSp = SpUtil.getInstance();
    protected V mView;

    public AbsPresenter(Context context) {
        this.mContext = context;
    }

    public void attach(V view) {
        this.mView = view;
    }
}
