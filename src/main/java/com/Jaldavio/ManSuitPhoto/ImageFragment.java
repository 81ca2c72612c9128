/*
 * Shows every entry found directly in the Men_Suit_Photo folder of external storage as a grid of
 * thumbnails. Tapping an item opens ShareActivity with that file's full path, and a confirmed long
 * press deletes the file. The list of names is the one piece of shared state: onCreate and
 * onResume fill it from the folder, the adapter reads it by position, and the delete dialog
 * removes from it by index, so each change must be followed by notifyDataSetChanged. A hint text
 * replaces the grid whenever the folder is missing or the list ends up empty.
 */
package com.Jaldavio.ManSuitPhoto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Jaldavio.ManSuitPhoto.utilities.AppUtilityMethods;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class ImageFragment extends Activity {
	File imageDir;
	File imageDir1;
	File[] mediaFiles,subFiles;
	GridView gridView;
	Context mContext;
	ImageAdapter adapter;
	String name = null;
	/**
	 * Holds names only, not paths; each use rebuilds the path as root plus "/Men_Suit_Photo/" plus
	 * the name. The adapter holds this same list object, so the list is cleared and refilled in
	 * place and never reassigned.
	 */
	ArrayList<String> fileName = new ArrayList<String>();
	TextView texthint;
	String root;
	View view;
	Bitmap crop_bitmap;
	ImageView back;
	AdView adView;
	String file_name;
	String ptr;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagefragment);
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();
		adView.loadAd(adRequest);

		AppUtilityMethods.checkAdd(this,adView);
		 gridView = findViewById(R.id.gridView1); 
			
		Glide.get(this).getBitmapPool();
		// External storage root, kept so that the click, row and delete handlers can rebuild full
		// paths from names.
		root=Environment.getExternalStorageDirectory().toString();
		texthint=findViewById(R.id.texthint);
		imageDir = new File(root+"/Men_Suit_Photo");
		back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() 
        {	
			
			@Override
			public void onClick(View v) {
				ImageFragment.this.onBackPressed();
			}
		});
	

		// listFiles() returns null when the folder does not exist; that shows the hint as well.
		mediaFiles = imageDir.listFiles();
		try{
		if (mediaFiles != null && mediaFiles.length > 0) {
			texthint.setVisibility(View.GONE);
			
			// Grid order follows listFiles, which promises no particular order, so a position
			// stays valid only until the list is rebuilt.
			for (File file : mediaFiles) {
				fileName.add(readFileName(file));
			}
		} 
		else {
			texthint.setText("No Images Captured!");
			texthint.setVisibility(View.VISIBLE);
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		// Created here so that it already exists when onResume refreshes the grid.
		adapter = new ImageAdapter(fileName);
		
		
		gridView.setAdapter(adapter);
		
		
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				// position indexes fileName directly; e.g. position 2 with names [a.jpg, b.jpg,
				// c.jpg] opens ShareActivity with the path root/Men_Suit_Photo/c.jpg.
				String imageName = fileName.get(position);
				String file_dir = root + "/Men_Suit_Photo/" + imageName;

				Intent intent = new Intent(ImageFragment.this,
						ShareActivity.class);
				intent.putExtra("path", file_dir);
				startActivity(intent);

			}
		});
		
		
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {			
			
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Show_Alert_box(view.getContext(), "Do you want to delete the file?", position);
				// Returning true consumes the long press, so the ordinary item click does not also
				// open ShareActivity.
				return true;
			}
		});
	}	
			 
	 
			
	        /**
	         * Keeps only the last path segment; the folder is added back wherever a full path is
	         * needed.
	         */
	        public String readFileName(File file) {
				return file.getName();
			}
	        
		/**
		 * Adapter over the name list, where an item and its id are both just the position. Rows
		 * look names up in fileName, which is the same list object passed in as imageNames, so
		 * getCount and getView stay in step.
		 */
		public class ImageAdapter extends BaseAdapter {
			
			LayoutInflater inflater;
			Bitmap bitmap;
			ArrayList<String> imageNames;
			public ImageAdapter(ArrayList<String> fileName) {
				this.imageNames=fileName;
				mContext=ImageFragment.this;
				
			}

			
			public int getCount() {
				return imageNames.size();
			}
			
			
			public Object getItem(int position) {
				return position;
			}
			
			
			public long getItemId(int position) {
				return position;
			}
			
			
			@SuppressLint("ViewHolder") public View getView(final int position, View convertView, ViewGroup parent) {
				
				// A new row is inflated on every call and convertView is ignored, hence the
				// ViewHolder lint suppression.
				View row = getLayoutInflater().inflate(R.layout.item, parent, false);
				
				ImageView imageView = row.findViewById(R.id.slide);
				TextView textview = row.findViewById(R.id.textslide);
				
				String imageName = fileName.get(position);
				textview.setText(imageName);
                final String file_dir = root + "/Men_Suit_Photo/" + imageName;
				// Glide decodes the file at 180 by 180, crops it to fill, shows black until the
				// load finishes, and skips the memory cache so each bind reads the image again
				// through Glide's other caches.
				Glide.with(ImageFragment.this) 
		        .load(file_dir)
		        .asBitmap()
		        .override(180, 180)
		        .centerCrop()
		        .skipMemoryCache(true)
		        .placeholder(R.color.black)
				.into(imageView);    
				
		       return row;
			}
				
		}
		
		
		
		
		 @SuppressLint("NewApi") 
		@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
		public static Bitmap getVideoFrame(String path) {
			 return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		  }
		
		
		 
		 @SuppressLint({ "InlinedApi", "NewApi" })
		public void Show_Alert_box(Context context, String message, final int pos) {
				AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
			    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
			    	  public void onClick(DialogInterface dialog, int which) 
			          {
			    		  try {
			    			 	 
			    			  					String imageName= fileName.get(pos);
								                String file_dir = root + "/Men_Suit_Photo/" + imageName;
						    			  
						    			  		File file=new File(file_dir);
									  			// The name leaves the list only when the file
									  			// existed and was deleted. A missing file leaves the
									  			// list unchanged and shows a Snackbar instead.
									  			if (file.exists()) {
									  				// remove(int) removes by index, so later names shift
									  				// down one place and their grid positions change
									  				// once the adapter is notified.
									  				if (file.delete())
									  					fileName.remove(pos);
											  
									  			}
									  				else {
								  					Snackbar.make(gridView, "No file exist", Snackbar.LENGTH_SHORT).show();
							  			  		}
			    				 } catch (Exception e) {
			    				 }
			    			 
			    			  // Checked whether or not a deletion happened, so the hint appears as
			    			  // soon as the last name is gone.
			    			  if (fileName.size()==0) {
			  					
			  					texthint.setText("No Images Captured!");
				    			texthint.setVisibility(View.VISIBLE);
			  						
			  				}
			    			
			    			// Without this call the grid keeps its old count and could ask for a
			    			// position past the end of the shortened list.
			    			adapter.notifyDataSetChanged();
			  		        gridView.invalidateViews();
			          }

			      });
			    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) 
			        {
			            alertDialog.dismiss();
			        }
			    });
			    alertDialog.setMessage(message);
			    alertDialog.show();
			}
		 
		 
		 
		 /**
		  * Empties a folder depth first, recursing into subfolders before deleting plain files,
		  * because File.delete fails on a directory that still has entries. A null listing, for
		  * something that is not a readable directory, goes straight to deleting the folder
		  * itself.
		  */
		 public static void deleteFolder(File folder) {
			    File[] files = folder.listFiles();
			    if(files!=null) {
			        for(File f: files) {
			            if(f.isDirectory()) {
			            	deleteFolder(f);
			            } else {
			                f.delete();
			            }
			        }
			    }
			    folder.delete();
			}


@Override
public void onResume() {
	
	// Runs after onCreate and again whenever the user returns, e.g. from ShareActivity, so the
	// grid picks up files that were added or removed meanwhile.
	AppUtilityMethods.checkAdd(this,adView);
	mediaFiles = imageDir.listFiles();
	if(fileName.size()>0)
	{
		// Clearing first prevents duplicates, since on first launch onCreate has already filled
		// the list just before this runs.
		fileName.clear();
	}
	try{
	if (mediaFiles != null && mediaFiles.length > 0) {
		texthint.setVisibility(View.GONE);
		
		for (File file : mediaFiles) {
			fileName.add(readFileName(file));
		}
	} 
	else {
		texthint.setText("No Images Captured!");
		texthint.setVisibility(View.VISIBLE);
	}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	
	adapter.notifyDataSetChanged();
	gridView.invalidateViews();
	super.onResume();
}
		 
		 
}
