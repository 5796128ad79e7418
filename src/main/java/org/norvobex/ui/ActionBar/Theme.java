/*
 * Keeps the chat screens' colours in a static map that is filled once when the class loads. It
 * also holds static drawables that are made on the first call of createChatResources and then
 * shared by every cell that uses them. Cells call createChatResources before reading a drawable
 * field, because the fields stay null until then. createSimpleSelectorDrawable builds per-state
 * tinted drawables from a resource.
 */
package org.norvobex.ui.ActionBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

import org.norvobex.messenger.AndroidUtilities;

import java.util.HashMap;

/**
 * The chat screens' colours by key, and the shared drawables of their cells.
 */
public class Theme {
    private static final HashMap<String, Integer> defaultColors = new HashMap<>();

    public static Drawable chat_channel_mark_world_Drawable;
    public static Drawable chat_channel_mark_alliance_Drawable;
    public static Drawable common_line_Drawable;
    public static Drawable dialog_section_cell_Drawable;
    public static Drawable fragment_commonBgDrawable;
    public static Drawable head_cell_arrowDrawable;
    public static Drawable head_cell_EllipsisDrawable;
    public static Drawable player_head_bg_bigDrawable;

    static {
        defaultColors.put("alliance_member_nameText", 0xfff2e6c9);
        defaultColors.put("alliance_section_titleText", 0xffffd27a);
        defaultColors.put("chat_actionCellText", 0xffffffff);
        defaultColors.put("chat_serviceText", 0xffffffff);
        defaultColors.put("groupmembertitleColor", 0xffffd27a);
        defaultColors.put("windowBackgroundWhiteBlackText", 0xffe8e8e8);
        defaultColors.put("actionBarDefault", 0xff3a3226);
    }

    /** The colour of a key; an unknown key gives white. */
    public static int getColor(String key) {
        Integer color = defaultColors.get(key);
        // A missing key falls back to Color.WHITE rather than failing.
        return color != null ? color : Color.WHITE;
    }

    private static ShapeDrawable shape(android.graphics.drawable.shapes.Shape s, int color, int size) {
        ShapeDrawable drawable = new ShapeDrawable(s);
        drawable.getPaint().setColor(color);
        // The size is passed through AndroidUtilities.dp before it becomes both the intrinsic
        // width and the intrinsic height.
        drawable.setIntrinsicWidth(AndroidUtilities.dp(size));
        drawable.setIntrinsicHeight(AndroidUtilities.dp(size));
        return drawable;
    }

    /** Makes the shared drawables once; fontsOnly asks for the text resources alone, which need nothing. */
    public static synchronized void createChatResources(Context context, boolean fontsOnly) {
        // common_line_Drawable serves as the done flag. Because the method is synchronized, two
        // threads cannot both build the set. When fontsOnly is true, the method returns at once
        // and leaves the fields as they are.
        if (fontsOnly || common_line_Drawable != null) {
            return;
        }
        chat_channel_mark_world_Drawable = shape(new OvalShape(), 0xff2e7dd7, 40);
        chat_channel_mark_alliance_Drawable = shape(new OvalShape(), 0xff3fa34d, 40);
        common_line_Drawable = new ColorDrawable(0xff5c5344);
        dialog_section_cell_Drawable = new ColorDrawable(0xff4a3f2f);
        fragment_commonBgDrawable = new ColorDrawable(0xff2b251c);
        head_cell_arrowDrawable = shape(new RectShape(), 0xffffd27a, 12);
        head_cell_EllipsisDrawable = shape(new RectShape(), 0xffb0b0b0, 12);
        player_head_bg_bigDrawable = shape(new OvalShape(), 0xff6d5f4a, 50);
    }

    /** The drawable of the resource, tinted with the default colour, and with the pressed colour while pressed. */
    public static Drawable createSimpleSelectorDrawable(Context context, int resource, int defaultColor, int pressedColor) {
        // Loading the resource twice and mutating each copy keeps the two colour filters apart, so
        // tinting one state does not tint the other.
        Drawable defaultDrawable = context.getResources().getDrawable(resource).mutate();
        // MULTIPLY keeps the drawable's shape and shading while tinting it; a white pixel takes
        // the filter colour exactly.
        defaultDrawable.setColorFilter(new PorterDuffColorFilter(defaultColor, PorterDuff.Mode.MULTIPLY));
        Drawable pressedDrawable = context.getResources().getDrawable(resource).mutate();
        pressedDrawable.setColorFilter(new PorterDuffColorFilter(pressedColor, PorterDuff.Mode.MULTIPLY));
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching state, so pressed and selected must come
        // before the empty catch-all set. A view that is pressed or selected shows the pressed
        // tint.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, defaultDrawable);
        return stateListDrawable;
    }
}
