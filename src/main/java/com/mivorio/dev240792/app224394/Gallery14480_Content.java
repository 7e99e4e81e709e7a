/*
 * Shows a swipeable gallery of photos bundled as app assets, with optional captions, sharing and
 * set-as-wallpaper actions. PhotoPagerAdapter builds one PhotoViewerFragment per entry of the
 * photo file string array and keeps weak references to them by position. Page-change callbacks and
 * the captions menu item push the shared captionsVisible flag into those fragments. Wallpaper
 * requests pass a storage-permission check first. They then either export the asset to public
 * picture storage, look it up in the media store and offer an attach-data chooser, or stream the
 * asset straight into WallpaperManager. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast when a wallpaper change arrives while wallpaperPending is set.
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
import android.util.DisplayMetrics;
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

/**
 * Acts as its own page-change listener so that scrolling and selection can re-apply caption
 * visibility to the pages involved.
 */
public class Gallery14480_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    // Indices for the context menu
	private static final int WALLPAPER = 0;

	/**
	 * Group ids for context menu entries; onContextItemSelected dispatches on the group id, not
	 * the item id.
	 */
	private static final int WALLPAPER_GROUPID = 1;
	private static final int SELECT_PHOTO_GROUPID = 2;
	private static final int SHARE_GROUPID = 3;

    // Intent IDs
	private static final String INDEX_POSITION = "index_position";


	// Helpers
	private static MivorioActivity.NavigationHelper activityHelper = new MivorioActivity.NavigationHelper();

	/**
	 * Both are assigned in onCreate; the menu, permission and page callbacks all dereference them
	 * without null checks.
	 */
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int selectedIndex = -1;

    // Feature flags
    private boolean scrollToIndex = true;
    /**
     * While false, the set-as-wallpaper option is removed, the context entry is not added,
     * onContextItemSelected skips the request and setWallpaper returns at once.
     */
    private boolean wallpaperEnabled = false;
    /**
     * Gates every share path: the toolbar button, the context entry, and both intent builders,
     * which return null when it is false.
     */
    private boolean shareEnabled = false;
    /**
     * Caption state for a fresh start; when false the captions toggle is also removed from the
     * options menu.
     */
    private boolean captionsDefault = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity instance.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct setStream call and cleared by the receiver or on IOException, which
     * ties the success toast to changes this activity started itself.
     */
    private boolean wallpaperPending = false;

	/**
	 * One flag shared by every page; getItem hands it to new fragments, and the refresh paths
	 * apply it to existing ones.
	 */
	private boolean captionsVisible = captionsDefault;

    // Bitmap loading/caching data
    private BitmapCache bitmapCache = null;

    private Uri exportPhoto(int index, boolean renameForWallpaper)
    {
	    // Get the filename for the currently-viewed photo
	    String assetFile = getPhotoPath(index);
	    // getPhotoPath gives its empty result for an out-of-range index or a blank array entry,
	    // and then there is nothing to export.
	    if (assetFile == "")
		    return null;

	    // Get just the filename itself
	    Uri resourceUri = Uri.parse(assetFile);
	    if (resourceUri == null)
		    return null;
	    String filename = resourceUri.getLastPathSegment();
	    // The extension keeps its dot, so "rose.jpg" gives ".jpg"; a name without a dot gives an
	    // empty extension.
	    String extension = ((filename != null && filename.contains(".")) ? filename.substring(filename.lastIndexOf(".")) : "");

	    // Check if we should rename the file (usually for the wallpaper) and adjust accordingly
	    if (renameForWallpaper)
	    {
		    if (filename != null && !"".equals(filename))
		    {
			    // Throw away the "real" filename
			    extension = (filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "");
                // Only the base name is replaced, so the exported copy keeps the source's image
                // format suffix.
                filename = "wallpaper";
		    }
		    else
		    {
                // No usable source name, so both parts fall back to "wallpaper.jpg".
                filename = "wallpaper";
			    extension = ".jpg";
		    }
	    }
	    else if (filename == null || "".equals(filename))
	    {
            // Same fallback for a normal export, giving "image.jpg".
            filename = "image";
		    extension = ".jpg";
	    }

	    // Make a path for the export file if it doesn't already exist
	    File storagePath;
	    // The public Pictures directory API exists from FROYO on; older builds assemble the
	    // equivalent path under the external storage root by hand.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
	    {
		    storagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator +"Hitchcock Woods Flora");
	    }
	    else
	    {
		    storagePath = new File(Environment.getExternalStorageDirectory()+File.separator+"Pictures"+File.separator+"Hitchcock Woods Flora");
	    }
	    // The mkdirs result is not checked; if the folder cannot be made, opening the output
	    // stream throws and the catch below handles it.
	    if(!storagePath.exists())
	    {
		    storagePath.mkdirs();
	    }

	    // Assign a destination file name that's unique
        String destFilePath = storagePath.getAbsolutePath();
        if (destFilePath != null)
    	    destFilePath = uniqueFilePath(destFilePath, filename, extension);

        Uri dest = null;
        File destFile = null;
	    if (destFilePath != null)
	    {
		    dest = Uri.parse(destFilePath);
		    if (dest != null)
		    {
			    destFile = new File(dest.getPath());
		    }
	    }

	    if (destFile != null)
	    {
		    try
		    {
			    // copyAsset rethrows on failure. The catch below logs and deletes the partial
			    // file, and dest is still returned.
			    AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetFile);
			    copyAsset(assetFd, destFile);

		        // Add to the Media Provider
		        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest));
		    }
		    catch (IOException e)
		    {
			    e.printStackTrace();
			    destFile.delete();
		    }
	    }

	    return dest;
    }

    private static String uniqueFilePath(final String basePath, final String requestBase, final String requestExtension)
    {
	    int index = 0;
	    String requestFilePath = requestBase + requestExtension;
	    File testFile = new File(basePath, requestFilePath);
	    while (testFile.exists())
	    {
		    requestFilePath = requestBase + (++index) + requestExtension;
		    testFile = new File(basePath, requestFilePath);
	    }

	    return "file://"+basePath+File.separator+requestFilePath;
    }

	/**
	 * Starts the wallpaper action for the current page once write-storage permission is held. If
	 * it is held, the wallpaper is set at once. If not, the system request is made either directly
	 * or after a rationale dialog whose OK button makes it; Cancel does nothing. A granted request
	 * resumes later in onRequestPermissionsResult.
	 */
	private void checkPermissionAndSetWallpaper()
	{
		// Must match the case 2 in onRequestPermissionsResult, which is where a granted request
		// continues.
		storagePermissionRequestCode = 2;
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED)
		{
			// Request the permission from the user, as we're going to need it.
			// We should show an explanation if the system recommends this course of action.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery14480_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										storagePermissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message)
						.setPositiveButton(android.R.string.ok, dialogClickListener)
						.setNegativeButton(android.R.string.cancel, dialogClickListener)
						.create().show();
			}
			else
			{
				// Just go ahead and ask for permission; the system will add its own
				// reason text box.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
			}
		}
		else
		{
			// Permission already granted.  Proceed
			setWallpaper(pager.getCurrentItem());
		}
	}

	private int storagePermissionRequestCode;

	/**
	 * instantiateItem returns the fragment already attached at that position or has the adapter
	 * create one. Out-of-range indices are ignored, so onPageScrolled can pass position+1 on the
	 * last page with no effect.
	 */
	private void refreshFragment(int index, boolean captionsVisible, boolean animate)
	{
		if (index >= 0 && index < pagerAdapter.getCount())
		{
			PhotoViewerFragment pvf = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
			if (pvf != null)
				pvf.setCaptionVisible(captionsVisible, animate);
		}
	}

    /**
     * Copies the file from the source FileDescriptor to the specified output file
     */
	private static void copyAsset(final AssetFileDescriptor src, final File outputFile) throws IOException
	{
		// Errors are logged and rethrown so exportPhoto can delete the partial file; both streams
		// are closed in the finally block whether the copy succeeded or not.
		InputStream in = null;
		OutputStream out = null;
		try
		{
			// Copies in 8 KiB chunks rather than loading the whole asset into memory.
			final byte[] buf = new byte[8 * 1024];
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));

			// Only len bytes are written because the last read usually fills the buffer only
			// partly.
			for (int len; (len = in.read(buf)) != -1;)
			{
				out.write(buf, 0, len);
			}
		}
		catch (IOException exc)
		{
			exc.printStackTrace();
			throw exc;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException exc)
			{
				exc.printStackTrace();
				throw exc;
			}
		}

	}

    /**
     * Shows the success toast only while a direct wallpaper set is pending, then clears the flag
     * so later wallpaper-change broadcasts stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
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

	/**
	 * Handles context menu choices by group id for the current page. A choice in a known group
	 * counts as handled even when its feature flag is off. The select-photo group is consumed with
	 * no action. Unknown groups go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int current = pager.getCurrentItem();
		boolean handled;
		if (current != -1)
		{
			switch (item.getGroupId())
			{
				case WALLPAPER_GROUPID:
					if (wallpaperEnabled)
						checkPermissionAndSetWallpaper();
					break;
				case SELECT_PHOTO_GROUPID:
					break;
				case SHARE_GROUPID:
					if (shareEnabled)
					{
						Intent shareIntent = createShareIntent(current);
						if (shareIntent != null)
							startActivity(shareIntent);
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			handled = true;
		}
		else
		{
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	/**
	 * Caption state is restored before the adapter exists because getItem passes captionsVisible
	 * to each new fragment. The start page comes from the "index_position" extra; -1 or no extras
	 * leaves the pager on its first page.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

	    setToolbarTitle(R.string.Gallery14480_activity_title);

		if (savedInstanceState != null)
		{
			// A bundle without the key falls back to visible captions.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
		{
			captionsVisible = captionsDefault;
		}
        bitmapCache = BitmapCache.getInstance(this);

        // Set up to receive system broadcasts so we can know when the wallpaper has changed.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, wallpaperFilter);

		// Set up the pager
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) this.findViewById(R.id.pager);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts 16dp to pixels for the gap between pages; at density 3.0 this gives 48.0, cast
		// to 48.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics);
		pager.setPageMargin((int) px);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (scrollToIndex)
		{
            // Check inputs, as usual
            Bundle extras = getIntent().getExtras();
            int selectedIndex = -1;
            if (extras != null)
	            selectedIndex = extras.getInt(INDEX_POSITION, -1);
            if (selectedIndex != -1)
	            pager.setCurrentItem(selectedIndex, false);
		}

	    AdLoader.load(this,
                   (LinearLayout) findViewById(R.id.contentAdLayout),
                   AdSettings.Placement.CONTENT);
    }

	/**
	 * Entries are added only for enabled features. Both use item id WALLPAPER, so
	 * onContextItemSelected tells them apart by group id alone.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		// Menu.add() signature is (int groupId, int itemId, int order, int titleRes)
		if (wallpaperEnabled)
			menu.add(WALLPAPER_GROUPID, WALLPAPER, Menu.NONE, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(SHARE_GROUPID, WALLPAPER, Menu.NONE, R.string.photo_context_menu_share);
	}

	/**
	 * Inflates the menu, removes items for disabled features, and adds the share action as an
	 * always-visible toolbar icon when sharing is enabled.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null)
		{
            if (!captionsDefault)
			    menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
			    menu.removeItem(R.id.set_as_wallpaper);
		}

		// Configure and add the share button to the options menu/toolbar
		if (shareEnabled)
		{
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null)
				{
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

    /**
     * Pairs with the registerReceiver call in onCreate; unregistering a receiver that was never
     * registered would throw.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Release the broadcast receiver
        this.unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Handles the caption toggle, share and set-as-wallpaper actions; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        switch(item.getItemId())
        {
            case R.id.captions:
            {
                // Toggle the caption view's visibility and update the current view immediately
                // 1. Change the state
                captionsVisible = !captionsVisible;

                // 2. Handle the current item, which needs animation
                int current = pager.getCurrentItem();
                // Only the visible page animates its caption change; the others switch instantly
                // below.
                refreshFragment(current, captionsVisible, true);

                // 3. For all non-visible fragments, do a visibility change that's not animated
                for (int index = 0; index < pagerAdapter.getCount(); index++)
                {
	                WeakReference<Fragment> wr = pagerAdapter.fragmentRefs.get(index);
	                PhotoViewerFragment pvf = (PhotoViewerFragment) ((wr != null) ? wr.get() : null);
                    if (index == current)
                        continue;

                    if (pvf != null)
	                    pvf.setCaptionVisible(captionsVisible, false);
                }

                break;
            }

            case R.id.share:
            {
                // createShareIntent gives a chooser wrapping a send intent for the current page's
                // asset.
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);
                break;
            }

            case R.id.set_as_wallpaper:
	            checkPermissionAndSetWallpaper();
                break;

            default:
	            handled = super.onOptionsItemSelected(item);
           }

        return handled;
    }

    @Override
	protected void onPause()
    {
		super.onPause();
	}

	/**
	 * Callback from ActivityCompat.requestPermissions
	 *
	 * @param requestCode  The request code passed in requestPermissions
	 * @param permissions  The requested permissions. Never null.
	 * @param grantResults The grant results for the corresponding permissions
	 *                     which is either PERMISSION_GRANTED or PERMISSION_DENIED. Never null.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Code 2 is the wallpaper request; the page used is the one current when the result
		// arrives, not when permission was asked.
		switch (requestCode)
		{
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					// permission was granted
					setWallpaper(pager.getCurrentItem());
				}

				break;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			// Same key and default as in onCreate, so both restore paths agree.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onResume()
    {
		super.onResume();
	}
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

		// The key written here is read back by onCreate and onRestoreInstanceState.
		if (savedInstanceState != null)
		{
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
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

	/**
	 * Wraps the single-photo send intent in a chooser titled share_using; returns null when
	 * sharing is off or the page has no photo.
	 */
	private Intent createShareIntent(int pageIndex)
	{
		Intent intent = null;
		if (shareEnabled)
		{
			// NOTE basic implementation: does not use ACTION_SEND_MULTIPLE to share multiple files
			if (shareEnabled)
				intent = createSingleShareIntent(pageIndex);

			if (intent != null)
			{
				intent = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}

		return intent;
	}

    private Intent createSingleShareIntent(int pageIndex)
    {
	    Intent intent = null;
	    if (shareEnabled)
	    {
		    intent = new Intent(Intent.ACTION_SEND);
		    intent.setType("image/jpeg");
		    String assetFile = getPhotoPath(pageIndex);
		    if (assetFile != "")
            {
            	Uri sharedFileUri = Uri.parse("content://com.mivorio.dev240792.app224394.provider.FileAssetProvider/" + assetFile);
                intent.putExtra(Intent.EXTRA_STREAM, sharedFileUri);
            }
            else
            {
                intent = null;
            }
	    }

	    return intent;
    }

    /**
     * Maps a page index to its asset path by prefixing the gallery asset folder to the file array
     * entry, so entry "a.jpg" becomes "Gallery14480/gallery_224394_240792_14480/a.jpg". An
     * out-of-range index or a blank entry yields "".
     */
    private String getPhotoPath(int index)
    {
	    Resources res = getResources();
	    String[] files = res.getStringArray(R.array.Gallery14480_photo_files);
	    String assetFile = "";

	    if (index >= 0 && index < files.length)
	    {
		    if (!"".equals(files[index]))
		    {
			    assetFile = "Gallery14480/gallery_224394_240792_14480/" + files[index];
		    }
	    }

	    return assetFile;
    }

	/**
	 * On GINGERBREAD and later, or when WallpaperSupport.prefersChooser() is true, this exports
	 * the asset, resolves a media-store content Uri for it and offers an attach-data chooser. If
	 * no activity accepts the chooser, it uses the fallback setter or streams the asset into
	 * WallpaperManager. Older builds only stream the asset directly. Only the direct stream sets
	 * wallpaperPending, so the success toast never follows the chooser path.
	 */
	private void setWallpaper(int photoIndex)
    {
		if (!wallpaperEnabled)
		{
			return;
		}

		Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersChooser())
        {
            if (wallpaperEnabled)
            {
                String assetFile = getPhotoPath(photoIndex);
                if (assetFile != "")
                {
                    // Export the asset to storage so the chooser can be handed a media Uri for it
                    fileUri = exportPhoto(photoIndex, wallpaperEnabled);
                    File srcFile = new File(fileUri.getPath());
                    String filePath = srcFile.getAbsolutePath();
                    // Look up the exported file in the media store
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[] { filePath }, null);
                    // The row's _ID is appended to the images table Uri; an id of 42 gives the
                    // images Uri with "/42" appended.
                    if (c != null && c.moveToFirst())
                    {
                        int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (srcFile.exists())
                    {
                        // Image file exists but isn't cataloged in the content provider.  So, add it...
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (c != null) c.close();

                    if (fileUri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(fileUri, "image/*");
	                    intent.putExtra("mimeType", "image/*");
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // The chooser is started as a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try
                        {
                            startActivity(chooser);
                        }
                        catch(ActivityNotFoundException ex)
                        {
                            if (WallpaperSupport.hasFallbackSetter()) {
                                WallpaperSupport.openFallbackSetter(this);
                            }
                            else
                            {
                                // Fall back to setting the wallpaper straight from the asset
                                try
                                {
                                    if (assetFile != "")
                                    {
                                        try
                                        {
                                            // Set before setStream so the change broadcast that
                                            // follows finds it true.
                                            wallpaperPending = true;
                                            try (InputStream input = getResources().getAssets().open(assetFile))
                                            {
                                                WallpaperManager.getInstance(this).setStream(input);
                                            }
                                            getActivityTitleForAnalytics();
                                        }
                                        catch (IOException ioEx)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException npe)
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            String assetFile = getPhotoPath(photoIndex);
            if (assetFile != "")
            {
                try
                {
	                wallpaperPending = true;

                	// Set the wallpaper straight from the asset stream
                    try (InputStream input = getResources().getAssets().open(assetFile))
                    {
                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                        wpManager.setStream(input);
                    }

	                getActivityTitleForAnalytics();
                }
                catch (IOException ex)
                {
                    // Reset on failure so a later unrelated wallpaper change does not produce a
                    // success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

	// Setup
	@Override
	protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery14480_activity_title); }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo"; }

	@Override
	protected boolean isToolbarEnabled() { return true; }
	@Override
	protected boolean isParentReachable() { return activityHelper.isParentReachable(this, "material"); }
	@Override
	protected boolean isDetailActivity() { return true; }
	@Override
	public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}


    @Override
    public void onPageScrollStateChanged(int position)
    {
    }

    /**
     * During a drag, position is the page on the left and position+1 the page coming in, so both
     * get the current caption state before they are fully shown.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Refresh the current and the next fragment; don't use animation
	    refreshFragment(position, captionsVisible, false);
	    refreshFragment(position+1, captionsVisible, false);
    }

    /**
     * Re-applies caption state without animation to the newly selected page, after clearing the
     * pager's cached state.
     */
    @Override
    public void onPageSelected(int position)
    {
        // Clear the pager's cached state
        pager.cachedState = null;

	    // Show or hide the caption at this time
	    refreshFragment(position, captionsVisible, false);
    }

	/**
	 * Supplies one photo fragment per file array entry. The fragmentRefs map, keyed by position,
	 * is filled in instantiateItem and cleared in destroyItem. Its weak references let the caption
	 * toggle reach live fragments without keeping destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * The array is read from resources on each call, so the count always matches getPhotoPath
		 * and getItem.
		 */
		@Override
		public int getCount()
		{
			// Return the number of photos based on the resource String[]
			return getResources().getStringArray(R.array.Gallery14480_photo_files).length;
		}

		@Override
		public Fragment getItem(int index)
		{
			PhotoViewerFragment pvf = null;

			Resources res = getResources();
			if (res != null)
			{
				String[] files = res.getStringArray(R.array.Gallery14480_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery14480_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery14480_photo_captions);

				// The three arrays are read in parallel by index, so titles and captions need an
				// entry for every file.
				if (files != null && titles != null && captions != null)
				{
					String assetName = "Gallery14480/gallery_224394_240792_14480/" + files[index];
					String title = titles[index];
					String caption = captions[index];

					pvf = PhotoViewerFragment.newInstance(assetName, title, caption, captionsVisible, bitmapCache);
				}
			}

			return pvf;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Object item = super.instantiateItem(container, position);
			if (item != null)
			{
				PhotoViewerFragment fragInstance = (PhotoViewerFragment) item;

				// Any older reference for this position is cleared before being replaced, so only
				// the newest fragment is reachable.
				WeakReference<Fragment> wr = fragmentRefs.get(position);
				if(wr != null)
				{
					wr.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragInstance));
			}

			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			// The cleared reference stays in the map, so later lookups for this position get null
			// from get() and skip the page.
			WeakReference<Fragment> wr = fragmentRefs.get(position);
			if (wr != null)
			{
				wr.clear();
			}
		}
	}
}
