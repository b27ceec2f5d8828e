/*
 * Static helpers for the activities. They build intents that carry HTML to a display activity,
 * decrypt and unpack bundled text assets, and strip Vietnamese diacritics to make lookup keys.
 * They also drive a WebView or dialog in a given activity. The start methods share one extra-key
 * scheme, where key "1" holds the base URL.
 */
package org.zalbetro.tuvi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import lib.common.util.StreamUtils;

public class AppUtils {

	public static Intent createShareIntent(Context context) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, String.format("https://play.google.com/store/apps/details?id=%s", context.getPackageName()));
		return share;
	}

	/**
	 * Reads the whole asset into memory, decrypts it with a new cipher keyed by Config.rc4Key,
	 * then gunzips it and decodes it as UTF-8. Each call needs a fresh cipher because the
	 * keystream state advances with every byte, so a reused instance would not decrypt a second
	 * asset.
	 */
	public static String loadEncryptedAsset(Context context, String assetName) throws IOException {
		Rc4Cipher cipher = new Rc4Cipher(Config.rc4Key);
		InputStream inputStream = context.getAssets().open(assetName);
		byte[] gzipContent = cipher.crypt(StreamUtils.readBytes(inputStream));
		GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(gzipContent));
		String text = StreamUtils.readString(gzipInputStream, "UTF-8");
		gzipInputStream.close();
		inputStream.close();
		return text;
	}

	/**
	 * Each extra is keyed by its position as a string. Only String and Integer values are stored;
	 * other types are skipped but still use up their index. Example: ("a", 5, 2.0) puts "0" = "a"
	 * and "1" = 5, and nothing under "2".
	 */
	public static void startActivityWithExtras(Context context, Class<?> activityClass, Object... extras) {
		Intent intent = new Intent(context, activityClass);
		for (int i = 0; i < extras.length; i++) {
			if (extras[i] instanceof String) {
				String value = (String) extras[i];
				intent.putExtra(String.valueOf(i), value);
			}
			if (extras[i] instanceof Integer) {
				Integer value = (Integer) extras[i];
				intent.putExtra(String.valueOf(i), value.intValue());
			}
		}
		context.startActivity(intent);
	}

	public static void startActivityWithScale(Context context, Class<?> activityClass, String title, String htmlContent, String baseUrl, int scale) {
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("data", htmlContent);
		intent.putExtra("1", baseUrl);
		intent.putExtra("scale", scale);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	public static void startActivityWithBitmap(Context context, Class<?> activityClass, String title, String htmlContent, String baseUrl, Bitmap bitmap) {
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("data", htmlContent);
		intent.putExtra("1", baseUrl);
		intent.putExtra("title", title);
		// A null bitmap sends "cmdHTMLRefresh" = View.INVISIBLE instead of "bmpRefresh", so the
		// intent carries exactly one of the two keys.
		if (bitmap == null) {
			intent.putExtra("cmdHTMLRefresh", View.INVISIBLE);
		} else {
			intent.putExtra("bmpRefresh", bitmap);
		}
		context.startActivity(intent);
	}

	public static String removeDiacritics(String value) {
		try {
			// NFD splits accented letters into a base letter plus combining marks, which the
			// pattern then deletes. Đ and đ do not decompose this way, so they are mapped by hand,
			// and "Đồng" becomes "Dong". Any exception, such as from a null value, yields "".
			String decomposed = Normalizer.normalize(value, Normalizer.Form.NFD);
			Pattern diacriticsPattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
			String stripped = diacriticsPattern.matcher(decomposed).replaceAll("");
			return stripped.replaceAll("Đ", "D").replaceAll("đ", "d");
		} catch (Exception e) {
			return "";
		}
	}

	public static void loadHtmlInWebView(Activity activity, int viewId, String htmlContent, String baseUrl) {
		WebView webView = (WebView) activity.findViewById(viewId);
		webView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null);
	}

	public static void loadUrlInWebView(Activity activity, int viewId, String url) {
		WebView webView = (WebView) activity.findViewById(viewId);
		webView.loadUrl(url);
	}

	public static void setWebViewScale(Activity activity, int viewId, int scale) {
		WebView webView = (WebView) activity.findViewById(viewId);
		// setInitialScale takes a percentage, so the requested value multiplies the current zoom
		// factor: 100 at a current scale of 1.5 gives 150.
		webView.setInitialScale((int) (scale * webView.getScale()));
	}

	public static void setWebViewZoomControls(Activity activity, int viewId, boolean enabled) {
		WebView webView = (WebView) activity.findViewById(viewId);
		webView.getSettings().setBuiltInZoomControls(enabled);
	}

	public static void showInfoDialog(Context context, String title, String htmlMessage) {
		AlertDialog.Builder infoDialog = new AlertDialog.Builder(context);
		infoDialog.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(title)
			.setMessage(htmlMessage)
			.setPositiveButton(context.getString(R.string.lblOK), null)
			.show();
	}

}
