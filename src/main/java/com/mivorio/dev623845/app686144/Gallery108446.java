/*
 * Shows the app's bundled photos as a grid (or list) of thumbnails and lets the user open a photo,
 * set it as wallpaper, or share it from a long-press menu. PhotoAdapter binds each asset path to a
 * thumbnail through ImageCache. A tap calls back into onPhotoSelected, which starts a content
 * activity found by class name. Each context menu item carries the adapter position as its item id
 * and the action as its group id. Setting a wallpaper first checks the write-storage permission
 * and parks the position in pendingPosition, so onRequestPermissionsResult can finish the job
 * later. A receiver registered in onCreate and unregistered in onDestroy toasts on wallpaper
 * changes only while wallpaperPending is set.
 */
package com.mivorio.dev623845.app686144;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is also its own PhotoSelectionListener, so taps on adapter items come back to
 * onPhotoSelected.
 */
public class Gallery108446 extends MivorioActivity 
	implements PhotoSelectionListener
{
	/**
	 * These static flags are shared with the static PhotoViewHolder, which reads them to decide
	 * whether to attach a context menu and which entries to add.
	 */
	private static boolean shareEnabled = true;
	/**
	 * This is evaluated once, when the class loads.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();
	
	/**
	 * Set to 2 before asking for storage permission and passed on by the rationale dialog;
	 * onRequestPermissionsResult acts only on code 2.
	 */
	int permissionRequestCode;
	/**
	 * Holds the chosen photo across the asynchronous permission request, so setAsWallpaper targets
	 * the right position once access is granted.
	 */
	private int pendingPosition;
	
	/**
	 * -1 means the theme has not been read yet; onCreate fills it in from MenuActionHandler.
	 */
	int appTheme = -1;
    
    private int lastIndex = -1;
    
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or after the success
     * toast, so wallpaper changes not started here show no toast; the chooser path leaves it
     * unchanged.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
 	PhotoAdapter adapter;
	
 	/**
 	 * Both values are computed in onCreate from the display size; columnWidth also becomes the
 	 * thumbnail edge length.
 	 */
 	private int columnWidth = 0;
 	private int columnCount = 0;
 	
 	private int layoutMode = 1; // 0 = list, 1 = grid
 	
    // A reference to the RecyclerView.
    protected RecyclerView photoList;

    // The LayoutManager used by the RecyclerView.
    protected RecyclerView.LayoutManager layoutManager;

	@Override
	protected String getAnalyticsName() { return "Photo Index"; }

	@Override
	protected String getActivityTitle() {
        return getString(R.string.Gallery108446_activity_title);
	}

	@Override
	protected boolean hasNavigation() { return false; }

	@Override
	protected boolean shouldShowAds() { return settingsHelper.isEnabled(this, "none"); }
	
	/**
 	* Saves the supplied asset to the local gallery and returns its uri.
 	* @param position
 	* The position of the photo in the collection to save
 	* @param isWallpaper
 	* True if the photo is being saved to be set as the wallpaper
 	* @return
 	* The uri of the photo in the local gallery or null if the photo was not saved.
 	**/
	private Uri saveToGallery(int position, boolean isWallpaper) {
		// The uri of the photo in the local gallery
		Uri uri = null;
		
		// The absolute path of the asset to copy from
		String sourcePath = getPhotoPath(position);
		
		// The asset path is parsed as a Uri only to take its last segment as the file name; an
		// empty path from getPhotoPath skips the copy and returns null.
		if((sourcePath != "") && (null != (uri = Uri.parse(sourcePath)))){
			String fileName = uri.getLastPathSegment();
			// The extension keeps its dot, so "sunset.png" gives ".png".
			String extension = fileName.substring(fileName.lastIndexOf("."));
			// Wallpaper copies are renamed "wallpaper" with the original extension, so repeated
			// saves yield wallpaper.png, wallpaper1.png and so on through uniqueFileUri.
			if(isWallpaper){
				if((fileName == null) || ("".equals(fileName))){
					fileName = "wallpaper";
					extension = ".jpg";
				}else{
					extension = fileName.substring(fileName.lastIndexOf("."));
					fileName = "wallpaper";
				}
			}else{
				if((fileName == null) || ("".equals(fileName))){
					fileName = "image";
					extension = ".jpg";
				}
			}
			
			// The destination directory
			File destDir = null;
			// From API 8 the public Pictures directory comes from the platform; older builds build
			// the same Pictures subfolder path by hand from the external storage root.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
				destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Glitter Wallpapers");
			}else{
				destDir = new File(Environment.getExternalStorageDirectory() + File.separator +  "Pictures" + File.separator + "Glitter Wallpapers");
			}
			if(!destDir.exists()){
				// mkdirs also creates any missing parent directories.
				destDir.mkdirs();
			}
			String destPath = destDir.getAbsolutePath();
			
			if(null != destPath){
				destPath = uniqueFileUri(destPath, fileName, extension);
			}
			
			// The file object 
			File destFile = null;
			// The uri is reset so that the returned value now refers to the destination copy, not
			// the asset.
			uri = null;
			if(null != destPath){
				uri = Uri.parse(destPath);
				if(null != uri){
					destFile = new File(uri.getPath());
				}
			}
			
			if(destFile == null){
				// return early
				return uri;
			}
			
			try {
			    // AssetManager.openFd needs an uncompressed asset. Any IOException here is
			    // printed, and the planned destination uri is still returned.
			    copyAssetToFile(getResources().getAssets().openFd(sourcePath), destFile);
			    
	    		// Tell the media scanner about the new file so that it is
	    		// immediately available to the user.
	    		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
	    	    sendBroadcast(intent);
				
			
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}
		
		return uri;
	}
	
	
	private static String uniqueFileUri(String path, String fileRoot, String fileExt){
		String resultPath;
		int index = 0;
		
		File file = new File(path, fileRoot + fileExt);
		while(file.exists()){
			index++;
			file = new File(path, fileRoot + index + fileExt);
		}
		
		resultPath = "file://" + path + File.separator + file.getName();
		
		return resultPath;
	}	
	
	/*
	 * Helper function to copy assets to new file
	 */
	private static void copyAssetToFile(AssetFileDescriptor input, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		
		try {
			// Copies in 8 KB chunks. read returns -1 at end of stream, and only the len bytes
			// actually read are written each time.
			byte[] buf = new byte[8192];
			int len;
			in = new BufferedInputStream(input.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The exception is rethrown after logging so the caller's catch sees it; the finally
			// block still runs first.
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					// Closing the buffered output stream flushes its remaining bytes to the file.
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

		}
	}
	
	/**
	 * Return the asset path for the wallpaper associated with the specified array position
	 * @param position
	 * The array position containing the wallpaper to be returned
	 * @return
	 * The asset path for the wallpaper associated with the specified array position
	 */
	private String getPhotoPath(int position){
		// The array is read on every call, and position must be a valid index into it. An empty
		// entry yields "", which callers treat as "no photo".
		String[] photoFiles =  getResources().getStringArray(R.array.Gallery108446_photo_files);
	
		if(!"".equals(photoFiles[position])){
			// The path is relative to the asset root: a folder, a subfolder, then the file name
			// from the array.
			return "Gallery108446" + File.separator + "gallery_686144_623845_108446" + File.separator +  photoFiles[position]; 	
		}else{
			return "";
		}
	}
	
	/**
	 * There are two strategies. Before Gingerbread, unless WallpaperFallback.forceChooser says
	 * otherwise, the asset stream goes straight to WallpaperManager. Otherwise the photo is copied
	 * to public storage and offered to other apps through a chooser.
	 */
	private void setAsWallpaper(int position){
		if(wallpaperEnabled){
			if((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
				&& (!WallpaperFallback.forceChooser())
				){
					// Use wallpaper manager to set wallpaper
					// The path of the asset to copy from
		   			String photoPath = getPhotoPath(position);
		   			
		   			if((photoPath != "")){
						try{
							// Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
							// follows is recognised by WallpaperReceiver.
							wallpaperPending = true;
							InputStream is = getResources().getAssets().open(photoPath);
							WallpaperManager.getInstance(this).setStream(is);
							is.close();
						} catch(IOException ex){
							wallpaperPending = false;
							Toast.makeText(Gallery108446.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				

			} else {
				if(wallpaperEnabled){
					// Let the user pick an app to set the image with
					String photoPath = getPhotoPath(position);
					Uri uri = null;
					if(photoPath != ""){
						// wallpaperEnabled is true on this path, so the copy is saved under the
						// "wallpaper" name.
						uri = saveToGallery(position, wallpaperEnabled);
						final File imageFile = new File(uri.getPath());
						String path = imageFile.getAbsolutePath();
						
						uri = null;
						// Looks for an existing MediaStore row whose DATA column equals the copied
						// file's absolute path.
						Cursor cr = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI , 
								new String[] {MediaStore.Images.ImageColumns._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[] {path}, null);
						
						// For an existing row, the content uri is the base plus its _ID (for
						// example, id 42 gives …/images/media/42). Otherwise, if the file exists,
						// a new row is inserted and the returned uri is used.
						if (cr != null && cr.moveToFirst()) {
							int id = cr.getInt(cr.getColumnIndex(MediaStore.Images.Media._ID));
							//set the data
							Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							uri = Uri.withAppendedPath(baseUri, "" + id);
						} else if (imageFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);
							uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						} else {
							uri =  null;
						}
						if (cr != null) cr.close();

						
						if(null != uri){
							// The set wallpaper intent
							Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(uri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
							// The grant flags let the chosen app open the MediaStore content uri.
							wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			        		Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
				        	chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							
							// If nothing can handle the chooser, the code uses WallpaperFallback
							// when it is available and otherwise streams the asset directly to
							// WallpaperManager.
							try{
								startActivity(chooser);
							} catch (ActivityNotFoundException ex) {
								// No activity to handle the intent
								if(WallpaperFallback.isAvailable()){
									// Use the fallback for this scenario
									WallpaperFallback.show(this);
								} else {
									// Use wallpaper manager to set wallpaper instead
									try{
										if(photoPath != ""){
											wallpaperPending = true;
											InputStream is = getResources().getAssets().open(photoPath);
											WallpaperManager.getInstance(Gallery108446.this).setStream(is);
											is.close();
										}									
									} catch(IOException ex2){
										wallpaperPending = false;
										Toast.makeText(Gallery108446.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									} catch (NullPointerException ex2){
										
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public final void onPhotoSelected(int position){
		Class<?> itemClass;
		
		try {
			// The content activity is resolved at runtime as this class's name plus "_Content". If
			// no such class exists, the tap does nothing.
			itemClass = Class.forName("com.mivorio.dev623845.app686144" + ".Gallery108446" + "_Content");
			Intent intent = new Intent(this, itemClass);
			// CLEAR_TOP returns to an existing instance in the back stack instead of stacking
			// another, and the photo index travels as "index_position".
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	intent.putExtra("index_position", position);
	    	ActivityNavigator.navigate(this, intent);
			
		} catch (ClassNotFoundException e) {
			//no class available
		}

	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent intent = null;
		// The item id is the adapter position and the group id is the action, both set in
		// PhotoViewHolder.onCreateContextMenu.
		int position = item.getItemId();
		
		// With no adapter position there is no photo to act on.
		if(position != RecyclerView.NO_POSITION) {
		switch (item.getGroupId()) {
				case 1: // Wallpaper
					if(wallpaperEnabled){
		
						// The code and position are stored before any permission check, so the
						// immediate path and the permission-result path act on the same photo.
						permissionRequestCode = 2;
						pendingPosition = position;
						if (ContextCompat.
							checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED){
						    // Should show request permission rationale
						    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						    	Manifest.permission.WRITE_EXTERNAL_STORAGE))
						    {
						    	// Display user friendly message
						    	String message = getString(R.string.file_save_permission_request);
					    	
						    	DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
						    				@Override
						    				public void onClick(
						    						DialogInterface dialog, 
						    							int which)
						    							{
						    					switch(which) {
						    					case DialogInterface.BUTTON_POSITIVE:
						    						// Request permission
						    						ActivityCompat.requestPermissions(Gallery108446.this,
						    							new String[]
						    							{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						    								permissionRequestCode);
						    						
						    						break;
						    					default:
						    						break;
						    					}
						    				}
						    	};
						    	new android.support.v7.app.AlertDialog.Builder(this)
						    		.setMessage(message)
						    			.setPositiveButton(android.R.string.ok, dialogListener)
						    			.setNegativeButton(android.R.string.cancel, dialogListener)
						    			.create()
						    			.show();
						    	// Returning true consumes the menu event; the wallpaper is set
						    	// later from onRequestPermissionsResult if the user grants access.
						    	return true;
						    }
						    // First time: request permission
						    ActivityCompat.requestPermissions(this,
						    		new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						    		2);
						    return true;
						} else {
						    // Permission already granted
							setAsWallpaper(pendingPosition);
						}
					}
					break;
				
				case 2:
	
					break;
					
				case 3: // Share image
					if(shareEnabled){
					intent = null;
					if(shareEnabled){
						intent = new Intent(Intent.ACTION_SEND);
						// The MIME type is fixed to image/jpeg whatever the asset's extension.
						intent.setType("image/jpeg");
						
						String fileName = getPhotoPath(position);
						if(!"".equals(fileName)){
						    // The stream uri goes through the app's own provider authority with
						    // the asset-relative path appended.
						    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app686144.provider.FileAssetProvider/"+ fileName));
						    intent = Intent.createChooser(intent, getString(R.string.share_using));
						}else{
							// An empty photo path leaves the intent null, so nothing is started.
							intent = null;
						}
					}
					
					if(null != intent) {
					    startActivity(intent);
					}
				}
				break;
				
			// Unknown group ids fall through to the superclass.
			default:
				// Call to super class
				return super.onContextItemSelected(item);
			}
		return true;
		}
		// A NO_POSITION item id (the row was removed or not yet laid out) also goes to the
		// superclass.
		return super.onContextItemSelected(item);	
	}
	
	/**
	 * Static nested adapter. It reaches the activity only through the listener it is given.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private ImageCache imageCache = null;
		Resources resources;
		String[] photoFiles;
		/**
		 * Thumbnails come from this index array, while the activity's actions look up the same
		 * position in R.array.Gallery108446_photo_files.
		 */
		int photoArrayId = R.array.Gallery108446_photo_index_files;
		private final LayoutInflater inflater;
		private PhotoSelectionListener listener;
		private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoSelectionListener listener) {
        	inflater = LayoutInflater.from(context);
        	imageCache = ImageCache.getInstance(context);
        	
        	resources = context.getResources();
        	photoFiles = resources.getStringArray(photoArrayId);
        	
        	this.thumbnailSize = thumbnailSize;
        	this.listener = listener;
        }

        @Override
        public final int getItemCount() {
        	return photoFiles.length;
        }


		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder) holder; 
    		if((null != viewHolder) && (null != viewHolder.thumbnail)){
	    		// Get the asset path of the thumbnail
	    		String fileName = "Gallery108446" + File.separator + "gallery_686144_623845_108446" + File.separator + photoFiles[position];
    				
    			// The load task is handed to the cache along with the path, for use when the
    			// bitmap is not already cached.
    			ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, fileName);
    			
				// The tag records which path this view now expects; it is cleared below when the
				// cache already holds the bitmap.
				viewHolder.thumbnail.setTag(fileName);
    				
	    		BitmapDrawable drawable = imageCache.getBitmap(fileName, task);
	    		// A non-null result from the cache is shown at once, with no background load.
	    		if(null != drawable){
	    			viewHolder.thumbnail.setImageDrawable(drawable);
	   				viewHolder.thumbnail.setTag(null);
	   			}
    		}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflate the item view
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);

            // Return a new holder instance
            RecyclerView.ViewHolder viewHolder = new PhotoViewHolder(itemView, thumbnailSize, listener);
            // The view-type argument i is ignored because every row uses the same layout;
            // attachToRoot is false because RecyclerView attaches the view itself.
            return viewHolder;

		}


        // Provides a reference to the thumbnail view of each data item
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder 
        	implements View.OnClickListener, View.OnCreateContextMenuListener{
        	
        	private PhotoSelectionListener listener;
    		ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoSelectionListener listener) {
                super(itemView);

                this.listener = listener;

                itemView.setOnClickListener(this);
    			// A context menu is attached only when at least one of its actions is enabled;
    			// otherwise a long press shows nothing.
    			if((wallpaperEnabled) || (shareEnabled)){
        			itemView.setOnCreateContextMenuListener(this);
    			}
                // Find the thumbnail and set its dimensions
                thumbnail = ((ImageView) itemView.findViewById(R.id.thumbnail));
                if(null != thumbnail){
	        		LinearLayout.LayoutParams params = 
	        				new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
        		  	// Square thumbnails, each thumbnailSize pixels (the column width) on a side.
        		  	thumbnail.setLayoutParams(params);
                }

            }
            
            @Override
            public final void onClick(View v) {
                // Notify the listener which data position is selected
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION during layout changes; the value is
                    // passed on unchanged.
                    final int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

    		@Override
    		public final void onCreateContextMenu(
    				ContextMenu menu, View view,
    					ContextMenu.ContextMenuInfo data) {
    			// The position becomes each entry's item id. Group ids 1 (wallpaper) and 3 (share)
    			// select the branch in onContextItemSelected.
    			int position = getAdapterPosition();
    			
    			menu.setHeaderTitle(R.string.photo_context_menu_title);
    			
    			if(wallpaperEnabled) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
    			  
    			  if(shareEnabled) menu.add(3, position, 0, R.string.photo_context_menu_share);
    			}            

        }
    } 

    
	@Override
	protected void initLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void initAds() {
		super.initAds();
		
		LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
		// Loads the content ad into the layout's contentAdLayout container.
		AdLoader.load(this, adLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public final String[] getActivityClasses() {
		String[] classes = getResources().getStringArray(R.array.activity_000_classes);
		return classes;
	}

	/**
	 * Inner class rather than static, so it can read and clear the activity's wallpaperPending.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver{

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the activity's whole life; the matching unregisterReceiver call is in
		// onDestroy.
		this.registerReceiver(wallpaperReceiver, filter);
		
		if(-1 == appTheme){
			// Remember the current app theme
			appTheme = MenuActionHandler.getAppTheme(this);
		}
		initActivity();

		// locate list view
		photoList = (RecyclerView) findViewById(R.id.recycler);
		if(null != photoList) {
	        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

	        // Starts from a third of the shorter screen side, rounds the column count up, then
	        // spreads the width evenly. At 1920x1080: min(640,360)=360, 1920/360=5.33 rounds up to
	        // 6, and columnWidth = 1920/6 = 320. At 1080x1920: 360, then 3 columns of 360.
	        columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3); 
	        columnCount = (display.getWidth() / columnWidth);
	        if(columnCount < ((double) display.getWidth() / (double) columnWidth)) {
	        	columnCount++;
	        }
	        columnWidth = (int) (display.getWidth() / (double) columnCount);
	        // Rows never change size, so RecyclerView can skip re-measuring itself when items
	        // change.
	        photoList.setHasFixedSize(true);

	        // Set the layout manager
	        switch(layoutMode) {
	        case 1: // GRID
	        	layoutManager = new GridLayoutManager(this,columnCount);
	        	break;
	        case 0: // LIST
	        default:

	        	layoutManager = new LinearLayoutManager(this);
	        }
	        photoList.setLayoutManager(layoutManager);

	        // Create a new adapter instance
	        adapter = new PhotoAdapter(this, columnWidth, this);

	        if(layoutMode == 1){
	        	// Spacing between cells is added only in grid mode.
	        	photoList.addItemDecoration(new SpacingDecoration(this, 4.0F));
	        }
	        photoList.setAdapter(adapter);
		}
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	protected void  onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		this.unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	public void onRequestPermissionsResult(
	    	int requestCode, String[] permissions, int[] grantResults) {
		// Only code 2, the wallpaper request, is handled here; other codes go to the superclass.
		switch(requestCode) {
		case 2: // Wallpaper 
			// An empty grantResults array (an interrupted request) counts as a denial, so nothing
			// happens.
			if((grantResults.length > 0)
					&&(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				setAsWallpaper(pendingPosition);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
