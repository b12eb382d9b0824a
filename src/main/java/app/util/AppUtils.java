/*
 * Static helpers for the app's screens. They build dialogs, including an error report by mail and
 * a rating prompt timed through Preferences. They launch mail, store and web intents only when
 * some activity handles them. The rest cover network and memory checks, number and area
 * formatting, package details, resource lookup by name with fallbacks, bitmap sampling with
 * out-of-memory retries, and colour shading. Most methods catch exceptions and return a default.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.List;

import app.choice.BitmapResult;
import app.prefs.Preferences;
import eu.valriza.game.southamericamap.DrawableIds;
import eu.valriza.game.southamericamap.StyleIds;

public abstract class AppUtils {
	/**
	 * Returns true only when the dialog was shown. Being offline or any exception, including from
	 * Preferences or resources, gives false.
	 */
	public static boolean maybeShowRatingPrompt(Context context) {
		boolean shown = false;

		try {
			Preferences prefs = new Preferences(context);
			if (!isNetworkAvailable(context)) {
				return false;
			}

			long fragmentIndex = prefs.getLong(Preferences.reviewFragmentIndex);
			long lastStatus = prefs.getLong(Preferences.reviewLastStatus);
			long lastClick = prefs.getLong(Preferences.reviewLastClick);
			// Example: reviewLastStatus 0, reviewFragmentIndex T, and now T + 90,000,000. The gap
			// is above 86,400,000 ms (24 h), so the prompt shows. Once reviewLastStatus is set,
			// later gaps are measured from that value instead.
			long now = DateFormats.currentTimeMillis();
			// At most once a day, and only until the user has answered the prompt
			if (lastClick == 0L && now - (lastStatus > 0L ? lastStatus : fragmentIndex) > 86400000L) {
				// The show time is stored before the dialog opens. Leaving through Later therefore
				// still waits another full day.
				prefs.putLong(Preferences.reviewLastStatus, now);
				// rate_message is a format string that takes the app name as its argument.
				String message = String.format(context.getResources().getString(StyleIds.rate_message), getAppName(context));
				showRatingDialog(context, context.getResources().getString(StyleIds.rate_title), message);
				shown = true;
			}
		} catch (Exception e) {
		}

		return shown;
	}

	/**
	 * setCancelable(false) means back or an outside tap cannot close it; only OK does.
	 */
	public static void showInfoDialog(final Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message).setCancelable(false).setPositiveButton(context.getResources().getString(StyleIds.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * OK closes the dialog. Send report builds a mail with the subject "[title] package" and a
	 * body holding a timestamp, the message, the context's class name and version details, then
	 * closes the dialog even if sending fails.
	 */
	public static void showErrorDialog(final Context context, final String title, final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message).setCancelable(false).setPositiveButton(context.getResources().getString(StyleIds.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setNeutralButton(context.getResources().getString(StyleIds.send_report), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent = new Intent("android.intent.action.SEND");
					// Codes 1, 2 and 3 select package name, version name and version code in
					// getAppInfo.
					String packageName = AppUtils.getAppInfo(context, 1);
					String versionName = AppUtils.getAppInfo(context, 2);
					String versionCode = AppUtils.getAppInfo(context, 3);
					String sdkVersion = AppUtils.intToString(Build.VERSION.SDK_INT);
					String release = Build.VERSION.RELEASE;
					intent.putExtra("android.intent.extra.EMAIL", new String[]{context.getResources().getString(StyleIds.contact_email)});
					intent.putExtra("android.intent.extra.SUBJECT", "[" + title + "] " + packageName);
					long now = DateFormats.currentTimeMillis();
					String timestamp = DateFormats.formatDate(now, "yyyy-MM-dd HH:mm:ss");
					String versionInfo = "VN=" + versionName + " VC=" + versionCode + " AVC=" + sdkVersion + " AAL=" + release;
					intent.putExtra("android.intent.extra.TEXT", timestamp + ": " + message + " S=" + context.getClass().toString() + " " + versionInfo);
					// message/rfc822 makes the chooser offer apps that send mail.
					intent.setType("message/rfc822");
					context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
				} catch (Exception e) {
				}

				dialog.cancel();
			}
		});
		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * OK opens this app's store page and records the click. No thanks records the click without
	 * opening anything. Later only closes the dialog. A recorded click stops maybeShowRatingPrompt
	 * for good; Later lets it return after a day.
	 */
	public static void showRatingDialog(final Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message).setCancelable(false).setPositiveButton(context.getResources().getString(StyleIds.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AppUtils.openStoreLink(context, AppUtils.getAppPackageId(context, false));
				Preferences prefs = new Preferences(context);
				prefs.putLong(Preferences.reviewLastClick, DateFormats.currentTimeMillis());
				dialog.cancel();
			}
		}).setNeutralButton(context.getResources().getString(StyleIds.later), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setNegativeButton(context.getResources().getString(StyleIds.no_thanks), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Preferences prefs = new Preferences(context);
				prefs.putLong(Preferences.reviewLastClick, DateFormats.currentTimeMillis());
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Starts nothing when createEmailIntent returns null because no activity takes mailto.
	 */
	public static void sendEmail(Context context, String address, String subject, String text) {
		try {
			Intent intent = createEmailIntent(context, address, subject, text);
			if (intent != null) {
				context.startActivity(intent);
			}
		} catch (Exception e) {
		}

	}

	public static void openStoreListing(Context context) {
		try {
			Intent intent = createViewIntent(context, context.getResources().getString(StyleIds.url_more_apps));
			if (intent != null) {
				context.startActivity(intent);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * First tries rate_url_prefix plus the package id. If no activity handles that, it falls back
	 * to rate_web_url_prefix plus the id. If neither resolves, nothing starts.
	 */
	public static void openStoreLink(Context context, String packageId) {
		try {
			Intent intent = createViewIntent(context, context.getResources().getString(StyleIds.rate_url_prefix) + packageId);
			if (intent == null) {
				intent = createViewIntent(context, context.getResources().getString(StyleIds.rate_web_url_prefix) + packageId);
			}

			if (intent != null) {
				context.startActivity(intent);
			}
		} catch (Exception e) {
		}

	}

	public static void openUrl(Context context, String url) {
		try {
			Intent intent = createViewIntent(context, url);
			if (intent != null) {
				context.startActivity(intent);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Uses Toast.LENGTH_LONG.
	 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Any mode other than 0 replaces the text with an empty string. A toast is shown in both
	 * cases.
	 */
	public static void showConditionalToast(Context context, int mode, String text) {
		if (mode != 0) {
			text = "";
		}

		showToast(context, text);
	}

	/**
	 * true when the active network is connected or available. No ConnectivityManager, no active
	 * network, or an exception gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean available = false;

		try {
			ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null) {
					available = info.isConnected() || info.isAvailable();
				}
			}
		} catch (Exception e) {
		}

		return available;
	}

	public static String floatToString(float value) {
		return Float.toString(value);
	}

	/**
	 * An empty format becomes "%.0f", so 12.6f gives "13". A failing format, including null, gives
	 * "". String.format uses the default locale, so the decimal separator can differ between
	 * devices.
	 */
	public static String formatFloat(float value, String format) {
		String result = "";

		try {
			if (format.equals("")) {
				format = "%.0f";
			}

			result = String.format(format, value);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Reads Settings.Secure "android_id"; an exception gives "".
	 */
	public static String getDeviceId(Context context) {
		String androidId = "";

		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
		} catch (Exception e) {
		}

		return androidId;
	}

	/**
	 * field 1 is the package name, 2 the version name and 3 the version code as text. A failed
	 * package lookup or any other field value gives "". "?" appears only when reading the chosen
	 * value throws.
	 */
	public static String getAppInfo(Context context, int field) {
		PackageInfo info = null;

		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
		}

		String result = "";
		if (info != null) {
			if (field == 1) {
				result = "?";

				try {
					result = info.applicationInfo.packageName.toString();
				} catch (Exception e) {
				}
			}

			if (field == 2) {
				result = "?";

				try {
					result = info.versionName;
				} catch (Exception e) {
				}
			}

			if (field == 3) {
				result = "?";

				try {
					result = intToString(info.versionCode);
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	public static String getAppName(Context context) {
		return context.getResources().getString(StyleIds.app_name);
	}

	public static String intToString(int value) {
		return Integer.toString(value);
	}

	public static String longToString(long value) {
		return Long.toString(value);
	}

	public static void describeFlags(int flags, String label) {
		if ((flags & 3) != flags) {
			return;
		}

		String name;
		switch (flags) {
			case 1:
				name = "main";
				break;
			case 2:
				name = "inherited";
				break;
			case 8:
				name = "service";
				break;
			case 16:
				name = "preferences";
				break;
			default:
				name = "Unknown";
		}

		if (name.equals("")) {
			;
		}

	}

	/**
	 * Doubles the sample size while both half-dimensions, divided by it, stay above the target.
	 * The result is a power of two that keeps the decoded image at least as large as requested.
	 * Example: 4000x3000 to 500x500 gives halves 2000 and 1500. Size 2 gives 1000 and 750, both
	 * still above 500, so it doubles again; size 4 gives 375 for height and stops. Result 4. An
	 * image already within the target gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int sampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;

			for(int halfWidth = width / 2; halfHeight / sampleSize > reqHeight && halfWidth / sampleSize > reqWidth; sampleSize *= 2) {
			}
		}

		return sampleSize;
	}

	/**
	 * The first decode only reads the dimensions into options, and no pixels are loaded. The
	 * second decodes at the computed sample size. With scale true the result is resized to exactly
	 * width x height without filtering. A failed decode returns null.
	 */
	public static Bitmap decodeSampledBitmap(Resources resources, int resId, int width, int height, boolean scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resId, options);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
		if (bitmap != null && scale) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		}

		return bitmap;
	}

	public static int getFallbackId() {
		return DrawableIds.fallback_flag;
	}

	/**
	 * Null or empty names give 0. An unknown name, or any error during lookup, is logged and
	 * returns the fallback_flag drawable id instead.
	 */
	public static int getDrawableId(Context context, String name) {
		if (name == null) {
			return 0;
		} else if (name.equals("")) {
			return 0;
		} else {
			try {
				Resources resources = context.getResources();
				int identifier = resources.getIdentifier(name, "drawable", context.getPackageName());
				if (identifier == 0) {
					Log.e("AppMethods", "Drawable resource not found: " + name);
					identifier = AppUtils.getFallbackId();
				}

				return identifier;
			} catch (Resources.NotFoundException e) {
				Log.e("AppMethods", "Drawable resource not found: " + name, e);
				return AppUtils.getFallbackId();
			} catch (Exception e) {
				Log.e("AppMethods", "An unexpected error occurred while retrieving the drawable resource: " + name, e);
				return AppUtils.getFallbackId();
			}
		}
	}

	/**
	 * Null or empty names give an empty string; an unknown name or a lookup error gives the
	 * StyleIds.unknown_string string.
	 */
	public static String resolveString(Context context, String name) {
		if (name != null && !name.isEmpty()) {
			try {
				Resources resources = context.getResources();
				int identifier = resources.getIdentifier(name, "string", context.getPackageName());
				if (identifier == 0) {
					Log.e("AppMethods", "Resource not found: " + name);
					return context.getString(StyleIds.unknown_string);
				}

				return resources.getString(identifier);
			} catch (Resources.NotFoundException e) {
				Log.e("AppMethods", "Resource not found: " + name, e);
				return context.getString(StyleIds.unknown_string);
			} catch (Exception e) {
				Log.e("AppMethods", "An unexpected error occurred while retrieving the string resource: " + name, e);
				return context.getString(StyleIds.unknown_string);
			}
		} else {
			Log.e("AppMethods", "String name is null or empty.");
			return "";
		}
	}

	/**
	 * pro true appends "pro" to this package's name, so a.b becomes a.bpro.
	 */
	public static String getAppPackageId(Context context, boolean pro) {
		String packageId = "";

		try {
			if (!pro) {
				packageId = context.getPackageName();
			} else {
				packageId = context.getPackageName() + "pro";
			}
		} catch (Exception e) {
		}

		return packageId;
	}

	/**
	 * These parse helpers do not catch anything, so bad text throws NumberFormatException to the
	 * caller.
	 */
	public static int parseInt(String value) {
		return Integer.parseInt(value);
	}

	public static float parseFloat(String value) {
		return Float.parseFloat(value);
	}

	public static long parseLong(String value) {
		return Long.parseLong(value);
	}

	/**
	 * Context.getColor exists only from API 23.
	 */
	public static final int getColor(Context context, int colorId) {
		return context.getColor(colorId);
	}

	/**
	 * Values of 1000 or more in absolute size are shown in thousands with one decimal and the unit
	 * " k km2": 12345 gives "12.3 k km2". Smaller values are whole numbers without a unit: 850
	 * gives "850".
	 */
	public static String formatArea(long area) {
		return Math.abs(area) >= 1000L ? formatFloat((float)area / 1000.0F, "%.1f") + " k km2" : formatFloat((float)area, "%.0f");
	}

	/**
	 * Used memory is total minus free, as a share of maxMemory. The result is low when under 20%
	 * of the maximum is left. Example: max 256 MB, total 200, free 10 gives 190/256 ≈ 0.74 used
	 * and 0.26 left, so not low. Any exception reports low.
	 */
	public static boolean isLowMemory() {
		boolean low = true;

		try {
			Runtime runtime = Runtime.getRuntime();
			long maxMemory = runtime.maxMemory();
			double usedRatio = (double)(runtime.totalMemory() - runtime.freeMemory()) / (double)maxMemory;
			double freeRatio = 1.0D - usedRatio;
			if (!(freeRatio < 0.2D)) {
				low = false;
			}
		} catch (Exception e) {
		}

		return low;
	}

	public static Intent createEmailIntent(Context context, String address, String subject, String text) {
		Intent intent = null;

		try {
			intent = new Intent("android.intent.action.SENDTO");
			intent.setType("text/plain");
			intent.putExtra("android.intent.extra.SUBJECT", subject);
			intent.putExtra("android.intent.extra.TEXT", text);
			intent.setData(Uri.parse("mailto:" + address));
			// FLAG_ACTIVITY_NEW_TASK is needed to start from a non-activity context. Returns null
			// when no activity handles the intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			List activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (activities.isEmpty()) {
				intent = null;
			}
		} catch (Exception e) {
		}

		return intent;
	}

	/**
	 * Builds a VIEW intent for the uri with FLAG_ACTIVITY_NEW_TASK. It returns null when no
	 * activity resolves it, or when building it throws, for example on a null uri.
	 */
	public static Intent createViewIntent(Context context, String uri) {
		Intent intent = null;

		try {
			intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			List activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (activities.isEmpty()) {
				intent = null;
			}
		} catch (Exception e) {
		}

		return intent;
	}

	/**
	 * Decodes at width and height divided by the sample size. On OutOfMemoryError the size becomes
	 * baseSampleSize * 2 * retries, so base 1 tries 1, 2, 4 and 6. After four failures the loop
	 * ends without a decoded bitmap. Any other exception ends it at once.
	 */
	public static BitmapResult decodeScaledBitmapSafely(Resources resources, int resId, int baseSampleSize, int width, int height, String name, boolean scale) {
		BitmapResult result = new BitmapResult(1, null);
		int attemptsLeft = 4;
		int sampleSize = baseSampleSize;
		int retries = 0;

		// Retry with a growing sample size while decoding runs out of memory
		while (attemptsLeft > 0) {
			try {
				if (result.bitmap == null) {
					result.bitmap = decodeSampledBitmap(resources, resId, width / sampleSize, height / sampleSize, scale);
				}
				// The sample size is recorded only after a successful decode, so callers can tell
				// how far the image was reduced.
				result.sampleSize = sampleSize;
				attemptsLeft = 0;
			} catch (OutOfMemoryError e) {
				--attemptsLeft;
				++retries;
				sampleSize = baseSampleSize * 2 * retries;

				try {
					if (result.bitmap != null) {
						result.bitmap.recycle();
						result.bitmap = null;
					}
				} catch (Exception e1) {
				}
			} catch (Exception e) {
				attemptsLeft = 0;
			}
		}

		return result;
	}

	/**
	 * The focused view's window token is used. When nothing has focus, a new View stands in so the
	 * token call has an object. Any exception is ignored.
	 */
	public static void hideKeyboard(Activity activity) {
		try {
			InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			View focus = activity.getCurrentFocus();
			if (focus == null) {
				focus = new View(activity);
			}

			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		} catch (Exception e) {
		}

	}

	public static void log(String tag, String message) {
		logWithTimestamp(tag, message, true);
	}

	public static void logWithTimestamp(String tag, String message, boolean withTimestamp) {
		if (withTimestamp) {
			DateFormats.formatNow("hh:mm:ss.SSS");
		}
	}

	/**
	 * Each RGB channel grows by channel * percentage, and alpha is kept. Example: 200 with 0.1
	 * gives 220, and with 0.5 gives 300, which becomes 255. A channel at 0 stays 0 for any
	 * percentage.
	 */
	public static int lightenColor(int color, double percentage) {
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		int newRed = lightenChannel(red, percentage);
		int newGreen = lightenChannel(green, percentage);
		int newBlue = lightenChannel(blue, percentage);

		return Color.argb(Color.alpha(color), newRed, newGreen, newBlue);
	}

	// Utility method for lightening a single color channel
	private static int lightenChannel(int channel, double percentage) {
		// Caps the result at 255
		return (int) Math.min(channel + channel * percentage, 255.0);
	}

	/**
	 * The counterpart of lightenColor: each RGB channel shrinks by channel*percentage and alpha is
	 * kept. 200 with 0.1 gives 180, with 0.8 gives 40.
	 */
	public static int darken(int color, double percentage) {
		return Color.argb(Color.alpha(color), darkenChannel(Color.red(color), percentage),
				darkenChannel(Color.green(color), percentage), darkenChannel(Color.blue(color), percentage));
	}

	/**
	 * The floor at 0 matters when the percentage is above 1: 200 with 1.5 gives -100, which
	 * becomes 0.
	 */
	private static int darkenChannel(int channel, double percentage) {
		return (int) Math.max(channel - channel * percentage, 0.0);
	}

	/**
	 * App and device details: package, version name and code, Android SDK and release, maker and
	 * model. multiLine puts each on its own line, otherwise they are separated by spaces.
	 */
	public static String getDeviceInfo(Activity activity, boolean multiLine) {
		// line.separator is the platform line break, "\n" on Android.
		String separator = multiLine ? System.getProperty("line.separator") : " ";
		return "P=" + getAppInfo(activity, 1) + separator + "VN=" + getAppInfo(activity, 2)
				+ separator + "VC=" + getAppInfo(activity, 3) + separator + "AVC=" + intToString(Build.VERSION.SDK_INT)
				+ separator + "AAL=" + Build.VERSION.RELEASE + separator + "D=" + Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * Offers the text to any app that takes plain text; errors, such as no such app, are ignored.
	 */
	public static void shareText(Activity activity, String text) {
		try {
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("text/plain");
			intent.putExtra("android.intent.extra.TEXT", text);
			activity.startActivity(Intent.createChooser(intent, getAppName(activity)));
		} catch (Exception e) {
		}
	}

	/**
	 * The store link of this app, or of its "pro" package when pro is true.
	 */
	public static String getMarketUri(Context context, boolean pro) {
		// Unlike openStoreLink, this builds only the app-store URI and has no web fallback.
		return context.getResources().getString(StyleIds.rate_url_prefix) + getAppPackageId(context, pro);
	}

	/**
	 * Opens the store page without recording reviewLastClick, so maybeShowRatingPrompt can still
	 * show later.
	 */
	public static void rateApp(Activity activity) {
		openStoreLink(activity, getAppPackageId(activity, false));
	}

	public static int getButtonIcon() {
		return android.R.drawable.ic_menu_info_details;
	}

	public static int getDialogIcon() {
		return android.R.drawable.ic_dialog_info;
	}
}
