/*
 * Shows one string entry for rating: the code and current text come from the launching Intent, and
 * the presenter is asked for the source text by that code. The presenter's answer arrives in
 * onStringRetrieved, which either fills the foldable source section or blocks submitting.
 * submitFeedback sends the code, content, grade and trimmed feedback to the presenter, then closes
 * the screen.
 */
package net.zallanor.ui.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import net.zallanor.R;
import net.zallanor.base.ui.BaseActivity;
import net.zallanor.logic.presenter.EvaluatePresenter;
import net.zallanor.ui.adapter.TextWatcherAdapter;
import net.zallanor.ui.widgets.zallaNorRatingBar;

public class EvaluateActivity extends BaseActivity<EvaluatePresenter> implements View.OnClickListener {

    private TextView mTvCode;
    private TextView mCurrentString;
    private LinearLayout mSourceLayout;
    private TextView mSourceString;
    private TextView mTvFold;
    private TextView mTvUnfold;
    private zallaNorRatingBar mRatingBar;
    private EditText mEtFeedback;
    private AppCompatImageView mCopy;
    private AppCompatTextView mBtnSubmit;

    /**
     * Both are read from Intent extras in initView; getStringExtra returns null when an extra is
     * absent, which would show as "ID: null".
     */
    private String evaluateCode;
    private String evaluateContent;

    @Override
    public int getLayoutId() {
        return R.layout.zallanor_act_evaluate;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.zallanor_tv_title)).setText(R.string.zallanor_evaluate_title);

        mTvCode = findViewById(R.id.zallanor_tv_id);

        mCurrentString = findViewById(R.id.zallanor_tv_current_string);
        mSourceLayout = findViewById(R.id.zallanor_ll_source);
        mSourceString = findViewById(R.id.zallanor_tv_source_string);
        mTvFold = findViewById(R.id.zallanor_tv_fold);
        mTvUnfold = findViewById(R.id.zallanor_tv_unfold);
        mRatingBar = findViewById(R.id.zallanor_rating_bar);
        mEtFeedback = findViewById(R.id.zallanor_et_feedback);
        mCopy = findViewById(R.id.zallanor_iv_copy);
        mBtnSubmit = findViewById(R.id.zallanor_btn_submit);

        findViewById(R.id.zallanor_tv_fold).setOnClickListener(this);
        findViewById(R.id.zallanor_tv_unfold).setOnClickListener(this);
        findViewById(R.id.zallanor_iv_copy).setOnClickListener(this);

        mEtFeedback.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The copy shortcut is offered only while the feedback box is empty: typing any
                // character hides it, and clearing the text brings it back.
                mCopy.setVisibility(TextUtils.isEmpty(charSequence.toString())
                        ? View.VISIBLE
                        : View.GONE);
            }
        });

        mEtFeedback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // While a finger is down, the parent is told not to take over the gesture, so the
                // feedback box can scroll its own text inside a scrolling container; lifting the
                // finger gives control back. Returning false lets the box still handle the touch
                // normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (MotionEvent.ACTION_UP == event.getAction()) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

                return false;
            }
        });

        evaluateCode = getIntent().getStringExtra("evaluate_code");
        evaluateContent = getIntent().getStringExtra("evaluate_content");
        mTvCode.setText(String.format("ID: %s", evaluateCode));
        mCurrentString.setText(evaluateContent);

        // Must run after evaluateCode is read, because the lookup key comes from the Intent.
        mPresenter.getStringByCode(evaluateCode);
    }

    @Override
    public boolean isApplyPendingTransition() {
        return true;
    }

    public void submitFeedback(View view) {
        // Feedback is trimmed, so whitespace-only input is sent as an empty string; the toast and
        // finish follow straight after the call, without a presenter callback.
        mPresenter.submitEvaluation(evaluateCode, evaluateContent, mRatingBar.getSelectGrade(), mEtFeedback.getText().toString().trim());
        Toast.makeText(mContext, getString(R.string.zallanor_evaluate_finished), Toast.LENGTH_SHORT).show();
        this.finish();
    }

    public void onStringRetrieved(String source) {
        // A null or empty source means nothing was found for the code, so the submit button is
        // dimmed, disabled and relabelled "No such string"; otherwise the text fills the source
        // section.
        if (TextUtils.isEmpty(source)) {
            mBtnSubmit.setEnabled(false);
            mBtnSubmit.setAlpha(0.5f);
            forbiddenSubmit("No such string");
            return;
        }

        mSourceString.setText(source);
    }

    private void forbiddenSubmit(String text) {
        mBtnSubmit.setText(text);
        mBtnSubmit.setEnabled(false);
        mBtnSubmit.setAlpha(0.5f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Fold hides the source section and swaps which toggle label is visible, so exactly one of
        // fold and unfold shows at a time.
        if (id == R.id.zallanor_tv_fold) {
            mSourceLayout.setVisibility(View.GONE);
            mTvFold.setVisibility(View.GONE);
            mTvUnfold.setVisibility(View.VISIBLE);
        }

        if (id == R.id.zallanor_tv_unfold) {
            mSourceLayout.setVisibility(View.VISIBLE);
            mTvUnfold.setVisibility(View.GONE);
            mTvFold.setVisibility(View.VISIBLE);
        }

        // Copies the trimmed current text into the feedback box and puts the cursor at its end; if
        // that text is non-empty, the text watcher then hides the copy icon.
        if (id == R.id.zallanor_iv_copy) {
            String text = mCurrentString.getText().toString().trim();
            mEtFeedback.setText(text);
            mEtFeedback.setSelection(text.length());
        }
    }

    public void onEvaluationSubmitted() {
    }
}
