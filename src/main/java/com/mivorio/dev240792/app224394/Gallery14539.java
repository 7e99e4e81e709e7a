/*
 * Lists bundled photo assets as square thumbnails in a grid or list and opens a detail screen at
 * the tapped position, while a long press can offer wallpaper and share actions. onCreate sizes
 * the thumbnails from the screen before it builds PhotoAdapter, whose holders read that size. Each
 * menu item carries its action as the group id and the photo position as the item id. The
 * wallpaper action may wait for storage permission and resumes through pendingItemId. It then
 * either streams the asset to WallpaperManager, or copies it to Pictures, registers it in
 * MediaStore and opens an attach-data chooser.
 */
package com.mivorio.dev240792.app224394;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery14539 extends MivorioActivity {
    int activityId = -1;
    
    /**
     * Static, so one helper is shared by every instance of this activity; isParentReachable hands
     * it the current activity and a style key.
     */
    private static MivorioActivity.NavigationHelper activityHelper = new MivorioActivity.NavigationHelper();

    private int selectedIndex = -1;
    
    /**
     * Both flags gate the long-press menu: the view holder attaches its context-menu listener only
     * when at least one is true, and each action checks its own flag again when chosen.
     */
    private boolean wallpaperEnabled = false;
    private boolean shareEnabled = false;

    /**
     * Set just before a wallpaper is written through WallpaperManager, and cleared on failure or
     * once the change broadcast arrives, so the receiver only toasts for wallpapers this screen
     * set.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
    
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wallpaper-changed broadcasts caused by other apps also arrive here; the flag filters
            // them out and is reset, so one set gives one toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    //Photo Index data
    
	protected RecyclerView.LayoutManager    layoutManager;
	protected RecyclerView          		recyclerView;
    
	PhotoAdapter adapter;
	
	/**
	 * Side of each square thumbnail in pixels; it is computed in onCreate before the adapter
	 * exists, because each new view holder reads it to size its image.
	 */
	private int thumbnailSize = 0;
	/**
	 * Number of grid columns, derived in onCreate from the screen width.
	 */
	private int columnCount = 0;
	/**
	 * Selects the layout manager in onCreate; any value other than 0 or 1 falls back to a list.
	 */
	private int layoutType = 1;//0-list,1-grid
	
    /**
     * Binds one cell per entry of the photo index array; the adapter position doubles as the photo
     * number passed on to the detail screen and to the context menu.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
    	private Context context;
    	private final LayoutInflater inflater;
    	private BitmapCache bitmapCache = null;
    	
    	int photoFilesArrayId = R.array.Gallery14539_photo_index_files;
    	
    	/**
    	 * Field initializers run before the constructor body, so the name array is read once, when
    	 * the adapter is built.
    	 */
    	Resources resources = Gallery14539.this.getResources();
    	String [] photoFiles = resources.getStringArray(photoFilesArrayId);

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            
            public PhotoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                // With neither action enabled there is nothing to offer, so no context-menu
                // listener is attached and a long press opens no menu.
                if ((Gallery14539.this.wallpaperEnabled) || (Gallery14539.this.shareEnabled)) {
	                view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		        if (thumbnail != null) {
		            // Forces a square of thumbnailSize pixels on each side, so every cell matches
		            // the column width worked out in onCreate.
		            thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
		        }
            }
            @Override
            public void onClick(View view) {
                int itemPosition  = getAdapterPosition();
                
    	        try {
    		        // The detail class is looked up by name at run time; if it is absent, the
    		        // ClassNotFoundException is swallowed and the tap does nothing.
    		        Class<?> contentClass = Class.forName("com.mivorio.dev240792.app224394.Gallery14539_Content");
    		        Intent intent = new Intent(Gallery14539.this, contentClass);
    		        
    		        // CLEAR_TOP closes anything above an existing detail activity in this task
    		        // instead of stacking another copy on top.
    		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		        // The detail screen receives the tapped position under the key index_position.
    		        intent.putExtra("index_position", itemPosition);
    		        IntentLauncher.launch(Gallery14539.this, intent);
    	        } 
    	        catch (ClassNotFoundException e) {
    	        }
            }
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                // The position becomes the menu item id, so onContextItemSelected reads it back
                // with getItemId; NO_POSITION (-1) is handed to the superclass there.
                int itemPosition  = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery14539.this.wallpaperEnabled) {
                	// Group 1 marks the wallpaper action and group 3 the share action;
                	// onContextItemSelected switches on these same numbers.
                	menu.add(1, itemPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery14539.this.shareEnabled) {
                	menu.add(3, itemPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    	
        public PhotoAdapter(Context ctx) {
            context = ctx;
            inflater = LayoutInflater.from(ctx);
   	     	// Shared cache obtained from the context; onBindViewHolder asks it for each thumbnail.
   	     	bitmapCache = BitmapCache.getInstance(ctx);
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type uses the grid entry layout, even when layoutType selects a list
            // manager.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            RecyclerView.ViewHolder viewHolder = new PhotoViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
            if ((photoViewHolder != null) && (photoViewHolder.thumbnail != null)) {
                // Thumbnails come from the assets folder, under this fixed prefix plus the file
                // name at the same position in the index array.
                String assetPath = "Gallery14539/gallery_224394_240792_14539/" + photoFiles[position];

                ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, assetPath);
                // The tag records which asset this view is waiting for; it is set before the cache
                // lookup and cleared if the cache returns a drawable straight away.
                photoViewHolder.thumbnail.setTag(assetPath);
                
                // A null result means the cache had no ready drawable, so the view keeps its tag
                // and its current image, and the load task built above has been handed to the
                // cache.
                BitmapDrawable drawable = bitmapCache.getDrawable(assetPath, imageLoadTask);
                if (drawable != null) {
                	photoViewHolder.thumbnail.setImageDrawable(drawable);
                	photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The index array length fixes the cell count; an empty array gives an empty grid.
            return photoFiles.length;
        }
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
    	return getString(R.string.Gallery14539_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
    	return "Photo Index";
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
	
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Decided by the shared static helper with the style key material.
		return activityHelper.isParentReachable(this, "material");
	}
	
    @Override 
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);

    	// Listening starts in onCreate and lasts until onDestroy, so a wallpaper set from this
    	// screen is confirmed even while a chooser opened from it is in front.
    	IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    	this.registerReceiver(wallpaperChangedReceiver, filter);

        // -1 means the activity id is not resolved yet, so it is resolved only once.
        if (activityId == -1) {
        	activityId = ActivityIdResolver.resolve(this);
        }
        this.setToolbarTitle(R.string.Gallery14539_activity_title);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null) {
	        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        Display display = wm.getDefaultDisplay();
	        // getWidth and getHeight give the current display size in pixels, so the two values
	        // swap with orientation.
	        int screenWidth =display.getWidth();
	        int screenHeight = display.getHeight();
	        
	        int minDimension = Math.min(screenWidth, screenHeight);
	        // A third of the shorter side is the starting thumbnail size, so at least three cells
	        // fit across in either orientation.
	        thumbnailSize = minDimension / 3;
	        
	        columnCount = screenWidth / thumbnailSize;
	        // Rounds the column count up when the width is not a whole number of thumbnails:
	        // 1920x1080 gives thumbnailSize 360 and 1920/360 = 5, and since 5 < 5.33 the count
	        // becomes 6.
	        if (columnCount < (double)screenWidth / thumbnailSize) {
	        	columnCount++;
	        }

	        // Spreads the width evenly over the columns: continuing the example, 1920/6 = 320,
	        // while a 1080x1920 portrait screen keeps 3 columns of 360.
	        thumbnailSize = screenWidth / columnCount;

	        // Tells RecyclerView that changes to the adapter contents never change its own size.
	        recyclerView.setHasFixedSize(true);

	        switch (layoutType) {
	        	case 0:
	        		layoutManager = new LinearLayoutManager(this);
	        		break;
	        	case 1:
	        		layoutManager = new ColumnGridLayoutManager(this, columnCount);
	        		break;
	        	default:
	        		layoutManager = new LinearLayoutManager(this);
	        		break;
	        }

	        recyclerView.setLayoutManager(layoutManager);
	        // Created only after thumbnailSize and columnCount are set, because its holders size
	        // their images from thumbnailSize.
	        adapter = new PhotoAdapter(this);
	        
	        // The spacing decoration is added only for the grid layout.
	        if (layoutType == 1) {
		        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(this);
		        recyclerView.addItemDecoration(spacingDecoration);
	        }
	        
	        recyclerView.setAdapter(adapter);	        
        }
        
        LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		// Ad loading gets the container found by id; this runs even when the recycler view is
		// missing.
		AdLoader.load(this, contentAdLayout);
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
    protected void onResume()
    {
    	super.onResume();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Undoes the registration made in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }
    
    @Override
    protected void setContentView() {
        // Supplies the layout whose recycler and contentAdLayout views onCreate looks up by id.
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Starts as handled, so groups 1, 2 and 3 report true even when their action flag is off;
        // only unknown groups or an item id of -1 defer to the superclass.
        boolean bHandled = true;
        int imageNo = item.getItemId();
        if (imageNo != -1) {
            switch (item.getGroupId()) {
                case 1:
                	if (this.wallpaperEnabled) {
                		// Code 2 ties this request to case 2 in onRequestPermissionsResult, and
                		// pendingItemId keeps the photo number because the result arrives in a
                		// later callback.
                		permissionRequestCode = 2;
                		pendingItemId = imageNo;
                        // Here, make sure we have permission to write files before proceeding
                        if (ContextCompat.checkSelfPermission(this,
                                                  android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        		    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                //Show an explanation to the user *asynchronously* -- don't block
                                //this thread waiting for the user's response! After the user
                                //sees the explanation, try again to request the permission.
                        		String dialogMessage = getString(R.string.file_save_permission_request);
                        		// The rationale dialog's OK button makes the actual request with
                        		// the stored code; Cancel drops the wallpaper request, and
                        		// pendingItemId waits for the next choice.
                        		DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int whichButton) {
                                        switch (whichButton){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery14539.this,
                                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                                AlertDialog dialog = dialogBuilder.setMessage(dialogMessage)
                                		.setPositiveButton(android.R.string.ok, dialogButtonListener)
                                		.setNegativeButton(android.R.string.cancel, dialogButtonListener)
                                		.create();
                                
                                dialog.show();
                            } 
                            else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        2);
                            }
                        }
                        else {
                        	// Permission is already granted, so the wallpaper is set at once from
                        	// the stored number.
                        	setAsWallpaper(pendingItemId);
                        }
                	}
                	break;
                case 2:
                	// Group 2 is accepted and ignored; the menu built here only adds groups 1 and
                	// 3.
                	break;
                case 3:
                	if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            //open Share chooser
                        	shareIntent = new Intent(Intent.ACTION_SEND);
                        	// The MIME type is fixed as JPEG, whatever the asset's extension.
                        	shareIntent.setType("image/jpeg");
                        	String assetPath = getPhotoAssetPath(imageNo);
                        	// An empty path means the array entry for this number is blank; in
                        	// that case no chooser is started.
                        	if (assetPath != "") {
	                        	// The stream is a content URI that names the asset path under this
	                        	// app's provider authority, so receiving apps read it through that
	                        	// provider rather than from a file.
	                        	shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev240792.app224394.provider.FileAssetProvider/" + assetPath));
	                        	// Wrapping the intent in a chooser asks the user each time which
	                        	// app to share with.
	                        	shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        	}
                        	else {
                        		shareIntent = null;
                        	}
    	
                        }
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                	}
                	break;
                default:
                	// Only groups 1, 2 and 3 are handled here; other groups fall through to the
                	// base class.
                	bHandled = super.onContextItemSelected(item);
                	break;
            }
        }
        else {
        	bHandled = super.onContextItemSelected(item);
        }
        return bHandled;
    }

    /**
     * Photo number kept across the asynchronous permission request; setAsWallpaper receives it
     * when the grant arrives.
     */
    private int pendingItemId;
    /**
     * Request code used by the rationale dialog; it is set to 2 before each wallpaper permission
     * check.
     */
    int permissionRequestCode;
    
    /**
     * Maps a photo number to its asset path through the photo files array, which must list photos
     * in the same order as the index array the adapter counts; a number outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int imageNo) {
    	String []photos = getResources().getStringArray(R.array.Gallery14539_photo_files);
    	// A blank entry yields an empty string, which each caller treats as no photo; any other
    	// entry is appended to the same folder prefix used for thumbnails.
    	return (!"".equals(photos[imageNo]))?("Gallery14539/gallery_224394_240792_14539/" + photos[imageNo]):"";
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				{
					// An empty results array is delivered when the request is cancelled; then, as
					// on denial, nothing is set.
					if ((grantResults.length > 0)
						&& (grantResults[0] == PackageManager.PERMISSION_GRANTED))
					{
						setAsWallpaper(pendingItemId);
					}
				}
				break;
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
	
	/**
	 * Copies one asset into a folder under the public Pictures directory and returns its file Uri,
	 * or null when the photo number maps to a blank entry.
	 */
	private Uri copyAssetToPictures(int itemId, boolean isWallpaper) {
    	String assetPath = getPhotoAssetPath(itemId);
		if (assetPath != "") {
    		Uri assetUri = Uri.parse(assetPath);
    		if (assetUri != null) {
    			String fileExtension;
    			String fileName = assetUri.getLastPathSegment();
    			
                // The extension keeps its dot, so photo.png gives .png; a name without a dot gives
                // an empty extension.
                fileExtension = ((fileName != null && fileName.contains(".")) ? fileName.substring(fileName.lastIndexOf(".")) : "");
    			
    			if (isWallpaper) {
    				if ((fileName != null) && (!"".equals(fileName))) {
    	                // For a wallpaper copy the base name becomes wallpaper and the extension
    	                // is kept, so photo.png is saved as wallpaper.png, or as wallpaper1.png if
    	                // that name is taken.
    	                fileExtension = (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "");
    	                fileName = "wallpaper";
        			}
        			else {
                        fileName = "wallpaper";
    	                fileExtension = ".jpg";
        			}
    			}
    			else {
    				if ((fileName != null) && (!"".equals(fileName))) {
    				}
        			else {
                        // Without a last path segment, the copy is named image.jpg.
                        fileName = "image";
    	                fileExtension = ".jpg";
        			}
    			}
            		
    			File directory;
    			// API level 8 added getExternalStoragePublicDirectory; older systems build the
    			// same Pictures path by hand from the storage root.
    			if (android.os.Build.VERSION.SDK_INT >= 8) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES)
                            , File.separator + "Hitchcock Woods Flora");  
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator 
                            + "Pictures" + File.separator + "Hitchcock Woods Flora");
                }
                // create the directory if needed.
                if (!directory.exists()) {
                    // If creating the folders fails, the later FileOutputStream throws, and the
                    // catch below deletes the target.
                    directory.mkdirs();
                }
                String destinationFilePath = directory.getAbsolutePath();
                
                if (destinationFilePath != null) {
                	destinationFilePath = uniqueFilePath(destinationFilePath, fileName, fileExtension);
                }

                File destinationFile = null;
                Uri destinationUri = null;
                if (destinationFilePath != null) {
                	destinationUri = Uri.parse(destinationFilePath);
                	if (destinationUri != null) {
                		destinationFile = new File(destinationUri.getPath());
                	}
                }
                	
            	if (destinationFile != null) {
            		try {
            			// openFd reads the asset in place and throws for an asset stored
            			// compressed in the package; that exception lands in the catch below.
            			AssetFileDescriptor afd = this.getResources().getAssets().openFd(assetPath);
        				copyStream(afd, destinationFile);
        				Intent intent =
        	                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
        	                               destinationUri);
        				// The media scanner broadcast asks the system to index the new file so
        				// that galleries show it.
        				this.sendBroadcast(intent);
            			return destinationUri;
            		} 
            		catch (IOException e) {
            			e.printStackTrace();
            			destinationFile.delete();
            		}
            				
            	}

            	// This Uri is also returned when the copy threw, after the partial file was
            	// deleted. setAsWallpaper checks file.exists() before inserting it into
            	// MediaStore.
            	return destinationUri;
    			
    		}
    	}
		
		return null;
    }
    
    /**
     * Appends 1, 2, 3 and so on until no file of that name exists: with wallpaper.jpg and
     * wallpaper1.jpg taken, wallpaper2.jpg is returned.
     */
    private static String uniqueFilePath(String directory, String newFileName, String fileExtension) {        
    	String fileName = newFileName + fileExtension;
    	File file = new File(directory, fileName);
        int i = 0;
        while (file.exists()) {
            fileName = newFileName + (++i) + fileExtension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the asset stream to the target in 8192-byte chunks; any IOException from reading,
     * writing or closing is printed and rethrown so that copyAssetToPictures can delete the
     * partial file.
     */
    private static void copyStream(AssetFileDescriptor afd, File target) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte buffer[] = new byte[8192];
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(target));
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Runs whether or not the copy succeeded; closing the buffered output stream flushes
            // its remaining bytes to the file.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } 
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Does nothing unless wallpaperEnabled is set.
     */
    private void setAsWallpaper(int imageNo) {
    	String assetPath;
    	
    	if (wallpaperEnabled) {
	        // Below API 9, unless WallpaperSupport prefers a chooser, the asset is written
	        // straight to the wallpaper; every other case goes through a copy in Pictures and an
	        // attach-data chooser.
	        if ((android.os.Build.VERSION.SDK_INT < 9) 
	            && (!WallpaperSupport.prefersChooser())) {
		    	assetPath = getPhotoAssetPath(imageNo);
		    	if (assetPath != "") {
		    		try  {
		    			// Raised before setStream so that the receiver recognises the
		    			// wallpaper-changed broadcast that follows as one started here.
		    			wallpaperPending = true;
		
		    			// try-with-resources closes the asset stream once setStream has read it.
		    			try (InputStream fis = getResources().getAssets().open(assetPath)) {
			    	        WallpaperManager wm = WallpaperManager.getInstance(this);
			    	        wm.setStream(fis);
		    			}
		    	        
		    	    	getActivityTitleForAnalytics();
		    		}
		    		catch (IOException e) {
		    			wallpaperPending = false;
		    	        // Failure clears the pending flag, so a later unrelated change shows no
		    	        // success toast.
		    	        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		    		}
		    	}
	        }
	        else {
	        	if (wallpaperEnabled) {
	            	assetPath = getPhotoAssetPath(imageNo);
	            	if (assetPath != "") {
	                    Uri contentUri = null;
	
	                    Uri fileUri = copyAssetToPictures(imageNo, wallpaperEnabled);
		            	
	                    File file = new File(fileUri.getPath());
	                    String filePath = file.getAbsolutePath();
	                    ContentResolver cr = getContentResolver();
	                    // Looks for an existing MediaStore row whose DATA column equals this path,
	                    // so a file that is already indexed is reused rather than inserted twice.
	                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
	                            new String[] { filePath }, null);
	                    if (cursor != null && cursor.moveToFirst()) {

	                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	                        // A found row gives a content URI made of the base images URI plus
	                        // /id.
	                        contentUri = Uri.withAppendedPath(baseUri, "" + id);

	                    } 
	                    else {
	                    	// Only a file that exists is inserted, since the copy may have failed
	                    	// and deleted it.
	                    	if (file.exists()) {
	                            // add the image to the media store
	                            ContentValues values = new ContentValues();
	                            values.put(MediaStore.Images.Media.DATA, filePath);
	                            contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	                        }
	                    }
	                    // Closed on both branches, after the row id has been read.
	                    if (cursor != null) cursor.close();
	
	                    if (contentUri != null) {
	                    	// ATTACH_DATA with an image content URI lets the user pick an app that
	                    	// can use the picture; the MIME type is also passed as a mimeType
	                    	// extra.
	                    	Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	                    	intent.setDataAndType(contentUri, "image/*");
	                    	intent.putExtra("mimeType", "image/*");
	                    	intent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));        
	                    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    	
	                    	this.getActivityTitleForAnalytics();
	                    	
	                        try {
	                        	
	                            this.startActivity(intent);

	                        }
	                        catch (ActivityNotFoundException e) {
	                            // When no app handles the chooser, WallpaperSupport's own setter
	                            // is opened if it has one; otherwise the asset is streamed
	                            // straight to WallpaperManager, as in the older-API branch.
	                            if (WallpaperSupport.hasFallbackSetter()) {
	                            	WallpaperSupport.openFallbackSetter(this);
	                            }
	                            else {
	                            	try {
	                    	        	if (assetPath != "") {
                    	    	    		try  {
                    	    	    			// Set before writing, for the same reason as in the
                    	    	    			// direct branch above.
                    	    	    			wallpaperPending = true;

                    	    	    			try (InputStream fis = getResources().getAssets().open(assetPath)) {
                        	    	    	        	WallpaperManager wm = WallpaperManager.getInstance(this);
                        	    	    	        	wm.setStream(fis);
                    	    	    			}
                    	    	    	        
                    	    	    	        	this.getActivityTitleForAnalytics();
                    	    	    		}
	                    	            		catch (IOException ioe) {
	                    	            			wallpaperPending = false;
	                    	                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                    	            		}
	                    	        	}
	                            	}
	                            	catch (NullPointerException npe) {
	                            	}
	                            	
	                            }
	                        }
	                    }
	            	}
	        	}
	        }
    	}
    }
}
