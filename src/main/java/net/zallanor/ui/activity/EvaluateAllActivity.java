/*
 * Collects one overall rating and free-text feedback that is not tied to any single string.
 * initView binds the rating bar, feedback box and submit button. submitFeedback sends the selected
 * grade and the trimmed feedback to the presenter, shows a toast and closes the screen, and
 * dismissEvaluateWindow closes it without sending anything.
 */
package net.zallanor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import net.zallanor.R;
import net.zallanor.base.ui.BaseActivity;
import net.zallanor.logic.presenter.EvaluatePresenter;
import net.zallanor.ui.widgets.zallaNorRatingBar;

public class EvaluateAllActivity extends BaseActivity<EvaluatePresenter> {

    private zallaNorRatingBar mRatingBar;
    private EditText mEtFeedback;
    private AppCompatButton mBtnSubmit;

    @Override
    public int getLayoutId() {
        return R.layout.zallanor_act_evaluate_all;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.zallanor_tv_title)).setText(R.string.zallanor_evaluate_title);
        mRatingBar = findViewById(R.id.zallanor_rating_bar);
        mEtFeedback = findViewById(R.id.zallanor_et_feedback);
        mBtnSubmit = findViewById(R.id.zallanor_btn_submit);
    }

    @Override
    public boolean isApplyPendingTransition() {
        return true;
    }

    private void forbiddenSubmit(String text) {
        mBtnSubmit.setText(text);
        mBtnSubmit.setEnabled(false);
        mBtnSubmit.setAlpha(0.5f);
    }

    public void dismissEvaluateWindow(View view) {
        finish();
    }

    public void submitFeedback(View view) {
        // Trimming means whitespace-only feedback arrives as an empty string; the screen finishes
        // right after the call rather than waiting on a result.
        mPresenter.submitEvaluationForAll(mRatingBar.getSelectGrade(), mEtFeedback.getText().toString().trim());
        Toast.makeText(mContext, getString(R.string.zallanor_evaluate_finished), Toast.LENGTH_SHORT).show();
        this.finish();
    }

}
