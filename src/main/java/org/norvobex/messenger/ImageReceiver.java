/*
 * The owning view sets the rectangle with setImageCoords, optionally a radius and a back drawable,
 * and the user with setHeadImage, then calls draw with its canvas. No picture is loaded; only the
 * disc and the letter are painted. setHeadImage and onAttachedToWindow invalidate the owner so it
 * redraws.
 */
package org.norvobex.messenger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.elex.chatservice.model.UserInfo;

/**
 * Draws a round head picture for a view that paints its own content: the background drawable,
 * then a disc in the user's colour with the initial of the name.
 */
public class ImageReceiver {
    private final View parentView;
    private int imageX, imageY, imageW, imageH;
    private int roundRadius;
    private Drawable backDrawable;
    private String initial = "";
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageReceiver(View view) {
        parentView = view;
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRoundRadius(int value) {
        roundRadius = value;
    }

    public void setImageCoords(int x, int y, int width, int height) {
        imageX = x;
        imageY = y;
        imageW = width;
        imageH = height;
    }

    public void setBackDrawable(Drawable drawable) {
        backDrawable = drawable;
    }

    /** Takes the user's picture key and name; the disc colour follows the picture key. */
    public void setHeadImage(Context context, String headPic, UserInfo user) {
        String name = user != null ? user.userName : null;
        // Takes the first character, upper-cased in the default locale; a null user or an empty
        // name leaves no letter, though the disc is still drawn.
        initial = name != null && !name.isEmpty() ? name.substring(0, 1).toUpperCase() : "";
        int hash = headPic != null ? headPic.hashCode() : 0;
        // Each colour channel is 0x40 plus at most 0x7f, so it lies between 0x40 and 0xbf with no
        // carry, at full alpha. Masked bits 0x102030 give 0xff506070; a null key gives 0xff404040.
        discPaint.setColor(0xff000000 | (0x404040 + (hash & 0x7f7f7f)));
        parentView.invalidate();
    }

    public void draw(Canvas canvas) {
        if (backDrawable != null) {
            backDrawable.setBounds(imageX, imageY, imageX + imageW, imageY + imageH);
            backDrawable.draw(canvas);
        }
        // The radius is capped at half the width: with width 100, a radius of 0 or 80 gives 50,
        // while 20 stays 20. Only the width sets it, so a taller rectangle still gets a circle.
        float radius = Math.min(roundRadius > 0 ? roundRadius : imageW / 2f, imageW / 2f);
        float cx = imageX + imageW / 2f;
        float cy = imageY + imageH / 2f;
        canvas.drawCircle(cx, cy, radius * 0.9f, discPaint);
        textPaint.setTextSize(radius);
        // Text size equals the radius, and the baseline sits a third of it below the centre, which
        // brings the letter near the middle of the disc.
        canvas.drawText(initial, cx, cy + radius / 3, textPaint);
    }

    public void onAttachedToWindow() {
        parentView.invalidate();
    }

    public void onDetachedFromWindow() {
    }
}
