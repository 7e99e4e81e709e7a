/*
 * Shows a scrolling grid of square photo thumbnails whose asset names come from a string-array
 * resource, and opens a detail screen with the tapped position. Thumbnails are fetched through a
 * shared BitmapCache, and each view is tagged with the asset path it waits for. When either of two
 * flags is set, a long press offers "set as wallpaper" or "share". For wallpaper,
 * onContextItemSelected stores the position, obtains the storage permission (directly or through
 * onRequestPermissionsResult) and calls setWallpaper. setWallpaper either streams the asset into
 * WallpaperManager or exports it with exportPhoto, uniqueFilePath and copyAsset, registers it in
 * MediaStore and opens a "set as" chooser. A receiver, registered in onCreate and unregistered in
 * onDestroy, shows a success toast when a wallpaper change arrives while wallpaperPending is set.
 */
package com.mivorio.dev240792.app224394;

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
import android.support.v7.app.AlertDialog;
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

public class Gallery14480 extends MivorioActivity
{
	/**
	 * Static, so one helper is shared by every instance of this activity; in this class it is only
	 * used to answer isParentReachable.
	 */
	private static MivorioActivity.NavigationHelper activityHelper;
	
	/**
	 * -1 means "not yet resolved"; onCreate fills it once through ActivityIdResolver and leaves
	 * any other value alone.
	 */
	int activityId = -1;
	
	private int lastPosition = -1;
	
	// Context menu actions
	private boolean wallpaperEnabled = false;
	/**
	 * Both flags gate the context menu: a holder registers its menu listener only when one is set,
	 * and each menu action checks its own flag again before doing anything.
	 */
	private boolean shareEnabled = false;
	
	static
	{
		activityHelper = new MivorioActivity.NavigationHelper();
	}
	
	// Async thumbnail loading
	public final class PhotoAdapter extends RecyclerView.Adapter
	{
	    private final LayoutInflater inflater;
	    private BitmapCache bitmapCache = null;
	    private android.content.Context context;
	    /**
	     * The asset names are read once, when the adapter is built, and positions index straight
	     * into photoFiles, so its length fixes the item count for the life of the adapter.
	     */
	    int imagesArrayId;
	    String[] photoFiles;
	    /**
	     * Field initializers run before the constructor body, so resources is ready when the
	     * constructor reads the string array. It comes from the enclosing activity, not from the
	     * context argument.
	     */
	    Resources resources = getResources();
	    
	    public PhotoAdapter(Context context)
	    {
	        super();
	        this.imagesArrayId = R.array.Gallery14480_photo_index_files;
	        photoFiles = resources.getStringArray(imagesArrayId);
	        this.context = context;
	        inflater = LayoutInflater.from(context);
	        // The cache comes from getInstance, so adapters built from the same context can share
	        // cached thumbnails.
	        bitmapCache = BitmapCache.getInstance(context);
	    }

	    public final class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
	    {
	        ImageView thumbnail = null;

	        public PhotoHolder(View view)
	        {
	            super(view);
	            
	        	// Set on click listener
	        	view.setOnClickListener(this);
	        	
	    		// Set on create context menu
	    		if(wallpaperEnabled || shareEnabled) view.setOnCreateContextMenuListener(this);
	            
	            // Set image size in thumbnail
	            thumbnail = ((ImageView) view.findViewById(R.id.thumbnail));
	            
	            // thumbnailSize belongs to the activity and is computed in onCreate before the
	            // adapter is created, so every holder gets the final square size.
	            if(thumbnail != null)
	            	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
	        }

	        @Override
	        public void onClick(View view)
	        {
	        	// This is the holder's current adapter position, which is the same index used into
	        	// photoFiles. It is passed unchanged to the detail screen as "index_position".
	        	int elementPosition = getAdapterPosition();
	        	
				Class<?> detailActivity;
	            try
	            {	            	
		            // Launch the detail activity with the position and index
	            	detailActivity = Class.forName("com.mivorio.dev240792.app224394.Gallery14480_Content");
	            	Intent detailIntent = new Intent(Gallery14480.this, detailActivity);
	            	// With CLEAR_TOP, a detail activity already in the task is brought forward and
	            	// the activities above it are removed, so repeated taps do not keep stacking
	            	// new detail screens.
	            	detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            	detailIntent.putExtra("index_position", elementPosition);
	            	IntentLauncher.launch(Gallery14480.this, detailIntent);
	            }
	            catch(ClassNotFoundException e)
	            {
	            	// Do nothing
	            }
	        }

	        @Override
	        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	    	{
				// The adapter position becomes the menu item id, and the group id encodes the
				// action (1 for wallpaper, 3 for share). onContextItemSelected decodes both
				// fields.
				int position = getAdapterPosition();
	    		
	    		menu.setHeaderTitle(R.string.photo_context_menu_title);
	    		
	    		if(wallpaperEnabled)
	    		{
	    			menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
	    		}
	    		
	    		if (shareEnabled)
	    		{
	    			menu.add(3, position, 0, R.string.photo_context_menu_share);
	    		}
	    	}
	    }
	    
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflate the layout from XML
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // The RecyclerView recycles holders, so this inflation and setup runs only as often as
            // new views are needed, not once per bound position.
            return new PhotoHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
	        PhotoHolder holder = (PhotoHolder) viewHolder;
	        
	        // Don't do anything if the holder has no thumbnail view
	        if (holder == null || holder.thumbnail == null)
	        	return;

	        // Asset path of the thumbnail
	        String taskId = "Gallery14480/gallery_224394_240792_14480/" + photoFiles[position];

	        // Create a new bitmap load task for this thumbnail
	        ImageLoadTask task = new ImageLoadTask(holder.thumbnail, taskId);

	        // Tag the view with the asset path it is waiting for
	        holder.thumbnail.setTag(taskId);
	        
	        // Probe the cache for our thumbnail image
	        BitmapDrawable imageDrawable = bitmapCache.getDrawable(taskId, task);
	        
	        // A non-null drawable means the cache already holds this thumbnail. It is shown at
	        // once and the tag is cleared, because nothing is pending for the view. Otherwise the
	        // tag stays set and the view is not changed here.
	        if (imageDrawable != null)
	        {
	        	holder.thumbnail.setImageDrawable(imageDrawable);
	        	holder.thumbnail.setTag(null);
	        }
        }
        
        @Override
        public int getItemCount() { return photoFiles.length; }
    }
	
	PhotoAdapter adapter;
	
    /**
     * Stays 0 until onCreate measures the screen; the holders use it as both width and height.
     */
    private int thumbnailSize = 0; // The calculated thumbnail size
    private int columnCount = 0;
    
	// Layout Parts (Recycler View)
	protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 1 in this class, so onCreate takes the grid branch and adds the spacing decoration.
     */
    private int layoutType = 1; // 1 is grid, 0 is list
	
    /* (non-Javadoc)
     * @see android.app.Activity#onRequestPermissionsResult(int, java.lang.String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    	// Only request code 2, the code the wallpaper action uses, is handled here; every other
    	// code goes to the superclass.
    	switch (requestCode)
    	{
	    	case 2: // Wallpaper
	        {
	            // grantResults is empty when the request is cancelled, and then nothing happens.
	            // Only index 0 is checked because exactly one permission is requested.
	            // selectedPosition was stored before the request, so the same photo is used.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
	            {
	            	setWallpaper(selectedPosition);
	            }
	            break;
	        }
	
    	    default:
    	    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	}
    }
	
    /**
     * Set before the rationale dialog is built, because the dialog's positive button requests the
     * permission with this field's value, which must match the case in onRequestPermissionsResult.
     */
    int storageRequestCode;
    
    /* (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
    	boolean returnval = true;
    	
    	// The item id holds the adapter position stored by onCreateContextMenu. An id of -1 goes
    	// to the superclass, as does any group id other than 1, 2 or 3.
    	int itemId = item.getItemId();
    	if (itemId == -1)
    	{
    		returnval = super.onContextItemSelected(item);
    		return returnval;
    	}
    	
    	switch (item.getGroupId())
    	{
	    	case 1: // Set As Wallpaper:
    		{
    			if(wallpaperEnabled) {
	    			// Request permission to save the file and set the wallpaper
	    			storageRequestCode = 2;
	    			// Kept in a field because the permission result arrives later, in a separate
	    			// callback, which needs to know which photo to use.
	    			selectedPosition = itemId;
	    			
	    			
	    			// Get the "access External Storage" permission
	    			// first confirm it's not granted
	    			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
	    			{
		    			// Next check whether we should display a dialog box explaining why
		    			if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
		    			{
		    				// Ask for a reply
		    				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
		    				{
		    				    @Override
		    				    public void onClick(DialogInterface dialog, int button)
		    				    {
		    				        switch (button)
		    				        {
		    				        	// Only the positive button starts the system permission
		    				        	// request. Cancelling leaves the permission and the
		    				        	// wallpaper unchanged.
		    				        	case DialogInterface.BUTTON_POSITIVE:
		    				                // Launch the request from the positive option
		    				                ActivityCompat.requestPermissions(Gallery14480.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
		    				                break;
		    				
		    				        	case DialogInterface.BUTTON_NEGATIVE:
		    				                //No button clicked
		    				                break;
		    				        }
		    				    }
		    				};
		    				
		    				// Display the dialog
		    				new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
		    			}
		    			else
		    			{
		    				// Just try to get the permissions
		    				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
		    			}
	    			}
	    			else {
	    				// The permission is already held, so no dialog or request is needed and
	    				// the wallpaper is set right away.
	    				setWallpaper(selectedPosition);
	    			}
    			}
    			break;
    		}
    		// Group 2 is consumed without any action and reports the item as handled.
    		case 2:
    			break;
    		case 3: // Share
    			// Actual sharing or set intent to share action
    		{
    			if(shareEnabled)
    			{
	    			Intent sendIntent = null;
	    			if(shareEnabled) {
	    				sendIntent = new Intent(Intent.ACTION_SEND);
	    				String type = "image/jpeg";
	    				
	    				sendIntent.setType(type);
	    				
	    				// photoPath reads a second string array, Gallery14480_photo_files, using
	    				// the same position as the adapter's index array.
	    				String photoPath = photoPath(itemId);
		    			if(photoPath != "") {
		    				Uri photoUri = Uri.parse(
		    					"content://com.mivorio.dev240792.app224394.provider.FileAssetProvider/" + photoPath);
		    				sendIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
		    				sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
		    			}
		    			else {
		    				sendIntent = null;
		    			}
	    			}
	    			else
	    				sendIntent = null;
	    			
	    			// sendIntent is null when the photo entry is empty, and then no activity is
	    			// started.
	    			if (sendIntent != null)
	    				startActivity(sendIntent);
    			}
    			break;
    		}
    		default:
    			returnval = super.onContextItemSelected(item);
    	}
    	
    	return returnval;
    }
    
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
     * lives exactly as long as the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    
    /**
     * Set just before WallpaperManager.setStream and cleared on IOException or by the next
     * wallpaper-changed broadcast. The chooser path never sets it, so only a direct set produces
     * the success toast.
     */
    private boolean wallpaperPending = false;
    
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
			// Clearing the flag after the toast means a later wallpaper change made elsewhere does
			// not show the message again.
			if(wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
        }
    }
    
    @Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Position of the photo awaiting the wallpaper action, written by onContextItemSelected and
	 * read once the permission is known.
	 */
	private int selectedPosition;

	/* (non-Javadoc)
     * @see com.mivorio.dev240792.app224394.MivorioActivity#getActivityTitleForAnalytics()
     */
    @Override
    protected String getActivityTitleForAnalytics()
    {
    	return getString(R.string.Gallery14480_activity_title);
    }

	/* (non-Javadoc)
	 * @see com.mivorio.dev240792.app224394.MivorioActivity#getActivityTypeForAnalytics()
	 */
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}
	
    private void setWallpaper(int position)
    {    	
    	/*
    	 * Before API 9 the wallpaper is set directly with the WallpaperManager,
    	 * otherwise the photo is exported and offered to a "set as" chooser.
    	 */
    	
    	if(wallpaperEnabled)
    	{    		
    		// The direct stream path is taken only below API 9 when
    		// WallpaperSupport.prefersChooser() is false; every other case takes the
    		// export-and-chooser branch.
    		if(Build.VERSION.SDK_INT < 9 && !WallpaperSupport.prefersChooser())
	    	{
    			// Load the URI of the selected file
        		String photoPath = photoPath(position);
    			if(photoPath != "") {
    				InputStream inputStream = null;
    				try
    				{
    					wallpaperPending = true;
    					// Assets are opened by their relative path inside the APK, the same string
    					// that photoPath returns.
    					inputStream = getResources().getAssets().open(photoPath);
    					
    				    WallpaperManager wm = WallpaperManager.getInstance(this);
    				    try
    				    {
    				        wm.setStream(inputStream);
    				    }
    				    finally
    				    {
    				        // Closing in finally releases the asset even when setStream throws;
    				        // that IOException then reaches the outer catch, which clears the
    				        // pending flag.
    				        inputStream.close();
    				    }
    				    
    				    // The returned title is not used.
    				    getActivityTitleForAnalytics();
    				}
    				catch (IOException e)
    				{
    					wallpaperPending = false;
    				    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    				}
    			}
	    	}
    		else if(wallpaperEnabled)
    		{
        		String photoPath = photoPath(position);
    			if(photoPath != "") {
    				Uri photoUri = exportPhoto(position, wallpaperEnabled);
    				
    				File file = new File(photoUri.getPath());
    				
    				// Use the add for wallpaper code
    				String selectedImagePath = file.getAbsolutePath();
    				
    				Uri newUri = null;
    				
    				// Find the exported file in the media store, or add it
    				Cursor cursor = getContentResolver().query(
    		                  MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    		                  new String[] { MediaStore.Images.ImageColumns._ID },
    		                  MediaStore.Images.ImageColumns.DATA + "=? ",
    		                  new String[] { selectedImagePath }, null);
    		          // An existing MediaStore row whose DATA column equals the exported path is
    		          // reused. Otherwise a row holding only that path is inserted, but only if
    		          // the file exists. After a failed copy the file is gone, newUri stays null
    		          // and no chooser opens.
    		          if (cursor != null && cursor.moveToFirst())
    		          {
    		            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
    		            newUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    		          }
    		          else if (file.exists())
    		          {
    		            ContentValues values = new ContentValues();
    		            values.put(MediaStore.Images.Media.DATA, selectedImagePath);
    		            newUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    		          }
    		          if (cursor != null) cursor.close();
    				
    		          if(newUri != null) {

    					final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
    			        
    					intent.setDataAndType(newUri, "image/*");
    					intent.putExtra("mimeType", "image/*");
    					
    					// Set up the chooser
    					Intent finalIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
    					// The chooser is started with NEW_TASK so the target app runs in its own
    					// task.
    					finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					
    					// Load the intent
    					getActivityTitleForAnalytics();
    					
    					// Search for the wallpaper option
    					try
    					{
    						startActivity(finalIntent);
    					}
    					catch (ActivityNotFoundException e)
    					{
    						// Fallbacks when no activity can take the chooser: first the setter
    						// from WallpaperSupport if one exists, otherwise the asset is streamed
    						// into WallpaperManager, the same way as the direct branch above.
    						if(WallpaperSupport.hasFallbackSetter())
    						{
    							WallpaperSupport.openFallbackSetter(this);
    						}
    						else
    						{
    							// No chooser available, set the wallpaper directly
    							try
    							{
    								if(photoPath != "") {
    									InputStream inputStream = null;
    									try
    									{
    										wallpaperPending = true;
    										inputStream = getResources().getAssets().open(photoPath);
    										
    									    WallpaperManager wm = WallpaperManager.getInstance(this);
    									    try
    									    {
    									        wm.setStream(inputStream);
    									    }
    									    finally
    									    {
    									        inputStream.close();
    									    }
    									    
    									    getActivityTitleForAnalytics();
    									}
    									catch (IOException ioe)
    									{
    										wallpaperPending = false;
    									    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    									}
    								}
    							}
    							catch(NullPointerException npe)
    							{
    								// Do nothing
    							}
    						}
    					}
    		          }
    				}
    		}
    	}
    }
    
    private Uri exportPhoto(int position, boolean wallpaper)
    {
		String photoPath = photoPath(position);
		if(photoPath != "") {
			// Source
			Uri sourceUri = Uri.parse(photoPath);
			if(sourceUri != null) {
		    	// Get original name
		    	String photoName = sourceUri.getLastPathSegment();
		    	// Build duplicate name
				String photoExt = ((photoName != null && photoName.contains(".")) ? photoName.substring(photoName.lastIndexOf(".")) : "");
				
				if(wallpaper) {
					// When the asset has no usable last segment, "wallpaper.jpg" is used.
					if(photoName == null || photoName.equals("")) {
						photoName = "wallpaper";
						photoExt = ".jpg";
					}
					else {
						photoExt = (photoName.contains(".") ? photoName.substring(photoName.lastIndexOf(".")) : "");
						photoName = "wallpaper";
					}
				}
				else {
					// Outside wallpaper mode the original name and extension are kept, and
					// "image.jpg" is used only when the name is missing.
					if(photoName == null || photoName.equals("")) {
						photoName = "image";
						photoExt = ".jpg";
					}
				}
				
				File folder = null;
				File file = null;
				// API 8 and later use the public Pictures directory; older builds build the same
				// kind of path under the storage root by hand.
				if(Build.VERSION.SDK_INT >= 8) {
					folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hitchcock Woods Flora");
				}
				else {
					folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hitchcock Woods Flora");
				}
				// If the folder cannot be created, opening the output file in copyAsset throws an
				// IOException, which the catch below handles.
				if (!folder.exists()) {
					folder.mkdirs();
				}
				
				String newFilePath = folder.getAbsolutePath();
				if(newFilePath != null)
					newFilePath = uniqueFilePath(newFilePath, photoName, photoExt);
				
				Uri photoUri = null;
				if(newFilePath != null) {
					photoUri = Uri.parse(newFilePath);
					
					if(photoUri != null)
						file = new File(photoUri.getPath());
				}
				
				// Do actual copy
				if(file != null) {
					try {
						// AssetManager.openFd works only for assets stored uncompressed in the
						// APK; for any other asset it throws, and the catch path runs.
						copyAsset(getResources().getAssets().openFd(photoPath), file);
						// Tell the media scanner to scan the file
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
						return photoUri;
					} catch (IOException e) {
						e.printStackTrace();
						file.delete();
						// On a failed copy the partial file is deleted and the planned URI is
						// still returned; setWallpaper checks file.exists() before inserting it.
						return photoUri;
					}
				}
				else {
					return photoUri;
				}
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
    }
    
    private static String uniqueFilePath(String basePath, String fileName, String fileExt) {
		int count = 0;
		File file = new File(basePath, fileName + fileExt);
		while(file.exists()) {
			count++;
			file = new File(basePath, fileName + count + fileExt);
		}
		return "file://" + basePath + File.separator + fileName + (count == 0 ? "" : count) + fileExt;
    }
    
    /**
     * Copies the asset in 8 KB chunks until read returns -1. Errors are printed and rethrown, so
     * exportPhoto can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor from,
        File to) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(from.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(to));

            int len;
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Both streams are closed here. Per Java rules, an exception thrown from this finally
            // block replaces any exception already propagating from the copy loop.
            try
            {
                if(in != null) in.close();
                if(out != null) out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            	throw e;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.mivorio.dev240792.app224394.MivorioActivity#getParentClassNamesArray()
     */
    @Override
    public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }
    
    /* (non-Javadoc)
	 * @see com.mivorio.dev240792.app224394.MivorioActivity#getHandleCustomWindowColor()
	 */
	@Override
	protected boolean getHandleCustomWindowColor() { return false; }
	
	/* (non-Javadoc)
	 * @see com.mivorio.dev240792.app224394.MivorioActivity#setContentView()
	 */
	@Override
	protected void setContentView() { setContentView(R.layout.photo_index_main); }
	
	/* (non-Javadoc)
	 * @see com.mivorio.dev240792.app224394.MivorioActivity#isToolbarEnabled()
	 */
	@Override
	protected boolean isToolbarEnabled() { return true; }
	
	/* (non-Javadoc)
	 * @see com.mivorio.dev240792.app224394.MivorioActivity#isDetailActivity()
	 */
	@Override
	protected boolean isDetailActivity() { return false; }
	
	/* (non-Javadoc)
	 * @see com.mivorio.dev240792.app224394.MivorioActivity#isParentReachable()
	 */
	@Override
	protected boolean isParentReachable() { return activityHelper.isParentReachable(this, "material"); }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
		// Registered before any wallpaper action can start, so a change made from this screen is
		// always observed; onDestroy removes it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
        
		// Resolved only when unset, so a value already assigned is kept.
		if(activityId == -1)
			activityId = ActivityIdResolver.resolve(this);
		
		// App Title
		setToolbarTitle(R.string.Gallery14480_activity_title);
        
		// Find the RecyclerView
		recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if(recyclerView != null) {
		    Display screen = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		    
		    // Start from a third of the shorter screen side, then fill the
		    // screen width with whole columns.
		    thumbnailSize = Math.min(screen.getWidth()/3, screen.getHeight()/3);
		    // The start size is a third of the shorter side, and the column count is then rounded
		    // up so whole columns fill the width. On 1080x1920 the size is 360, which gives 3
		    // columns of 360. On 1000x1600 the size is 333, 1000/333 is 3 but 3 < 3.003, so there
		    // are 4 columns of 250.
		    columnCount = screen.getWidth()/thumbnailSize;
		    if(columnCount < ((double)screen.getWidth()/thumbnailSize)) columnCount += 1;
		    // This must happen before the adapter is built, because each PhotoHolder reads
		    // thumbnailSize in its constructor.
		    thumbnailSize = screen.getWidth()/columnCount;
		    
		    // Adjust the RecyclerView
		    recyclerView.setHasFixedSize(true);
		    
		    // Add the layout manager
		    switch (layoutType)
		    {
			    case 0: // Linear
			        layoutManager = new LinearLayoutManager(this);
			        break;
			    case 1: // Grid
			        // The grid uses the column count computed above, so each cell matches the
			        // square thumbnail size.
			        layoutManager = new ColumnGridLayoutManager(this, columnCount);
			        break;
			    default:
			    	layoutManager = new LinearLayoutManager(this);
			    	break;
		    }

		    recyclerView.setLayoutManager(layoutManager);

		    // Set the adapter
	        adapter = new PhotoAdapter(this);

	        // Set the spacing decoration
		    if (layoutType == 1)
		    	recyclerView.addItemDecoration(new GridSpacingDecoration(this));
		    
        // The adapter is attached only after the layout manager and decoration are in place.
        recyclerView.setAdapter(adapter);
		}
        
        // Set up the ad layout
	    final LinearLayout adContentLayout =  (LinearLayout)findViewById(R.id.contentAdLayout);
	    
	    // The ad container is looked up whether or not the RecyclerView exists.
	    AdLoader.load(this, adContentLayout);
    }
    
	@Override
    public void onDestroy()
    {
		super.onDestroy();
		
		// Paired with the registration in onCreate; without it the activity would stay referenced
		// by the receiver after it is destroyed.
		unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    }
    
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onPause() {
        super.onPause();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	// Returns the path of the asset file at position index, or an empty string for an empty entry.
    private String photoPath(int index) {
        // The array is read from resources on every call. An entry "x.jpg" gives
        // "Gallery14480/gallery_224394_240792_14480/x.jpg". An index past the end of the array
        // throws ArrayIndexOutOfBoundsException.
        String[] imageFiles = getResources().getStringArray(R.array.Gallery14480_photo_files);
        return (!"".equals(imageFiles[index])) ? "Gallery14480/gallery_224394_240792_14480/" + imageFiles[index] : "";
    }

}
