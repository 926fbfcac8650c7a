/*
 * Builds ready-made Android Intents for calling, capturing and cropping media, opening files,
 * links and maps, sending content, managing contacts, packages and launcher shortcuts, and
 * inspecting existing intents. Most factories check their input first and return null when a
 * string is empty or a file is missing, so callers must handle null. The open helpers chain a path
 * String to a File, then a Uri, and finally to openMedia, which pairs the Uri with a MIME type.
 * Several builders check Build.VERSION.SDK_INT to choose the action or extras. The from,
 * fromClassName and fromComponentName overloads use the application context from ContextUtils and
 * add FLAG_ACTIVITY_NEW_TASK.
 */
package androidx.content;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import androidx.Action;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.content.pm.PackageUtils;
import androidx.io.FileUtils;
import androidx.net.UriUtils;
import androidx.os.BundleUtils;
import androidx.provider.ContactsUtils;
import androidx.util.CollectionUtils;
import androidx.util.StringBuilderUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Set;

/**
 * Holds only static methods and constants, with no instance state, so calls can come in any order.
 */
public final class IntentUtils {
	/**
	 * Action sent by requestShutdown through from(String), which adds FLAG_ACTIVITY_NEW_TASK to
	 * it.
	 */
	public static final String ACTION_REQUEST_SHUTDOWN = "com.android.internal.intent.action.REQUEST_SHUTDOWN";

	/**
	 * MIME types passed to setType and setDataAndType by the open, pick and send builders below.
	 */
	public static final String CONTENT_TYPE_AUDIO = "audio/*";
	public static final String CONTENT_TYPE_VIDEO = "video/*";
	public static final String CONTENT_TYPE_IMAGE = "image/*";
	public static final String CONTENT_TYPE_TEXT = "text/plain";
	public static final String CONTENT_TYPE_HTML = "text/html";
	public static final String CONTENT_TYPE_FILE = "file/*";
	public static final String CONTENT_TYPE_ALL = "*/*";

	public static Intent call(String phoneNumber) {
		// An empty or null number yields null, so no intent with an empty tel URI is built.
		if (TextUtils.isEmpty(phoneNumber)) {
			return null;
		}
		return new Intent(Intent.ACTION_CALL, UriUtils.forTelePhone(phoneNumber));
	}

	public static Intent captureImage(File output) {
		// Returns null when the file cannot be made writable, so the camera is never given a
		// target it cannot write.
		if (FileUtils.assureFileWritable(output, true)) {
			return captureImage(UriUtils.fromFile(output));
		}
		return null;
	}

	public static Intent captureImage(Uri uri) {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The output location travels only as an extra, and URI grant flags apply only to the
		// intent's data and ClipData.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		// On API 21 and below the output URI is copied into ClipData so the read and write grants
		// added next also cover it.
		if ((android.os.Build.VERSION.SDK_INT <= 21)) {
			intent.setClipData(ClipData.newRawUri("", uri));
		}
		// Both grants are needed because the camera app writes the capture into the URI and may
		// read it back.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;

	}

	public static Intent captureVideo(File output) {
		// Same as captureImage(File): null when the file cannot be made writable, otherwise the
		// file becomes a Uri.
		if (FileUtils.assureFileWritable(output, true)) {
			return captureVideo(UriUtils.fromFile(output));
		}
		return null;
	}

	public static Intent captureVideo(Uri uri) {
		final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		// Copies the output URI into ClipData on API 21 and below, for the same reason as in
		// captureImage.
		if ((android.os.Build.VERSION.SDK_INT <= 21)) {
			intent.setClipData(ClipData.newRawUri("", uri));
		}
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	@Nullable
	public static Intent confirmDeviceCredential(CharSequence title, CharSequence description) {
		// Returns null below Lollipop. KeyguardManager also returns null when the device has no
		// secure lock screen, so null means "no check possible" either way.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return ContextUtils.getKeyguardManager()
					.createConfirmDeviceCredentialIntent(title, description);
		}
		return null;
	}

	public static Intent createChooser(String title, Intent... silent) {
		// silent[0] becomes the chooser target, so an empty array throws
		// ArrayIndexOutOfBoundsException.
		Intent ret = Intent.createChooser(silent[0], title);
		if (silent.length > 1) {
			// With two or more intents, the whole array, including the first, is added as initial
			// chooser entries.
			ret.putExtra(Intent.EXTRA_INITIAL_INTENTS, silent);
		}
		return ret;
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public static Intent createDoc(String type, String title, Uri intital) {

		// CATEGORY_OPENABLE limits the picker to documents that can be opened as streams; type
		// filters by MIME type and the title becomes the suggested file name.
		final Intent data = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		data.addCategory(Intent.CATEGORY_OPENABLE);
		data.setType(type);
		data.putExtra(Intent.EXTRA_TITLE, title);

		// The initial location is added only when given, so a null leaves the picker at its
		// default folder.
		if (intital != null) {
			data.putExtra(DocumentsContract.EXTRA_INITIAL_URI, intital);// "android.provider.extra.INITIAL_URI"
		}
		return data;
	}

	public static Intent cropImage(Uri uri, Uri output, boolean circular, int outputX,
			int outputY) {
		// Uses the output size as the aspect ratio too, so 300 by 200 gives a 3:2 crop saved as
		// PNG.
		return cropImage(uri, output, circular, outputX, outputY, outputX, outputY,
				Bitmap.CompressFormat.PNG);
	}

	public static Intent cropImage(Uri uri, Uri output, boolean circular, int outputX,
			int outputY, Bitmap.CompressFormat format) {
		// Same as the overload above but with a caller-chosen compression format.
		return cropImage(uri, output, circular, outputX, outputY, outputX, outputY, format);

	}

	public static Intent cropImage(Uri uri, Uri output, boolean circular, int outputX,
			int outputY, int aspectX, int aspectY, Bitmap.CompressFormat format) {

		// The crop action and the string extra keys below are not SDK constants, so only a handler
		// that understands these keys applies them.
		final Intent i = new Intent("com.android.camera.action.CROP");
		i.setDataAndType(uri, IntentUtils.CONTENT_TYPE_IMAGE);

		i.putExtra(MediaStore.EXTRA_OUTPUT, output);

		i.putExtra("crop", "true");
		// circleCrop is sent as the text "true" or "false", not as a boolean extra.
		i.putExtra("circleCrop", Boolean.toString(circular));
		i.putExtra("aspectX", aspectX);
		i.putExtra("aspectY", aspectY);
		i.putExtra("outputX", outputX);
		i.putExtra("outputY", outputY);
		// return-data false asks for the result in the output URI instead of a bitmap extra, which
		// keeps large images out of the result intent.
		i.putExtra("return-data", false);
		i.putExtra("scale", true);
		i.putExtra("scaleUpIfNeeded", true);
		// Sends the enum name, for example "PNG" or "JPEG", as the format.
		i.putExtra("outputFormat", format.toString());
		i.putExtra("noFaceDetection", false);

		// On API 21 and below, the input URI, not the output, is placed in ClipData to go with the
		// grant flags below.
		if ((android.os.Build.VERSION.SDK_INT <= 21)) {
			i.setClipData(ClipData.newRawUri("", uri));
		}
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return i;
	}

	public static Intent dial(String phoneNumber) {
		// Same empty check as call, but ACTION_DIAL only opens the dialer with the number filled
		// in, so no call is placed.
		if (TextUtils.isEmpty(phoneNumber)) {
			return null;
		}
		return new Intent(Intent.ACTION_DIAL, UriUtils.forTelePhone(phoneNumber));
	}

	public static Intent findLocation(String location) {
		if (TextUtils.isEmpty(location)) {
			return null;
		}
		Intent ret = new Intent();
		ret.setAction(Intent.ACTION_VIEW);
		// The location text is put into the query as it is, without encoding; "Paris" becomes
		// "geo:0,0?q=Paris".
		final String format = "geo:0,0?q=%s";
		String uriString = String.format(format, location);
		ret.setData(Uri.parse(uriString));
		return ret;
	}

	// region  from(12)

	public static Intent from(Class<?> klass) {
		// The intent is built from the application context, which is not an Activity, so
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from it.
		Intent ret = new Intent(ContextUtils.getAppContext(), klass);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent from(Class<?> klass, String action) {
		Intent ret = new Intent(ContextUtils.getAppContext(), klass);
		ret.setAction(action);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent from(Class<?> klass, String action, Uri data) {
		Intent ret = new Intent(ContextUtils.getAppContext(), klass);
		ret.setAction(action);
		ret.setData(data);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent from(Class<?> klass, String action, Bundle extras) {
		Intent ret = new Intent(ContextUtils.getAppContext(), klass);
		ret.setAction(action);
		// putExtras copies the bundle's entries into the intent rather than keeping the bundle
		// itself.
		ret.putExtras(extras);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent from(Class<?> klass, String action, Uri data, Bundle extras) {
		Intent ret = new Intent(ContextUtils.getAppContext(), klass);
		ret.setAction(action);
		ret.setData(data);
		ret.putExtras(extras);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent from(Class<?> klass, String action, int flags) {
		Intent ret = new Intent(ContextUtils.getAppContext(), klass);
		ret.setAction(action);
		// setFlags replaces all flags, so it must come before addFlags, or NEW_TASK would be lost.
		// For example, CLEAR_TOP 0x04000000 becomes 0x14000000 once NEW_TASK 0x10000000 is added.
		ret.setFlags(flags);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent from(Class<?> klass, String action, Uri data, int flags) {
		Intent ret = new Intent(ContextUtils.getAppContext(), klass);
		ret.setAction(action);
		ret.setData(data);
		ret.setFlags(flags);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent from(Class<?> klass, String action, Bundle extras, int flags) {
		Intent ret = new Intent(ContextUtils.getAppContext(), klass);
		ret.setAction(action);
		ret.putExtras(extras);
		ret.setFlags(flags);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent from(Class<?> klass, String action, Uri data, Bundle extras, int flags) {
		Intent ret = new Intent(ContextUtils.getAppContext(), klass);
		ret.setAction(action);
		ret.setData(data);
		ret.putExtras(extras);
		// Caller flags are set last, just before NEW_TASK is added, so NEW_TASK is kept whatever
		// flags the caller passes.
		ret.setFlags(flags);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent from(Class<?> klass, Bundle extras) {
		Intent ret = new Intent(ContextUtils.getAppContext(), klass);
		ret.putExtras(extras);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent from(Class<?> klass, int flags) {
		Intent ret = new Intent(ContextUtils.getAppContext(), klass);
		ret.setFlags(flags);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent from(Class<?> klass, Bundle extras, int flags) {
		Intent ret = new Intent(ContextUtils.getAppContext(), klass);
		ret.putExtras(extras);
		ret.setFlags(flags);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	// endregion

	public static Intent from(String action, Uri data) {
		// Implicit intent for the given action and data; no component is set, so the system
		// resolves the handler.
		Intent ret = new Intent(action, data);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent from(String action) {
		Intent ret = new Intent(action);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent from(String action, String packageName) {
		Intent ret = new Intent(action);
		// Builds a "package:" URI from the name, the form the system uses for settings screens
		// such as app details.
		ret.setData(Uri.fromParts("package", packageName, null));
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent fromClassName(String fullClassName) {
		// Uses this app's own package name, so the class must belong to this app.
		return fromClassName(ContextUtils.getPackageName(), fullClassName);
	}

	public static Intent fromClassName(String packageName, String fullClassName) {
		Intent ret = new Intent();
		ret.setClassName(packageName, fullClassName);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Intent fromComponentName(String fullClassName) {
		// Goes through fromClassName, so it gives the same intent as fromClassName(String) for
		// this app's package.
		return fromClassName(ContextUtils.getPackageName(), fullClassName);
	}

	public static Intent fromComponentName(String packageName, String fullClassName) {
		Intent ret = new Intent();
		// Sets the same package and class pair as setClassName, but as an explicit ComponentName
		// object.
		ComponentName componentName = new ComponentName(packageName, fullClassName);
		ret.setComponent(componentName);
		ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ret;
	}

	public static Bitmap getCameraBitmap(Intent data) {
		Bundle bundle = data.getExtras();
		// Reads the "data" extra, where a camera capture without EXTRA_OUTPUT returns a small
		// bitmap. A missing extra gives null, and a value that is not a Bitmap throws
		// ClassCastException.
		return bundle == null ? null : Bitmap.class.cast(bundle.get("data"));
	}

	public static Intent getContent(String type, boolean allowMultiple) {
		if (TextUtils.isEmpty(type)) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(type);

		// EXTRA_ALLOW_MULTIPLE exists only from API 18; below that, allowMultiple is ignored and
		// one item is picked.
		if (allowMultiple && Build.VERSION.SDK_INT >= 18)

		{
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		return intent;
	}

	public static Intent getLaunchIntent(String packageName, String launcherActivityClass) {
		// fromComponentName already adds NEW_TASK; MAIN plus LAUNCHER makes this match how a home
		// screen starts an app.
		Intent ret = fromComponentName(packageName, launcherActivityClass);
		ret.setAction(Intent.ACTION_MAIN);
		ret.addCategory(Intent.CATEGORY_LAUNCHER);
		return ret;
	}

	@Nullable
	public static Intent getLaunchIntent() {
		// PackageUtils supplies the launch intent for this app and may return null; the flag is
		// added only when an intent came back.
		Intent ret = PackageUtils.getLaunchIntent();
		if (ret != null) {
			ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return ret;
	}

	public static Intent getLaunchIntent(final String packageName) {
		// Same as above for another package; null when that package has no launchable activity.
		Intent ret = PackageUtils.getLaunchIntent(packageName);
		if (ret != null) {
			ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return ret;
	}

	public static String getStringExtra(Intent intent, String key, String defValue) {
		// A null or empty key skips the lookup, and an empty stored value counts as missing, so ""
		// never comes back; a null intent throws.
		if (!TextUtils.isEmpty(key)) {
			final String value = intent.getStringExtra(key);
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}
		return defValue;
	}

	public static boolean hasFlags(Intent intent, int flags) {
		// True when any of the given bits is set, not all of them. For example, asking for
		// NEW_TASK|CLEAR_TOP on an intent that has only NEW_TASK returns true; flags 0 always
		// gives false.
		return (intent.getFlags() & flags) != 0;
	}

	// region  insertContact(3)

	public static Intent insertContact(String displayName, String... numbers) {
		// Defaults every number to the mobile phone type.
		return insertContact(displayName, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, numbers);
	}

	public static Intent insertContact(String displayName, int phoneType, String... numbers) {
		final Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);

		// putParcelableArrayListExtra needs an ArrayList, so the ContentValues from ContactsUtils
		// are copied into one.
		ArrayList<ContentValues> numberValues = new ArrayList<>();
		CollectionUtils.addAll(numberValues,
				ContactsUtils.phoneNumberContentValues(phoneType, numbers));
		intent.putExtra(ContactsContract.Intents.Insert.NAME, displayName);
		intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, numberValues);
		return intent;
	}

	@RequiresApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@SafeVarargs
	public static Intent insertContact(String displayName, Pair<Integer, String>... values) {
		final Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);

		ArrayList<ContentValues> arr = new ArrayList<>();
		// Each Pair gives its own phone type and number, so one contact can get mixed types.
		CollectionUtils.addAll(arr, ContactsUtils.phoneNumberContentValues(values));

		intent.putExtra(ContactsContract.Intents.Insert.NAME, displayName);
		intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, arr);
		return intent;
	}

	// endregion

	public static Intent install(String fileName) {

		// Empty path yields null; otherwise the File overload also checks that the file exists.
		return TextUtils.isEmpty(fileName) ? null
				: install(new File(fileName));
	}

	public static Intent install(File apk) {
		if (!FileUtils.existsFile(apk)) {
			return null;
		}

		// ACTION_INSTALL_PACKAGE exists from API 14; earlier versions fall back to ACTION_VIEW
		// with the package MIME type.
		String action = Build.VERSION.SDK_INT >= 14 ? Intent.ACTION_INSTALL_PACKAGE
				: Intent.ACTION_VIEW;
		final Intent intent = new Intent(action);
		intent.setDataAndType(UriUtils.fromFile(apk),
				"application/vnd.android.package-archive");
		// From API 24 the installer gets a read grant for the file URI.
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //support 24+
		}

		if (Build.VERSION.SDK_INT >= 14) {
			// NOT_UNKNOWN_SOURCE skips the unknown-sources prompt where the platform allows it,
			// and RETURN_RESULT makes the installer report success or failure to
			// startActivityForResult.
			intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
			intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	// region  installShortcut(2)

	public static Intent installShortcut(String name, Intent target, Bitmap icon,
			boolean allowRepeat) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}

		// Launcher broadcast, not an SDK constant; it takes effect only where a launcher handles
		// it.
		final Intent ret = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// "duplicate" tells the launcher whether a second shortcut with the same name may be
		// added.
		ret.putExtra("duplicate", allowRepeat);
		ret.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		ret.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		ret.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		return ret;

	}

	public static Intent installShortcut(String name, Intent target, Intent.ShortcutIconResource icon,
			boolean allowRepeat) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		final Intent ret = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		ret.putExtra("duplicate", allowRepeat);
		ret.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// Same as the Bitmap version but names the icon as a drawable resource, which the launcher
		// loads itself.
		ret.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		ret.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		return ret;
	}

	// endregion

	public static boolean isActivityThere(Intent intent) {
		// True when the PackageManager finds an activity that can handle the intent, which guards
		// startActivity against ActivityNotFoundException.
		return resolveActivity(intent) != null;
	}

	public static boolean isReceiverThere(Intent intent) {
		// True when at least one broadcast receiver matches; a null or empty query result gives
		// false.
		return !CollectionUtils.isEmpty(PackageUtils.queryReceivers(intent));
	}

	public static boolean isServiceThere(Intent intent) {
		// True when PackageUtils resolves a service that matches the intent.
		final ResolveInfo info = PackageUtils.resolveService(intent);
		return info != null;
	}

	public static Intent openAudio(File file) {
		return FileUtils.existsFile(file) ? openAudio(UriUtils.fromFile(file)) : null;
	}

	public static Intent openAudio(String audio) {
		return TextUtils.isEmpty(audio) ? null
				: openAudio(new File(audio));
	}

	public static Intent openAudio(Uri uri) {
		return openMedia(uri, CONTENT_TYPE_AUDIO);
	}

	public static Intent openDoc(String type, boolean allowMultiple, Uri initial) {
		final Intent open = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		open.addCategory(Intent.CATEGORY_OPENABLE);
		open.setType(type);

		// The extra is always set, so false asks explicitly for a single document.
		open.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
		if (initial != null) {
			open.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initial);// "android.provider.extra.INITIAL_URI"
		}
		return open;
	}

	public static Intent openImage(String imagePath) {
		return TextUtils.isEmpty(imagePath) ? null
				: openImage(new File(imagePath));
	}

	public static Intent openImage(File file) {
		return FileUtils.existsFile(file) ? openImage(UriUtils.fromFile(file)) : null;
	}

	public static Intent openImage(Uri uri) {
		return openMedia(uri, CONTENT_TYPE_IMAGE);
	}

	public static Intent openLink(String link) {
		if (TextUtils.isEmpty(link)) {
			return null;
		}
		Intent ret = new Intent();
		ret.setAction(Intent.ACTION_VIEW);
		if (!link.contains("://")) {
			link = "http://" + link;
		}

		ret.setData(Uri.parse(link));
		return ret;
	}

	public static Intent openLink(URL link) {
		return openLink(link.toString());
	}

	public static Intent openMedia(Uri uri, String type) {
		// setDataAndType is used because calling setData and then setType would clear the data
		// again.
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		return intent;
	}


	public static Intent openPlayStore(String packageName) {
		// Uses the market scheme, which only an installed store app handles;
		// openPlayStoreInBrowser is the web form.
		return TextUtils.isEmpty(packageName) ? null
				: new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + packageName));
	}

	public static Intent openPlayStoreInBrowser(String packageName) {
		return TextUtils.isEmpty(packageName) ? null
				: openLink("https://play.google.com/store/apps/details?id=" + packageName);
	}

	public static Intent openText(String texts) {
		return TextUtils.isEmpty(texts) ? null
				: openText(new File(texts));
	}

	public static Intent openText(File file) {
		// The text path follows the same chain as the other open helpers and ends as a text/plain
		// view.
		return FileUtils.existsFile(file) ? openText(UriUtils.fromFile(file)) : null;
	}

	public static Intent openText(Uri uri) {
		return openMedia(uri, CONTENT_TYPE_TEXT);
	}

	public static Intent openVideo(File file) {
		return FileUtils.existsFile(file) ? openVideo(UriUtils.fromFile(file)) : null;
	}

	public static Intent openVideo(String video) {
		return TextUtils.isEmpty(video) ? null
				: openVideo(new File(video));
	}

	public static Intent openVideo(Uri uri) {
		return openMedia(uri, IntentUtils.CONTENT_TYPE_VIDEO);
	}

	public static Intent pick(String type, boolean allowMultiple) {
		if (TextUtils.isEmpty(type)) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(type);

		// Same API 18 gate as getContent; the extra is left out when multiple selection is not
		// possible.
		if (allowMultiple && Build.VERSION.SDK_INT >= 18) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		return intent;

	}

	public static Intent pickContact() {
		return pickContact(null);
	}

	public static Intent pickContact(final String type) {
		// Below API 5 the legacy People URI is used; from API 5 on it is the ContactsContract
		// contacts URI.
		Uri uri = Build.VERSION.SDK_INT < 5 ? Contacts.People.CONTENT_URI
				: Uri.parse("content://com.android.contacts/contacts");
		final Intent data = new Intent(Intent.ACTION_PICK, uri);

		if (!TextUtils.isEmpty(type)) {
			data.setType(type);
		}
		return data;
	}

	public static Intent removeFlags(Intent intent, int flags) {
		// Intent.removeFlags exists only from API 26; older versions clear the bits with a mask.
		// For example, 0x14000000 with 0x04000000 removed gives 0x10000000.
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			intent.removeFlags(flags);
			return intent;
		}
		return intent.setFlags(intent.getFlags() & ~flags);
	}


	@Nullable
	public static Intent requestShutdown() {
		// Goes through from(String), so the shutdown request carries FLAG_ACTIVITY_NEW_TASK.
		return from(ACTION_REQUEST_SHUTDOWN);
	}

	public static ComponentName resolveActivity(Intent intent) {
		// Returns the component that would handle the intent, or null when no activity matches.
		return intent.resolveActivity(ContextUtils.getPackageManager());
	}

	@Nullable
	public static ComponentName resolveService(Intent intent) {
		final ResolveInfo info = PackageUtils.resolveService(intent);
		// Builds a ComponentName from the resolved service's package and class names; null when
		// nothing matches.
		return info == null ? null
				: new ComponentName(info.serviceInfo.applicationInfo.packageName,
						info.serviceInfo.name);
	}

	public static Intent scanMediaFile(File file) {
		final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// Builds a plain file URI with Uri.fromFile, unlike the other builders, which go through
		// UriUtils.
		intent.setData(Uri.fromFile(file));
		return intent;
	}

	public static Intent scanMediaFiles(File folder) {
		// Uses the media-mounted action with the folder URI to ask for a scan of the whole folder.
		final Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
		intent.setData(Uri.fromFile(folder));
		return intent;
	}

	// region  send(1)

	public static Intent send(final String action, final String type, final String subject,
			final String content, final boolean asHtml, final Action<Intent> config) {
		Intent intent = new Intent(action);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Only one body extra is set: HTML text when asHtml is true, plain text otherwise.
		intent.putExtra(asHtml ? Intent.EXTRA_HTML_TEXT : Intent.EXTRA_TEXT, content);


		// The caller's hook can add extras such as recipients; any exception it throws is printed
		// and ignored, so the intent is still returned.
		if (config != null) {
			try {
				config.call(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The read grant is added after the hook, so it stays even if the hook calls setFlags.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	// endregion

	// region  sendEmail(2)

	public static Intent sendEmail(String email, String subject, String text,
			boolean asHtml) {
		// Wraps the single address in a one-element array, because EXTRA_EMAIL expects a String
		// array.
		return sendEmail(new String[] { email }, subject, text, asHtml);
	}

	public static Intent sendEmail(String[] emails, String subject, String text,
			boolean asHtml) {
		// message/rfc822 is the MIME type for email, which steers the chooser toward mail apps.
		return send(Intent.ACTION_SEND, "message/rfc822", subject, text, asHtml,
				cfg -> cfg.putExtra(Intent.EXTRA_EMAIL, emails));
	}

	// endregion


	public static Intent sendFile(File file) {
		// from adds FLAG_ACTIVITY_NEW_TASK; the file is shared as a stream with a read grant for
		// the receiving app.
		final Intent ret = from(Intent.ACTION_SEND);
		ret.setType(IntentUtils.CONTENT_TYPE_FILE);
		ret.putExtra(Intent.EXTRA_STREAM, UriUtils.fromFile(file));
		ret.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return ret;

	}

	public static Intent sendImage(File imageFile) {
		return sendImage(UriUtils.fromFile(imageFile));
	}

	public static Intent sendImage(Uri image) {
		final Intent ret = from(Intent.ACTION_SEND);
		ret.setType(IntentUtils.CONTENT_TYPE_IMAGE);
		ret.putExtra(Intent.EXTRA_STREAM, image);
		ret.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return ret;
	}

	public static Intent sendShortMessage(String phoneNumber, String initialText) {
		// The constructor sets a tel URI and an SMS MIME type is then set; the number and draft
		// text also go in as extras.
		final Intent intent = new Intent(Intent.ACTION_VIEW, UriUtils.forTelePhone(phoneNumber));
		intent.setType("vnd.android-dir/mms-sms");
		intent.putExtra("address", phoneNumber);
		intent.putExtra("sms_body", initialText);
		return intent;
	}

	public static Intent sendText(String subject, String text, boolean asHtml) {
		// Plain send with no hook, so no extra configuration is applied.
		return send(Intent.ACTION_SEND, CONTENT_TYPE_TEXT, subject, text, asHtml, null);
	}

	// region  showLocation(2)

	public static Intent showLocation(float latitude, float longitude,
			Integer zoomLevel) {
		Intent ret = new Intent();
		ret.setAction(Intent.ACTION_VIEW);
		String format = "geo:%s,%s";
		// Floats are formatted with Float.toString, so 12.5f, 3f and zoom 10 give
		// "geo:12.5,3.0?z=10".
		String uriString = String.format(format, latitude, longitude);
		if (zoomLevel != null) {
			uriString = String.format("%s?z=%s", uriString, zoomLevel);
		}
		ret.setData(Uri.parse(uriString));
		return ret;
	}

	public static Intent showStreetView(float latitude, float longitude, Float yaw,
			Integer pitch,
			Float zoom,
			Integer mapZoom) {
		// Street View URI for the given position; optional parts are added only when present.
		StringBuilder uriString = new StringBuilder(
				"google.streetview:cbll=").append(latitude).append(",").append(longitude);
		// The camera block is added if any of yaw, pitch or zoom is set, and missing ones stay
		// empty. For example, yaw 90, no pitch and zoom 1 give "&cbp=1,90.0,,,1.0".
		if (yaw != null || pitch != null || zoom != null) {
			String params = String.format("%s,,%s,%s", yaw == null ? "" : yaw,
					pitch == null ? "" : pitch, zoom == null ? "" : zoom);
			uriString = uriString.append("&cbp=1,").append(params);
		}
		if (mapZoom != null) {
			uriString = uriString.append("&mz=").append(mapZoom);
		}

		Intent ret = new Intent();
		ret.setAction(Intent.ACTION_VIEW);
		ret.setData(Uri.parse(uriString.toString()));
		return ret;
	}

	// endregion

	// region  toString(2)

	public static String toString(Intent intent) {
		// A null intent is shown as the text "NULL".
		return toString(intent, "NULL");
	}

	public static String toString(Intent intent, String nullValue) {
		// A null intent returns the caller's placeholder.
		if (intent == null) {
			return nullValue;
		}

		final StringBuilder sb = new StringBuilder(128);
		sb.append("Intent { ");

		// Each part below is added only when present, and each entry ends with ",\n". An intent
		// with just action VIEW and NEW_TASK gives "Intent { Action :
		// android.intent.action.VIEW,\nFlags : 0x10000000,\n}".
		if (true) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				sb.append("Action : ").append(action).append(",\n");
			}
		}

		if (true) {
			Set<String> categories = intent.getCategories();
			if (!CollectionUtils.isEmpty(categories)) {
				sb.append("Categories : [");
				StringBuilderUtils.append(sb, categories, ',');
				sb.append("],\n");
			}
		}

		if (true) {
			Uri uri = intent.getData();
			if (uri != null) {
				sb.append("Data : ").append(UriUtils.toString(uri)).append(",\n");
			}
		}

		if (true) {
			String type = intent.getType();
			if (!TextUtils.isEmpty(type)) {
				sb.append("Type : ").append(type).append(",\n");
			}
		}

		if (true) {
			int flags = intent.getFlags();
			if (flags != 0) {
				// Flags are printed in lowercase hex without leading zeros, so NEW_TASK shows as
				// 0x10000000.
				sb.append("Flags : 0x").append(Integer.toHexString(flags)).append(",\n");
			}
		}

		if (true) {
			String packageName = intent.getPackage();
			if (!TextUtils.isEmpty(packageName)) {
				sb.append("Package : ").append(packageName).append(",\n");
			}
		}

		if (true) {
			ComponentName componentName = intent.getComponent();
			if (componentName != null) {
				sb.append("Component : ").append(componentName.flattenToShortString())
						.append(",\n");
			}
		}

		if (true) {
			Rect sourceBounds = intent.getSourceBounds();
			if (sourceBounds != null) {
				sb.append("SourceBounds : ").append(sourceBounds.toShortString()).append(",\n");
			}
		}

		if (true) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// The same null placeholder is passed on to BundleUtils for the extras.
				sb.append("Extras : ").append(BundleUtils.toString(extras, nullValue))
						.append(",\n");
			}
		}

		if (true) {
			Intent selector = intent.getSelector();
			if (selector != null) {
				// The selector is itself an Intent and is formatted by this same method, so nested
				// selectors recurse.
				sb.append("Selector : ").append(toString(selector, nullValue)).append(",\n");
			}
		}

		sb.append('}');
		return sb.toString();
	}

	// endregion

	public static Intent uninstall(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}

		// ACTION_UNINSTALL_PACKAGE exists from API 14; older versions use ACTION_DELETE with the
		// package URI.
		String action = Build.VERSION.SDK_INT >= 14 ? Intent.ACTION_UNINSTALL_PACKAGE
				: Intent.ACTION_DELETE;
		final Intent intent = new Intent(action);

		intent.setData(UriUtils.forPackage(packageName));
		if (Build.VERSION.SDK_INT >= 14) {
			// With RETURN_RESULT, the uninstaller reports the outcome to startActivityForResult.
			intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
		}
		return intent;
	}

	public static Intent uninstallShortcut(String name, Intent target) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		// Launcher broadcast matched by name and target intent; there is no icon or duplicate flag
		// here.
		final Intent ret = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

		ret.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		ret.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		return ret;
	}
}
