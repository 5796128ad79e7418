package com.brirodex.mobile.sdk.managers;

import android.text.Editable;
import android.text.TextWatcher;

import com.brirodex.mobile.sdk.Brirodex;
import com.brirodex.mobile.sdk.utils.Logger;

/**
 * Forwards only lengths and positions of an edit to Brirodex, never the text itself, tagged with
 * the field id.
 */
public class BrirodexTextWatch implements TextWatcher {

    protected final Logger LOG = new Logger(getClass());
    /**
     * Identifies the watched field in every event sent.
     */
    protected final int id;

    public BrirodexTextWatch(final int id){
        this.id = id;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Brirodex.onTextBefore(id, s.length(), start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Brirodex.onTextOn(id, s.length(), start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        Brirodex.onTextAfter(id, s.length());
    }
}
