/*
 * Shows a red-packet chat message as a list cell that lays out its inflated send or receive layout
 * as a vertical stack of children. setMessageObject fills the cell by running setPlayerData,
 * addSendStatusTimerAndRefresh, setBackground, setData and adjustSize in that order, then counts
 * the bind in updateNum. For messages that are not out-owned, the avatar is supplied through an
 * ImageReceiver: onLayout shifts the children by 48dp and places the avatar there, and
 * onTouchEvent turns a tap on it into a head-image click. For messages where isSelfMsg holds, a
 * one-shot 15-second timer kept on the view holder moves a pending send state to a failed state
 * and refreshes the progress and fail icons.
 */
package com.talvidor.chatservicev3.ui.RedPacket;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.model.ConfigManager;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.model.viewholder.MessageViewHolder;
import com.elex.chatservice.model.viewholder.ViewHolderHelper;
import com.elex.chatservice.util.FilterWordsManager;
import com.elex.chatservice.util.ImageUtil;
import com.elex.chatservice.util.ResUtil;
import com.elex.chatservice.util.ScaleUtil;
import com.talvidor.chatservicev3.CSApplication;
import com.talvidor.chatservicev3.Controller.AZMenuController;
import com.talvidor.chatservicev3.Controller.AZMessageController;
import com.talvidor.chatservicev3.R;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.FileLog;
import org.norvobex.messenger.ImageReceiver;
import org.norvobex.ui.Cells.BaseCell;

public class CSRedPacketCell extends BaseCell {
    private Context           context;
    private ImageReceiver     avatarImage;
    /**
     * Adapter position of this cell, passed to setCurChatPosition when the avatar is tapped.
     */
    public int                position;
    /**
     * Set by a down inside the avatar and cleared on up, cancel, or a move that leaves the avatar.
     */
    private boolean           avatarPressed;
    private MsgItem           currentMessage;
    /**
     * Set in onLayout: the measured width, and the summed child heights plus margins without
     * padding.
     */
    private int               layoutWidth;
    private int               layoutHeight;
    /**
     * Counts completed setMessageObject calls; adjustSize and adjustHeadImageContainerSize apply
     * ConfigManager.scaleRatio only while this is still 0, so the scale is used on a cell's first
     * bind only.
     */
    private int               updateNum     = 0;
    /**
     * Recomputed on every bind as the negation of isOutOwner; it gates the ImageReceiver in
     * attach, detach, touch, layout and getAvatarImage.
     */
    private boolean           isAvatarVisible;

    /**
     * isSend picks which layout is inflated into this view; the inflated head image container is
     * then hidden at once, and the avatar is supplied through avatarImage instead.
     */
    public CSRedPacketCell( Context context, boolean isSend ) {
        super(context);
        this.context = context;
        if (isSend) {
            inflate(context, R.layout.msgitem_redpackage_send, this);
        }
        else {
            inflate(context, R.layout.msgitem_redpackage_receive, this);
        }
        avatarImage = new ImageReceiver();
        hideXmlHeadImage();
    }

    public ImageReceiver getAvatarImage() {
        // Callers get null for out-owned messages, so they cannot use the avatar of a message
        // bound earlier.
        return isAvatarVisible ? avatarImage : null;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lifecycle calls reach the ImageReceiver only while the avatar is shown for the current
        // message.
        if (isAvatarVisible && avatarImage != null) {
            avatarImage.onDetachedFromWindow();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAvatarVisible && avatarImage != null) {
            avatarImage.onAttachedToWindow();
            // The parent is passed as a View, so the receiver is tied to the list rather than to
            // this cell.
            avatarImage.setParentView((View) getParent());
        }
    }

    /**
     * Only a down inside the avatar claims the gesture; later events are handled only while
     * avatarPressed is set.
     */
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        if (currentMessage == null) {
            return super.onTouchEvent(event);
        }
        boolean result = false;
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // y is shifted by the cell's top so the hit test runs in the parent's coordinates,
            // while x stays cell-local.
            if (isAvatarVisible && avatarImage.isInsideImage(x, getTop() + y)) {
                avatarPressed = true;
                result = true;
            }
        }
        else if (avatarPressed) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (avatarPressed) {
                    FileLog.d("click avatarImage ~");
                    AZMessageController.getInstance().setCurChatPosition(position);
                    AZMenuController.onClickHeadImage(currentMessage);
                }
                avatarPressed = false;
            }
            else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                avatarPressed = false;
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (isAvatarVisible && !avatarImage.isInsideImage(x, getTop() + y)) {
                    avatarPressed = false;
                }
            }
        }
        // Returning false for a down outside the avatar means no further events of that gesture
        // reach this view, so the else branch only runs after a claimed down.
        return result;
    }

    /**
     * Only the horizontal span of the bubble layout is tested and y is ignored; e.g. a layout at x
     * 100 with width 300 accepts x from 100 to 400 inclusive. Returns false when the layout is
     * missing.
     */
    public boolean isInsideBackground( float x, float y ) {
        LinearLayout bgLayout = (LinearLayout) this.findViewById(R.id.redpackage_layout);
        if (bgLayout != null) {
            return (x >= bgLayout.getX() && x <= bgLayout.getX() + bgLayout.getWidth());
        }
        return false;
    }

    public void hideXmlHeadImage() {
        FrameLayout headImageContainer = (FrameLayout) this.findViewById(R.id.headImageContainer);
        if (headImageContainer != null) {
            headImageContainer.setVisibility(View.GONE);
        }
    }

    /*
     * 自定义需调用此方法
     */
    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        // Width is the widest child plus its horizontal margins, height is the sum of child
        // heights plus vertical margins, then padding is added. Example: children 200 and 250 wide
        // with 10+10 margins give 270; heights 40 and 60 with 5+5 margins give 120; 8 padding on
        // every side gives 286 by 136.
        int parentWidth = 0;
        int parentHeight = 0;
        // 获得第一个子View,在他的父视图中计算

        if (getChildCount() > 0) {
            View firstchild = this.getChildAt(0);
            MyLayoutParams firstml = (MyLayoutParams) firstchild.getLayoutParams();
            // cacheWidth starts from the first child's width as measured in the previous pass,
            // because measureChildren has not yet run in this one.
            int cacheWidth = firstchild.getMeasuredWidth() + firstml.leftMargin + firstml.rightMargin;// 只有一个视图时的父容器宽度
            if (getChildCount() > 0) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = this.getChildAt(i);
                    // 得到布局参数
                    MyLayoutParams ml = (MyLayoutParams) child.getLayoutParams();
                    // Every iteration re-measures all children with the parent's specs, so each
                    // child's measured size is current before it is read below.
                    measureChildren(widthMeasureSpec, heightMeasureSpec);
                    // 得到视图宽度和高度
                    parentWidth = Math.max(cacheWidth, child.getMeasuredWidth() + ml.leftMargin + ml.rightMargin);
                    cacheWidth = parentWidth;
                    parentHeight = parentHeight + child.getMeasuredHeight() + ml.topMargin + ml.bottomMargin;
                }

            }
            // 加上父容器的
            parentWidth += this.getPaddingLeft() + this.getPaddingRight();
            parentHeight += this.getPaddingTop() + this.getPaddingBottom();

        }

        // With no children both sizes stay 0; resolveSize then fits the totals to the constraints
        // of the parent's specs.
        setMeasuredDimension(resolveSize(parentWidth, widthMeasureSpec), resolveSize(parentHeight, heightMeasureSpec));
    }

    /*
     * 自定义需调用此方法
     */
    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b ) {
        // 累计子View所占的高
        int usedW = 0;
        int usedH = 0;

        // currentMessage is non-null here because isAvatarVisible is only set together with it in
        // setMessageObject. When the avatar is shown, every child is offset by 48dp: to the right
        // for messages that are not out-owned, and to the left otherwise.
        if (isAvatarVisible) {
            if (currentMessage.isOutOwner()) {
              usedW -= AndroidUtilities.dp(48);  
            } else {
                usedW = AndroidUtilities.dp(48);
            }            
        }

        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                // 得到所有子View
                View child = this.getChildAt(i);
                // 得到布局参数
                MyLayoutParams ml = (MyLayoutParams) child.getLayoutParams();
                // Children are stacked top to bottom at padding plus their own margins plus usedH;
                // e.g. a first child 100 high with margins 4 and 4 places the second child's top
                // at paddingTop + its topMargin + 108.
                child.layout(getPaddingLeft() + ml.leftMargin + usedW,
                        getPaddingTop() + ml.topMargin + usedH,
                        getPaddingLeft() + ml.leftMargin + child.getMeasuredWidth() + usedW,
                        getPaddingTop() + ml.topMargin + child.getMeasuredHeight() + usedH);
                // 累加计算
                usedH = usedH + child.getMeasuredHeight() + ml.bottomMargin + ml.topMargin;

            }
        }

        layoutWidth = getMeasuredWidth();
        layoutHeight = usedH;
        if (isAvatarVisible) {
            if (currentMessage.isOutOwner()) {
                // The avatar is a 42dp square whose Y is kept unchanged; its x is 19dp on the
                // left, or layoutWidth minus 60dp on the right, e.g. 1080 - 180 = 900 at a density
                // of 3.
                avatarImage.setImageCoords(layoutWidth - AndroidUtilities.dp(60), avatarImage.getImageY(), AndroidUtilities.dp(42), AndroidUtilities.dp(42));
            } else {
                avatarImage.setImageCoords(AndroidUtilities.dp(19), avatarImage.getImageY(), AndroidUtilities.dp(42), AndroidUtilities.dp(42));
            }
        }
    }

    /** 边距 */
    public static class MyLayoutParams extends MarginLayoutParams {
        /**
         * Adds only constructors to MarginLayoutParams; onMeasure and onLayout cast every child's
         * params to this type, which the generate and check overrides below ensure.
         */
        public MyLayoutParams( ViewGroup.MarginLayoutParams source ) {
            super(source);
        }

        public MyLayoutParams( ViewGroup.LayoutParams source ) {
            super(source);
        }

        public MyLayoutParams( Context c, AttributeSet attrs ) {
            super(c, attrs);
        }

        public MyLayoutParams( int width, int height ) {
            super(width, height);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams( ViewGroup.LayoutParams p ) {
        // Overloads resolve on the static type, so this calls the LayoutParams constructor, and
        // margins of a source that is a MarginLayoutParams are not copied over.
        return new MyLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams( AttributeSet attrs ) {
        // Inflated children go through this path, so their layout_margin attributes are read.
        return new MyLayoutParams(getContext(), attrs);
    }

    @Override
    protected MyLayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the parent in both directions.
        return new MyLayoutParams(MyLayoutParams.MATCH_PARENT, MyLayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams( ViewGroup.LayoutParams p ) {
        // Params of any other type fail this check and are converted through
        // generateLayoutParams(p) when the child is added.
        return p instanceof MyLayoutParams;
    }

    private void adjustSize() {
        // The configured ratio is used only on the first bind and only when it is positive; on
        // every later bind 1 is passed instead.
        double scaleRatio = 1;
        if (updateNum < 1 && ConfigManager.scaleRatio > 0) {
            scaleRatio = ConfigManager.scaleRatio;
        }
        TextView d = null;
        d = (TextView) this.findViewById(R.id.allianceLabel);
        if (d != null) {
            ScaleUtil.adjustTextSize(d, scaleRatio);
        }

        d = (TextView) this.findViewById(R.id.nameLabel);
        if (d != null) {
            ScaleUtil.adjustTextSize(d, scaleRatio);
        }

        d = (TextView) this.findViewById(R.id.red_package_title);
        if (d != null) {
            ScaleUtil.adjustTextSize(d, scaleRatio);
        }

        d = (TextView) this.findViewById(R.id.red_package_content);
        if (d != null) {
            ScaleUtil.adjustTextSize(d, scaleRatio);
        }

        d = (TextView) this.findViewById(R.id.redpackage_time);
        if (d != null) {
            ScaleUtil.adjustTextSize(d, scaleRatio);
        }
        adjustHeadImageContainerSize();
    }

    public MsgItem getCurrentMessage() {
        return currentMessage;
    }

    public void setMessageObject( final MsgItem messageObject ) {
        currentMessage = messageObject;

        // Must be set before the steps below, which read it through currentMessage, the touch
        // handler and onLayout.
        isAvatarVisible = !currentMessage.isOutOwner();

        /*** 设置人物 视图的数据 ********/
        setPlayerData(currentMessage);
        addSendStatusTimerAndRefresh(currentMessage);

        // The SDK level picks between setBackground and the older setBackgroundDrawable in
        // setBackground.
        int sdk = android.os.Build.VERSION.SDK_INT;

        setBackground(currentMessage, sdk);
        // 填充数据
        setData(currentMessage);
        // 调节大小
        adjustSize();
        // Incremented after adjustSize, so the first bind still runs with updateNum 0.
        updateNum++;

    }

    /** 设置背景数据 */
    private void setBackground( final MsgItem currentMessage, int sdk ) {
        LinearLayout red_package_top_layout = (LinearLayout) this.findViewById(R.id.red_package_top_layout);
        LinearLayout red_package_bottom_layout = (LinearLayout) this
                .findViewById(R.id.red_package_bottom_layout);

        String topbackgroud, bottombackgroud;
        // Drawable names are built from the side and the festival flag; e.g. a received message
        // with the flag on uses redpackage_left_bg_festival and redpackage_left_time_bg_festival,
        // looked up by name through ResUtil.
        if (currentMessage.isSelfMsg()) {
            topbackgroud = "redpackage_right_bg";
            bottombackgroud = "redpackage_right_time_bg";
        }
        else {
            topbackgroud = "redpackage_left_bg";
            bottombackgroud = "redpackage_left_time_bg";
        }

        if( ChatServiceController.isFestivalRedPackageEnable ) { // 只控制红包的显示
            topbackgroud = topbackgroud + "_festival";
            bottombackgroud = bottombackgroud + "_festival";
        }

        Drawable currentBackgroundDrawable;
        // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use
        // setBackgroundDrawable.
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            currentBackgroundDrawable = context.getResources()
                    .getDrawable(
                            ResUtil.getId(context, "drawable",
                                    topbackgroud));
            red_package_top_layout.setBackgroundDrawable(currentBackgroundDrawable);
            red_package_bottom_layout.setBackgroundDrawable(context.getResources()
                    .getDrawable(
                            ResUtil.getId(context, "drawable",bottombackgroud)));
        }
        else {
            currentBackgroundDrawable = context.getResources().getDrawable(
                    ResUtil.getId(context, "drawable",
                            topbackgroud));
            red_package_top_layout.setBackground(currentBackgroundDrawable);
            red_package_bottom_layout.setBackground(context.getResources()
                    .getDrawable(
                            ResUtil.getId(context, "drawable", bottombackgroud)));
        }

        // The head container gets its frame drawable even though the constructor hides it.
        String headImageBg = "icon_kuang";

        FrameLayout headImageContainer = (FrameLayout) findViewById(R.id.headImageContainer);
        if (headImageContainer != null) {
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                headImageContainer.setBackgroundDrawable(context.getResources().getDrawable(
                        ResUtil.getId(context, "drawable", headImageBg)));
            }
            else {
                headImageContainer.setBackground(context.getResources().getDrawable(
                        ResUtil.getId(context, "drawable", headImageBg)));
            }
        }
    }

    private void setData(MsgItem item) {
        // Runs before any text is read, so the finish state of the packet is settled first.
        item.handleRedPackageFinishState();
        
        TextView d = null;
        d = (TextView) this.findViewById(R.id.red_package_title);
        if (d != null) {
            String title;
            // Translated text is preferred over the raw message; when bad words must be replaced,
            // the message string is reset from msg and the filtered text replaces the title.
            if (StringUtils.isNotEmpty(item.translateMsg)) {
                title = item.translateMsg;
            }
            else {
                title = item.msg;
            }
            if (ChatServiceController.isNeedReplaceBadWords(item)) {
                item.setMsgString(item.msg);
                title = FilterWordsManager.getStringReplaced(item, item.hasTranslated);
            }
            // Titles longer than 30 characters keep 30 and gain "...", so at most 33 characters
            // reach autoSplitText, which breaks them into rows of 11 then 10 characters.
            if (title.length() > 30) {
                title = title.substring(0, 30) +"...";
            }
            String splitTitle = autoSplitText(title,10);
            d.setText(splitTitle);
            
            // attachmentId is split on '|'; exactly two fields with "1" or "2" as the second give
            // the title three lines. attachmentId must be non-null here.
            String[] redPackageInfoArr = item.attachmentId.split("\\|");  //++for guide
            if (redPackageInfoArr.length == 2 && (redPackageInfoArr[1].equals("1")||redPackageInfoArr[1].equals("2"))) {
                d.setLines(3);
            }
        }
        
        d = (TextView) this.findViewById(R.id.redpackage_time);
        if (d != null) {
            d.setText(item.getSendTimeHM());
        }        

        d = (TextView) this.findViewById(R.id.red_package_content);
        if (d != null) {
            // Both branches use the same language key.
            if (item.isSelfMsg()) {
                d.setText(LanguageManager.getLangByKey("79010922"));
            }
            else {
                d.setText(LanguageManager.getLangByKey("79010922"));
            }
        }

        // The date label is always hidden in this cell; only the hour and minute label shows time.
        d = (TextView) this.findViewById(R.id.sendDateLabel);
        if (d != null) {
            d.setVisibility(View.GONE);
        }
        
///////////////////////////////////////////////////////////////////////////
        double baseHeadImageContainerSize = ScaleUtil.dip2px(context, 60);
        double hadImageContainerScaleRatio = CSApplication.getScreenCorrectionFactor();
        double headImageScreenCorrection = 1;
        if (ConfigManager.scaleRatio > 0) {
          headImageScreenCorrection = hadImageContainerScaleRatio * ConfigManager.scaleRatio;
        }else {
            headImageScreenCorrection = 1;
        }
       int headImageContainerWidth=(int)( baseHeadImageContainerSize * headImageScreenCorrection );

        LinearLayout redpackage_layout = (LinearLayout) this.findViewById(R.id.redpackage_layout);
        if (redpackage_layout != null) {
            // The bubble takes 70% of the screen width left after the head container, in integer
            // math; e.g. 1080 - 180 = 900 gives 630.
            int redPackageWidth = ScaleUtil.getScreenWidth() - headImageContainerWidth;
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) redpackage_layout.getLayoutParams();
            linearParams.width = ( redPackageWidth * 70 / 100);
            redpackage_layout.setLayoutParams(linearParams);
        }

        ImageView red_package_image = (ImageView) findViewById(R.id.red_package_image);
        if (red_package_image != null) {
            if( ChatServiceController.isFestivalRedPackageEnable ) { // 只控制红包的显示
                red_package_image.setImageResource(R.drawable.red_package_icon_festival);
            }
            
            // The packet icon is a square side of 36dp scaled the same way as the head container
            // above.
            int originalHeight = 36;
            double baseRedPackageImageSize = ScaleUtil.dip2px(context, originalHeight);
            double redPackageImageScaleRatio = CSApplication.getScreenCorrectionFactor();
            double redPackageScreenCorrection = 1;
            if (ConfigManager.scaleRatio > 0) {
                redPackageScreenCorrection = redPackageImageScaleRatio * ConfigManager.scaleRatio;
            }else {
                redPackageScreenCorrection = 1;
            }
            int redPackageWidth = (int) (baseRedPackageImageSize * redPackageScreenCorrection);
            
            LinearLayout.LayoutParams redPackageLayout = (LinearLayout.LayoutParams)red_package_image.getLayoutParams();
            redPackageLayout.width = redPackageWidth;
            redPackageLayout.height = redPackageWidth;
            red_package_image.setLayoutParams(redPackageLayout);
        }
    }

    public void refreshSendState( final MsgItem msgItem ) {
        ImageView sendFail_image = (ImageView) findViewById(R.id.sendFail_image);
        if (sendFail_image != null) {
            // A new listener is set on every refresh; tapping the fail icon asks to re-send unless
            // sendState is 2.
            sendFail_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick( View v ) {
                    if (msgItem.sendState != 2) {
                        AZMenuController.showReSendConfirm(LanguageManager.getLangByKey("105330"), msgItem);
                    }
                }
            });

            ProgressBar send_progressbar = (ProgressBar) findViewById(R.id.send_progressbar);
            if (send_progressbar != null) {
                // sendState 0 shows the progress bar and hides the fail icon, 1 hides the progress
                // bar and shows the fail icon, and 2 hides both. Visibility is only written when
                // it differs.
                if (msgItem.sendState == 0) {
                    if (send_progressbar.getVisibility() != View.VISIBLE) {
                        send_progressbar.setVisibility(View.VISIBLE);
                    }
                    if (sendFail_image.getVisibility() != View.GONE) {
                        sendFail_image.setVisibility(View.GONE);
                    }
                }
                else if (msgItem.sendState == 1) {
                    if (send_progressbar.getVisibility() != View.GONE) {
                        send_progressbar.setVisibility(View.GONE);
                    }
                    if (send_progressbar.getVisibility() != View.VISIBLE) {
                        sendFail_image.setVisibility(View.VISIBLE);
                    }
                }
                else if (msgItem.sendState == 2) {
                    if (send_progressbar.getVisibility() != View.GONE) {
                        send_progressbar.setVisibility(View.GONE);
                    }
                    if (sendFail_image.getVisibility() != View.GONE) {
                        sendFail_image.setVisibility(View.GONE);
                    }
                }

            }

        }
    }

    private void addSendStatusTimerAndRefresh( final MsgItem item ) {
        // Only messages where isSelfMsg holds get send indicators; red-packet messages hide both,
        // other messages show their current state.
        if (item.isSelfMsg()) {
            if (!item.isRedPackageMessage()) {
                refreshSendState(item);
            }
            else {
                ProgressBar send_progressbar = (ProgressBar) findViewById(R.id.send_progressbar);
                ImageView sendFail_image = (ImageView) findViewById(R.id.sendFail_image);
                if (send_progressbar != null && send_progressbar.getVisibility() != View.GONE) {
                    send_progressbar.setVisibility(View.GONE);
                }
                if (sendFail_image != null && sendFail_image.getVisibility() != View.GONE) {
                    sendFail_image.setVisibility(View.GONE);
                }
            }

            // The timer and its task live on the view holder, so a cell that is bound again finds
            // any timer still running from its previous bind.
            MessageViewHolder holder = ViewHolderHelper.getViewHolder(this);
            if (holder != null ) {
                if (!item.isSystemMessage() || (item.isSystemMessage() && item.isHornMessage())) {
                    // A pending message gets one task, created only if none exists, so repeated
                    // binds while pending do not stack tasks; it runs once after 15 * 1000 ms.
                    if (item.sendState == 0) {
                        if (null == holder.sendTimer) {
                            holder.sendTimer = new Timer();
                        }
                        if (null == holder.sendTimerTask) {
                            holder.sendTimerTask = new TimerTask() {
                                public void run() {
                                    // After 15 seconds a still pending message becomes 1; if the
                                    // forbidden-word check does not return 4 and new shielding is
                                    // on, it becomes 2 instead.
                                    if (item.sendState == 0) {
                                        item.sendState = 1;
                                    }
                                    if (FilterWordsManager.containsForbiddenWords(item.msg) != 4&& ConfigManager.isNewShieldingEnabled) {
                                        item.sendState = 2;
                                    }
                                    // The context is cast to Activity so the refresh runs on the
                                    // UI thread; the chat is recorded only when the state is not
                                    // 2, then the indicators are refreshed and the holder's timer
                                    // removed.
                                    if (context != null) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {                                                
                                                if (item.sendState != 2) {
                                                    JniController.getInstance().excuteJNIVoidMethod("recordChat", new Object[] {});
                                                }
                                                refreshSendState(item);
                                                holder.removeSendTimer();
                                            }
                                        });
                                    }
                                }
                            };
                            holder.sendTimer.schedule(holder.sendTimerTask, 15 * 1000);
                        }
                    }
                    else {
                        // Any state other than pending cancels a timer left on the holder.
                        if (holder.sendTimer != null) {
                            holder.removeSendTimer();
                        }
                    }
                }
            }
        }
    }

    private void adjustHeadImageContainerSize() {
        // Sizes change only when scaleFontandUI is on; the scale is the screen factor times
        // scaleRatio on the first bind with a positive ratio, else 1.
        if (ConfigManager.getInstance().scaleFontandUI) {
            double hadImageContainerScaleRatio;
            if (updateNum < 1 && ConfigManager.scaleRatio > 0) {
                hadImageContainerScaleRatio = CSApplication.getScreenCorrectionFactor() * ConfigManager.scaleRatio;
            }
            else {
                hadImageContainerScaleRatio = 1;
            }
            // The container is a square of 42dp scaled; e.g. 126px at density 3 times 1.2 gives
            // 151 after truncation.
            int width = (int) (ScaleUtil.dip2px(context, 42) * hadImageContainerScaleRatio);
            int height = width;

            FrameLayout headImageContainer = (FrameLayout) findViewById(R.id.headImageContainer);
            if (headImageContainer != null) {
                LinearLayout.LayoutParams headImageContainerLayoutParams = (LinearLayout.LayoutParams) headImageContainer
                        .getLayoutParams();
                headImageContainerLayoutParams.width = width;
                headImageContainerLayoutParams.height = height;
                headImageContainer.setLayoutParams(headImageContainerLayoutParams);
            }

            // The king icon is 40 by 22dp, scaled by the same ratio as the container.
            int headImageKingIconWidth = (int) (ScaleUtil.dip2px(context, 40) * hadImageContainerScaleRatio);
            int headImageKingIconHeight = (int) (ScaleUtil.dip2px(context, 22) * hadImageContainerScaleRatio);

            ImageView headImageKingIcon = (ImageView) findViewById(R.id.headImageKingIcon);
            if (headImageKingIcon != null) {
                LinearLayout.LayoutParams headImageKingIconLayoutParams = (LinearLayout.LayoutParams) headImageKingIcon
                        .getLayoutParams();
                headImageKingIconLayoutParams.width = headImageKingIconWidth;
                headImageKingIconLayoutParams.height = headImageKingIconHeight;
                headImageKingIcon.setLayoutParams(headImageKingIconLayoutParams);
            }
        }
    }

    private void setPlayerData( MsgItem item ) {
        RelativeLayout vipLayout = (RelativeLayout) this.findViewById(R.id.vip_layout);
        // The SVIP style is used for SVIP messages from others, and for own SVIP messages only
        // when isSVIPStyleMsg is on.
        if (item.isSVIPMsg() && ((ChatServiceController.isSVIPStyleMsg && item.isSelfMsg()) ||(!item.isSelfMsg()))) {
            int[] rankImageIds = {
                    R.drawable.fb_qingtongduanwei, R.drawable.fb_baiyinduanwei,
                    R.drawable.fb_huangjinduanwei, R.drawable.fb_zuanshiduanwei
            };

            ImageView vip_image = (ImageView) findViewById(R.id.vip_image);
            TextView vip_value_image = (TextView) findViewById(R.id.vip_valueView);
            if (vip_value_image != null && vipLayout != null && item.getVipframe() > 0) {
                // vipframe indexes the four rank images from 1, so frames 1 to 4 map to the first
                // to fourth entry; the level text colour uses colour index vipframe + 7.
                vip_image.setImageResource(rankImageIds[item.getVipframe() - 1]);
                if (item.getSVipLevel() > 0) {
                    vip_value_image.setText(LanguageManager.getLangByKey("103001", item.getSVipLevel() + ""));
                    vip_value_image.setTextColor(ChatServiceController.getColorByIndex(item.getVipframe() + 7));
                    vipLayout.setVisibility(View.VISIBLE);
                }
                else {
                    vipLayout.setVisibility(View.GONE);
                }
            }

        }
        else {
            int[] vipImageIds = {
                    R.drawable.vip1, R.drawable.vip2, R.drawable.vip3,
                    R.drawable.vip4, R.drawable.vip5, R.drawable.vip6, R.drawable.vip7,
                    R.drawable.vip8, R.drawable.vip9, R.drawable.vip10
            };
            TextView vip_value_image = (TextView) findViewById(R.id.vip_valueView);

            ImageView vip_image = (ImageView) findViewById(R.id.vip_image);
            if (vip_image != null && vipLayout != null) {
                // Regular VIP always uses one background image, and the level is shown only as
                // text.
                vip_image.setImageResource(R.drawable.vip_back);
            }
            if (vip_value_image != null && vipLayout != null) {
                if (item.getVipLevel() > 0) {
                    vip_value_image
                            .setText(LanguageManager.getLangByKey("103001", item.getVipLevel() + ""));
                    vipLayout.setVisibility(View.VISIBLE);
                    vipLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
                }
                else {
                    // A level of 0 hides the badge and gives it zero-size params so it takes no
                    // space in the row.
                    vipLayout.setVisibility(View.INVISIBLE);
                    vipLayout.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
                    
                }
            }
        }
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        TextView d = null;
        d = (TextView) this.findViewById(R.id.allianceLabel);
        if (d != null) {
            // Channel type 1 clears the alliance label; every other channel shows it.
            if (ChatServiceController.getCurrentChannelType() != 1)
                d.setText(item.getAllianceLabel());
            else
                d.setText("");
        }

        String headPic = item.getHeadPic();
        String name = item.getName();
        UserInfo user = item.getUser();

        // For red-packet posts, an attachmentId of exactly two fields clears the user and, for "1"
        // or "2", sets a fixed head picture and name; a message equal to the text of key 90100001
        // also forces the guide picture and name.
        if (item.post == MsgItem.POST_RED_PACKAGE) {
            String[] redPackageInfoArr = item.attachmentId.split("\\|"); 
            if (redPackageInfoArr.length == 2) {
                user = null;
                if (redPackageInfoArr[1].equals("1")) {
                    headPic = "guide_player_icon";
                    name = LanguageManager.getLangByKey("170145");
                } else if (redPackageInfoArr[1].equals("2")) {
                    headPic = "festival_system_icon";
                    name = LanguageManager.getLangByKey("79011269");
                }
            }
           if (item.msg.equals(LanguageManager.getLangByKey("90100001"))) {
               headPic = "guide_player_icon";
               name = LanguageManager.getLangByKey("170145");
           }
        } else if ((item.post == 24) || item.post == 180) {
            headPic = "guide_player_icon";
            name = LanguageManager.getLangByKey("170145");
        }

        TextView n = (TextView) this.findViewById(R.id.nameLabel);
        TextView careerLabel = (TextView) this.findViewById(R.id.careerLabel);
        if (n != null && UserManager.getInstance().getCurrentUser() != null) {
            // The server id is appended after '#' when asked for, e.g. abc#12; the name is set
            // only while a current user exists.
            n.setText(name+ (item.isShowServerId()? "#" + item.getSrcServerId() : ""));
        }

        // The career label shows only with career chat on, a non-empty career name, a known user
        // and a message that is not out-owned.
        if (careerLabel != null && ChatServiceController.career_chat) {
            careerLabel.setVisibility(View.VISIBLE);
            if (user != null && user.careerName.length() > 0 && !currentMessage.isOutOwner()) {
                careerLabel.setText(user.careerName);
            }else {
                careerLabel.setVisibility(View.GONE);
            }
        }else {
            careerLabel.setVisibility(View.GONE);
        }

        // Names from a server other than the current user's crossFightSrcServerId are shown in
        // red; all others, and all while no current user is set, use the normal gray.
        if (item.isShowServerId() && UserManager.getInstance().getCurrentUser() != null && item.getSrcServerId() != UserManager.getInstance().getCurrentUser().crossFightSrcServerId) {
            n.setTextColor(Color.rgb(255, 0, 0));
            d.setTextColor(Color.rgb(255, 0, 0));
        } else {
            n.setTextColor(Color.rgb(115, 129, 145));
            d.setTextColor(Color.rgb(115, 129, 145));
        }
        

        // The ImageReceiver avatar and the name label show only for messages that are not
        // out-owned.
        if (isAvatarVisible) {
            if (avatarImage != null) {
                avatarImage.setHeadImage(context,headPic,user);
            }
            n.setVisibility(View.VISIBLE);
        }
        else {
            n.setVisibility(View.GONE);
        }

        ImageView headImage = (ImageView)this.findViewById(R.id.headImage);
        if (headImage != null){
            // The view is tagged with the sender uid before its image is loaded.
            headImage.setTag(item.uid);
            ImageUtil.setHeadImage(context, headPic, headImage,user);
        }

        ImageView headImageKingIcon = (ImageView) findViewById(R.id.headImageKingIcon);
        if (headImageKingIcon != null) {
            // The king icon follows isKingMsg, and visibility is written only when it changes.
            if (item.isKingMsg() && headImageKingIcon.getVisibility() != View.VISIBLE) {
                headImageKingIcon.setVisibility(View.VISIBLE);
            } else if (!item.isKingMsg() && headImageKingIcon.getVisibility() != View.GONE) {
                headImageKingIcon.setVisibility(View.GONE);
            }
        }

        ImageView privilegeImage = (ImageView) this.findViewById(R.id.privilegeImage);
        if (privilegeImage != null) {
            int idPrivilegeImage = item.getGmodResourceId();
            // A resource id of 0 means no privilege image, so any earlier drawable is cleared.
            if (idPrivilegeImage != 0) {
                privilegeImage.setImageResource(idPrivilegeImage);
            }else {
                privilegeImage.setImageDrawable(null);
            }
        }
    }
    
    private String autoSplitText(String rawText, int lineWidth) {

        // Carriage returns are removed and the text is split into lines; the whole text's length,
        // not each line's, decides whether lines are wrapped.
        final String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        final StringBuilder sbNewText = new StringBuilder();
        for (final String rawTextLine : rawTextLines) {
            if (rawText.length() <= lineWidth) {
                sbNewText.append(rawTextLine);
            } else {
                int len = 0;
                for (int cnt=0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    
                    // A row takes characters while len is at most lineWidth; when it goes over, a
                    // newline is added, len resets and cnt-- re-reads the same character. With
                    // lineWidth 10, the first row holds 11 characters and later rows 10, so 25
                    // characters give rows of 11, 10 and 4.
                    if (len <= lineWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        len = 0;
                        cnt--;
                    }
                    len ++;
                }
            }
            sbNewText.append("\n");
        }
        // Every line got a trailing newline; the last is removed unless the input ended with one,
        // so an empty input returns an empty string.
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }
}
