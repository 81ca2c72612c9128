/*
 * Exercises the ImageFragment activity under Robolectric against real files in the Men_Suit_Photo
 * folder of the shadow external storage. Static helpers build that folder, copy a PNG into it and
 * drain the main looper, while start() runs the activity through its setup and keeps the
 * controller so tests can later pause, stop, restart and resume it. Tests call the grid's
 * listeners and the delete dialog's buttons directly, then check the adapter count, the hint's
 * text and visibility, started intents and the files on disk. Files are written before start() or
 * between stop and restart, since the grid is expected to be filled from disk when the activity
 * comes up or resumes.
 */
package com.Jaldavio.ManSuitPhoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ImageFragmentTest {
	static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "Men_Suit_Photo");
	}

	/** Saves a real PNG under Men_Suit_Photo, as the camera side of the app would. */
	static File photo(String name) throws Exception {
		File file = new File(folder(), name);
		// mkdirs also creates nested folders, so a name such as "album/suit.png" makes album a
		// subfolder holding the copy.
		file.getParentFile().mkdirs();
		// The path is relative to the working directory, so tests must run from the module root;
		// REPLACE_EXISTING lets a name be written again instead of failing.
		Files.copy(new File("src/main/res/drawable/share.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	static void idle() {
		// Runs every task posted to the main looper, so dialog dismissals and image callbacks land
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	ActivityController<ImageFragment> controller;

	ImageFragment start() {
		// setup() takes the activity through create, start, resume and visible; the controller is
		// kept for later lifecycle steps.
		controller = Robolectric.buildActivity(ImageFragment.class).setup();
		return controller.get();
	}

	static GridView grid(ImageFragment activity) {
		return activity.findViewById(R.id.gridView1);
	}

	static TextView hint(ImageFragment activity) {
		return activity.findViewById(R.id.texthint);
	}

	static AlertDialog longPress(ImageFragment activity, int position) {
		GridView grid = grid(activity);
		// Calls the listener directly instead of simulating a touch, passing the grid as both
		// parent and row view and the position as the id.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid, position, position);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Checks the message so a long press that raised some other dialog fails here rather than
		// in the caller.
		assertEquals("Do you want to delete the file?", shadowOf(dialog).getMessage());
		return dialog;
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	@Test
	public void listsEachFileWithItsGlideThumbnail() throws Exception {
		photo("one.png");
		photo("two.png");
		ImageFragment activity = start();
		GridView grid = grid(activity);
		assertEquals(View.GONE, hint(activity).getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < 2; i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View row = grid.getAdapter().getView(i, null, grid);
			names.add(((TextView) row.findViewById(R.id.textslide)).getText().toString());
			ImageView slide = row.findViewById(R.id.slide);
			// The thumbnail arrives off the main thread, so this polls up to 500 times at 10 ms,
			// about five seconds, idling the looper each turn; if it never arrives the cast below
			// fails.
			for (int wait = 0; wait < 500 && !(slide.getDrawable() instanceof BitmapDrawable); wait++) {
				Thread.sleep(10);
				idle();
			}
			Bitmap thumbnail = ((BitmapDrawable) slide.getDrawable()).getBitmap();
			// The thumbnail must be 180 by 180 whatever the source size, which is 144 by 48 for
			// the copied PNG.
			assertEquals(180, thumbnail.getWidth());
			assertEquals(180, thumbnail.getHeight());
		}
		// Compared as a set because the order in which the folder is listed is not asserted.
		assertEquals(new HashSet<String>(Arrays.asList("one.png", "two.png")), names);
	}

	@Test
	public void emptyOrAbsentFolderShowsTheHint() {
		// The first pass sees no folder at all; mkdirs at its end makes the second pass see an
		// existing but empty folder.
		for (int i = 0; i < 2; i++) {
			ImageFragment activity = start();
			assertEquals(0, grid(activity).getAdapter().getCount());
			assertEquals(View.VISIBLE, hint(activity).getVisibility());
			assertEquals("No Images Captured!", hint(activity).getText().toString());
			folder().mkdirs();
		}
	}

	@Test
	public void tapOpensShareActivityWithThePath() throws Exception {
		photo("suit.png");
		ImageFragment activity = start();
		grid(activity).performItemClick(null, 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
		// The path is expected in exactly this form, storage root plus "/Men_Suit_Photo/" plus the
		// file name.
		assertEquals(Environment.getExternalStorageDirectory() + "/Men_Suit_Photo/suit.png", started.getStringExtra("path"));
	}

	@Test
	public void longPressOkDeletesTheFileAndShowsTheHintWhenTheLastGoes_butKeepsWhatCannotBeDeleted() throws Exception {
		// The nested photo makes album a non-empty folder and the grid's only entry; OK on it must
		// leave both the folder and the entry in place.
		File album = photo("album/suit.png").getParentFile();
		ImageFragment activity = start();
		press(longPress(activity, 0), DialogInterface.BUTTON_POSITIVE);
		assertTrue(album.exists());
		assertEquals(1, grid(activity).getAdapter().getCount());

		// Clears album so the next start lists only suit.png, the case where OK removes the last
		// file.
		ImageFragment.deleteFolder(album);
		File file = photo("suit.png");
		activity = start();
		press(longPress(activity, 0), DialogInterface.BUTTON_POSITIVE);
		assertFalse(file.exists());
		assertEquals(0, grid(activity).getAdapter().getCount());
		assertEquals(View.VISIBLE, hint(activity).getVisibility());
		assertEquals("No Images Captured!", hint(activity).getText().toString());
	}

	@Test
	public void longPressOnAFileGoneBehindTheAppsBackKeepsTheListAndSaysSo_andCancelKeepsTheFile() throws Exception {
		File file = photo("suit.png");
		ImageFragment activity = start();
		AlertDialog dialog = longPress(activity, 0);
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertTrue(file.exists());

		// Deleted behind the activity's back, the grid still holds the stale entry, so OK must
		// keep the count at 1 and report the missing file.
		file.delete();
		press(longPress(activity, 0), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, grid(activity).getAdapter().getCount());
		// The snackbar's text view comes from the design support library's resources, not the
		// app's.
		TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
		assertEquals("No file exist", snackbar.getText().toString());
		assertTrue(snackbar.isShown());
	}

	@Test
	public void resumeRebuildsTheGridFromDisk() throws Exception {
		File old = photo("old.png");
		ImageFragment activity = start();
		// Disk changes made between stop and restart must show up after resume without a new
		// activity.
		controller.pause().stop();
		old.delete();
		photo("new1.png");
		photo("new2.png");
		controller.restart().resume();
		assertEquals(2, grid(activity).getAdapter().getCount());
		assertEquals(View.GONE, hint(activity).getVisibility());

		controller.pause().stop();
		// Removes the whole folder, so this resume meets the absent-folder case rather than an
		// empty one.
		ImageFragment.deleteFolder(folder());
		controller.restart().resume();
		assertEquals(0, grid(activity).getAdapter().getCount());
		assertEquals(View.VISIBLE, hint(activity).getVisibility());
	}

	@Test
	public void backArrowFinishes() {
		ImageFragment activity = start();
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerGetsItsRequestAndShowsOnlyWhileOnline() {
		ImageFragment activity = start();
		AdView banner = activity.findViewById(R.id.adView);
		// request is the AdView stub's field, set by loadAd, so a non-null value proves a load was
		// asked for.
		assertNotNull(banner.request);
		assertEquals(View.VISIBLE, banner.getVisibility());

		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes checkAdd hide the banner; pause and resume must rerun that
		// check, and a fresh start must apply it too.
		shadowOf(manager).setActiveNetworkInfo(null);
		controller.pause().resume();
		assertEquals(View.GONE, banner.getVisibility());
		banner = start().findViewById(R.id.adView);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void deleteFolderRemovesANestedTree() throws Exception {
		File top = new File(folder(), "tree");
		new File(top, "a/b").mkdirs();
		// Empty files suffice, since only deletion of the nested tree is checked.
		new File(top, "a/b/c.png").createNewFile();
		new File(top, "d.png").createNewFile();
		ImageFragment.deleteFolder(top);
		assertFalse(top.exists());
	}

	@Test
	public void getVideoFrameGivesTheFrameOrNull() throws Exception {
		// The content is a PNG; the shadow retriever answers only from the metadata and frames
		// registered below for this path.
		File video = photo("clip.mp4");
		String path = video.getAbsolutePath();
		Bitmap frame = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "96");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "96");
		// The frame is registered at 1000000 microseconds, one second into the 2000 ms duration;
		// still.mp4 has nothing registered and must give null.
		ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);
		assertNotNull(ImageFragment.getVideoFrame(path));
		assertNull(ImageFragment.getVideoFrame(photo("still.mp4").getAbsolutePath()));
	}
}
