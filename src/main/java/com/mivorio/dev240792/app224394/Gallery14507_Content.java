/*
 * Runs a full-screen photo viewer that pages through a fixed list of bundled asset images with a
 * ViewPager, building one PhotoViewerFragment per page from three parallel string arrays of file
 * names, titles and captions. All pages share one captionsVisible flag: onCreate restores it from
 * the saved state, the options menu toggles it, and it is pushed into fragments as pages are
 * scrolled or selected. Sharing wraps a content URI for the asset in a chooser. Setting a
 * wallpaper first secures write-storage permission, then either streams the asset straight to
 * WallpaperManager or copies it into the public Pictures folder, registers it with the media store
 * and offers an attach-data chooser. A receiver registered in onCreate and unregistered in
 * onDestroy turns the wallpaper-changed broadcast into a success toast when this activity started
 * the change.
 */
package com.mivorio.dev240792.app224394;

import android.Manifest;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery14507_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so all instances share it; it is built once in the static initializer and only
	 * answers isParentReachable.
	 */
	private static MivorioActivity.NavigationHelper navigationHelper;
	
	static {
		
		Gallery14507_Content.navigationHelper = new MivorioActivity.NavigationHelper();
	}

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	
	int selectedIndex = -1;
	/**
	 * Read later by the rationale dialog's OK handler; requestStoragePermission sets it to 2, the
	 * code that onRequestPermissionsResult matches.
	 */
	private int permissionRequestCode;

	/**
	 * When true, onCreate opens the pager at the page given by the intent's index_position extra.
	 */
	private boolean useIntentIndex = true;
	
	/**
	 * Gates the wallpaper entries in both menus and all work inside setAsWallpaper.
	 */
	private boolean wallpaperEnabled = false;
	/**
	 * Gates the share entries in both menus and the intent built by createShareIntent.
	 */
	private boolean shareEnabled = false;
	/**
	 * Caption state for a fresh launch; when false, the captions toggle is also removed from the
	 * options menu.
	 */
	private boolean captionsDefault = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager write, and cleared on failure or once the receiver
	 * shows its toast, so wallpaper changes made elsewhere produce no toast.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Caption visibility applied to every page, kept across recreation under the CaptionState key.
	 */
	private boolean captionsVisible = captionsDefault;
	/**
	 * Filled in onCreate before the adapter is created, so every fragment built by getItem
	 * receives the same cache.
	 */
	private BitmapCache bitmapCache = null;

	@Override
	protected String getActivityTypeForAnalytics() {
		
		return "Photo";
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		
		return false;
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		
		return this.getString(R.string.Gallery14507_activity_title);
	}

	/**
	 * Copies the asset at pos into a public Pictures subfolder and returns a file URI for the
	 * copy, or null when the position has no asset path. For a wallpaper the base name becomes
	 * wallpaper and the source extension is kept, so a.png becomes wallpaper.png, or
	 * wallpaper1.png if that name is taken. Otherwise the asset's own name is reused, falling back
	 * to image.jpg when it has none. After a successful copy it broadcasts a media-scan request so
	 * galleries pick up the file.
	 */
	private Uri exportPhoto(int pos, boolean forWallpaper) {

		String fullResourcePath = null;
		String fileName = null;
		String fileExtension = null;
		
		fullResourcePath = this.getPhotoPath(pos);
		
		if (fullResourcePath != "") {
			
			Uri androidAssetUri = Uri.parse(fullResourcePath);
			
			if (androidAssetUri != null) {
				fileName = androidAssetUri.getLastPathSegment();
				// The extension keeps its dot: flower.jpg gives .jpg, and a name without a dot
				// gives an empty extension.
				fileExtension = ((fileName != null && fileName.contains(".")) ? fileName.substring(fileName.lastIndexOf(".")) : "");
				
				if (forWallpaper) {
					
					// With no usable source name, the wallpaper copy is written with a .jpg
					// extension.
					if (fileName == null || "".equals(fileName)) {
						fileExtension = ".jpg";
					} else {
						fileExtension = (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "");
					}
					
					fileName = "wallpaper";
				} else {
					
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						fileExtension = ".jpg";
					}
				}
				
				File destinationDir = null;
				
				// need external storage directory		
				if (android.os.Build.VERSION.SDK_INT >= 8) {
				
					// API 8 and above use the platform's public Pictures directory; older releases
					// build the same Pictures path by hand under external storage.
					File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					destinationDir = new File(picturesDir, File.separator + "Hitchcock Woods Flora");
				} else {
					
					destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hitchcock Woods Flora");
				}
				
				if (!destinationDir.exists()) {
					
					// Creates any missing parent folders as well; a folder that still cannot be
					// made surfaces later as an IOException from the copy.
					destinationDir.mkdirs();
				}
				
				String destDirPath = destinationDir.getAbsolutePath();
				
				if (destDirPath != null) {
					destDirPath = uniqueFileUri(destDirPath, fileName, fileExtension);
				}
				
				Uri destExportUri = null;
				File exportFile = null;
				
				if (destDirPath != null) {
					
					destExportUri = Uri.parse(destDirPath);
					
					if (destExportUri != null) {
						exportFile = new File(destExportUri.getPath());
					}
				}
				
				if (exportFile != null) {
					
					AssetFileDescriptor fd;
					
					try {
						
						// openFd reads the asset through a file descriptor, which needs the asset
						// stored uncompressed in the package; a compressed asset throws
						// IOException and lands in the catch.
						fd = this.getResources().getAssets().openFd(fullResourcePath);
						copyAsset(fd, exportFile);
						
						// tell the media scanner about the new image
					    Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destExportUri);
					    this.sendBroadcast(scanFileIntent);
						
						return destExportUri;
						
					} catch (IOException e) {
						e.printStackTrace();
						// Removes any partly written copy so a half-finished image is not left in
						// the Pictures folder.
						exportFile.delete();
					}					
				}
				
				// Reached after the copy threw and the partial file was deleted. The URI is
				// still returned, so the result alone does not show whether the file was written.
				return destExportUri;
			}
		}
		
		// Reached when getPhotoPath gave the empty string for pos.
		return null;
	}

	private static String uniqueFileUri(final String dirPath, final String fileName, final String fileExtension) {
		
		String tmpFileName = fileName + fileExtension;
		File f = new File(dirPath, tmpFileName);
		int idx = 0;
		
		while (f.exists()) {
			tmpFileName = fileName + (++idx) + fileExtension;
			f = new File(dirPath, tmpFileName);
		}
		
		return "file://" + dirPath + File.separator + tmpFileName;
	}

	@Override
	public String[] getParentClassNamesArray() {
		
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		
		return Gallery14507_Content.navigationHelper.isParentReachable(this, "material");
	}

	/**
	 * Serves both wallpaper menu actions. It sets the wallpaper at once when
	 * WRITE_EXTERNAL_STORAGE is already granted; otherwise it asks for the permission, first
	 * showing an explanation dialog when the platform says a rationale is due. Both asking paths
	 * use request code 2, so the answer arrives in onRequestPermissionsResult, which sets the
	 * wallpaper for whichever page is current at that moment.
	 */
	private void requestStoragePermission() {
		
		final int WALLPAPER_WRITE_PERMIT_CODE = 2;
		
		// Stored in the field because the dialog listener runs later and reads
		// permissionRequestCode, not this local constant.
		permissionRequestCode = WALLPAPER_WRITE_PERMIT_CODE;
		
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				
				// explain why we need the permission
				
		        // Use the Builder class for convenient dialog construction
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        
	            String fileProviderDescriptionStr = this.getString(R.string.file_save_permission_request);			            
	            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
	            		
	                    public void onClick(DialogInterface dialog, int which) {
	                    		
	                        switch (which){
	                            case DialogInterface.BUTTON_POSITIVE:
	                            	
	                        		// Only the OK button leads to the real permission request;
	                        		// Cancel, or dismissing the dialog, leaves the wallpaper
	                        		// unchanged.
	                        		ActivityCompat.requestPermissions(Gallery14507_Content.this,
	                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                                        permissionRequestCode);
	                                break;
	                                
	                            case DialogInterface.BUTTON_NEGATIVE:
	                                // do nothing
	                                break;
	                        }
	                    }
	            };

		        builder.setMessage(fileProviderDescriptionStr)
		               .setPositiveButton(android.R.string.ok, clickListener)
		               .setNegativeButton(android.R.string.cancel, clickListener);
		        
		        // Create the AlertDialog object and show it
		        AlertDialog alertDialog = builder.create();
		        alertDialog.show();
		        
			} else {
				
				// need the permission, no explanation necessary
				ActivityCompat.requestPermissions(this,
				        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				        WALLPAPER_WRITE_PERMIT_CODE);
			}
			
		} else {
			
			// permission already granted
			this.setAsWallpaper(this.pager.getCurrentItem());
		}
		
	}

    /**
     * Handles receiving the intent we use to determine when the wallpaper has
     * been successfully set
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

		/* (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The receiver hears every wallpaper change on the device, so the flag limits the
			// toast to a change started here; clearing the flag gives one toast per set.
			if (wallpaperSetPending) {

				String statusMsg = context.getString(R.string.wallpaper_set_successfully);
				Toast.makeText(context, statusMsg, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
    }

    /**
     * Pushes caption visibility to the fragment at pos. Out-of-range positions such as -1 or the
     * page count are ignored, which lets onPageScrolled pass position + 1 while on the last page.
     * instantiateItem returns the fragment the adapter already holds for that slot or creates one,
     * and refreshes its weak reference in fragmentRefs.
     */
    private void updateFragment(final int pos, final boolean captionsVisible, final boolean smoothTransition) {
    	
    	if (pos < 0 || pos >= pagerAdapter.getCount()) {
    		return;
    	}

    	PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(this.pager, pos);

    	if (f != null) {
    		f.setCaptionVisible(captionsVisible, smoothTransition);
    	}
    }

    /**
     * Pager adapter for the photos. Extends a version of
     * {@link FragmentStatePagerAdapter}, meaning {@link PhotoViewerFragment}
     * instances will be automatically destroyed when off-screen (keeps the
     * state), or completely destroyed and recreated when the user comes back to
     * them.
     * 
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    	/**
    	 * Maps each position to a weak reference, so menu code can reach live fragments without
    	 * keeping destroyed ones in memory; destroyItem clears the reference but leaves the map
    	 * entry.
    	 */
    	Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
    	
        public PhotoPagerAdapter(final FragmentManager fm) {
            
        	super(fm);
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
        
        	super.destroyItem(container, position, object);
        	
        	// Once cleared, lookups for this position yield null until the page is instantiated
        	// again.
        	WeakReference<Fragment> r = fragmentRefs.get(position);

        	if (r != null) {
        		r.clear();
        	}
        }
        
        @Override
        public int getCount() {
        
        	// The page count is the number of file names; titles and captions are indexed with the
        	// same position, so each of those arrays needs at least as many entries.
        	final String[] names = getResources().getStringArray(R.array.Gallery14507_photo_files);
            return names.length;
        }

        @Override
        public Fragment getItem(final int position) {

            final Resources res = getResources();
            Fragment f = null;

            if (res != null) {
            
	            final String[] data = res.getStringArray(R.array.Gallery14507_photo_files);
	            final String[] titleData = res.getStringArray(R.array.Gallery14507_photo_titles);
	            final String[] captionData = res.getStringArray(R.array.Gallery14507_photo_captions);
	
	            if (data != null && titleData != null && captionData != null) {
	
	                // Assets live under one fixed folder, the same prefix getPhotoPath adds; each
	                // new fragment starts with the current captionsVisible, so pages built after a
	                // toggle match it.
	                f = PhotoViewerFragment.newInstance("Gallery14507/gallery_224394_240792_14507/" + data[position], titleData[position], captionData[position], captionsVisible, bitmapCache);
	            }
            }

            return f;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
        
        	Object o = super.instantiateItem(container, position);
        	
        	if (o != null) {
        		
        		PhotoViewerFragment pvf = (PhotoViewerFragment) o;
        		
        		// Any older reference for this position is cleared before the new one is stored,
        		// leaving one reference per position.
        		WeakReference<Fragment> r = fragmentRefs.get(position);

            	if (r != null) {
            		r.clear();
            	}
            	
        		fragmentRefs.put(position, new WeakReference<Fragment>(pvf));
        	}
        	
        	return o;
        }
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
    	// During a drag two pages can be on screen, the one at position and the one sliding in at
    	// position + 1; both are synced without animation.
    	this.updateFragment(position, captionsVisible, false);
    	this.updateFragment(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageSelected(int position) {
    	
		// Clears the pager's cachedState each time a page becomes selected, then syncs that page's
		// captions.
		this.pager.cachedState = null;
		this.updateFragment(position, captionsVisible, false);
	}

	@Override
	protected boolean isToolbarEnabled() {
		
		return true;
	}
	
	@Override
	protected boolean isDetailActivity() {
		
		return true;
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setToolbarTitle(R.string.Gallery14507_activity_title);
		
		if (savedInstanceState != null) {
			
			// On recreation the toggled state comes back, defaulting to visible if the key is
			// absent; a fresh launch takes captionsDefault.
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			this.captionsVisible = this.captionsDefault;
		}
		
		bitmapCache = BitmapCache.getInstance(this);
		
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Stays registered from here until onDestroy, so the receiver also hears broadcasts while
		// the activity is in the background.
		this.registerReceiver(this.wallpaperReceiver, intentFilter);

		// Create an adapter that, when requested, will create
		// appropriate fragments to page between photos
		this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());

		this.pager = (PhotoViewPager) findViewById(R.id.pager);

		// Converts 16 dp to pixels for the current density, for example 32 px at density 2.0.
		final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
		this.pager.setPageMargin(margin);
		this.pager.setAdapter(this.pagerAdapter);
		this.pager.setOnPageChangeListener(this);		
		
        if (useIntentIndex) {
        	
        	final Intent intent = this.getIntent();
        	
        	int index = -1;
        	Bundle b = intent.getExtras();
        	
        	if (b != null) {
        		
        		// A missing extra, or an explicit -1, leaves the pager on its first page.
        		index = b.getInt("index_position", -1);
        	}
        	
        	// Set current item to the selected pager index
        	if (index != -1) {
        		
                // Passing false jumps straight to the page without the scrolling animation.
                this.pager.setCurrentItem(index, false);
        	}        	
        }
        
    	// content bottom banner
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads the banner for the CONTENT placement into contentAdLayout.
        AdLoader.load(this, contentAdLayout, AdSettings.Placement.CONTENT);	        
	}

	@Override
	protected void setContentView() {
		
		this.setContentView(R.layout.photo_main);
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		// Pairs with the registration in onCreate.
		this.unregisterReceiver(this.wallpaperReceiver);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		if (savedInstanceState != null) {
			
			// Takes the saved caption state before calling through, the same value onCreate
			// already read from this bundle.
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		
		super.onStart();
	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Header
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		// Set as wallpaper
		if (wallpaperEnabled) {
			// Group 1 marks the wallpaper entry and group 3 the share entry; onContextItemSelected
			// switches on these group ids, because every entry has item id 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		
		// Share
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {

		boolean handled = false;
		
        // Acts on the page showing when the entry is picked.
        final int index = this.pager.getCurrentItem();

        if (index != -1) {
        
        	switch (item.getGroupId()) {
	
	        	case 1:
	
	        		if (wallpaperEnabled) {
	                    
	        			requestStoragePermission();
	        		}
	        		
	        		handled = true;
	        		break;
	
	        	// Group 2 is reported as handled without any action.
	        	case 2:
	        		
	        		handled = true;
	        		break;
	        		
	        	case 3:
	        		
	        		if (shareEnabled) {
	        			
	        			// createShareIntent returns null when sharing is off or the page has no
	        			// asset, and then nothing is started.
	        			final Intent intent = createShareIntent(index);
	
	        			if (intent != null) {
	        				
	        				this.startActivity(intent);
	        			}
	        		}
	        		
	        		handled = true;
	        		break;
	                
	        	default:

	            	handled = super.onContextItemSelected(item);
	            	break;
        	}
            
        } else {
            	
        	handled = super.onContextItemSelected(item);
        }
        
        return handled;
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		switch (requestCode) {
		
			case 2:
				
				// An empty grantResults means the request was interrupted; only an explicit grant
				// of the single requested permission goes on to setAsWallpaper for the current
				// page.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					
					this.setAsWallpaper(this.pager.getCurrentItem());
				}
				break;
				
			default:
				
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		
		super.onSaveInstanceState(outstate);
		
		if (outstate != null) {
			// Saved under the key that both onCreate and onRestoreInstanceState read.
			outstate.putBoolean("CaptionState", this.captionsVisible);
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		// Remove captions option if toggling is disabled
		if (menu != null) {
			// Items are pruned after inflation, so the menu resource holds every option and the
			// flags decide which stay.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
	
			// Remove wallpaper option if wallpapers are disabled
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		// Add share if enabled
		if (shareEnabled) {
			// Add share option
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

			if (shareItem != null) {
				// Shows share as a toolbar action with its icon rather than in the overflow menu.
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item){
    
		boolean handled = false;
		
		final int id = item.getItemId();
	    
	    switch (id) {
	    	
	    	case R.id.share:
	    		
	    		this.startActivity(createShareIntent(this.pager.getCurrentItem()));
	    		handled = true;
	    		break;
	    		
	    	case R.id.set_as_wallpaper:
	    		
	    		requestStoragePermission();
	    		handled = true;
	    		break;
	    		
	    	case R.id.captions: {
	    		
	    		// The shared flag is flipped first, so fragments created later by getItem also
	    		// start in the new state.
	    		this.captionsVisible = !this.captionsVisible;
	
	    		final int current = this.pager.getCurrentItem();
	    		// Only the current page animates the change.
	    		this.updateFragment(current, this.captionsVisible, true);
	
	    		// Update all other fragments currently in memory
	    		for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
	    			
	    			WeakReference<Fragment> r = this.pagerAdapter.fragmentRefs.get(i);
	    			PhotoViewerFragment f = (PhotoViewerFragment) ((r != null) ? r.get() : null);
	
	    			if (i != current && f != null) {
	    				// Other live pages switch without animation; pages whose reference is
	    				// cleared or missing get the state when getItem or updateFragment next
	    				// builds or touches them.
	    				f.setCaptionVisible(captionsVisible, false);
	    			}
	    		}
	    		
	    		handled = true;
	    		break;
	    	}
	
	    	default:
	    		
	    		handled = super.onOptionsItemSelected(item);
	    		break;
	    }
	    
	    return handled;
	}

	/**
	 * Builds an image/jpeg ACTION_SEND whose stream is a content URI made of the app's asset
	 * provider authority followed by the asset path, wrapped in a chooser titled share_using. It
	 * returns null when sharing is off or getPhotoPath gives no path. No file is copied for
	 * sharing; the receiving app reads through the content URI.
	 */
	private Intent createShareIntent(int pos) {

		Intent intent = null;
		
		if (shareEnabled) {
			
			Intent sendIntent = null;
			
			// Create a simple share
			if (shareEnabled) {
				sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/jpeg");
	
				String fullResourcePath = this.getPhotoPath(pos);
				
				if (fullResourcePath != "") {
					
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev240792.app224394.provider.FileAssetProvider/" + fullResourcePath));
				} else {
					
					sendIntent = null;
				}
			}
			
			if (sendIntent != null) {
				intent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
			}
			
		}
		
		return intent;
	}

	/**
	 * Streams the descriptor's bytes into exportFile in 8192-byte chunks, creating or truncating
	 * the file. Failures are printed and rethrown so exportPhoto can delete the partial file; the
	 * finally block closes input then output, and closing the buffered output flushes its last
	 * bytes.
	 */
	private static void copyAsset(AssetFileDescriptor assetFd, File exportFile) throws IOException {
		
		// Copy the asset to the destination file
		
        OutputStream os = null;
        InputStream is = null;
        
		try {
		
	        int size = 8192;
	        byte[] buffer = new byte[size];
	        int count;
	
	        is = new BufferedInputStream(assetFd.createInputStream());
	        os = new BufferedOutputStream(new FileOutputStream(exportFile));
	
	        // read returns -1 at end of stream, and only the count actually read is written, so a
	        // short final chunk is copied exactly.
	        while ((count = is.read(buffer)) != -1) {
	            os.write(buffer, 0, count);
	        }										        					

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
			
		} finally {
		
	        try {
	        	if (is != null) {
	        		is.close();
	        	}
	        	
	        	if (os != null) {
	        		os.close();
	        	}
	        
	        } catch (IOException e) {
	        	
	        	e.printStackTrace();
	        	throw e;
	        }
		}		
	}
	
	/**
	 * Maps a pager position to the asset path under the gallery folder, or to an empty string when
	 * pos is outside the file-name array or the entry is blank. For example, with three names
	 * position 3 gives the empty string, which callers check to skip their work.
	 */
	private String getPhotoPath(int pos) {
		
		final Resources res = getResources();
		final String[] data = res.getStringArray(R.array.Gallery14507_photo_files);
		String fullResourcePath = "";
	
		if (pos >= 0 && pos < data.length) {
			
			if (!"".equals(data[pos])) {
				
				fullResourcePath = "Gallery14507/gallery_224394_240792_14507/" + data[pos];
			}
		}
		
		return fullResourcePath;
	}
	
	/**
	 * Takes one of two routes. Below API 9, and only when WallpaperSupport does not prefer a
	 * chooser, the asset stream goes straight to WallpaperManager.setStream. Otherwise the photo
	 * is exported, found or inserted in the MediaStore by file path, and an ACTION_ATTACH_DATA
	 * chooser lets the user pick the app that sets it. If no app handles the chooser, it uses
	 * WallpaperSupport's fallback setter when there is one, and the direct stream write when there
	 * is not.
	 */
	private void setAsWallpaper(int pos) {
		
		if (wallpaperEnabled) {
			
			String fullResourcePath = null;
	
			if (Build.VERSION.SDK_INT < 9 && !WallpaperSupport.prefersChooser()) {
			
				fullResourcePath = this.getPhotoPath(pos);
				
				if (fullResourcePath != "") {
					
					try {
						
						// Raised before writing so the wallpaper-changed broadcast that follows
						// shows the success toast.
						this.wallpaperSetPending = true;
						// try-with-resources closes the asset stream whether setStream succeeds or
						// throws.
						try (InputStream in = this.getResources().getAssets().open(fullResourcePath)) {
							WallpaperManager.getInstance(this).setStream(in);
						}
	
						this.getActivityTitleForAnalytics();
					} catch (IOException e) {
						
						this.wallpaperSetPending = false;
						
						// Show error
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				
			} else {
				
				Uri destExportUri = null;
				
				if (wallpaperEnabled) {
					
					fullResourcePath = this.getPhotoPath(pos);
					
					if (fullResourcePath != "") {
	
						// wallpaperEnabled is true inside this branch, so the copy is named
						// wallpaper with the source extension.
						destExportUri = exportPhoto(pos, this.wallpaperEnabled);
						
						File exportFile = new File(destExportUri.getPath());
						String imagePath = exportFile.getAbsolutePath();
						
						ContentResolver cr = this.getContentResolver();
				        // Looks for a MediaStore row whose DATA column equals the exported file's
				        // absolute path, so a file the scanner has already indexed is reused
				        // rather than inserted twice.
				        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				                new String[]{MediaStore.Images.ImageColumns._ID},
				                MediaStore.Images.ImageColumns.DATA + "=? ",
				                new String[]{imagePath}, null);
				        
				        Uri imgUri = null;
				        
				        if (c != null && c.moveToFirst()) {
				        	
				            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
				            imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

				        } else if (exportFile.exists()) {
				        	
				        	// When the scanner has not yet indexed the new file, a row pointing at
				        	// it is inserted directly to obtain a content URI the target app can
				        	// open.
				        	ContentValues values = new ContentValues();				        	
				        	values.put(MediaStore.Images.Media.DATA, imagePath);
				        	
				        	imgUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				        }
				        if (c != null) c.close();
				        
				        if (imgUri != null) {
				        	
			        		// ATTACH_DATA with an image content URI is the standard set-as action;
			        		// the chooser lists the apps that accept it.
			        		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			        		intent.setDataAndType(imgUri, "image/*");
			        		intent.putExtra("mimeType", "image/*");
			        		
			        		String title = this.getString(R.string.set_as_chooser_title);
			        		Intent wallpaperIntent = Intent.createChooser(intent, title);
			        		// NEW_TASK lets the chosen app start in its own task.
			        		wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        		
			        		this.getActivityTitleForAnalytics();
	
				        	try {
				        		
				        		this.startActivity(wallpaperIntent);
				        		
				        	} catch(ActivityNotFoundException ex) {
				        		
				        		// Reached only when no activity can take the chooser.
				        		if (WallpaperSupport.hasFallbackSetter()) {
				        			
					        		WallpaperSupport.openFallbackSetter(this);
				        		} else {
				        			
					        		try {
										if (fullResourcePath != "") {
											
											try {
												
												// Same direct write as the pre-API 9 route, with the
												// same flag handling and error toast.
												this.wallpaperSetPending = true;
												try (InputStream in = this.getResources().getAssets().open(fullResourcePath)) {
													WallpaperManager.getInstance(this).setStream(in);
												}
						
												this.getActivityTitleForAnalytics();
											} catch (IOException e) {
												
												this.wallpaperSetPending = false;
												
												// Show error
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException ex1) {
										
									}				        			
				        		}
							}				        	
						}
					}
				}
			}
		} // end if (wallpaperEnabled)
	}
}
