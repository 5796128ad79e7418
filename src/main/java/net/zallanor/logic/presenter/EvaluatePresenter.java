/*
 * Sends evaluation requests for the EvaluateActivity view as JSON POSTs through AIHelpRequest. One
 * call fetches the text for a code. Two calls submit a star rating with feedback, either for one
 * code and its text or for the whole page. Both carry the target language, device id, user id and
 * tags, plus a publish version read from mSp under the target-language key. Success callbacks
 * report back to mView, and an exception while building the body is printed and stops the request.
 */
package net.zallanor.logic.presenter;

import android.content.Context;

import net.zallanor.base.mvp.AbsPresenter;
import net.zallanor.base.mvp.IRepository;
import net.zallanor.base.net.AIHelpRequest;
import net.zallanor.base.net.callback.ReqCallback;
import net.zallanor.common.API;
import net.zallanor.common.Const;
import net.zallanor.common.UserProfile;
import net.zallanor.data.model.EvaluateEntity;
import net.zallanor.ui.activity.EvaluateActivity;
import net.zallanor.utils.DeviceUuidFactory;

import org.json.JSONObject;

/**
 * 评估流程 Presenter
 */
public class EvaluatePresenter extends AbsPresenter<EvaluateActivity, IRepository> {
    public EvaluatePresenter(Context context) {
        super(context);
    }


    /**
     * 拉取文案
     * @param code key
     */
    public void getStringByCode(final String code) {
        try {
            JSONObject eventParams = new JSONObject();
            eventParams.put("code", code);

            AIHelpRequest.getInstance().requestPostByJson(API.FIND_STRING_BY_CODE_URL, eventParams, new ReqCallback<EvaluateEntity>() {
                @Override
                public void onReqSuccess(EvaluateEntity result) {
                    // A null entity reaches the view as an empty string rather than as null.
                    mView.onStringRetrieved(result != null ? result.getStringContent() : "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交对某个特定key的评价
     * @param code key
     * @param stringContent 文案
     * @param star 分数
     * @param feedbackContent 评价
     */
    public void submitEvaluation(String code, String stringContent, int star, String feedbackContent) {
        try {
            JSONObject eventParams = new JSONObject();
            // The publish version is whatever mSp holds under the target language, so it changes
            // when the language changes.
            eventParams.put("publishVersion", getFileVersion());
            eventParams.put("targetLanguage", Const.TARGET_LAN);
            eventParams.put("stringId", code);
            eventParams.put("stringContent", stringContent);
            eventParams.put("star", star);
            eventParams.put("feedbackContent", feedbackContent);
            eventParams.put("deviceId", DeviceUuidFactory.id(mContext));
            eventParams.put("userId", UserProfile.USER_ID);
            eventParams.put("userTags", UserProfile.USER_TAG);

            // Only success is handled here, and the view is told the evaluation was submitted
            // without any data from the reply.
            AIHelpRequest.getInstance().requestPostByJson(API.EVALUATE_STRING_URL, eventParams, new ReqCallback<String>() {
                @Override
                public void onReqSuccess(String result) {
                    mView.onEvaluationSubmitted();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交页面的评价
     * @param star 分数
     * @param feedbackContent 评价
     */
    public void submitEvaluationForAll(int star, String feedbackContent) {
        try {
            JSONObject eventParams = new JSONObject();
            eventParams.put("publishVersion", getFileVersion());
            eventParams.put("targetLanguage", Const.TARGET_LAN);
            eventParams.put("star", star);
            eventParams.put("feedbackContent", feedbackContent);
            eventParams.put("deviceId", DeviceUuidFactory.id(mContext));
            eventParams.put("userId", UserProfile.USER_ID);
            eventParams.put("userTags", UserProfile.USER_TAG);

            // With a null callback the view hears nothing about this request. The body also
            // carries no stringId or stringContent.
            AIHelpRequest.getInstance().requestPostByJson(API.EVALUATE_ALL_STRINGS_URL, eventParams, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String getFileVersion() {
        // The key is the language code itself, so each target language keeps its own version
        // string.
        return mSp.getString(Const.TARGET_LAN);
    }
}
