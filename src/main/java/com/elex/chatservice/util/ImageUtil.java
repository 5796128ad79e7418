package com.elex.chatservice.util;

import android.content.Context;
import android.widget.ImageView;

import com.elex.chatservice.model.UserInfo;

/** Head pictures. */
public class ImageUtil {
	/** Shows the head picture named headPic, one of the game's pictures shipped with the app. */
	public static void setHeadImage(Context context, String headPic, ImageView imageView, UserInfo user) {
		int id = ResUtil.getId(context, "drawable", headPic);
		// An unknown or empty name gives id 0, which leaves the current picture in place.
		if (id != 0) {
			imageView.setImageResource(id);
		}
	}
}
