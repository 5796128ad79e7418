package com.elex.chatservice.util;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/** Shows texts that carry simple HTML (colours, bold, links). */
public class HtmlTextUtil {
	public static void parseContent(TextView textView, String content) {
		// Null content shows as empty text.
		textView.setText(Html.fromHtml(content == null ? "" : content, Html.FROM_HTML_MODE_LEGACY));
		// Makes links in the text respond to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
