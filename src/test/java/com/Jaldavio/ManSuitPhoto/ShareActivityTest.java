/*
 * Drives ShareActivity under Robolectric, started by start() with an intent whose "path" extra
 * names a PNG written by ImageFragmentTest.photo. Tests check the shown bitmap, the ACTION_SEND
 * and chooser intents started by the buttons, and the icon and behaviour of each per-app button
 * depending on which packages the shadow package manager reports installed. The @Before runs
 * before start(), so the expected content URI and the activity's one are resolved against the same
 * storage root.
 */
package com.Jaldavio.ManSuitPhoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	/**
	 * APPS and BUTTONS are paired by index: BUTTONS[i] is expected to send to APPS[i].
	 */
	static final String[] APPS = { "com.facebook.katana", "com.instagram.android", "com.twitter.android" };
	static final int[] BUTTONS = { R.id.facebook, R.id.instagram, R.id.twiter };

	File file;

	/**
	 * FileProvider keeps the roots it resolved for the whole process, as external storage never
	 * moves on a device: here too it stays in one folder for every test.
	 */
	@Before
	public void oneExternalStorage() {
		ShadowEnvironment.setExternalStorageDirectory(new File("target/external").getAbsoluteFile().toPath());
	}

	/**
	 * Each call rewrites suit.png and sets file, which assertSendsTheFile reads, so start() must
	 * run before any send check.
	 */
	ShareActivity start() throws Exception {
		file = ImageFragmentTest.photo("suit.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
		intent.putExtra("path", file.getPath());
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	/** Checks a direct or chosen ACTION_SEND of the file's content URI, and returns it. */
	Intent assertSendsTheFile(Intent send, String subject) {
		// The authority must match the provider the app declares; the URI is computed here the
		// same way so the two compare equal.
		Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.Jaldavio.ManSuitPhoto.myfileprovider", file);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The read grant must be set, or the receiving app could not open the content URI.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		return send;
	}

	void assertChooser(Intent chooser, String subject) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the real send in EXTRA_INTENT, so the same checks apply to the inner
		// intent.
		assertSendsTheFile((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT), subject);
	}

	@Test
	public void showsTheImageAtPathAtFullSize() throws Exception {
		ShareActivity activity = start();
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
		// 144 by 48 is the copied PNG's own size, so any scaling of the shown bitmap fails here.
		assertEquals(144, shown.getWidth());
		assertEquals(48, shown.getHeight());
	}

	@Test
	public void shareStartsTheChooserWhileNoInterstitialIsLoaded() throws Exception {
		ShareActivity activity = start();
		activity.findViewById(R.id.share).performClick();
		// The InterstitialAd stub's isLoaded() is always false, so sharing must go straight to the
		// chooser.
		assertChooser(shadowOf(activity).getNextStartedActivity(), "Image");
	}

	@Test
	public void installedAppsGetTheirIconAndTheFileStraight() throws Exception {
		for (String app : APPS) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			// Registering the package makes the activity's lookup report the app as installed when
			// it starts.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		ShareActivity activity = start();
		int[] icons = { R.drawable.facebook, R.drawable.instagram, R.drawable.twitter };
		for (int i = 0; i < APPS.length; i++) {
			ImageView button = activity.findViewById(BUTTONS[i]);
			// getCreatedFromResId tells which drawable resource the button was given.
			assertEquals(icons[i], shadowOf(button.getDrawable()).getCreatedFromResId());
			button.performClick();
			// Per-app sends carry the subject "Video" and name the app's package, unlike the
			// button-free chooser with "Image".
			assertEquals(APPS[i], assertSendsTheFile(shadowOf(activity).getNextStartedActivity(), "Video").getPackage());
		}
	}

	@Test
	public void missingAppsGetTheAlternateIconAndDoNothing() throws Exception {
		ShareActivity activity = start();
		int[] icons = { R.drawable.facebook1, R.drawable.instagram1, R.drawable.twitter1 };
		for (int i = 0; i < APPS.length; i++) {
			ImageView button = activity.findViewById(BUTTONS[i]);
			assertEquals(icons[i], shadowOf(button.getDrawable()).getCreatedFromResId());
			button.performClick();
			// A null next activity means the click started nothing.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void doneAndBackArrowClose() throws Exception {
		// A new activity for each id, since one already finishing could not prove the second
		// button closes it.
		for (int id : new int[] { R.id.done, R.id.back }) {
			ShareActivity activity = start();
			activity.findViewById(id).performClick();
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void shareVideoAndLengthOfVideo() throws Exception {
		ShareActivity activity = start();
		activity.shareVideo();
		assertChooser(shadowOf(activity).getNextStartedActivity(), "Video");

		// The shadow answers the duration for this path from registered metadata, so lengthofvideo
		// must return 90000 even for a PNG.
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");
		assertEquals(90000, activity.lengthofvideo(file.getPath()));
	}
}
