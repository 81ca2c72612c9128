/*
 * Displays one image, whose absolute path arrives in the "path" extra, and offers to send it
 * through a general chooser or straight to the Facebook, Instagram or Twitter app. Each app button
 * gets a listener only when checkapp finds that package installed; otherwise it gets an alternate
 * drawable and stays inert. Every send builds an ACTION_SEND intent carrying a FileProvider
 * content URI and grants read permission on it. The chooser, Facebook and Instagram sends first
 * show the interstitial, but only if it has finished loading.
 */
package com.Jaldavio.ManSuitPhoto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Jaldavio.ManSuitPhoto.utilities.AppUtilityMethods;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {
	ImageView back,imageview;
	ImageButton facebook,twiter,instagram,share;
	int maxValue;
	TextView done;
	Bitmap bitmap;
	AdView adView;
	String path;
	int value;
	/**
	 * Loaded once in onCreate. Before a send it is shown only when isLoaded reports true;
	 * otherwise it is skipped without waiting.
	 */
	private InterstitialAd interstitial;
	Intent intent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);

		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();
		adView.loadAd(adRequest);

		AppUtilityMethods.checkAdd(this, adView);

		interstitial = new InterstitialAd(this);

		interstitial.setAdUnitId(getResources().getString(
				R.string.add_idntra));

		AdRequest adRequest1 = new AdRequest.Builder().build();

		interstitial.loadAd(adRequest1);

		facebook = findViewById(R.id.facebook);
		instagram = findViewById(R.id.instagram);
		share = findViewById(R.id.share);
		twiter = findViewById(R.id.twiter);
		back = findViewById(R.id.back);
		imageview=findViewById(R.id.imageView);
		intent = getIntent();
		path = intent.getStringExtra("path");
		
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution. decodeFile returns null if the file can't
		// be decoded, which leaves the view blank.
		options.inSampleSize =1;
		bitmap= BitmapFactory.decodeFile(path, options);
		imageview.setImageBitmap(bitmap);
		
		// With no listener attached, a tap on the button for a missing app does nothing, so its
		// package-pinned intent is never sent to an absent app.
		if (checkapp("com.facebook.katana"))
		{
			facebook.setImageDrawable(getResources().getDrawable(R.drawable.facebook));
			facebook.setOnClickListener(this);
		}
		else
		{  
			facebook.setImageDrawable(getResources().getDrawable(R.drawable.facebook1));
		}

		if (checkapp("com.instagram.android"))
		{
			instagram.setImageDrawable(getResources().getDrawable(R.drawable.instagram));
			instagram.setOnClickListener(this);
		}
		else
		{
			instagram.setImageDrawable(getResources().getDrawable(R.drawable.instagram1));
		}
		
		if (checkapp("com.twitter.android")) 
		{
			twiter.setImageDrawable(getResources().getDrawable(R.drawable.twitter));
			twiter.setOnClickListener(this);
		}
		else
		{
			twiter.setImageDrawable(getResources().getDrawable(R.drawable.twitter1));
		}
		
		done=findViewById(R.id.done);
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		share.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				if (interstitial.isLoaded()) 
				{
				    interstitial.show();
				}
				File f=new File(path);
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/*");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Image");
				// The authority is the package name plus ".myfileprovider" and must match a
				// FileProvider declared for this app whose paths cover the file, or getUriForFile
				// throws IllegalArgumentException.
				Uri fileUri = FileProvider.getUriForFile(getApplicationContext(),getPackageName().toString()+".myfileprovider", f);
				// Without this grant the receiving app could not open the content URI.
				sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
				startActivity(Intent.createChooser(sendIntent, "Share"));
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareActivity.this.finish();
			}
		});
		
	}
	protected void onResume() {
		AppUtilityMethods.checkAdd(this, adView);

		super.onResume();
	}

	/**
	 * getApplicationInfo throws NameNotFoundException for a package that isn't installed, and that
	 * exception maps to false.
	 */
	private boolean checkapp(String pac) {
		boolean app_installed = false;
		try {
			getPackageManager().getApplicationInfo(pac, 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Handles only the three app buttons registered with this listener. Each case sends the same
	 * image URI but pins the intent to one package with setPackage, so no chooser appears.
	 */
	public void onClick(View v) {
		switch (v.getId())
		{
		// Unlike the other two cases, this one sends without showing the interstitial.
		case R.id.twiter:
			Intent twiterIntent = new Intent(android.content.Intent.ACTION_SEND);
			twiterIntent.setType("image/*");
			twiterIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
			Uri twiterIntentUri = FileProvider.getUriForFile(getApplicationContext(),getPackageName().toString()+".myfileprovider", new File(path));
			twiterIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			twiterIntent.putExtra(Intent.EXTRA_STREAM, twiterIntentUri);
		    twiterIntent.setPackage("com.twitter.android");
		    startActivity(twiterIntent);
			
			break;
		case R.id.facebook:
			if (interstitial.isLoaded()) 
			{
			    interstitial.show();
			}
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
			Uri fileUri = FileProvider.getUriForFile(getApplicationContext(),getPackageName().toString()+".myfileprovider", new File(path));
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			shareIntent.setPackage("com.facebook.katana");
			startActivity(shareIntent);
			
		break;
		case R.id.instagram:
			if (interstitial.isLoaded())
			{
			    interstitial.show();
			}
			Intent shareIntent1 = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent1.setType("image/*");
			shareIntent1.putExtra(Intent.EXTRA_SUBJECT, "Video");
			Uri fileUri1 = FileProvider.getUriForFile(getApplicationContext(),getPackageName().toString()+".myfileprovider", new File(path));
			shareIntent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent1.putExtra(Intent.EXTRA_STREAM, fileUri1);
			shareIntent1.setPackage("com.instagram.android");
			startActivity(shareIntent1);
		break;

		default:
			break;
		}

	}
	public void handler1() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
			}
		}, maxValue);
	}
	@SuppressLint({"NewApi", "InlinedApi" })
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public int lengthofvideo(String path1) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(path1);
		String time = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		long timeInmillisec = Long.parseLong(time);
		return (int) timeInmillisec;
	}
	
	/**
	 * Sends the current image through the same chooser as the share button, without showing the
	 * interstitial.
	 */
	public void shareVideo() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
		Uri fileUri = FileProvider.getUriForFile(getApplicationContext(),
				getPackageName().toString() + ".myfileprovider", new File(path));
		sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
		startActivity(Intent.createChooser(sendIntent, "Share"));
	}

}
