/*
 * Draws and handles touches for one chat message row inside a RecyclerView: the bubble background,
 * the sender name with VIP and moderator badges, the text blocks, a sticker or photo, the audio
 * frame animation, the time stamp, the send-state icon and a translation tag below the bubble.
 * setMessageObject is the entry point; it resets per-message state, measures name and time through
 * setMessageObjectInternal and measureTime, and sets backgroundWidth and totalHeight. onMeasure
 * reports that height, onLayout builds the time layout and places the avatar and progress spinner,
 * and onDraw picks the bubble drawables and then calls drawContent, drawNamesLayout,
 * drawTranslateText, drawTimeLayout and drawCheck in that order. Taps on the avatar and the
 * translate icon go to a ChatMessageCellDelegate, which must be set before a bound cell gets
 * touches. A java.util.Timer marks a message still in send state 0 as failed after ten seconds.
 */
package org.norvobex.ui.Cells;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewStructure;
import android.widget.ImageView;
import android.widget.Toast;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.image.ImageLoaderListener;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.TranslateManager;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.util.ImageUtil;
import com.elex.chatservice.util.LogUtil;
import com.elex.chatservice.util.ResUtil;
import com.talvidor.chatservicev3.CSApplication;
import com.talvidor.chatservicev3.Controller.AZMessageController;
import com.talvidor.chatservicev3.Model.CSMessageObject;
import com.talvidor.chatservicev3.R;
import com.talvidor.chatservicev3.utils.AZConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.FileLoader;
import org.norvobex.messenger.FileLog;
import org.norvobex.messenger.ImageReceiver;
import org.norvobex.messenger.LocaleController;
import org.norvobex.messenger.NotificationCenter;
import androidx.recyclerview.widget.RecyclerView;
import org.norvobex.tgnet.TLRPC;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Components.AvatarDrawable;
import org.norvobex.ui.Components.RadialProgress;
import org.norvobex.ui.Components.RadialProgressView;
import org.norvobex.ui.Components.SeekBar;
import org.norvobex.ui.Components.SeekBarWaveform;
import org.norvobex.ui.Components.StaticLayoutEx;
import org.norvobex.ui.Components.TypefaceSpan;

import static org.norvobex.messenger.AndroidUtilities.dp;

/**
 * As the SeekBar delegate the cell receives onSeekBarDrag, and as the ImageReceiver delegate of
 * photoImage it receives didSetImage, which refreshes the button state once a full image, not a
 * thumbnail, is set.
 */
public class ChatMessageCell extends BaseCell implements SeekBar.SeekBarDelegate, ImageReceiver.ImageReceiverDelegate {
    private static final String TAG = ChatMessageCell.class.getSimpleName();

    /**
     * Callbacks through which the cell hands user actions to the hosting list; in this class
     * canPerformActions, didPressedUserAvatar, didPressedChannelAvatar, didPressTranslate,
     * didLongPressed and autoTranslteMsg are called.
     */
    public interface ChatMessageCellDelegate {
        public abstract void didPressedImage(ChatMessageCell cell);
        public abstract void didPressedShare(ChatMessageCell cell);
        public abstract void didPressedOther(ChatMessageCell cell);
        public abstract void didPressedUserAvatar(ChatMessageCell cell, UserInfo user);
        public abstract void didPressedChannelAvatar(ChatMessageCell cell, ChatChannel chat, int postId);
        public abstract boolean didPressTranslate(ChatMessageCell cell, MsgItem message);
        public abstract void didPressedCancelSendButton(ChatMessageCell cell);
        public abstract void didLongPressed(ChatMessageCell cell);
        public abstract void didPressedUrl(MsgItem messageObject, CharacterStyle url, boolean longPress);
        public abstract void didPressedReplyMessage(ChatMessageCell cell, int reply_to_msg_id);
        public abstract void didPressedViaBot(ChatMessageCell cell, String username);
        public abstract void didPressedInstantButton(ChatMessageCell cell, int type);
        public abstract boolean needPlayMessage(MsgItem messageObject);
        public abstract boolean canPerformActions();
        public abstract void autoTranslteMsg(CSMessageObject cell, ChatMessageCell chatCell);
        public abstract void needOpenWebView(String url, String siteName, String description, String imageUrl, int w, int h);

        public abstract boolean isChatAdminCell(int uid);
    }


    /**
     * Rounded background behind the translation tag; drawTranslateText sets it to the tag area
     * while a translation is shown or running and empties it otherwise, so drawRoundRect then
     * paints nothing.
     */
    private RectF transLateBackGroundRectF=new RectF();
    private StaticLayout transLateTagLayout;
    /**
     * Translate icon for incoming text bubbles; onDraw assigns it and records its bounds in the
     * four fields below, which isInsideTranslate uses as the hit box. It is null until the first
     * draw after a bind, so taps on it are ignored until then.
     */
    private Drawable translateDrawable;
    private int translateDrawableLeft;
    private int translateDrawableTop;
    private int translateDrawableWidth;
    private int translateDrawableHeight;
    private String translateTagText;
    /**
     * Measured width of the tag text; also the layout width of transLateTagLayout, so the tag is
     * laid out on a single line.
     */
    private int transLateTagLayoutWidth;
    /**
     * Tag layout height plus 20dp; onMeasure adds it to the cell height for incoming messages that
     * show or are fetching a translation, and onLayout takes it back out of layoutHeight.
     */
    private int transLateTagLayoutHeight;
    /**
     * Set on ACTION_DOWN inside the translate icon and cleared on UP, CANCEL or when a MOVE leaves
     * the icon.
     */
    private boolean isTransLate;

    /**
     * Reused by drawContent to read the part of the cell on screen without allocating a Rect each
     * frame.
     */
    private Rect scrollRect = new Rect();
    private int photoWidth = 0;
    private int photoHeight = 0;

    /**
     * True while onMeasure rebinds the message, so the requestLayout override ignores calls made
     * during that rebind.
     */
    private boolean inLayout;
    public int position;

    /**
     * Chooses whether setPressed, setHighlighted and setCheckPressed pass the selection state to
     * seekBarWaveform or to seekBar.
     */
    private boolean useSeekBarWaweform;
    /**
     * Height cut from the measured height when onLayout computes layoutHeight; each rebind resets
     * it to 0.
     */
    private int substractBackgroundHeight;

    private int[] pressedState = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
    private Drawable currentBackgroundDrawable;
    private Drawable currentBackgroundSelectedDrawable;
    public boolean isChat;
    private ImageReceiver photoImage;
    private boolean drawPhotoImage;
    private boolean drawNameLayout;
    private boolean forwardName;
    private boolean forwardNamePressed;
    private int nameWidth;
    private boolean drawName;
    private boolean drawPinnedTop;
    private boolean drawPinnedBottom;
    /**
     * The messageOwner of currentMessageObject, cached by setMessageObject; most drawing decisions
     * read it.
     */
    private MsgItem currentMessage;
    private boolean drawTime = true;
    private boolean drawImageButton;
    private boolean drawBackground = true;
    private boolean drawRadialCheckBackground;

    private boolean needNewVisiblePart;
    private StaticLayout infoLayout;
    private int infoWidth;
    /**
     * Child spinner added in the constructor; onLayout shows it to the left of an outgoing bubble
     * while sendState is 0, and drawCheck hides it once a check or error icon is drawn.
     */
    private RadialProgressView m_progressbar;
    private RadialProgress radialProgress;
    /**
     * Points at frameAnimLeft or frameAnimRight, chosen in onDraw by message direction; showIndex
     * picks the one frame drawn opaque.
     */
    public Drawable[] frameAnim;
    /**
     * Audio frames for incoming bubbles, loaded from resources when each cell is constructed.
     */
    public Drawable[] frameAnimLeft={getResources().getDrawable(R.drawable.audio_left_1_v3),getResources().getDrawable(R.drawable.audio_left_2_v3),getResources().getDrawable(R.drawable.audio_left_3_v3)};
    /**
     * Audio frames for outgoing bubbles, loaded the same way.
     */
    public Drawable[] frameAnimRight={getResources().getDrawable(R.drawable.audio_right_1_v3),getResources().getDrawable(R.drawable.audio_right_2_v3),getResources().getDrawable(R.drawable.audio_right_3_v3)};
    /**
     * Index of the opaque audio frame; setMessageObject sets -1 for non-audio messages and 2 for
     * audio that is not playing, and drawing checks 0 <= showIndex < frameAnim.length before use.
     */
    private int showIndex=-1;
    private int audioTimeX;
    private int timeAudioX;
    private int timeWidthAudio;
    /**
     * Paint for the red dot drawn to the right of incoming audio bubbles not yet played.
     */
    private Paint redDotPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint for the translucent pill behind the audio duration; drawContent sets its alpha to 50
     * each frame.
     */
    private Paint audioTimePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Red 12dp paint used for the name instead of chat_namePaint when the message shows a server
     * id that differs from the current user's cross-fight source server.
     */
    private TextPaint serverPaint;

    private StaticLayout adminLayout;
    private StaticLayout vipValueLayout;
    private StaticLayout timeLayout;
    private int timeX;
    private StaticLayout nameLayout;
    private float nameOffsetX;
    /**
     * Width of the whole name row: the first line of nameLayout plus badge allowances from
     * setMessageObjectInternal and 5dp. drawNamesLayout right-aligns outgoing names with it and
     * getBackgroundDrawableLeft compares it with the bubble width.
     */
    private int current_nameWidth;
    /**
     * Height of nameLayout, or 0 without a name; the bubble top, the image y offset and every
     * badge size are derived from it.
     */
    private int name_h;
    private StaticLayout[] forwardedNameLayout = new StaticLayout[2];
    private int forwardedNameWidth;
    private StaticLayout replyNameLayout;
    private float nameX;
    private float nameY;
    private StaticLayout replyTextLayout;
    private float replyTextOffset;
    private float replyNameOffset;
    private int replyStartX;
    private int replyNameWidth;
    private int replyStartY;
    private int replyTextWidth;
    private boolean needReplyImage;
    private float[] forwardNameOffsetX = new float[2];
    private int forwardNameX;
    private int forwardNameY;
    private StaticLayout performerLayout;
    private StaticLayout titleLayout;
    private StaticLayout songLayout;
    private StaticLayout captionLayout;
    private int photosCountWidth;
    private int captionHeight;
    private int captionX;
    private int captionY;
    private StaticLayout durationLayout;
    private int durationWidth;
    private int performerX;
    private int songX;
    private int descriptionY;
    private int titleX;
    private StaticLayout docTitleLayout;
    private int docTitleOffsetX;
    private int lastVisibleBlockNum;
    private int firstVisibleBlockNum;
    private int totalVisibleBlocksCount;
    private int descriptionX;
    private boolean fullyDraw;

    private boolean drawJoinChannelView;
    private boolean drawJoinGroupView;
    private int mediaOffsetY;
    /**
     * Vertical space taken by the name and share-comment rows above the content;
     * setMessageObjectInternal rebuilds it from 0 and the text and photo positions add it.
     */
    private int namesOffset;
    private long lastControlsAlphaChangeTime;
    private long totalChangeTime;
    /**
     * Fade factors for controls and time; onDraw moves them toward 1 over 100 ms whenever either
     * is below 1.
     */
    private float controlsAlpha = 1.0f;
    private float timeAlpha = 1.0f;
    private boolean forceNotDrawTime;
    private int textX;
    private int textY;
    /**
     * Bubble width in pixels; setMessageObject derives it from text, photo or child widths before
     * the first draw.
     */
    private int backgroundWidth = 10;
    private int timeWidth;
    private int keyboardHeight;
    /**
     * When true the bubble is widened to current_nameWidth so the whole name row fits; it starts
     * false and nothing here changes it.
     */
    private boolean fitNameWidth=false;
    private boolean photoNotSet;
    private boolean isSmallImage;
    private boolean timeWasInvisible;

    private int lastTime;
    private int timeTextWidth;
    private int availableTimeWidth;
    /**
     * -1 means no width is recorded before a time line; setMessageObject resets it to -1 on every
     * rebind.
     */
    private int widthBeforeNewTimeLine;
    private int widthForButtons;
    private int totalHeight;
    private int viaWidth;
    private int viaNameWidth;

    private Drawable currentModDrawable;
    private Drawable currentVIPDrawable;
    private Drawable chat_mark_z_Drawable;

    private ImageView audioWifiImage;
    private StaticLayout audioTimeLayout;
    private AvatarDrawable avatarDrawable;
    private ImageReceiver avatarImage;
    private int avatarImageWidth;
    private boolean avatarPressed;
    private boolean imagePressed;
    private String currentTimeString;
    private String currentViewsString;
    private String currentUrl;
    private boolean isAvatarVisible;
    private TLRPC.PhotoSize currentPhotoObjectThumb;

    /**
     * Left x of the spinner or error icon beside an outgoing bubble; while it is positive,
     * isInsideBackground moves its span 20dp to the left.
     */
    private int sendStateDrawableLeft;
    private String currentNameString;
    private String currenCareerName;
    private String currentForwardNameString;
    private UserInfo currentForwardUser;
    private UserInfo currentUser;
    private ChatChannel currentChat;
    /**
     * sendState seen at the last rebind; isUserDataChanged reports a change when the message's
     * state differs from it.
     */
    private int lastSendState;
    /**
     * The user's lastUpdateTime at the last rebind, compared with UserManager's copy in
     * isUserDataChanged.
     */
    private int lastUpdateTime;
    private SeekBar seekBar;
    private SeekBarWaveform seekBarWaveform;
    private int seekBarX;
    private int seekBarY;
    private ChatMessageCellDelegate delegate;
    private CSMessageObject currentMessageObject;

    /**
     * Set by setCheckPressed; isPressed only counts while isCheckPressed is false, otherwise the
     * view's own pressed state is used.
     */
    private boolean isPressed;
    private boolean isCheckPressed = true;
    private boolean allowAssistant;
    private boolean disallowLongPress;
    private boolean cancelLoading;
    private boolean locationExpired;
    private boolean scheduledInvalidate;
    private RectF rect = new RectF();
    private RectF deleteProgressRect = new RectF();
    /**
     * Padding of the current nine-patch bubble; onDraw stores it into the message object's
     * padding, and the next setMessageObject reads it back to size the bubble.
     */
    private Rect backDrawablePadding;

    private int layoutWidth;
    private int layoutHeight;
    private boolean wasLayout;
    private StaticLayout viewsLayout;
    private int viewsTextWidth;

    /**
     * Bubble position written by onDraw. backgroundDrawableRight is passed as the width to
     * setDrawableBounds, and isInsideBackground likewise treats left + right as the right edge.
     */
    private int backgroundDrawableLeft;
    private int backgroundDrawableRight;
    private int pressedLinkType;
    private int linkBlockNum;
    private int linkSelectionBlockNum;
    private int pressedBotButton;

    private int buttonX;
    private int buttonY;
    private int buttonState;
    private int buttonPressed;

    private boolean linkPreviewPressed;
    private boolean gamePreviewPressed;
    private boolean otherPressed;
    private int otherX;
    private int otherY;

    /**
     * Display height seen by the last onMeasure; when it changes, messages whose checkLayout
     * returns true are rebound with a fresh layout.
     */
    private int lastHeight;

    private int shareStartX;
    private int shareStartY;

    private boolean pinnedBottom;
    private boolean pinnedTop;

    private Drawable instantViewSelectorDrawable;

    private boolean instantButtonPressed;
    private int instantTextX;
    private int instantWidth;

    private boolean isHighlighted;
    private boolean isHighlightedAnimated;
    private int highlightProgress;
    private long lastHighlightProgressTime;

    private class BotButton {
        private int x;
        private int y;
        private int width;
        private int height;
        private StaticLayout title;
        private Object button;
        private int angle;
        private float progressAlpha;
        private long lastUpdateTime;
    }

    private String botButtonsLayout;
    private ArrayList<BotButton> botButtons = new ArrayList<>();
    private HashMap<String, BotButton> botButtonsByData = new HashMap<>();
    private HashMap<String, BotButton> botButtonsByPosition = new HashMap<>();

    /**
     * Redraws the area around rect, padded by 5 pixels, and posts itself again one second later
     * while scheduledInvalidate stays true; once checkLocationExpired sets locationExpired it
     * redraws the whole cell and stops. setMessageObject cancels a pending run on rebind.
     */
    private Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            checkLocationExpired();
            if (locationExpired) {
                invalidate();
                scheduledInvalidate = false;
            } else {
                invalidate((int) rect.left - 5, (int) rect.top - 5, (int) rect.right + 5, (int) rect.bottom + 5);
                if (scheduledInvalidate) {
                    AndroidUtilities.runOnUIThread(invalidateRunnable, 1000);
                }
            }
        }
    };


    private boolean checkTextBlockMotionEvent(MotionEvent event) {
        return false;
    }

    private boolean checkCaptionMotionEvent(MotionEvent event) {
        return false;
    }

    private boolean checkGameMotionEvent(MotionEvent event) {
        return false;
    }

    private boolean checkOtherButtonMotionEvent(MotionEvent event) {
       return false;
    }

    private boolean checkPhotoImageMotionEvent(MotionEvent event) {
       return false;
    }

    private boolean checkAudioMotionEvent(MotionEvent event) {
        return false;
    }

    private boolean checkBotButtonMotionEvent(MotionEvent event) {
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to the View's handling when no message is bound or the delegate forbids
        // actions; delegate must be set here because canPerformActions is called on it directly.
        boolean result = false;
        if (currentMessageObject == null  || !delegate.canPerformActions()) {
            return super.onTouchEvent(event);
        }
        // Handlers are tried in a fixed order, and the first one that returns true stops the
        // chain.
        disallowLongPress = false;
        result = checkTextBlockMotionEvent(event);
        if (!result) {
            result = checkOtherButtonMotionEvent(event);
        }
        if (!result) {
            result = checkCaptionMotionEvent(event);
        }
        if (!result) {
            result = checkAudioMotionEvent(event);
        }
        if (!result) {
            result = checkLinkPreviewMotionEvent(event);
        }
        if (!result) {
            result = checkGameMotionEvent(event);
        }
        if (!result) {
            result = checkPhotoImageMotionEvent(event);
        }
        if (!result) {
            result = checkBotButtonMotionEvent(event);
        }
        // A cancelled gesture clears every pressed flag and the selector state, and reports the
        // event as unhandled.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            buttonPressed = 0;
            pressedBotButton = -1;
            linkPreviewPressed = false;
            otherPressed = false;
            imagePressed = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (instantViewSelectorDrawable != null) {
                    instantViewSelectorDrawable.setState(StateSet.NOTHING);
                }

            }
            result = false;
            resetPressedLink(-1);
        }
        // A long press is armed only when a handler claimed the DOWN and none of them disallowed
        // it; any action other than DOWN or MOVE disarms it.
        if (!disallowLongPress && result && event.getAction() == MotionEvent.ACTION_DOWN) {
            startCheckLongPress();
        }
        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
            cancelCheckLongPress();
        }
        // No handler claimed the event, so the cell does its own hit testing for the avatar and
        // the translate icon.
        if (!result) {
            float x = event.getX();
            float y = event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (delegate == null || delegate.canPerformActions()) {
                    // y is moved into parent coordinates with getTop() because onLayout places the
                    // avatar in the parent's space; isInsideTranslate adds getTop() to the icon
                    // top as well, so both sides of that test also match.
                    if (isAvatarVisible && avatarImage.isInsideImage(x, getTop()+y)) {
                        avatarPressed = true;
                        result = true;
                    }else if(isInsideTranslate(x,getTop() + y)){
                        isTransLate = true;
                        result = true;
                    }

                    // A DOWN outside the bubble's horizontal span is claimed too, so the
                    // long-press check also starts for touches beside the bubble.
                    if (!isInsideBackground(x, getTop()+y)) {
                        result = true;
                    }

                    if (result) {
                        startCheckLongPress();
                    }
                }
            } else {
                if (event.getAction() != MotionEvent.ACTION_MOVE) {
                    cancelCheckLongPress();
                }
                if (avatarPressed) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        boolean callClickAvatar = false;
                        if (avatarPressed) {
                            // Avatars of the system account and of messages shown with the guide
                            // icon do not open a profile; in that case a bound channel, if any,
                            // gets didPressedChannelAvatar instead. currentUser must be non-null
                            // here.
                            if(!currentUser.uid.equals("system") && !currentUser.headPic.equals("guide_player_icon")){
                                FileLog.d("click avatarImage ~");
                                AZMessageController.getInstance().setCurChatPosition(position);
                                callClickAvatar = true;
                            }else {
                                callClickAvatar=false;
                            }
                        }
                        avatarPressed = false;
                        playSoundEffect(SoundEffectConstants.CLICK);
                        if (delegate != null) {
                            if (currentUser != null && callClickAvatar) {
                                delegate.didPressedUserAvatar(this, currentUser);
                            }else if (currentChat != null) {
                                delegate.didPressedChannelAvatar(this, currentChat, 0);
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        avatarPressed = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (isAvatarVisible && !avatarImage.isInsideImage(x, getTop()+y)) {
                            avatarPressed = false;
                        }
                    }
                } else if (forwardNamePressed) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        forwardNamePressed = false;
                        playSoundEffect(SoundEffectConstants.CLICK);
                        if (delegate != null) {
                            if (currentForwardUser != null) {
                                delegate.didPressedUserAvatar(this, currentForwardUser);
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        forwardNamePressed = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // The forwarded-name hit box is forwardedNameWidth wide and 32dp tall,
                        // starting at forwardNameX and forwardNameY; leaving it cancels the press.
                        if (x >= forwardNameX && x <= forwardNameX + forwardedNameWidth && y >= forwardNameY && y <= forwardNameY + dp(32)) {

                        } else {
                            forwardNamePressed = false;
                        }
                    }
                }else if (isTransLate) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The tap only asks for a translation when none is shown yet and no
                        // request is running; otherwise the UP just clears the flag.
                        if(isTransLate && (!currentMessage.hasTranslation() || !isShowTranslated())){
                            if(!currentMessage.isTranslating){
                                FileLog.d("click translatemsg ~");
                                AZMessageController.getInstance().setCurChatPosition(position);
                                playSoundEffect(SoundEffectConstants.CLICK);
                                if (delegate != null) {
                                    delegate.didPressTranslate(this,currentMessage);
                                }
                            }
                        }
                        isTransLate = false;
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        isTransLate = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (!isInsideTranslate(x, getTop()+y)) {
                            isTransLate = false;
                        }
                    }
                }
            }
        }
        return result;
    }

    public void updatePlayingMessageProgress() {
    }

    public void setFullyDraw(boolean draw) {
        fullyDraw = draw;
    }

    /**
     * position and height describe the visible window in cell coordinates; subtracting textY makes
     * them relative to the first text block so they compare with each block's textYOffset.
     */
    public void setVisiblePart(int position, int height) {
        if (currentMessageObject == null || currentMessageObject.textLayoutBlocks == null) {
            return;
        }
        position -= textY;
        int newFirst = -1;
        int newLast = -1;
        int newCount = 0;

        // Finds the last block that starts at or above the window top, so the scan below starts on
        // the block the window opens in.
        int startBlock = 0;
        for (int a = 0; a < currentMessageObject.textLayoutBlocks.size(); a++) {
            CSMessageObject.TextLayoutBlock block = currentMessageObject.textLayoutBlocks.get(a);
            if (block.textYOffset > position) {
                break;
            }
            startBlock = a;
        }

        // Counts blocks overlapping the window and stops at the first one starting below it. With
        // blocks at offsets 0, 100 and 200, each 100 tall, and a window at 150 of height 60,
        // blocks 1 and 2 overlap, giving first 1, last 2, count 2.
        for (int a = startBlock; a < currentMessageObject.textLayoutBlocks.size(); a++) {
            CSMessageObject.TextLayoutBlock block = currentMessageObject.textLayoutBlocks.get(a);
            float y = block.textYOffset;

            if (intersect(y, y + block.height, position, position + height)) {
                if (newFirst == -1) {
                    newFirst = a;
                }
                newLast = a;
                newCount++;
            } else if (y > position) {
                break;
            }
        }
        // A redraw is requested only when the visible range actually changed, since scrolling
        // calls this often.
        if (lastVisibleBlockNum == newLast && firstVisibleBlockNum == newFirst && totalVisibleBlocksCount == newCount) {
            return;
        }
        lastVisibleBlockNum = newLast;
        firstVisibleBlockNum = newFirst;
        totalVisibleBlocksCount = newCount;
        invalidate();
    }

    /**
     * Tests two closed ranges for overlap; ranges that only touch count, so intersect(0, 10, 10,
     * 20) is true.
     */
    private boolean intersect(float left1, float right1, float left2, float right2) {
        if (left1 <= left2) {
            return right1 >= left2;
        }
        return left1 <= right2;
    }

    /**
     * Lays text out at smallWidth, then writes those wrap points into a copy as hard line breaks,
     * so the final layout at maxWidth breaks lines in the same places and only ellipsizes the last
     * one.
     */
    public static StaticLayout generateStaticLayout(CharSequence text, TextPaint paint, int maxWidth, int smallWidth, int linesCount, int maxLines) {
        StaticLayout layout;
        SpannableStringBuilder stringBuilderNoSpan = new SpannableStringBuilder(text);
        int addedChars = 0;

        layout = new StaticLayout(text, paint, smallWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        for (int a = 0; a < linesCount; a++) {
            layout.getLineDirections(a);
            int pos = 0;

            // A line with a nonzero left offset or an RTL character at its start or end makes the
            // final layout use smallWidth as well, keeping alignment unchanged.
            if (layout.getLineLeft(a) != 0 || layout.isRtlCharAt(layout.getLineStart(a)) ||  layout.isRtlCharAt(layout.getLineEnd(a))) {
                maxWidth = smallWidth;
            }

            pos = layout.getLineEnd(a);
            // The last line ends at text.length(), so no break is inserted after it.
            if (pos == text.length()) {
                break;
            }

            // pos points at the last character of the wrapped line; addedChars shifts it by the
            // newlines already inserted. A space becomes a newline without changing the length,
            // while any other character gets a newline inserted before it and the shift grows by
            // one. For "hello world", wrapped after "hello ", index 5 is a space and is replaced.
            pos--;
            if (stringBuilderNoSpan.charAt(pos + addedChars) == ' ') {
                stringBuilderNoSpan.replace(pos + addedChars, pos + addedChars + 1, "\n");
            } else if (stringBuilderNoSpan.charAt(pos + addedChars) != '\n') {
                stringBuilderNoSpan.insert(pos + addedChars, "\n");
                addedChars++;
            }
            // Stops after the layout's last line or after maxLines lines, whichever comes first.
            if (a == layout.getLineCount() - 1 || a == maxLines - 1) {
                break;
            }
        }

        // Final layout: maxWidth, 1dp extra line spacing, and an ellipsis at the end of the last
        // allowed line.
        return StaticLayoutEx.createStaticLayout(stringBuilderNoSpan, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, dp(1), false, TextUtils.TruncateAt.END, maxWidth, maxLines);
    }

    @Override
    protected void onLongPress() {
        // A long press ends any link or button press before the delegate handles it.
        resetPressedLink(-1);

        if (buttonPressed != 0 || pressedBotButton != -1) {
            buttonPressed = 0;
            pressedBotButton = -1;
            invalidate();
        }

        if (delegate != null) {
            delegate.didLongPressed(this);
        }
    }

    public ChatMessageCell(Context context) {
        super(context);

        avatarDrawable=new AvatarDrawable();

        avatarImage = new ImageReceiver();
        // Avatar diameter is 36dp on tablets and 42dp elsewhere; the round radius is half of it,
        // rounded up.
        avatarImageWidth=AndroidUtilities.isTablet()?dp(36):dp(42);
        avatarImage.setRoundRadius((int) Math.ceil(avatarImageWidth / 2.0f));

        // photoImage invalidates this cell and reports loads back through didSetImage.
        photoImage = new ImageReceiver(this);
        photoImage.setDelegate(this);

        radialProgress = new RadialProgress(this);

        // The send spinner is a real child view, 12dp in size, hidden until onLayout shows it for
        // an outgoing message still being sent.
        m_progressbar=new RadialProgressView(getContext());
        m_progressbar.setPosition(2,dp(12));
        m_progressbar.setVisibility(GONE);
        addView(m_progressbar);

        seekBar = new SeekBar(context);
        seekBar.setDelegate(this);

        seekBarWaveform = new SeekBarWaveform(context);
        seekBarWaveform.setDelegate(this);
        seekBarWaveform.setParentView(this);

        // serverPaint is the red name paint that setMessageObjectInternal uses for names from
        // another server.
        serverPaint=new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        serverPaint.setTextSize(dp(12));
        serverPaint.setColor(Color.RED);
        // No message is bound yet, so this lays out the idle tag text; setMessageObjectInternal
        // measures it again for each message.
        measureTranslateText();
    }

    private void resetPressedLink(int type) {
    }

    private void resetUrlPaths(boolean text) {
    }

    private boolean checkLinkPreviewMotionEvent(MotionEvent event)
    {
        return false;
    }

    /**
     * x is in parent coordinates (getLeft() is added) and y is not checked. The test returns false
     * before the first onDraw has chosen a bubble drawable.
     */
    public boolean isInsideBackground(float x, float y) {
        if (sendStateDrawableLeft > 0) {
            if (currentBackgroundDrawable != null) {
                return x >= getLeft()+backgroundDrawableLeft-dp(20) && x <= getLeft()+backgroundDrawableLeft+backgroundDrawableRight-dp(20);
            }
        } else {
            if (currentBackgroundDrawable != null) {
                return x >= getLeft()+backgroundDrawableLeft && x <= getLeft()+backgroundDrawableLeft+backgroundDrawableRight;
            }
        }
        return false;
    }


    /**
     * x is compared in cell coordinates while y is compared against getTop() plus the icon top,
     * matching how onTouchEvent passes them. It stays false until onDraw has set
     * translateDrawable.
     */
    public boolean isInsideTranslate(float x, float y) {
        return translateDrawable!= null && x>=translateDrawableLeft&& x<=translateDrawableLeft+translateDrawableWidth&&y>=getTop()+translateDrawableTop&&y<=getTop()+translateDrawableTop+translateDrawableHeight;
    }

    private boolean isCurrentLocationTimeExpired(MsgItem messageObject) {
        return false;
    }

    private void checkLocationExpired() {
    }

    private void didClickedImage() {
    }

    private void updateSecretTimeText(CSMessageObject messageObject) {
    }

    private boolean isPhotoDataChanged(CSMessageObject object) {
        return false;
    }

    private boolean isUserDataChanged() {
        // Only a bound message with a known user or channel can have changed data; a new send
        // state is enough to force a rebind.
        boolean dataChanged = currentMessageObject != null && (currentUser != null || currentChat != null);
        if (dataChanged) {
            if (lastSendState != currentMessageObject.messageOwner.sendState) {
                return true;
            }
            // Reloads user and channel from the message before comparing, so a replaced user
            // object is seen.
            updateCurrentUserAndChat();
            if (isAvatarVisible) {
            }
            UserInfo newUser = UserManager.getInstance().getUser(currentUser.uid);
            // A newer lastUpdateTime in UserManager than the one recorded at bind time means the
            // profile changed.
            if (lastUpdateTime < newUser.lastUpdateTime) {
                return true;
            }
            String newName = null;
            // The name only matters for incoming messages in chat mode that draw a name; any
            // difference, including null against non-null, counts as a change.
            if (drawName && isChat && !currentMessage.isSelfMsg()) {
                if (currentUser != null) {
                    newName = currentUser.userName;
                }
                if (newName == null) {
                    newName = UserManager.getInstance().getUser(currentUser.uid).userName;
                }
            }
            if ((currentNameString == null && newName != null) || (currentNameString != null && newName == null) || (currentNameString != null && newName != null && !currentNameString.equals(newName))) {
                return true;
            }
        }
        return false;
    }

    public ImageReceiver getPhotoImage() {
        return photoImage;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both image receivers are told about detach and attach so they can release and reload
        // their images with the view.
        avatarImage.onDetachedFromWindow();
        photoImage.onDetachedFromWindow();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        avatarImage.onAttachedToWindow();
        // The avatar's coordinates are in the parent's space (see onLayout), so its parent view is
        // the list rather than this cell.
        avatarImage.setParentView((View) getParent());

        // With a photo, the button state is refreshed only when the receiver reports on attach;
        // cells without a photo always refresh it.
        if (drawPhotoImage) {
            if (photoImage.onAttachedToWindow()) {
                updateButtonState(false);
            }
        }else {
            updateButtonState(false);
        }
    }

    public void downloadAudioIfNeed() {

    }

    public void checkRoundVideoPlayback(boolean allowStart) {

    }

    /**
     * With value false the given pressed flag decides the selected look; with true the view's own
     * pressed state decides (see isDrawSelectedBackground).
     */
    public void setCheckPressed(boolean value, boolean pressed) {
        isCheckPressed = value;
        isPressed = pressed;
        updateRadialProgressBackground(true);
        if (useSeekBarWaweform) {
            seekBarWaveform.setSelected(isDrawSelectedBackground());
        }else{
            seekBar.setSelected(isDrawSelectedBackground());
        }
        invalidate();
    }

    public void setHighlightedAnimated() {
        // Starts a 1000 ms fade that onDraw counts down; the selected drawable stays fully opaque
        // until 300 ms remain and then fades linearly to 0.
        isHighlightedAnimated = true;
        highlightProgress = 1000;
        lastHighlightProgressTime = System.currentTimeMillis();
        invalidate();
    }

    public void setHighlighted(boolean value) {
        if (isHighlighted == value) {
            return;
        }
        isHighlighted = value;
        // Turning the highlight off starts a 300 ms fade-out instead of dropping it at once.
        if (!isHighlighted) {
            lastHighlightProgressTime = System.currentTimeMillis();
            isHighlightedAnimated = true;
            highlightProgress = 300;
        }
        updateRadialProgressBackground(true);
        if (useSeekBarWaweform) {
            seekBarWaveform.setSelected(isDrawSelectedBackground());
        } else {
            seekBar.setSelected(isDrawSelectedBackground());
        }
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        updateRadialProgressBackground(true);

        if (useSeekBarWaweform) {
            seekBarWaveform.setSelected(isDrawSelectedBackground());
        } else {
            seekBar.setSelected(isDrawSelectedBackground());
        }
        invalidate();
    }

    public void setHighlightedText(String text) {
    }

    private void updateRadialProgressBackground(boolean swap) {
        // A radial check background keeps its own drawable, so the background is only swapped when
        // none is drawn.
        if (!drawRadialCheckBackground && swap) {
            radialProgress.swapBackground(getDrawableForCurrentState());
        }
    }

    @Override
    public void onSeekBarDrag(float progress) {
        if (currentMessageObject == null) {
            return;
        }
    }

    public int getTextX() {
        return textX;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == instantViewSelectorDrawable;
    }

    public void updateButtonState(boolean animated) {
        // No file name is resolved here, so the radial progress background is always cleared.
        drawRadialCheckBackground = false;
        String fileName=null;
        if (TextUtils.isEmpty(fileName)) {
            radialProgress.setBackground(null, false, false);
        }
    }

    @Override
    public void didSetImage(ImageReceiver imageReceiver, boolean set, boolean thumb) {
        if (currentMessageObject != null) {
            if (set && !thumb) {
                updateButtonState(true);
            }
        }
    }

    private void didPressedButton(boolean animated) {
    }

    @Override
    public void onProvideStructure(ViewStructure structure) {
        super.onProvideStructure(structure);
        // Only on Android M and later, and only when allowed, is the message text passed to the
        // assist structure.
        if (allowAssistant && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (currentMessage != null && currentMessage.msg.length() > 0) {
                structure.setText(currentMessage.msg);
            }
        }
    }

    public void setDelegate(ChatMessageCellDelegate chatMessageCellDelegate) {
        delegate = chatMessageCellDelegate;
    }

    public void setAllowAssistant(boolean value) {
        allowAssistant = value;
    }

    private int getMaxNameWidth() {
        // Names may use the bubble width minus 31dp of bubble padding.
        return backgroundWidth - dp(31);
    }

    private void measureTime(CSMessageObject messageObject) {
        String timeString;

        if (messageObject !=null) {
            // Uses the message's hour:minute string when a message object is passed.
            timeString=messageObject.messageOwner.getSendTimeHM();
        }else {
            timeString=LocaleController.getInstance().formatterDay.format((long) (messageObject.messageOwner.createTime) * 1000);
        }

        currentTimeString = timeString;

        // Incoming messages get a translation label after the time. A finished or failed
        // translation adds a label chosen by translateError 1 to 3, and error 0 adds just a
        // trailing space, so "12:30" becomes "12:30 ". An untranslated message that can be
        // translated gets the auto-translate label when default translation is on or it was
        // forced.
        if(currentMessage!=null&&!currentMessage.isSelfMsg()) {
            if (currentMessage.hasTranslated || currentMessage.translateError > 0) {
                String langTag = currentMessage.originalLang;
                if (langTag == null) {
                    langTag = "";
                }
                String translatedTag = "";

                switch (currentMessage.translateError) {
                    case 0:
                        break;
                    case 1:
                        translatedTag = LanguageManager.getLangByKey("105321", langTag);
                        break;
                    case 2:
                        translatedTag = LanguageManager.getLangByKey("132142");
                        break;
                    case 3:
                        translatedTag = LanguageManager.getLangByKey("132143");
                }
                currentTimeString += " " + translatedTag;
            } else {
                boolean isValid = TranslateManager.getInstance().isTranslateMsgValid(currentMessage);
                if (!currentMessage.hasTranslated
                        && isValid && !currentMessage.isTranlateDisable() && !currentMessage.isOriginalSameAsTargetLang()) {
                    if (ChatServiceController.isDefaultTranslateEnable ||
                            (!ChatServiceController.isDefaultTranslateEnable && currentMessage.hasTranslatedByForce)) {
                        currentTimeString += " " + LanguageManager.getLangByKey("105322");
                    }
                }
            }
        }

        // timeWidth is 0 when the time is not drawn; timeTextWidth keeps a copy that onLayout uses
        // as the time layout width.
        timeWidth = drawTime ? (int) Math.ceil(Theme.chat_timePaint.measureText(currentTimeString)) : 0;
        timeTextWidth = timeWidth;

    }


    private boolean isDrawSelectedBackground() {
        // Read as (isPressed() && isCheckPressed) || (!isCheckPressed && isPressed) ||
        // isHighlighted, so a highlighted cell always draws its selected look.
        return isPressed() && isCheckPressed || !isCheckPressed && isPressed || isHighlighted;
    }

    private boolean isDrawSelectionBackground() {
        return (isPressed() && isCheckPressed || !isCheckPressed && isPressed || isHighlighted);
    }

    private boolean isOpenChatByShare(CSMessageObject messageObject) {
        return false;
    }

    private boolean checkNeedDrawShareButton(CSMessageObject messageObject) {
        return false;
    }

    private void updateCurrentUserAndChat() {
        // Refreshes the cached user from the message and the channel from currentMessage, which
        // must already be bound.
        currentUser = currentMessageObject.messageOwner.getUser();
        currentChat = currentMessage.chatChannel;
    }

    public void setMessageObject(CSMessageObject messageObject, boolean bottomNear, boolean topNear) {
        // When the message wants its layout checked and the display height changed since the last
        // measure, the cached object is dropped so the rest of the method treats it as a new
        // message.
        if (messageObject.checkLayout() && lastHeight != AndroidUtilities.displaySize.y) {
            currentMessageObject = null;
        }
        // messageChanged covers a different object or a forced update; dataChanged applies only to
        // the same object, and its user check runs only in that case.
        boolean messageChanged = currentMessageObject != messageObject || messageObject.forceUpdate;
        boolean dataChanged = currentMessageObject == messageObject && (isUserDataChanged() || photoNotSet);
        // Everything below rebuilds the cell; it also runs when only the pinned state toward the
        // neighbouring rows changed.
        if (messageChanged || dataChanged || isPhotoDataChanged(messageObject) || pinnedBottom != bottomNear || pinnedTop != topNear) {
            pinnedBottom = bottomNear;
            pinnedTop = topNear;
            lastTime = -2;
            isHighlightedAnimated = false;
            widthBeforeNewTimeLine = -1;
            currentMessageObject = messageObject;
            currentMessage = messageObject.messageOwner;

            drawPhotoImage=currentMessage.isMediaMsg();

            currentUser = currentMessage.getUser();
            currentChat = currentMessage.chatChannel;
            drawPinnedTop = pinnedTop;
            drawPinnedBottom = pinnedBottom;

            lastSendState = messageObject.messageOwner.sendState;
            // The user's update time is recorded before the user and channel fields are cleared
            // below; setMessageObjectInternal loads them again.
            lastUpdateTime = currentUser != null ? currentUser.lastUpdateTime : 0;
            isPressed = false;
            isCheckPressed = true;
            // Avatars and author names appear only in chat mode, set by the owner through isChat.
            isAvatarVisible = isChat;
            wasLayout = false;
            photoWidth=0;
            photoHeight=0;
            replyNameLayout = null;
            adminLayout = null;
            replyTextLayout = null;
            replyNameWidth = 0;
            current_nameWidth=0;
            replyTextWidth = 0;
            viaWidth = 0;
            viaNameWidth = 0;
            currentNameString = "";
            currenCareerName="";
            currentVIPDrawable=null;
            currentModDrawable=null;
            nameWidth = 0;
            current_nameWidth = 0;
            currentUser=null;
            currentChat=null;
            drawNameLayout = false;
            // A pending invalidate belongs to the previous message, so it is cancelled.
            if (scheduledInvalidate) {
                AndroidUtilities.cancelRunOnUIThread(invalidateRunnable);
                scheduledInvalidate = false;
            }
            resetPressedLink(-1);
            // forceUpdate is consumed here, so the next bind of the same object only rebuilds if
            // something else changed.
            messageObject.forceUpdate = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (instantViewSelectorDrawable != null) {
                    instantViewSelectorDrawable.setVisible(false, false);
                    instantViewSelectorDrawable.setState(StateSet.NOTHING);
                }

            }
            linkPreviewPressed = false;
            buttonPressed = 0;
            pressedBotButton = -1;
            mediaOffsetY = 0;
            titleLayout = null;
            chat_mark_z_Drawable=null;
            translateDrawable=null;
            captionLayout = null;
            docTitleLayout = null;
            drawImageButton = false;
            infoLayout=null;
            cancelLoading = false;
            buttonState = -1;
            currentUrl=null;
            photoNotSet=false;
            drawBackground = true;
            drawName = false;
            useSeekBarWaweform = false;
            availableTimeWidth = 0;
            if (messageChanged) {
                firstVisibleBlockNum = 0;
                lastVisibleBlockNum = 0;
                needNewVisiblePart = true;
            }
            frameAnim=null;
            if (messageChanged) {
                firstVisibleBlockNum = 0;
                lastVisibleBlockNum = 0;
                needNewVisiblePart = true;
            }
            // Audio that is not playing shows frame 2 as its resting image; other messages clear
            // the playing flag and hide the frames.
            if(currentMessage.isAudioMsg()){
                if (!currentMessage.isPlaying) {
                    showIndex=2;
                }
            }else {
                currentMessage.isPlaying=false;
                showIndex=-1;
            }

                // Padding comes from the message object, where onDraw stores the bubble's
                // nine-patch padding; on the first bind it is null and fixed defaults are used.
                backDrawablePadding = messageObject.padding;
                // Only message types 0, 4 and 7 are measured here.
                if (currentMessage.getMessageType()==0||currentMessage.getMessageType()==7||currentMessage.getMessageType()==4){
                    // Widest bubble: the smaller display side minus avatar space (84dp with
                    // avatar, 42dp without), 40dp, and room for the send or translate icon. At
                    // density 3 on a 1080 px side with avatar and a 30dp icon: 1080 - 252 - 120 -
                    // 90 = 618 px.
                    int maxWidth = Math.min(AndroidUtilities.displaySize.x, AndroidUtilities.displaySize.y) - dp(isAvatarVisible ? 84 : 42) - dp(40) - getExtraTimeX();
                    drawName = true;
                    availableTimeWidth = maxWidth;
                    measureTime(messageObject);
                    // Space the time needs beside the last text line: its measured width plus a
                    // 6dp gap.
                    int timeMore = timeWidth + dp(6);
                    int offset = backDrawablePadding != null ? backDrawablePadding.left + backDrawablePadding.right : dp(31);
                    backgroundWidth = maxWidth;
                    // First width estimate, which getMaxNameWidth reads inside
                    // setMessageObjectInternal to limit the name width. If the last line leaves
                    // less than timeMore, the width covers the last line or the time plus padding;
                    // otherwise it grows by the shortfall.
                    if (maxWidth - messageObject.lastLineWidth < timeMore) {
                        backgroundWidth = Math.max(backgroundWidth, messageObject.lastLineWidth) + offset;
                        backgroundWidth = Math.max(backgroundWidth, timeWidth + offset);
                    } else {
                        int diff = backgroundWidth - messageObject.lastLineWidth;
                        if (diff >= 0 && diff <= timeMore) {
                            backgroundWidth = backgroundWidth + timeMore - diff + offset;
                        } else {
                            backgroundWidth = Math.max(backgroundWidth, messageObject.lastLineWidth + timeMore) + offset;
                        }
                    }

                    availableTimeWidth = backgroundWidth - offset;
                    setMessageObjectInternal(messageObject);
                    // After the names are measured the bubble is reset to the text width and
                    // widened to the share-comment row when that row is wider.
                    backgroundWidth = messageObject.textWidth;
                    if (replyNameWidth > messageObject.textWidth) {
                        backgroundWidth = replyNameWidth;
                    }
                    // Force to fit nameLayout width to cell
                    if (fitNameWidth && current_nameWidth > backgroundWidth)
                        backgroundWidth = current_nameWidth;

                    // Clears any image left from a previous message before a sticker or photo is
                    // set.
                    photoImage.setImageBitmap((Drawable) null);
                    if (currentMessage.isStickersMsg()) {
                        drawImageButton = true;
                        drawBackground = false;
                        TLRPC.Document doc = currentMessageObject.getDocument();
                        if (doc != null) {
                            // Uses the thumbnail closest to 80 pixels as placeholder and the
                            // drawable's own size as the source size, or a 64dp square when
                            // nothing is returned yet.
                            currentPhotoObjectThumb = FileLoader.getClosestPhotoSizeWithSize(currentMessageObject.photoThumbs, 80);
                            Drawable dw = photoImage.setImage(doc, null, currentPhotoObjectThumb != null ? currentPhotoObjectThumb.location : null, "webp",  1);

                            if(dw!=null){
                                photoWidth = dw.getIntrinsicWidth();
                                photoHeight = dw.getIntrinsicHeight();
                            }else {
                                photoWidth = photoHeight = dp(64);
                            }

                            float max_Width ;
                            float max_Height ;
                            // Stickers fit in an 85dp box when the emoticon setting is on,
                            // otherwise in 40% of the tablet's smaller side or half the smaller
                            // display side.
                            if (ChatServiceController.chat_pictures_emoticons_on) {
                                max_Width = max_Height = dp(85);
                            } else {
                                if (AndroidUtilities.isTablet()) {
                                    max_Width = max_Height = (float) AndroidUtilities.getMinTabletSide() * 0.4f;
                                } else {
                                    max_Width = max_Height = Math.min(AndroidUtilities.displaySize.x, AndroidUtilities.displaySize.y) * 0.5f;
                                }
                            }

                            // A zero width gets a synthetic size, with the box height as height
                            // and extra width for avatar and 100dp, so the scaling below does not
                            // divide by zero.
                            if(photoWidth==0){
                                photoHeight=(int)max_Height;
                                photoWidth=photoHeight+(isAvatarVisible ? avatarImageWidth : 0)+dp(100);
                            }
                            // Scales to the box width, then shrinks again if too tall. At density
                            // 3, 200x100 into an 85dp (255 px) box gives 255x127, which fits.
                            photoHeight = (int) (photoHeight * (max_Width / photoWidth));
                            photoWidth = (int) max_Width;

                            if (photoHeight > max_Height) {
                                photoWidth *= (max_Height / photoHeight);
                                photoHeight = (int) max_Height;
                            }

                            // The bubble hugs the image: 12dp wider than it, and the time may use
                            // the image width less 14dp.
                            availableTimeWidth = photoWidth - dp(14);
                            backgroundWidth = photoWidth + dp(12);

                            if (drawPinnedTop) {
                                namesOffset -= dp(1);
                            }

                            // Outgoing messages reserve the name row only when avatars are shown;
                            // incoming messages always do.
                            int nameRowHeight;
                            if (currentMessage.isOutOwner()) {
                                nameRowHeight = isAvatarVisible ? name_h : 0;
                            } else {
                                nameRowHeight = name_h;
                            }

                            int ty = dp(1) + nameRowHeight;
                            // Only the vertical position is final here; onLayout replaces x with
                            // the message's horizontal offset.
                            photoImage.setImageCoords(0, ty + namesOffset, photoWidth, photoHeight);
                            // Adding the name row to photoHeight makes it count toward totalHeight
                            // below.
                            photoHeight += nameRowHeight;
                        }
                    }
                    else if(currentMessage.isPhotoImageMsg()){
                        drawImageButton = true;
                        drawBackground = false;
                        String photo = currentMessageObject.getPhotoImgeMsg();

                        // The photo field is "|" separated: the first two fields go to setImage as
                        // file name and hash name, and the next two are pixel width and height,
                        // which must be decimal integers because Integer.parseInt throws
                        // otherwise. With fewer than four fields a 20dp square is assumed.
                        if(photo!=null && !photo.equals("null")) {
                            String[] photoFields = StringUtils.split(photo, "|");
                            if (photoFields.length >= 2) {
                                setImage(photoImage, photoFields[0], photoFields[1]);
                            }

                            if(photoFields.length>=4){
                                photoWidth = Integer.parseInt(photoFields[2]);
                                photoHeight = Integer.parseInt(photoFields[3]);
                            }else {
                                photoWidth = photoHeight = dp(20);
                            }

                            float max_Width ;
                            float max_Height ;
                            // With emoticons on, the box is 170dp, shrinking to 85dp when the
                            // photo is shorter than 170dp; for example a photo 100 px tall gets
                            // the 85dp box.
                            if (ChatServiceController.chat_pictures_emoticons_on) {
                                max_Width = max_Height = dp(170);
                                if(max_Height>photoHeight){
                                    max_Width = max_Height = dp(85);
                                }
                            } else {
                                if (AndroidUtilities.isTablet()) {
                                    max_Width = max_Height = (float) AndroidUtilities.getMinTabletSide() * 0.4f;
                                } else {
                                    max_Width = max_Height = Math.min(AndroidUtilities.displaySize.x, AndroidUtilities.displaySize.y) * 0.5f;
                                }
                            }

                            // A zero width gets the box height plus 100dp so the scaling below
                            // never divides by zero.
                            if(photoWidth==0){
                                photoHeight=(int)max_Height;
                                photoWidth=photoHeight+dp(100);
                            }
                            photoHeight = (int) (photoHeight * (max_Width / photoWidth));
                            photoWidth = (int) max_Width;

                            if (photoHeight > max_Height) {
                                photoWidth *= (max_Height / photoHeight);
                                photoHeight = (int) max_Height;
                            }

                            availableTimeWidth = photoWidth - dp(14);
                            backgroundWidth = photoWidth + dp(12);

                            if (drawPinnedTop) {
                                namesOffset -= dp(1);
                            }

                            int nameRowHeight;
                            if (currentMessage.isOutOwner()) {
                                nameRowHeight = isAvatarVisible ? name_h : 0;
                            } else {
                                nameRowHeight = name_h;
                            }

                            int ty = dp(1) + nameRowHeight;
                            photoImage.setImageCoords(0, ty + namesOffset, photoWidth, photoHeight);
                            photoHeight += nameRowHeight;
                        }
                    }
                    else if (currentMessage.isAudioMsg()) {
                        if(!currentMessage.isPlaying){
                            showIndex=2;
                        }
                        photoImage.setImageBitmap((Drawable) null);
                        // Audio bubbles are sized to the widest of text, name, forwarded name and
                        // share-comment row.
                        int maxChildWidth = Math.max(backgroundWidth, nameWidth);
                        maxChildWidth = Math.max(maxChildWidth, forwardedNameWidth);
                        maxChildWidth = Math.max(maxChildWidth, replyNameWidth);
                        maxChildWidth = Math.max(maxChildWidth, replyTextWidth);
                        calcBackgroundWidth(maxWidth, timeMore, maxChildWidth);

                    } else {
                        // Plain text counts the name width only when fitNameWidth is set.
                        int maxChildWidth = Math.max(fitNameWidth ? Math.max(backgroundWidth, nameWidth) : backgroundWidth, forwardedNameWidth);
                        maxChildWidth = Math.max(maxChildWidth, replyNameWidth);
                        maxChildWidth = Math.max(maxChildWidth, replyTextWidth);

                        photoImage.setImageBitmap((Drawable) null);
                        calcBackgroundWidth(maxWidth, timeMore, maxChildWidth);
                    }

                    // Height: text height, image height plus 19.5dp, and the name rows, with the
                    // bubble's top and bottom padding (or 20dp) added next.
                    totalHeight = messageObject.textHeight + (photoHeight + dp(19.5f)) + namesOffset;
                    // namesOffset is reduced by 1dp after it has been added, so later text and
                    // share-comment positions sit 1dp higher for rows pinned to the one above.
                    if (drawPinnedTop) {
                        namesOffset -= dp(1);
                    }
                    totalHeight += (backDrawablePadding != null ? backDrawablePadding.top + backDrawablePadding.bottom : dp(20));
                }


            if (widthBeforeNewTimeLine != -1) {
                if (availableTimeWidth - widthBeforeNewTimeLine < timeWidth) {
                    totalHeight += dp(14);
                }
            }

            substractBackgroundHeight = 0;
            keyboardHeight = 0;
            // Rows joined to a neighbour lose 1dp per joined side, so stacked bubbles sit closer.
            if (drawPinnedBottom && drawPinnedTop) {
                totalHeight -= dp(2);
            } else if (drawPinnedBottom) {
                totalHeight -= dp(1);
            }
        }
        // These run on every call, even without a rebuild, so a send-state change starts or stops
        // the failure timer.
        checkMsgStatus();
        updateWaveform();
        if (currentMessage!=null) {
            // Incoming, non-system messages whose translation cannot be shown yet are handed to
            // the delegate for automatic translation; isTransMsgByAuto marks the request as
            // automatic and is cleared when no request is made.
            currentMessage.isTransMsgByAuto = true;
            if (delegate != null && currentMessage != null && !currentMessage.isSelfMsg() && !currentMessage.isSystemMessage() && !currentMessage.canShowTranslateMsg()) {
                delegate.autoTranslteMsg(currentMessageObject, this);
            } else {
                currentMessage.isTransMsgByAuto = false;
            }
        }
        // The button state is animated only when data changed on the same message.
        updateButtonState(dataChanged);
    }

    private void updateWaveform() {}

    private void calcBackgroundWidth(int maxWidth, int timeMore, int maxChildWidth) {
        int offset = backDrawablePadding != null ? backDrawablePadding.left + backDrawablePadding.right : dp(31);
        if (maxWidth - currentMessageObject.lastLineWidth < timeMore || currentMessageObject.hasRtl) {
            totalHeight += dp(14);
            backgroundWidth = Math.max(maxChildWidth, currentMessageObject.lastLineWidth) + offset;
            backgroundWidth = Math.max(backgroundWidth, timeWidth + offset);
        } else {
            int diff = maxChildWidth - currentMessageObject.lastLineWidth;
            if (diff >= 0 && diff <= timeMore) {
                backgroundWidth = maxChildWidth + timeMore - diff + offset;
            } else {
                backgroundWidth = Math.max(maxChildWidth, currentMessageObject.lastLineWidth + timeMore) + offset;
            }
        }
    }

    private int createDocumentLayout(int maxWidth, AZMessageController messageObject) {
        return 0;
    }

    @Override
    public void requestLayout() {
        // Calls made while onMeasure rebinds are dropped, since the measure in progress will use
        // the new sizes anyway.
        if (inLayout) {
            return;
        }
        super.requestLayout();
    }

    public ImageReceiver getAvatarImage() {
        // Hidden avatars return null, so callers must check before drawing.
        return isAvatarVisible ? avatarImage : null;
    }

    private int getExtraTimeX() {
        // Incoming messages without a shown or running translation reserve 30dp for the translate
        // icon; any other message not in sendState 2 reserves 24dp for the spinner or error icon;
        // the rest reserve nothing.
        int width = 0;
        if (!currentMessage.isOutOwner() && !isShowTranslated() && !currentMessage.isTranslating) {
            width = dp(30f);
        } else if (currentMessage.sendState != 2) {
            width = dp(24f);
        }

        return width;
    }

    private void measureTranslateText() {
        // The tag text depends on whether a translation is running.
        if(currentMessage!=null&&currentMessage.isTranslating){
            translateTagText= LanguageManager.getLangByKey("105382");
        }else {
            translateTagText= LanguageManager.getLangByKey("105386");
        }
        transLateTagLayoutWidth=(int)Theme.chat_translatePaint.measureText(translateTagText);
        // chat_translatePaint is shared through Theme, so its colour is set again for each
        // measurement.
        Theme.chat_translatePaint.setColor(Theme.getColor("chat_translated"));
        transLateTagLayout=new
                StaticLayout(translateTagText,Theme.chat_translatePaint,transLateTagLayoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // 20dp of margin is added around the tag; this is the extra height onMeasure reserves
        // below the bubble.
        transLateTagLayoutHeight=transLateTagLayout.getHeight()+dp(20);

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (currentMessageObject != null) {
            // A changed display height forces a full rebind before measuring; inLayout keeps that
            // rebind from requesting another layout.
            if (currentMessageObject.checkLayout()) {
                if (lastHeight != AndroidUtilities.displaySize.y) {
                    inLayout = true;
                    CSMessageObject messageObject = currentMessageObject;
                    currentMessageObject = null;
                    setMessageObject(messageObject, pinnedBottom, pinnedTop);
                    inLayout = false;
                }
            }
        }
        // The width is taken from the parent; the height is the computed message height, plus the
        // tag area for incoming messages that show or are fetching a translation. A message must
        // be bound before the first measure.
        int height=totalHeight+keyboardHeight;
        if(!currentMessage.isOutOwner()){
            if(isShowTranslated()||currentMessage.isTranslating){
                height=totalHeight+keyboardHeight+transLateTagLayoutHeight;
            }
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        lastHeight = AndroidUtilities.displaySize.y;
    }

    private int getGroupPhotosWidth() {
        // On tablets outside multi-window, when large or in landscape, a left panel of 35% of the
        // width, at least 320dp, is taken off. The percentage uses integer division first: 2000 /
        // 100 * 35 = 700 px.
        if (!AndroidUtilities.isInMultiwindow && AndroidUtilities.isTablet() && (!AndroidUtilities.isSmallTablet() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            int leftWidth = AndroidUtilities.displaySize.x / 100 * 35;
            if (leftWidth < dp(320)) {
                leftWidth = dp(320);
            }
            return AndroidUtilities.displaySize.x - leftWidth;
        } else {
            return AndroidUtilities.displaySize.x;
        }
    }


    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (currentMessageObject == null) {
            return;
        }
        // Layouts are rebuilt only after a size change or on the first layout after a bind, which
        // clears wasLayout.
        if ((changed || !wasLayout) && currentTimeString != null) {
            layoutWidth = getMeasuredWidth();
            layoutHeight = getMeasuredHeight() - substractBackgroundHeight;
            // The translation tag sits below layoutHeight, so its height is taken out of the
            // bubble area.
            if(!currentMessage.isOutOwner()){
                if(isShowTranslated()||currentMessage.isTranslating){
                    layoutHeight=getMeasuredHeight() - substractBackgroundHeight-transLateTagLayoutHeight;
                }
            }
            // fix Can't draw negative size text
            if( timeTextWidth < 0) {
                timeTextWidth =  dp(10);
            }

            // The tag is laid out again because translation may have started or finished since the
            // last bind.
            if(currentMessage.isTranslating){
                translateTagText= LanguageManager.getLangByKey("105382");
            }else {
                translateTagText= LanguageManager.getLangByKey("105386");
            }
            transLateTagLayoutWidth=(int)Theme.chat_translatePaint.measureText(translateTagText);
            transLateTagLayout=new
                    StaticLayout(translateTagText,Theme.chat_translatePaint,transLateTagLayoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);


            // Outgoing time text is aligned to the opposite edge; drawTimeLayout undoes the
            // resulting line offset with getLineLeft.
            if(!currentMessage.isOutOwner())
            {
                timeLayout = new StaticLayout(currentTimeString, Theme.chat_timePaint, timeTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            }else {
                timeLayout = new StaticLayout(currentTimeString, Theme.chat_timePaint, timeTextWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
            }
            if(currentMessage.isAudioMsg()) {
                // The audio duration row uses the message's current text at the text width and is
                // only built for audio messages.
                audioTimeLayout = new StaticLayout(currentMessageObject.messageOwner.currentText, Theme.chat_timePaint, currentMessageObject.textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            }else {audioTimeLayout = null;}
            viewsLayout = null;
            // The cell must be a RecyclerView child; the left margin and getTop() place the avatar
            // in the parent's coordinates, at the left edge for incoming and the right edge for
            // outgoing messages.
            RecyclerView.LayoutParams lp=(RecyclerView.LayoutParams)getLayoutParams();
            if (!currentMessage.isOutOwner()) {
                avatarImage.setImageCoords(lp.leftMargin, getTop(), isAvatarVisible ? avatarImageWidth : 0, isAvatarVisible ? avatarImageWidth : 0);
            } else {
                avatarImage.setImageCoords(layoutWidth - (isAvatarVisible ? avatarImageWidth : 0)+lp.leftMargin, getTop(), isAvatarVisible ? avatarImageWidth : 0, isAvatarVisible ? avatarImageWidth : 0);
            }
            wasLayout = true;
        }

        if (currentMessage.getMessageType() == 0) {
            textY = dp(10) + namesOffset;
        }

        int x =Integer.MAX_VALUE;
        // Outgoing content is right-aligned: the bubble width and avatar are taken from the layout
        // width and 6dp added back; incoming content in chat mode starts 15dp after the avatar.
        if (currentMessage.isOutOwner()) {
            x = layoutWidth - backgroundWidth;
            x=x+dp(6)-(isAvatarVisible ? avatarImageWidth : 0);
        } else {
            if (isChat) {
                x = dp(15) + (isAvatarVisible ? avatarImageWidth : 0);
            }
        }


        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if(view instanceof RadialProgressView){
                // The spinner is shown only for outgoing messages still sending, 20dp square, just
                // left of the bubble and vertically centred.
                if (currentMessage != null && currentMessage.isOutOwner() && (currentMessage.sendState == 0)) {
                    view.setVisibility(VISIBLE);
                    ((RadialProgressView)view).setSize(dp(20));
                    sendStateDrawableLeft = layoutWidth - dp(20) - backgroundWidth - (isAvatarVisible ? avatarImageWidth : 0)-dp(19);
                    view.layout(sendStateDrawableLeft, (layoutHeight - dp(20)) / 2, layoutWidth , layoutHeight);
                } else {
                    view.setVisibility(GONE);
                }
            }
        }
        photoImage.setImageCoords(x,photoImage.getImageY(), photoImage.getImageWidth(), photoImage.getImageHeight());

        // The progress button is an avatar-sized square centred on the photo and shifted down by
        // 7dp plus the name rows; the delete ring is inset 3dp and 42dp across.
        buttonX = (int) (x + (photoImage.getImageWidth() - avatarImageWidth) / 2.0f);
        buttonY = (int) (dp(7) + (photoImage.getImageHeight() - avatarImageWidth) / 2.0f)+namesOffset;
        radialProgress.setProgressRect(buttonX, buttonY, buttonX + avatarImageWidth, buttonY + avatarImageWidth);
        deleteProgressRect.set(buttonX + dp(3), buttonY + dp(3), buttonX + dp(45), buttonY + dp(45));

    }

    private void setMessageObjectInternal(CSMessageObject messageObject) {
        updateCurrentUserAndChat();
        // With avatars shown, the placeholder uses the user for channelType 2 and the channel
        // otherwise.
        if (isAvatarVisible) {
            if (currentUser != null && currentMessage.channelType == 2) {
                avatarDrawable.setInfo(currentUser);
            } else if (currentChat != null) {
                avatarDrawable.setInfo(currentChat);
            }
            Activity curActivity = ChatServiceController.getCurrentV2Activity();
            if (curActivity == null) {
                curActivity = (Activity) CSApplication.applicationContext;
            }
            // Some post types replace head picture and name with built-in ones. For post 12 the
            // attachment id must be "x|1" or "x|2", and the second field picks the icon and text.
            // This changes the user object taken from the message, not a copy.
            if (messageObject.messageOwner.post == 12) {
                String[] redPackageInfoArr = messageObject.messageOwner.attachmentId.split("\\|");
                if (redPackageInfoArr.length == 2) {
                    if (redPackageInfoArr[1].equals("1")) {
                        currentUser.headPic = "guide_player_icon";
                        currentUser.userName = LanguageManager.getLangByKey("170145");
                    } else if (redPackageInfoArr[1].equals("2")) {
                        currentUser.headPic = "festival_system_icon";
                        currentUser.userName = LanguageManager.getLangByKey("79011269");
                    }
                }
            } else if (messageObject.messageOwner.post == 24 || messageObject.messageOwner.post == 180
                    || messageObject.messageOwner.post == 40) {
                currentUser.headPic = "guide_player_icon";
                currentUser.userName = LanguageManager.getLangByKey("170145");
            }
            avatarImage.setHeadImage(curActivity, currentUser.headPic, currentUser);
        }
        // Time and tag are measured before names, since the bubble width used below already counts
        // the time.
        measureTime(messageObject);
        measureTranslateText();
        namesOffset = 0;
        String viaUsername = null;
        // Author names appear only with avatars; the via-bot path is only taken when viaBot is
        // true.
        boolean authorName = isAvatarVisible;
        boolean viaBot = false;
        if (!authorName && !viaBot) {
            currentNameString = null;
            currenCareerName = null;
            nameLayout = null;
            nameWidth = 0;
        } else {
            drawNameLayout = true;
            nameWidth = getMaxNameWidth();
            // Skin bubbles with a left padding over 5 px give 20dp of the name width to each of
            // the month-card and chat-skin marks, and count it in the name row width.
            if (backDrawablePadding != null && backDrawablePadding.left > 5) {
                if (currentUser != null && currentUser.monthCard > 0) {
                    nameWidth -= dp(20);
                    current_nameWidth += dp(20);
                }
                if (currentUser != null && currentUser.chatSkinId > 0) {
                    nameWidth -= dp(20);
                    current_nameWidth += dp(20);
                }
            }
            // A negative width from a narrow bubble falls back to 100dp so ellipsizing still has
            // room.
            if (nameWidth < 0) {
                nameWidth = dp(100);
            }
            int adminFlag = 0;
            String adminString = null;
            int adminWidth = 0;
            int vipValueWidth = nameWidth;
            if (authorName) {
                if (currentUser != null) {
                    // The name is built as an optional "(asn)" prefix, the user name, and
                    // "#server" when server ids are shown; the message's source server wins when
                    // positive. For asn ABC, Bob and server 12 this gives "(ABC)Bob#12".
                    if (!StringUtils.isEmpty(currentUser.asn) && currentMessage.channelType != 1) {
                        currentNameString = "(" + currentUser.asn + ")";
                    }
                    int curServerId;
                    if (currentMessage.getSrcServerId() > 0) {
                        curServerId = currentMessage.getSrcServerId();
                    } else {
                        curServerId = currentUser.serverId;
                    }
                    String nameText = currentUser.userName + (currentMessage.isShowServerId() ? "#" + curServerId : "");
                    currentNameString = currentNameString + nameText;
                    currenCareerName = currentUser.careerName;
                } else if (currentChat != null) {
                    currentNameString = currentChat.nameText;
                } else {
                    currentNameString = "DELETED";
                }
            } else {
                currentNameString = "";
            }
            if (currenCareerName == null) {
                currenCareerName = "";
            }
            // The name is ellipsized to the allowed width before the career is appended, so the
            // career itself is never cut.
            CharSequence nameStringFinal = TextUtils.ellipsize(currentNameString.replace('\n', ' '),
                    Theme.chat_namePaint, nameWidth - (viaBot ? viaWidth : 0), TextUtils.TruncateAt.END);
            // Name and career are joined by two spaces. The second space and the career get their
            // own spans. Example: "Bob" and "Mage" give "Bob
            // Mage", with the career span at 5..9.
            if (currentNameString.length() > 0 && currenCareerName.length() > 0) {
                Theme.getColor(currentMessageObject.isOutOwner() ? "chat_outViaBotNameText" : "chat_inViaBotNameText");
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(String.format("%s  %s",
                        nameStringFinal, currenCareerName));
                stringBuilder.setSpan(new TypefaceSpan(Typeface.DEFAULT, (int) Theme.chat_namePaint.getTextSize(),
                        Theme.getColor("chat_msgNameText")), nameStringFinal.length() + 1, nameStringFinal.length() + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (stringBuilder.length() - currenCareerName.length() > 0) {
                    stringBuilder.setSpan(new TypefaceSpan(Typeface.DEFAULT,
                            (int) Theme.chat_translatePaint.getTextSize(), Theme.getColor("chat_careerNameText")),
                            stringBuilder.length() - currenCareerName.length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                nameStringFinal = stringBuilder;
            }
            if (viaBot) {
                viaNameWidth = (int) Math.ceil(Theme.chat_namePaint.measureText(nameStringFinal, 0,
                        nameStringFinal.length()));
                if (viaNameWidth != 0) {
                    viaNameWidth += dp(4);
                }
                int color = Theme.getColor(currentMessageObject.isOutOwner() ? "chat_outViaBotNameText"
                        : "chat_inViaBotNameText");
                if (currentNameString.length() > 0) {
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(String.format("%s via %s",
                            nameStringFinal, viaUsername));
                    stringBuilder.setSpan(new TypefaceSpan(Typeface.DEFAULT, 0, color), nameStringFinal.length() + 1,
                            nameStringFinal.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new TypefaceSpan(AndroidUtilities.getTypeface("fonts/rmedium.ttf"), 0, color),
                            nameStringFinal.length() + 5, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameStringFinal = stringBuilder;
                } else {
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(String.format("via %s",
                            viaUsername));
                    stringBuilder.setSpan(new TypefaceSpan(Typeface.DEFAULT, 0, color), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new TypefaceSpan(AndroidUtilities.getTypeface("fonts/rmedium.ttf"), 0, color),
                            4, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameStringFinal = stringBuilder;
                }
                nameStringFinal = TextUtils.ellipsize(nameStringFinal, Theme.chat_namePaint, nameWidth,
                        TextUtils.TruncateAt.END);
            }
            try {
                // Names from another server are drawn in the red server paint; others use the
                // theme name paint in the name colour.
                TextPaint paint = Theme.chat_namePaint;
                paint.setColor(Theme.getColor("chat_msgNameText"));
                if (currentMessage.isShowServerId() && currentMessage.getSrcServerId()
                        != UserManager.getInstance().getCurrentUser().crossFightSrcServerId) {
                    paint = serverPaint;
                }
                nameLayout = new StaticLayout(nameStringFinal, paint, nameWidth + dp(2),
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                // nameWidth becomes the real first-line width, and namesOffset grows by that
                // line's height plus 3dp.
                if (nameLayout != null && nameLayout.getLineCount() > 0) {
                    nameWidth = (int) Math.ceil(nameLayout.getLineWidth(0));
                    namesOffset += dp(3);
                    namesOffset += nameLayout.getHeight();
                    nameOffsetX = nameLayout.getLineLeft(0);
                    current_nameWidth += nameLayout.getLineWidth(0);
                } else {
                    nameWidth = 0;
                }
                if (adminFlag != 0) {
                    adminLayout = new StaticLayout(adminString, Theme.chat_adminPaint,
                            adminWidth + dp(2), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                } else {
                    adminLayout = null;
                }
                // SVIP messages get a centred level label; drawNamesLayout rebuilds it when
                // drawing.
                if (messageObject.messageOwner.isSVIPMsg()) {
                    vipValueLayout = new StaticLayout(LanguageManager.getLangByKey("103001",
                            String.valueOf(messageObject.messageOwner.getSVipLevel())), Theme.chat_adminPaint,
                            vipValueWidth + dp(2), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                } else {
                    vipValueLayout = null;
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
            // An empty name is stored as null, which isUserDataChanged treats as no name.
            if (currentNameString.length() == 0) {
                currentNameString = null;
            }
        }
        if (nameLayout != null) {
            name_h = nameLayout.getHeight();
        } else {
            name_h = 0;
        }
        // Room for badges is counted as multiples of the name height: 3 for SVIP, 2 for VIP, 2
        // more for a moderator mark, plus 5dp. With name_h 40, SVIP and a moderator mark add 200
        // px plus 5dp.
        if (currentMessageObject.messageOwner.isSVIPMsg()) {
            current_nameWidth += name_h * 3;
        } else if (currentMessageObject.messageOwner.isVIPMsg()) {
            current_nameWidth += name_h * 2;
        }
        if (currentMessageObject.messageOwner.getGmod() > 1) {
            current_nameWidth += name_h * 2;
        }
        current_nameWidth += dp(5);
        currentForwardUser = null;
        currentForwardNameString = null;
        forwardedNameLayout[0] = null;
        forwardedNameLayout[1] = null;
        forwardedNameWidth = 0;
        // Share comments get a reply row under the name. The two listed keys are shown as
        // localized strings; any other comment is replaced by its translation once one exists.
        if (currentMessageObject.messageOwner.isShareCommentMsg()) {
            namesOffset += dp(5);
            needReplyImage = false;
            String comment_str = currentMessageObject.messageOwner.shareComment;
            if (!comment_str.equals("90200021") && !comment_str.equals("90200080")) {
                if (currentMessageObject.messageOwner.hasTranslated
                        && !StringUtils.isEmpty(currentMessageObject.messageOwner.translateMsg)) {
                    comment_str = currentMessageObject.messageOwner.translateMsg;
                }
            } else {
                comment_str = LanguageManager.getLangByKey(comment_str);
            }
            int generatedWithMinSize;
            if (AndroidUtilities.isTablet()) {
                generatedWithMinSize = AndroidUtilities.getMinTabletSide();
            } else {
                generatedWithMinSize = AndroidUtilities.displaySize.x;
            }
            // The row width is the tablet's smaller side or the display width minus 80dp, minus
            // 50dp for outgoing and 40dp for month-card users.
            int maxWidth = generatedWithMinSize - dp(80);
            if (currentMessageObject.messageOwner.isOutOwner()) {
                maxWidth -= dp(50);
            }
            if (currentUser != null && currentUser.monthCard > 0) {
                maxWidth -= dp(40);
            }
            CharSequence stringFinalName = TextUtils.ellipsize(comment_str.replace('\n', ' '),
                    Theme.chat_replyNamePaint, maxWidth, TextUtils.TruncateAt.END);
            try {
                // replyNameWidth is 4dp plus the first line width plus 8dp, and the row's height
                // joins namesOffset.
                replyNameWidth = dp(4);
                if (stringFinalName != null) {
                    replyNameLayout = new StaticLayout(stringFinalName, Theme.chat_replyNamePaint,
                            maxWidth + dp(6), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    if (replyNameLayout.getLineCount() > 0) {
                        replyNameWidth += (int) Math.ceil(replyNameLayout.getLineWidth(0)) + dp(8);
                        replyNameOffset = replyNameLayout.getLineLeft(0);
                        namesOffset += replyNameLayout.getHeight();
                    }
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
        // Names and offsets changed, so a new measure and layout are requested.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentMessageObject == null) {
            return;
        }
        // Drawing needs the positions from onLayout, so the first frame after a bind only asks for
        // layout.
        if (!wasLayout) {
            requestLayout();
            return;
        }
        // These text paints are shared through Theme, so their colours are set for this message's
        // direction on every draw.
        Theme.chat_msgTextPaint.linkColor = Theme.getColor("chat_messageLinkIn");
        if (currentMessageObject.isOutOwner()) {
            Theme.chat_msgTextPaint.setColor(Theme.getColor("chat_messageTextOut"));
            Theme.chat_msgGameTextPaint.linkColor = Theme.getColor("chat_messageLinkOut");
            Theme.chat_replyTextPaint.linkColor = Theme.getColor("chat_messageLinkOut");
        } else {
            Theme.chat_msgTextPaint.setColor(Theme.getColor("chat_messageTextIn"));
            Theme.chat_msgGameTextPaint.setColor(Theme.getColor("chat_messageTextIn"));
            Theme.chat_msgGameTextPaint.linkColor = Theme.getColor("chat_messageLinkIn");
            Theme.chat_replyTextPaint.linkColor = Theme.getColor("chat_messageLinkIn");
        }
        if (isAvatarVisible && avatarImage != null) {
            avatarImage.setBackDrawable(Theme.player_head_bgDrawable);
        }
        int additionalTop = 0;
        int additionalBottom = 0;
        if (currentMessageObject.isOutOwner()) {
            if (currentMessage.isAudioMsg()) {
                frameAnim = frameAnimRight;
            }
            // Outgoing bubble choice: horn messages first, then for plain text a month-card bubble
            // with its mark, a named skin when the new style is on, or the default; media and
            // system messages use the default.
            if (currentMessage.isHornMessage()) {
                currentBackgroundDrawable = Theme.chat_msg_right_hornnormalDrawable;
                currentBackgroundSelectedDrawable = Theme.chat_msg_right_hornselectedDrawable;
            } else if (!currentMessage.isMediaMsg() && !currentMessage.isSystemMessageByKey()) {
                if (currentMessage != null && currentMessage.getMonthCard() > 0) {
                    currentBackgroundDrawable = Theme.chat_msg_right_monthCardNormalDrawable;
                    currentBackgroundSelectedDrawable = Theme.chat_msg_right_monthCardSelectedDrawable;
                    chat_mark_z_Drawable = Theme.chat_mark_z_Drawable;
                } else if (ChatServiceController.showNewQiPao()) {
                    String preffix = "chat_from_";
                    // Skin names are the prefix plus the message's background id;
                    // getBackgroundDrawable adds the state suffix and falls back to the default
                    // drawable.
                    String background = String.format("%s%s", preffix, currentMessage.getNormalBackgroundBg());
                    currentBackgroundDrawable = getBackgroundDrawable(background, 1, Theme.chat_msg_right_normalDrawable);
                    currentBackgroundSelectedDrawable = getBackgroundDrawable(background, 2, Theme.chat_msg_right_selectedDrawable);
                } else {
                    currentBackgroundDrawable = Theme.chat_msg_right_normalDrawable;
                    currentBackgroundSelectedDrawable = Theme.chat_msg_right_selectedDrawable;
                }
            } else {
                currentBackgroundDrawable = Theme.chat_msg_right_normalDrawable;
                currentBackgroundSelectedDrawable = Theme.chat_msg_right_selectedDrawable;
            }
            // The padding of a nine-patch bubble is stored on the message so the next
            // setMessageObject can size the bubble with it.
            backDrawablePadding = new Rect();
            if (currentBackgroundDrawable instanceof NinePatchDrawable) {
                if (currentBackgroundDrawable != null) {
                    currentBackgroundDrawable.getPadding(backDrawablePadding);
                }
                currentMessageObject.padding = backDrawablePadding;
            }
            // An outgoing bubble ends 6dp before the avatar; one wider than the row is clamped to
            // start 6dp from the left.
            if (backgroundWidth < layoutWidth) {
                backgroundDrawableLeft = layoutWidth - backgroundWidth - (isAvatarVisible ? avatarImageWidth : 0) - dp(6);
                backgroundDrawableRight = backgroundWidth;
            } else {
                backgroundDrawableLeft = dp(6);
                backgroundDrawableRight = layoutWidth - (isAvatarVisible ? avatarImageWidth : 0) - dp(12);
            }
            int backgroundLeft = backgroundDrawableLeft;
            int offsetBottom;
            // A bubble joined below loses 1dp at the bottom, one joined on both sides loses none,
            // and a free one keeps 2dp.
            if (drawPinnedBottom && drawPinnedTop) {
                offsetBottom = 0;
            } else if (drawPinnedBottom) {
                offsetBottom = dp(1);
            } else {
                offsetBottom = dp(2);
            }
            // The condition equals drawPinnedTop alone: no extra top gap when joined above, 1dp
            // otherwise. The bubble then starts below the name row.
            int pinnedOffset = additionalTop + (drawPinnedTop || drawPinnedTop && drawPinnedBottom ? 0 : dp(1));
            int backgroundTop = dp(drawPinnedTop ? 5 : 6) + pinnedOffset + name_h;
            setDrawableBounds(currentBackgroundDrawable, backgroundLeft, backgroundTop, backgroundDrawableRight, layoutHeight - offsetBottom + additionalBottom - name_h);
            setDrawableBounds(currentBackgroundSelectedDrawable, backgroundLeft, backgroundTop, backgroundDrawableRight, layoutHeight - offsetBottom + additionalBottom - name_h);
            // The audio frame sits 17dp into the bubble; its top is 20% of the way from the bubble
            // top to the time row, and its size is 50% by 60% of that span. With a 100 px span it
            // is 50x60 px, 20 px down.
            if (frameAnim != null && showIndex >= 0 && showIndex < frameAnim.length) {
                int audioHeght = Math.abs(currentBackgroundDrawable.getBounds().top - getTimeLayoutY());
                setDrawableBounds(frameAnim[showIndex], currentBackgroundDrawable.getBounds().left + dp(17), backgroundTop + (int) (audioHeght * 0.2), (int) (audioHeght * 0.5), (int) (audioHeght * 0.6));
            }
        } else {
            if (currentMessage.isAudioMsg()) {
                frameAnim = frameAnimLeft;
            }
            if (currentMessage.isHornMessage()) {
                currentBackgroundDrawable = Theme.chat_msg_left_hornnormalDrawable;
                currentBackgroundSelectedDrawable = Theme.chat_msg_left_hornselectedDrawable;
            } else if (!currentMessage.isMediaMsg() && !currentMessage.isSystemMessageByKey()) {
                if (currentMessage != null && currentMessage.getMonthCard() > 0) {
                    currentBackgroundDrawable = Theme.chat_msg_left_monthCardNormalDrawable;
                    currentBackgroundSelectedDrawable = Theme.chat_msg_left_monthCardSelectedDrawable;
                    chat_mark_z_Drawable = Theme.chat_mark_z_Drawable;
                } else {
                    if (ChatServiceController.showNewQiPao()) {
                        String preffix = "chat_to_";
                        String background = String.format("%s%s", preffix, currentMessage.getNormalBackgroundBg());
                        currentBackgroundDrawable = getBackgroundDrawable(background, 1, Theme.chat_msg_left_normalDrawable);
                        currentBackgroundSelectedDrawable = getBackgroundDrawable(background, 2, Theme.chat_msg_left_selectedDrawable);
                    } else {
                        currentBackgroundDrawable = Theme.chat_msg_left_normalDrawable;
                        currentBackgroundSelectedDrawable = Theme.chat_msg_left_selectedDrawable;
                    }
                    // The translate icon is offered only while no translation is shown.
                    if (!currentMessage.hasTranslation() || !isShowTranslated()) {
                        translateDrawable = Theme.chat_message_cell_translateDrawable;
                    }
                }
            } else {
                currentBackgroundDrawable = Theme.chat_msg_left_normalDrawable;
                currentBackgroundSelectedDrawable = Theme.chat_msg_left_selectedDrawable;
            }
            backDrawablePadding = new Rect();
            if (currentBackgroundDrawable instanceof NinePatchDrawable) {
                if (currentBackgroundDrawable != null) {
                    currentBackgroundDrawable.getPadding(backDrawablePadding);
                }
                currentMessageObject.padding = backDrawablePadding;
            }
            // Incoming bubbles start 6dp after the avatar; an overly wide one is cut to leave room
            // for the side icon and avatar.
            if (backgroundWidth < layoutWidth) {
                backgroundDrawableLeft = (isAvatarVisible ? avatarImageWidth : 0) + dp(6);
                backgroundDrawableRight = backgroundWidth + dp(10);
            } else {
                backgroundDrawableLeft = (isAvatarVisible ? avatarImageWidth : 0) + dp(6);
                backgroundDrawableRight = layoutWidth - backgroundDrawableLeft - getExtraTimeX() - (isAvatarVisible ? avatarImageWidth : 0);
            }
            int offsetBottom;
            if (drawPinnedBottom && drawPinnedTop) {
                offsetBottom = 0;
            } else if (drawPinnedBottom) {
                offsetBottom = dp(1);
            } else {
                offsetBottom = dp(2);
            }
            int pinnedOffset = (drawPinnedTop || drawPinnedTop && drawPinnedBottom ? 0 : dp(1)) + additionalTop;
            int backgroundTop = name_h + pinnedOffset + dp(drawPinnedTop ? 5 : 6);
            // Incoming bubbles stop 2dp (joined above) or 4dp higher than outgoing ones, above the
            // translation tag area.
            setDrawableBounds(currentBackgroundDrawable, backgroundDrawableLeft, backgroundTop, backgroundDrawableRight,
                    layoutHeight - offsetBottom + additionalBottom - name_h - dp(drawPinnedTop ? 2 : 4));
            setDrawableBounds(currentBackgroundSelectedDrawable, backgroundDrawableLeft, backgroundTop, backgroundDrawableRight,
                    layoutHeight - offsetBottom + additionalBottom - name_h - dp(drawPinnedTop ? 2 : 4));
            if (translateDrawable != null) {
                // The icon is a 23dp square 6dp right of the bubble, vertically centred; the
                // second top value replaces the first. For bubble top 30, bottom 130 and a 69 px
                // icon, the top is 45.
                translateDrawableWidth = dp(23);
                translateDrawableHeight = dp(23);
                translateDrawableLeft = currentBackgroundDrawable.getBounds().right + dp(6);
                translateDrawableTop = currentBackgroundDrawable.getBounds().bottom - translateDrawableWidth;
                translateDrawableTop = (currentBackgroundDrawable.getBounds().bottom + currentBackgroundDrawable.getBounds().top - translateDrawableWidth) / 2;
                setDrawableBounds(translateDrawable, translateDrawableLeft, translateDrawableTop, translateDrawableWidth, translateDrawableHeight);
            }
            // Incoming audio frames get 10dp more inset than outgoing ones.
            int monthCard = dp(10);
            if (frameAnim != null && showIndex >= 0 && showIndex < frameAnim.length) {
                int audioHeght = Math.abs(currentBackgroundDrawable.getBounds().top - getTimeLayoutY());
                setDrawableBounds(frameAnim[showIndex], currentBackgroundDrawable.getBounds().left + dp(11) + monthCard, backgroundTop + (int) (audioHeght * 0.2), (int) (audioHeght * 0.5), (int) (audioHeght * 0.6));
            }
        }
        if (drawBackground && currentBackgroundDrawable != null) {
            // During a highlight fade the selected bubble is drawn over the normal one with
            // falling alpha; 150 ms left gives alpha 0.5, or 127.
            if (isHighlightedAnimated) {
                currentBackgroundDrawable.draw(canvas);
                float alpha = 1.0f;
                if (highlightProgress < 300) {
                    alpha = highlightProgress / 300.0f;
                }
                currentBackgroundSelectedDrawable.setAlpha((int) (alpha * 255));
                currentBackgroundSelectedDrawable.draw(canvas);
                // Each frame takes at most 17 ms off the fade, so a stalled frame does not skip
                // the animation; invalidate keeps frames coming until it reaches 0.
                long newTime = System.currentTimeMillis();
                long dt = Math.abs(newTime - lastHighlightProgressTime);
                if (dt > 17) {
                    dt = 17;
                }
                highlightProgress -= dt;
                lastHighlightProgressTime = newTime;
                if (highlightProgress <= 0) {
                    highlightProgress = 0;
                    isHighlightedAnimated = false;
                }
                invalidate();
            } else if (isDrawSelectedBackground()) {
                currentBackgroundSelectedDrawable.setAlpha(255);
                currentBackgroundSelectedDrawable.draw(canvas);
            } else {
                currentBackgroundDrawable.setAlpha(255);
                currentBackgroundDrawable.draw(canvas);
            }
            if (chat_mark_z_Drawable != null) {
                chat_mark_z_Drawable.setAlpha(255);
                chat_mark_z_Drawable.draw(canvas);
            }
            if (translateDrawable != null) {
                translateDrawable.setAlpha(255);
                translateDrawable.draw(canvas);
            }
        }
        // Content comes first, then names, translation tag and time on top, and send-state icons
        // last.
        drawContent(canvas);
        drawNamesLayout(canvas);
        drawTranslateText(canvas);
        if (drawTime && !forceNotDrawTime) {
            drawTimeLayout(canvas);
        }
        drawCheck(canvas);
        // Runs only while something has lowered controlsAlpha or timeAlpha; both ease back to 1
        // over 100 ms of summed frame time.
        if (controlsAlpha != 1.0f || timeAlpha != 1.0f) {
            long newTime = System.currentTimeMillis();
            long dt = Math.abs(lastControlsAlphaChangeTime - newTime);
            if (dt > 17) {
                dt = 17;
            }
            totalChangeTime += dt;
            if (totalChangeTime > 100) {
                totalChangeTime = 100;
            }
            lastControlsAlphaChangeTime = newTime;
            if (controlsAlpha != 1.0f) {
                controlsAlpha = AndroidUtilities.decelerateInterpolator.getInterpolation(totalChangeTime / 100.0f);
            }
            if (timeAlpha != 1.0f) {
                timeAlpha = AndroidUtilities.decelerateInterpolator.getInterpolation(totalChangeTime / 100.0f);
            }
            invalidate();
        }
    }

    public int getBackgroundDrawableLeft() {
        // For outgoing messages this is the left edge of the wider of two spans, the bubble plus
        // 30dp for the send icon or the name row plus 25dp and namesOffset, ending before the
        // avatar and 3 px further left. For incoming messages it is a fixed inset after the
        // avatar.
        if (currentMessageObject != null && currentMessageObject.isOutOwner()) {
            int sendWidth = dp(30);

            return layoutWidth - Math.max(backgroundWidth + sendWidth, current_nameWidth + dp(25) + namesOffset)
                    - (isAvatarVisible ? avatarImageWidth : 0) - 3;
        } else {
            return (isChat && isAvatarVisible ? avatarImageWidth : 0) + dp(25)
                    + 3;
        }
    }

    public int getVisibleRight() {
        // Incoming audio rows reach 20dp further right to include the unread dot drawn beside the
        // bubble.
        if (currentMessageObject != null && !currentMessageObject.isOutOwner() && currentMessageObject.messageOwner.isAudioMsg()) {
            return getRight() + dp(20);
        } else {
            return getRight();
        }
    }
    public boolean hasNameLayout() {
        return drawNameLayout && nameLayout != null;
    }

    public void drawNamesLayout(Canvas canvas) {
        if (drawNameLayout && nameLayout != null) {
                // Outgoing name rows are right-aligned in the bubble with current_nameWidth;
                // incoming ones start 11dp or 17dp into it.
                if (currentMessageObject.isOutOwner()) {
                    nameX = this.backgroundDrawableLeft - nameOffsetX+(backgroundDrawableRight - current_nameWidth) - dp(3);
                } else {
                    int offset = this.backgroundDrawableLeft;
                    nameX = (offset + dp(drawPinnedBottom ? 11 : 17)) - nameOffsetX;
                }

            nameY = dp(drawPinnedTop ? 5 : 6);
            int width=0;
            int width2=0;
            currentVIPDrawable=null;
            if(vipValueLayout!=null)
                vipValueLayout=null;
            if (isAvatarVisible ) {
                // An SVIP badge is drawn on incoming SVIP messages, and on outgoing ones only when
                // SVIP styling is on. vipframe 1 to 4 picks it; it is 5 name heights wide, 1.2
                // tall and raised by 20% of a name height.
                if (currentMessageObject.messageOwner.isSVIPMsg() && ChatServiceController.isSVIPStyleMsg && currentMessageObject.isOutOwner()||
                        !currentMessageObject.isOutOwner() && currentMessageObject.messageOwner.isSVIPMsg()) {
                    Drawable vipDrawables[] = {
                            Theme.chat_msgVIPLevelDrawable_s1,
                            Theme.chat_msgVIPLevelDrawable_s2,
                            Theme.chat_msgVIPLevelDrawable_s3,
                            Theme.chat_msgVIPLevelDrawable_s4,
                    };

                    int frameIndex = currentMessageObject.messageOwner.getVipframe() - 1;
                    if (frameIndex >= 0 && frameIndex < vipDrawables.length) {
                        width=name_h*5;
                        float scale=1.2f;
                        float height=(float)name_h*scale;
                        currentVIPDrawable=vipDrawables[frameIndex];
                        setDrawableBounds(currentVIPDrawable, (int) Math.ceil(nameX), (int) Math.ceil(nameY-(float)name_h*0.2f), width,(int)height);
                    }

                }else if(currentMessageObject.messageOwner.isVIPMsg()){

                    // VIP levels 1 to 10 pick a badge the size of 5 by 1 name heights; other
                    // levels draw none.
                    Drawable vipDrawables[] = {Theme.chat_msgVIPLevelDrawable_1,
                            Theme.chat_msgVIPLevelDrawable_2,
                            Theme.chat_msgVIPLevelDrawable_3,
                            Theme.chat_msgVIPLevelDrawable_4,
                            Theme.chat_msgVIPLevelDrawable_5,
                            Theme.chat_msgVIPLevelDrawable_6,
                            Theme.chat_msgVIPLevelDrawable_7,
                            Theme.chat_msgVIPLevelDrawable_8,
                            Theme.chat_msgVIPLevelDrawable_9,
                            Theme.chat_msgVIPLevelDrawable_10};

                    int levelIndex = currentMessageObject.messageOwner.getVipLevel() - 1;
                    if (levelIndex >= 0 && levelIndex < vipDrawables.length) {
                        currentVIPDrawable = vipDrawables[levelIndex];
                        width=name_h*5;
                        setDrawableBounds(currentVIPDrawable, (int) Math.ceil(nameX), (int) Math.ceil(nameY), width, name_h);
                    }
                }

                // Moderator levels above 1 draw their mark two name heights wide, after the VIP
                // badge.
                if (currentMessageObject.messageOwner.getGmod() > 1) {
                    int id = currentMessageObject.messageOwner.getGmodResourceId();
                    if (id > 0) {
                        currentModDrawable = getContext().getResources().getDrawable(id);
                    }
                    width2 = name_h*2;
                    setDrawableBounds(currentModDrawable, (int) Math.ceil(nameX+width), (int) Math.ceil(nameY), width2, name_h);
                }
            }

            if (currentVIPDrawable!= null) {
                currentVIPDrawable.setAlpha(255);
                currentVIPDrawable.draw(canvas);
                // The SVIP level label is centred over the badge, coloured by palette entry level
                // + 7.
                if(currentMessageObject.messageOwner.isSVIPMsg()){
                    vipValueLayout=new
                            StaticLayout(LanguageManager.getLangByKey("103001",String.valueOf(currentMessageObject.messageOwner.getSVipLevel())),
                            Theme.chat_adminPaint,nameWidth+ AndroidUtilities.dp(2), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                }else {
                    vipValueLayout=null;
                }
                if(vipValueLayout!=null){
                    Theme.chat_adminPaint.setColor(ChatServiceController.getColorByIndex(currentMessage.getSVipLevel()+7));
                    canvas.save();
                    canvas.translate((int) Math.ceil(nameX+width/2-vipValueLayout.getWidth()/2), (int) Math.ceil(nameY));
                    vipValueLayout.draw(canvas);
                    canvas.restore();
                }
                // The name moves past the badge plus 5dp and up by 10% of a name height to match
                // the badge.
                nameX += dp(5)+width;
                nameY = (float) (nameY - 0.1 * name_h);
            }
            if (currentModDrawable!= null) {
                currentModDrawable.setAlpha(255);
                currentModDrawable.draw(canvas);
                nameX += dp(5)+width2;
            }

            canvas.save();
            canvas.translate(nameX, nameY);
            nameLayout.draw(canvas);
            canvas.restore();

            // The admin label is right-aligned 11dp inside the bubble, level with the name.
            if (adminLayout != null) {
                Theme.chat_adminPaint.setColor(Theme.getColor(isDrawSelectedBackground() ? "chat_adminSelectedText" : "chat_adminText"));
                canvas.save();
                canvas.translate(this.backgroundDrawableLeft + backgroundDrawableRight - dp(11) - adminLayout.getLineWidth(0), nameY + dp(0.5f));
                adminLayout.draw(canvas);
                canvas.restore();
            }
        }
        if (replyNameLayout != null && currentBackgroundDrawable != null) {
            // Share-comment rows: outgoing ones from users without a month card use the sticker
            // reply colour, the rest are black. The row sits below the name row, or near the top
            // for the user's own messages, which have no name row.
            if(currentMessageObject.messageOwner.isShareCommentMsg()){
                Theme.chat_replyLinePaint.setColor(Theme.getColor("chat_stickerReplyLine"));

                if(currentMessage.isOutOwner() && currentUser!=null && currentUser.monthCard <= 0){
                    Theme.chat_replyNamePaint.setColor(Theme.getColor("chat_stickerReplyMessageText"));
                }else{
                    Theme.chat_replyNamePaint.setColor(Color.parseColor("#ff000000"));
                }
                if (currentMessageObject.isOutOwner()) {
                    replyStartX = currentBackgroundDrawable.getBounds().left + dp(11);
                    if(currentUser!=null && currentUser.monthCard>0)
                        replyStartX+=dp(10);
                } else {
                    int offset = this.backgroundDrawableLeft;
                    replyStartX = offset + dp(drawPinnedBottom ? 11 : 17);
                }
                replyStartY= dp(drawPinnedTop?12:13)+name_h+dp(10);
                if(currentMessageObject.messageOwner.isSelfMsg()){
                    replyStartY= dp(drawPinnedTop?12:13)+dp(3);
                }
            }

            if (replyNameLayout != null) {
                canvas.save();
                canvas.translate(replyStartX, replyStartY);
                replyNameLayout.draw(canvas);
                canvas.restore();
                // A 2dp rule is drawn under the comment, 20dp narrower than the bubble for
                // incoming and 27dp narrower for outgoing, and 20dp shorter again for month-card
                // users.
                int replyname_h=replyNameLayout.getHeight();
                int line_w=backgroundWidth - dp(20);
                if(currentMessageObject.isOutOwner())
                {

                    line_w=backgroundWidth - dp(27);
                    replyStartX=replyStartX;
                }
                else
                {
                    replyStartX-=dp(3);
                }
                if(currentUser!=null && currentUser.monthCard > 0)
                {
                    line_w-=dp(20);
                }
                canvas.save();
                canvas.translate(replyStartX, replyStartY + replyname_h);
                canvas.drawRect(0, 0, line_w, dp(2), Theme.chat_replyLinePaint);
                canvas.restore();
            }
        }
    }

    public boolean hasCaptionLayout() {
        return captionLayout != null;
    }

    public void drawCaptionLayout(Canvas canvas) {
    }

    private void drawBackgroundT(Canvas canvas){
        // Fills the whole laid-out area with opaque red.
        canvas.save();
        Paint paint=new Paint();
        paint.setARGB(255,255,0,0);
        paint.setAntiAlias(true);
        RectF rectF=new RectF();
        rectF.set(0,0,layoutWidth,layoutHeight);

        canvas.drawRoundRect(rectF,0,0,paint);


        canvas.restore();

    }
    private void drawTranslateText(Canvas canvas){
        // The tag sits below layoutHeight in the area onMeasure reserves, after the avatar and
        // 10dp; its background is 5dp wider than the text and inset 5dp from that area's top.
        int  startX=(isAvatarVisible ? avatarImageWidth : 0)+dp(10);
        int startY=layoutHeight;
        int EndX=startX+transLateTagLayoutWidth+dp(5);
        int EndY=startY+transLateTagLayoutHeight;

        canvas.save();
        Paint paint=new Paint();
        paint.setColor(Theme.getColor("chat_translated_bg"));
        paint.setAntiAlias(true);
        if(!isShowTranslated()&&!currentMessage.isTranslating){
            transLateBackGroundRectF.setEmpty();
        }else {
            transLateBackGroundRectF.set(startX,layoutHeight+dp(5),EndX,EndY-dp(5.2f));
        }
        canvas.drawRoundRect(transLateBackGroundRectF,dp(3),dp(3),paint);


        canvas.restore();

        canvas.save();

        // The tag text is offset 2.5dp right and 22.6dp up from the bottom of the reserved area.
        canvas.translate(startX+dp(2.5f),layoutHeight+transLateTagLayoutHeight-dp(22.6f));
        transLateTagLayout.draw(canvas);

        canvas.restore();

    }

    public void drawTimeLayout(Canvas canvas) {
        if (timeLayout == null || !drawTime) {
            return;
        }
        // With a bubble the time is right-aligned inside it, using the right padding or 10dp;
        // without one it is placed from the row edges instead.
        if (currentBackgroundDrawable != null) {
                timeX = backgroundDrawableLeft + backgroundWidth - timeWidth - (backDrawablePadding != null ? backDrawablePadding.right : dp(10));


        } else {
            if (!currentMessage.isOutOwner()) {
                timeX = backgroundWidth - dp(11) - timeWidth + (isAvatarVisible ? avatarImageWidth : 0);
            } else {
                timeX = layoutWidth - dp(32) - timeWidth - (isAvatarVisible ? avatarImageWidth : 0);
            }
        }

        // The time colour follows direction and whether the selected background is drawn.
        if (currentMessageObject.isOutOwner()) {
            Theme.chat_timePaint.setColor(Theme.getColor(isDrawSelectionBackground() ? "chat_outTimeSelectedText" : "chat_outTimeText"));
        } else {
            Theme.chat_timePaint.setColor(Theme.getColor(isDrawSelectionBackground() ? "chat_inTimeSelectedText" : "chat_inTimeText"));
        }

        // Cancels the offset that line alignment adds, so timeX is where the text actually starts.
        int additionalX = (int) -timeLayout.getLineLeft(0);
        canvas.save();
        // Bubbles joined below are drawn 2dp lower, and their time moves with them.
        if (drawPinnedBottom){
            canvas.translate(0, dp(2));
        }

        canvas.translate(timeX + additionalX  , getTimeLayoutY());
        timeLayout.draw(canvas);
        canvas.restore();

    }

    public int getTimeLayoutY()
    {
        // Padding is read from the bubble when not yet known and stored on the message too.
        // timeLayout must be built by onLayout before this is called.
        if (currentBackgroundDrawable != null)
        {
            if (backDrawablePadding == null)
            {
                backDrawablePadding = new Rect();
                currentBackgroundDrawable.getPadding(backDrawablePadding);
                if (currentMessageObject != null) {
                    currentMessageObject.padding = backDrawablePadding;
                }
            }
        }
        // The time row ends on the bubble's bottom padding: layoutHeight minus the text height
        // minus that padding.
        int timeY = layoutHeight - timeLayout.getHeight() - (backDrawablePadding != null ? backDrawablePadding.bottom : 0);
        return timeY;

    }
    public void drawCheck(Canvas canvas){
        if (currentMessageObject.isOutOwner()) {
            boolean drawCheck1 = false;
            boolean drawCheck2 = false;
            boolean drawError = false;
            // State 0 draws no icon (the spinner shows it), 1 draws the error icon, and 2 draws
            // the check, whose position depends on whether the time is drawn.
            if (currentMessage.sendState == 0) {
                drawCheck1 = false;
                drawCheck2 = false;
                drawError = false;
            } else if (currentMessage.sendState == 1) {
                drawCheck1 = false;
                drawCheck2 = false;
                drawError = true;
            } else if (currentMessage.sendState == 2) {
                drawCheck1 = drawTime;
                drawCheck2 = true;
                drawError = false;
            }
            if (drawCheck2) {
                Drawable checkDrawable = isDrawSelectedBackground() ? Theme.chat_msgOutCheckSelectedDrawable : Theme.chat_msgOutCheckDrawable;
                if (drawCheck1) {
                    // The check sits left of the bubble, 25dp when the time is drawn and 33dp
                    // otherwise, aligned with the bottom of the row.
                    setDrawableBounds(checkDrawable, layoutWidth - backgroundWidth - (isAvatarVisible ? avatarImageWidth : 0) - dp(20) - dp(5), layoutHeight - checkDrawable.getIntrinsicHeight());
                } else {
                    setDrawableBounds(checkDrawable, layoutWidth - backgroundWidth - (isAvatarVisible ? avatarImageWidth : 0) - dp(13) - dp(20), layoutHeight - checkDrawable.getIntrinsicHeight());
                }
                canvas.save();
                checkDrawable.draw(canvas);
                canvas.restore();

                // Once a check or error is drawn, the spinner is hidden.
                m_progressbar.setVisibility(GONE);
            }
            if (drawError) {
                Drawable errorDrawable=Theme.chat_msgErrorDrawable;
                // The error icon is a 20dp square 39dp left of the bubble, vertically centred in
                // the row.
                sendStateDrawableLeft = layoutWidth - backgroundWidth - (isAvatarVisible ? avatarImageWidth : 0) -dp(20)-dp(19);

                int y=(layoutHeight - dp(20)) / 2;
                setDrawableBounds(errorDrawable, sendStateDrawableLeft, y, dp(20), dp(20));
                canvas.save();
                errorDrawable.draw(canvas);
                m_progressbar.setVisibility(GONE);
                canvas.restore();
            }
        }
    }

    private Drawable getDrawableForCurrentState() {
        return null;
    }
    private void drawContent(Canvas canvas) {
        // The first draw after a bind works out the visible text blocks from the part of the cell
        // on screen, since setVisiblePart needs textY from layout.
        if (needNewVisiblePart && currentMessage.getMessageType() == 0) {
            getLocalVisibleRect(scrollRect);
            setVisiblePart(scrollRect.top, scrollRect.bottom - scrollRect.top);
            needNewVisiblePart = false;
        }

        forceNotDrawTime = false;

        radialProgress.setHideCurrentDrawable(false);
        radialProgress.setProgressColor(Theme.getColor("chat_mediaProgress"));

        if (currentMessage.getMessageType()==0||currentMessage.getMessageType()==7||currentMessage.getMessageType()==4){
            // Skin bubbles place text at their nine-patch padding; other outgoing bubbles use 11dp
            // plus 10dp for a month card and 20dp for skins above 4001, and incoming ones 9dp or
            // 15dp.
            if (backDrawablePadding != null && backDrawablePadding.left>5) {
                textX = currentBackgroundDrawable.getBounds().left + backDrawablePadding.left;
                textY = currentBackgroundDrawable.getBounds().top + backDrawablePadding.top;
            } else {
                if (currentMessage.isOutOwner()) {
                    textX = currentBackgroundDrawable.getBounds().left + dp(11);
                    if(currentUser!=null&&currentUser.monthCard>0){
                        textX+=dp(10);
                    }
                    if(currentUser!=null&&currentUser.chatSkinId>4001){
                        textX+=dp(20);
                    }
                } else {
                    textX = currentBackgroundDrawable.getBounds().left + dp(drawPinnedBottom ? 9 : 15);
                }
                // Text starts below the name rows, 12.5dp down for incoming and 20dp for outgoing
                // bubbles.
                textY = namesOffset+dp(12.5f);

                if(currentMessageObject.isOutOwner())
                {
                    textY=namesOffset+dp(20);
                }
            }
            if (currentMessageObject.textLayoutBlocks != null && !currentMessageObject.textLayoutBlocks.isEmpty()) {
                // With fullyDraw every block is drawn; the loop's bound check stops at the list
                // end because lastVisibleBlockNum then equals the size.
                if (fullyDraw) {
                    lastVisibleBlockNum = currentMessageObject.textLayoutBlocks.size();
                    firstVisibleBlockNum = 0;
                }
                if (firstVisibleBlockNum >= 0) {
                    for (int a = firstVisibleBlockNum; a <= lastVisibleBlockNum; a++) {
                        if (a >= currentMessageObject.textLayoutBlocks.size()) {
                            break;
                        }
                        CSMessageObject.TextLayoutBlock block = currentMessageObject.textLayoutBlocks.get(a);

                        // Audio text is made transparent because its duration is drawn separately
                        // through audioTimeLayout.
                        if(currentMessage.isAudioMsg()){
                            block.textLayout.getPaint().setAlpha(0);
                        }else{
                            block.textLayout.getPaint().setAlpha(255);
                        }
                        canvas.save();
                        // RTL blocks are shifted left by the message's text x offset.
                        canvas.translate(textX - (block.isRtl() ? (int) Math.ceil(currentMessageObject.textXOffset) : 0), textY + block.textYOffset);
                        try {
                            block.textLayout.draw(canvas);
                        } catch (Exception e) {
                            FileLog.e(e);
                        }
                        canvas.restore();
                    }
                }
            }

        }

        if (drawPhotoImage) {
            photoImage.draw(canvas);
        }

        // The audio row's pinned-bottom shift below ends with the restore after its frames.
        canvas.save();
        // The duration is placed after the bubble padding (or 11dp), 10dp more for month-card
        // senders, and after a square as wide as the frame span, which the frame occupies.
        if(audioTimeLayout!=null&&currentMessage.isAudioMsg()){

            Theme.chat_timePaint.setColor(Color.argb(255,163,154,136));

            if (drawPinnedBottom){
                canvas.translate(0, dp(2));
            }

            int audioHeght=Math.abs(currentBackgroundDrawable.getBounds().top -getTimeLayoutY());

            if(!currentMessage.isOutOwner()){
                audioTimeX=currentBackgroundDrawable.getBounds().left+(backDrawablePadding!=null?backDrawablePadding.left:dp(11));
                if(currentMessageObject.messageOwner.getMonthCard()>0)
                    audioTimeX+=dp(10);
                audioTimeX+=audioHeght;

            }
            else{

                audioTimeX=currentBackgroundDrawable.getBounds().left+(backDrawablePadding!=null?backDrawablePadding.left:dp(11));
                audioTimeX+=audioHeght;

            }

                int additionalX = (int) -audioTimeLayout.getLineLeft(0);
                canvas.save();
                // It is centred in the frame band, which starts 20% down the span and is 60% of it
                // tall: span 100 and text 40 gives top + 20 + 10.
                int audioTimeY=currentBackgroundDrawable.getBounds().top+(int)(audioHeght*0.2)+(int)(audioHeght*0.6-audioTimeLayout.getHeight())/2;
                canvas.translate(audioTimeX + additionalX , audioTimeY );
                audioTimeLayout.draw(canvas);
                canvas.restore();


            canvas.save();
            audioTimePaint.setColor(Theme.getColor("chat_audio_time_bg"));
            audioTimePaint.setAlpha(50);

            // The pill behind the duration runs from 2 px before the text to its end, stopping
            // 30dp before the bubble's right edge, as tall as the frame with corners 20% of its
            // width.
            if (showIndex >= 0 && showIndex < frameAnim.length && frameAnim[showIndex]!=null) {
                int audioBgWith=audioTimeX+audioTimeLayout.getWidth();
                int maxRight=currentBackgroundDrawable.getBounds().right-dp(30);
                if(audioBgWith>maxRight)
                    audioBgWith=maxRight;
                canvas.drawRoundRect(new RectF(audioTimeX-2, frameAnim[showIndex].getBounds().top, audioBgWith, frameAnim[showIndex].getBounds().bottom),(int) (frameAnim[showIndex].getBounds().width() * 0.2),(int) (frameAnim[showIndex].getBounds().width() * 0.2),audioTimePaint);
            }
            canvas.restore();

            // Unplayed incoming audio gets a 3dp red dot 8dp right of the bubble, centred
            // vertically.
            if(!currentMessage.isOutOwner()&&currentMessage.audioUnRead){
                redDotPaint.setColor(0xffff0000);
                canvas.save();

                canvas.drawCircle(currentBackgroundDrawable.getBounds().right+dp(8), currentBackgroundDrawable.getBounds().centerY(), dp(3), redDotPaint);

                canvas.restore();
            }

        }

        // Every frame is drawn and only showIndex is opaque, so changing showIndex switches frames
        // without new bounds.
        if (frameAnim != null &&currentMessage.isAudioMsg() && showIndex>=0&& showIndex <frameAnim.length) {
            for (int i = 0; i < frameAnim.length; i++) {
                if (i == showIndex) {
                    frameAnim[i].setAlpha(255);
                    frameAnim[i].draw(canvas);
                } else {
                    frameAnim[i].setAlpha(0);
                    frameAnim[i].draw(canvas);
                }
            }

        }
        canvas.restore();

        // When a translation is shown, a 2 px line at breakYOffset separates it from the original
        // text.
        if(currentMessageObject.breakYOffset>0&&currentMessage.canShowTranslateMsg()){
            canvas.save();

            canvas.drawLine(textX, textY+currentMessageObject.breakYOffset, textX+currentMessageObject.breakXOffset, textY +currentMessageObject.breakYOffset+2, Theme.chat_msgTextPaint);

            canvas.restore();
        }

        drawCaptionLayout(canvas);
    }

    public boolean isPinnedBottom() {
        return pinnedBottom;
    }
    public boolean isPinnedTop() {
        return pinnedTop;
    }
    public int getLayoutHeight() {
        return layoutHeight;
    }
    public boolean isShowTranslated(){
        // A translation counts as shown when the message can show one, or when it was forced and
        // original-language display was not forced too.
        return currentMessage !=null&&(currentMessage.canShowTranslateMsg() || (currentMessage.isTranslatedByForce && !currentMessage.isOriginalLangByForce));
    }

    public void setTranslateState(boolean state){
        // Starting a translation needs a new measure so onMeasure reserves the tag area.
        if(state)
            requestLayout();
        currentMessage.isTranslating=state;
    }
    public CSMessageObject getMessageObject() {
        return currentMessageObject;
    }
    public void setMessageText(MsgItem item,boolean isTranslated){

        // A result arrived, so the running state is cleared first.
        setTranslateState(false);
        // Without a translation the text goes back to the original, or to currentText for posts,
        // and the layout is rebuilt.
        if(!isTranslated){
            currentMessageObject.messageText = item.msg;
            if(item.post>0)
            {
                currentMessageObject.messageText = item.currentText;
            }
            currentMessageObject.generateLayout(item.getUser());
            currentMessageObject.forceUpdate = true;
            setMessageObject(currentMessageObject, pinnedBottom, pinnedTop);
        }else if(!StringUtils.isEmpty(item.translateMsg)||item.translateError>0){
            // When a translation can be shown the text becomes original, blank line, translation:
            // "Hi" and "Hola" give "Hi\n\nHola". Share comments keep their text because
            // setMessageObjectInternal shows the translation in the comment row.
            if (!item.isShareCommentMsg()) {
                currentMessageObject.replaceStr = !currentMessageObject.messageOwner.canShowTranslateMsg() ? "" : "\n";
                if (StringUtils.isNotEmpty(currentMessageObject.replaceStr)) {
                    currentMessageObject.messageText = String.format("%s\n%s%s", item.msg, currentMessageObject.replaceStr, item.translateMsg);
                } else {
                    currentMessageObject.messageText = String.format("%s", item.msg);
                }
                currentMessageObject.generateLayout(item.getUser());
            }
            // forceUpdate makes setMessageObject rebuild even though the object is the same.
            currentMessageObject.forceUpdate = true;
            setMessageObject(currentMessageObject, pinnedBottom, pinnedTop);
        }
    }
    private void onURLClick(String url)
    {
        if (url != null)
        {
            // Links are colon-separated. "JoinNow:<id>" records the id and calls the native join
            // method, "ShowEquip:<id>" asks the host to show equipment, and two valid coordinates
            // such as "512:300" go to that spot. Anything else shows an invalid-coordinate toast,
            // so "abc" gives "coordinate (abc,) is invalid!".
            String[] coords = url.split(":");
            if (coords[0].equals("JoinNow"))
            {
                try {
                    // Without exactly one id after the prefix nothing happens.
                    if (coords.length == 2)
                    {
                        ServiceInterface.allianceIdJoining=coords[1];
                        JniController.getInstance().excuteJNIVoidMethod("joinAnnounceInvitation",new Object[]{coords[1]});
                    }
                }catch (Exception e){
                    LogUtil.printException(e);
                }
            } else if (coords[0].equals("ShowEquip")) {
                try {
                    if (coords.length == 2 && StringUtils.isNotEmpty(coords[1])) {
                        ChatServiceController.doHostAction("showEquipment", "", "", coords[1],true);
                    }
                }catch (Exception e){
                    LogUtil.printException(e);
                }
            } else if (coords.length > 1 && isCoordinateValid(coords[0]) && isCoordinateValid(coords[1]))
            {
                ChatServiceController.doHostAction("gotoCoordinate", coords[0], coords[1], "",false);
            }
            else{
                try {
                    Activity activity=ChatServiceController.getCurrentV2Activity();
                    if(activity!=null)
                        ServiceInterface.safeMakeText(activity, "coordinate (" + coords[0] + "," + (coords.length > 1 ? coords[1] : "") + ") is invalid!", Toast.LENGTH_LONG);
                }catch (Exception e){
                    LogUtil.printException(e);
                }
            }
        }
    }

    /**
     * Inclusive range 0 to 1200. Non-numeric text is invalid.
     */
    public boolean isCoordinateValid(String coordinate){
        try {
            return  (    Integer.parseInt(coordinate) >=0&&     Integer.parseInt(coordinate)<=1200);
        } catch (NumberFormatException e) {
            return false;
        }
    }
    public boolean onURLSpanLogic(float x,float y) {
        if(currentMessageObject!=null&&currentMessageObject.messageText!=null&&currentMessageObject.messageOwner!=null) {
            try {
                // Empty text cannot hold a link.
                int      end= currentMessageObject.messageText.length();
                if(end<=0){
                    return false;
                }

                // messageText must be a Spannable; otherwise the cast throws, which is logged
                // below, and the tap counts as not handled.
                Spannable sp = (Spannable) currentMessageObject.messageText;
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                boolean isUrlSpan=urls.length>0;

                if (!isUrlSpan) {
                    return false;
                }
                for (URLSpan url : urls ) {
                    int start=    sp.getSpanStart(url);
                    // The span end is taken as its last character; system messages reach one
                    // character further, up to the text end.
                    int endSpan=    sp.getSpanEnd(url)-1;


                    if(currentMessageObject.isSystemMessage()){
                        if(sp.getSpanEnd(url)+1<=end-1){
                            endSpan=sp.getSpanEnd(url)+1;
                        }else {
                            endSpan=end;
                        }
                        if(currentMessageObject.messageOwner.isCordinateShareMessage()){
                            if(sp.getSpanEnd(url)+1<=end){
                                endSpan=sp.getSpanEnd(url)+1;
                            }else {
                                endSpan=end;
                            }
                        }
                    }
                    // Positions are estimated from character index times font size, not from the
                    // layout. With a 42 px size and 600 px text: index 20 gives 840 % 600 = 240,
                    // while index 5 gives 5 / 2 * 42 = 84 because of integer division. Only x is
                    // checked.
                    float fSize=AndroidUtilities.dp(AZMessageController.getInstance().fontSize);

                    int textWidth=currentMessageObject.getTextWidth();
                    float startX=start*fSize >textWidth   ?   (start*fSize)%textWidth   : start/2*fSize;
                    float endX=endSpan*fSize >textWidth   ?   (endSpan*fSize)%textWidth   : endSpan/2*fSize;
                    // If the start is left of the end, the link is on one line; otherwise it
                    // wraps, and a tap after the start on the first line or before the end on the
                    // next one counts.
                    if(startX<endX){


                        if(x>getTextX()+startX&&x<getTextX()+ endX){

                            FileLog.d("click url: " + url.getURL());

                            onURLClick(url.getURL());
                            return true;
                        }


                    }else {
                        if ((x > getTextX() + startX && x < getTextX() + textWidth) || (x > getTextX() && x < getTextX() + endX)) {


                            FileLog.d("click url: " + url.getURL());

                            onURLClick(url.getURL());
                            return true;
                        }
                    }
                }

            }
            catch (Exception e) {
                FileLog.e(e);
            }
        }
        return  false;
    }

    public void setImage(ImageReceiver imageReceiver,String fileName ,String md5Name){
        if(imageReceiver!=null) {
            {
                // A locally saved copy is used first; otherwise a hash name of at least 3
                // characters is needed, else the damaged-photo image is shown.
                Drawable drawable = AZConstants.readImgFile(fileName);
                if (drawable != null) {
                    imageReceiver.setImageBitmap(drawable);
                } else {
                    int length=md5Name.length();
                    if(length <3){
                        imageReceiver.setImageBitmap(Theme.chat_msgPhotoDamageDrawable);
                    } else {
                        // Remote files sit in a folder named by the last 3 hash characters and are
                        // named hash plus suffix, jpg by default: hash "a1b2c3" with a png name
                        // gives folder "2c3" and "a1b2c3.png".
                        String strDir = md5Name.substring(length-3, length);
                        String strSuffix = AZConstants.getFileSuffixName(fileName);
                        if (strSuffix == null)
                            strSuffix = "jpg";

                        String strMd5LocalFileName = md5Name + "." + strSuffix;
                        String url = String.format(Locale.US,"https://img.chat-images.example/chat/%s/%s", strDir, strMd5LocalFileName);

                        // The reply is shown only while the cell still holds the message it was
                        // asked for; a recycled cell keeps its new message's image.
                        final MsgItem loadingMessage = currentMessage;
                        ImageUtil.getDynamicPic(url, strMd5LocalFileName, new ImageLoaderListener() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap) {
                                if (bitmap != null) {
                                    if (loadingMessage == currentMessage) {
                                        imageReceiver.setImageBitmap(bitmap);
                                    }
                                    // Each loaded bitmap is saved under fileName so the next bind
                                    // finds it locally.
                                    AZConstants.saveImgFile(bitmap, fileName);
                                } else {
                                    // On failure the damaged-photo image appears only if nothing
                                    // is shown yet.
                                    if (loadingMessage == currentMessage && imageReceiver.getBitmap() == null) {
                                        imageReceiver.setImageBitmap(Theme.chat_msgPhotoDamageDrawable);
                                    }
                                }
                            }
                        });
                    }
                }
            }

        }
    }


    /**
     * One timer and task per cell, cleared together by removeSendTimer.
     */
    private Timer sendTimer = null;
    private TimerTask sendTimerTask = null;

    // A message still sending after 10 seconds is marked as failed.
    private void checkMsgStatus(){
        // Only a message still in sendState 0 is watched; any other state removes a running timer.
        if( currentMessage !=null&& currentMessage.sendState== 0){
            if(sendTimer==null){
                sendTimer=new Timer();
            }
            if(sendTimerTask==null){
                // Created once per pending send; removeSendTimer clears both fields so a later
                // send schedules a fresh one. The task keeps the message it was made for, so a
                // cell recycled meanwhile does not mark its new message.
                final MsgItem pendingMessage = currentMessage;
                sendTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Nothing is posted once removeSendTimer has cleared the timer.
                        if(sendTimer!=null) {
                            // The state change and the UI work are posted to the main thread. The
                            // notification lets the list rebind and show the failed state.
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (pendingMessage.sendState == 0) {
                                        pendingMessage.sendState = 1;
                                    }
                                    removeSendTimer();
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.didUpdatedMessagesViews);
                                }
                            });
                        }
                    }
                };
                // Fires once after 10 seconds on the Timer's own thread, which is why the work
                // above is posted to the UI thread.
                sendTimer.schedule(sendTimerTask,10*1000);
            }
        }else if (sendTimer!=null){
            removeSendTimer();
        }
    }
    /**
     * Cancels both task and timer; a cancelled java.util.Timer cannot schedule again, so
     * removeSendTimer also drops the references.
     */
    public void stopSendTimer(){
        if (sendTimer != null) {
            if(sendTimerTask!=null){
                sendTimerTask.cancel();
            }
            sendTimer.cancel();
            sendTimer.purge();
        }
    }
    public void removeSendTimer(){
        stopSendTimer();
        sendTimer=null;
        sendTimerTask=null;
    }

    public Drawable getBackgroundDrawable(String str,int state,Drawable defaultDrawable){
        // State 1 adds "_normal" and 2 adds "_pressed", and names containing "_bg_" also get
        // "_v3": "chat_from_bg_3" with state 1 becomes "chat_from_bg_3_normal_v3".
        if(state==1){
            str+="_normal";
        }else if(state==2){
            str+="_pressed";
        }
        if(str.contains("_bg_"))
        {
            str+="_v3";
        }
        // A name with no matching drawable id returns the given default unchanged.
        int resId = ResUtil.getId(getContext(), "drawable", str);
        if (resId != 0) {
            defaultDrawable= getResources().getDrawable(resId);
            if(defaultDrawable==null){
                defaultDrawable=getResources().getDrawable(ResUtil.getId(getContext(), "drawable", ""));
            }
        }
        return defaultDrawable;
    }
}
