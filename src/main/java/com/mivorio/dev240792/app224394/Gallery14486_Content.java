/*
 * Shows a swipeable pager of photos stored as app assets, where each page is a PhotoViewerFragment
 * built from the file, title and caption at the same index of three string arrays. One
 * caption-visibility flag is shared by every page. It is saved and restored with the instance
 * state, pushed to fragments as pages scroll or are selected, and toggled from the options menu.
 * Options and context menu items lead to sharing through a chooser over a content URI, or to
 * setting a wallpaper. The wallpaper path first passes the storage-permission check, then copies
 * the asset to the public Pictures folder, registers it with MediaStore and offers a "set as"
 * chooser, falling back to WallpaperManager. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast for wallpaper changes only while wallpaperPending is set.
 */
package com.mivorio.dev240792.app224394;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

@SuppressWarnings({"PointlessBooleanExpression"})
public class Gallery14486_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	// Configuration
	int selectedIndex = -1;
	// When true, onCreate opens the pager on the page given by the "index_position" intent extra.
	private boolean honorIntentIndex = true;
	// Gates the wallpaper options item, the wallpaper context-menu entry and the whole of
	// setAsWallpaper.
	private boolean wallpaperEnabled = false;
	// Gates the share menu entries; while false, createShareIntent returns null.
	private boolean shareEnabled = false;
	// When false, the captions toggle is removed from the options menu; it is also the caption
	// state used on a fresh start.
	private boolean captionsAvailable = true;

	// UI
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;

	// State
	private boolean wallpaperPending = false;
	// A single flag for all pages, saved under the "CaptionState" key and handed to each new
	// fragment through getItem.
	private boolean captionsVisible = captionsAvailable;
	// Shared bitmap cache obtained in onCreate and passed to every PhotoViewerFragment the adapter
	// creates.
	private BitmapCache imageCache = null;
	// Set to 2 before any request, matching case 2 in onRequestPermissionsResult.
	private int storageRequestCode;
	// Static, so every instance of this activity shares the same helper.
	private static MivorioActivity.NavigationHelper navHelper = new MivorioActivity.NavigationHelper();

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery14486_activity_title);
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable()
	{
		return navHelper.isParentReachable(this, "material");
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// onCreate already reads the same key; reading it again here keeps the flag aligned with
		// the saved bundle when the state is restored.
		if (savedInstanceState != null)
		{
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true); // caption default to state true even if unset since it's on by default
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@SuppressLint("NewApi")
	private void requestStoragePermission()
	{
		storageRequestCode = 2;
		// If the permission is already held, no dialog or request is shown and the wallpaper flow
		// starts at once on the page currently displayed.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				// The rationale dialog only re-issues the request when OK is pressed; Cancel
				// closes it without asking again.
				String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery14486_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
			}
			else
			{
				// The result comes back through onRequestPermissionsResult, where code 2 resumes
				// the wallpaper flow on a grant.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		}
		else
		{
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	// getting image to export as wallpaper
	@SuppressWarnings({"ConstantConditions"})
	private Uri exportImage(int index, boolean isWallpaper)
	{
		Uri exportUri = null;
		File exportFile = null;

		String exportPath = getPhotoPath(index);
		if (exportPath != "")
		{
			Uri fileUri = Uri.parse(exportPath);
			if (fileUri != null)
			{
				String fileName = "image";
				String fileExtension = ".jpg";
				String lastPart = fileUri.getLastPathSegment();
				// The extension comes from the last path segment, e.g. "rose.jpg" gives ".jpg"; a
				// segment without a dot gives "".
				fileExtension = ((lastPart != null && lastPart.contains(".")) ? lastPart.substring(lastPart.lastIndexOf(".")) : "");
				if (isWallpaper)
				{
					// Wallpaper copies always use the base name "wallpaper" plus the source
					// extension, so "rose.png" becomes wallpaper.png, or wallpaper1.png and so on
					// if that name is taken.
					fileName = "wallpaper";
					if (lastPart == null || "".equals(lastPart))
					{
						fileExtension = ".jpg";
					}
					else
					{
						fileExtension = (lastPart.contains(".") ? lastPart.substring(lastPart.lastIndexOf(".")) : "");
					}
				}
				else
				{
					if (lastPart == null || "".equals(lastPart))
					{
						fileName = "image";
						fileExtension = ".jpg";
					}
					else
					{
						fileName = lastPart;
					}
				}

				File targetDir = null;
				// Both branches point at the same named subfolder under the public Pictures
				// directory; the API 8 branch uses the dedicated lookup, older builds build the
				// path by hand.
				if (Build.VERSION.SDK_INT >= 8)
				{
					targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wildflower Guide");
				}
				else
				{
					targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wildflower Guide");
				}
				if (!targetDir.exists())
				{
					targetDir.mkdirs();
				}
				String dirString = targetDir.getAbsolutePath();

				String exportPathUri = null;
				if (dirString != null)
				{
					// Picks a name that does not yet exist in the folder, so earlier exports are
					// never overwritten.
					exportPathUri = uniqueFileUri(dirString, fileName, fileExtension);
				}

				if (exportPathUri != null)
				{
					exportUri = Uri.parse(exportPathUri);
					if (exportUri != null)
					{
						exportFile = new File(exportUri.getPath());
					}
				}

				if (exportFile != null)
				{
					try
					{
						// openFd works only for assets stored uncompressed in the package;
						// otherwise it throws an IOException, which is handled below.
						copyStream(getResources().getAssets().openFd(exportPath), exportFile);
						// Media scanning runs asynchronously, which is why setAsWallpaper also
						// handles the case where no MediaStore row exists yet.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri);
						sendBroadcast(mediaScanIntent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// Removes the partly written file so a failed copy leaves nothing behind
						// in the folder.
						exportFile.delete();
					}
				}
			}
		}

		return exportUri;
	}

	private static String uniqueFileUri(String parentDir, String baseName, String extension)
	{
		String newFileName = baseName + extension;
		int newDuplicateCount = 0;
		File newFile = new File(parentDir, newFileName);
		while (newFile.exists())
		{
			newFileName = baseName + ++newDuplicateCount + extension;
			newFile = new File(parentDir, newFileName);
		}

		String exportPath = "file://" + parentDir + File.separator + newFileName;
		return exportPath;
	}

	// Sets the caption state of the fragment on the given page
	private void setFragmentCaptions(int pagePosition, boolean captionsOn, boolean animate)
	{
		// Out-of-range positions are ignored; onPageScrolled passes pos + 1, which equals the
		// count on the last page.
		if (pagePosition >= 0 && pagePosition < pagerAdapter.getCount())
		{
			// Going through instantiateItem returns the adapter's fragment for that position and
			// also refreshes its weak-reference entry.
			PhotoViewerFragment rf = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, pagePosition);
			if (rf != null)
			{
				rf.setCaptionVisible(captionsOn, animate);
			}
		}
	}

	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery14486_activity_title);

		if (savedInstanceState != null)
		{
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true); // caption default to state true even if unset since it's on by default
		}
		else
		{
			captionsVisible = captionsAvailable;
		}

		// One cache instance shared by all pages, so swiping back does not have to decode bitmaps
		// again.
		imageCache = BitmapCache.getInstance(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; the receiver only acts while
		// wallpaperPending is true.
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts 16dp to pixels for the gap between pages, e.g. 32 px at a density of 2.0.
		int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		pager.setAdapter(pagerAdapter);
		// Page callbacks keep caption visibility in sync as pages move into view.
		pager.setOnPageChangeListener(this);

		int startingPosition = -1;

		// check for intent from photo gallery
		if (honorIntentIndex)
		{
			Bundle extras = getIntent().getExtras();
			// Missing extras or a missing key yield -1, which leaves the pager on its default
			// first page; the jump is made without animation.
			startingPosition = extras != null ? extras.getInt("index_position", -1) : -1;
			if (startingPosition != -1)
				pager.setCurrentItem(startingPosition, false);
		}

		LinearLayout contentAdContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.load(this, contentAdContainer, AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	// Copies an asset to a file
	private static void copyStream(AssetFileDescriptor afd, File dstFile) throws IOException
	{
		InputStream in = null;
		int readBytes;
		// Copies in 8 KB chunks until read returns -1 at the end of the asset.
		byte[] buffer = new byte[8192];
		OutputStream out = null;

		try
		{
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dstFile));

			while ((readBytes = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, readBytes);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Both streams are closed in finally; a close error is logged and rethrown to the
			// caller like a copy error.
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
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/** Returns an intent that may be used to share an image on the specified index
	 * @return An {@link Intent} that may be used to share an image, or <code>null</code> if an error is encountered.
	 */
	private Intent createShareIntent(int selectedIndex)
	{
		// Builds an ACTION_SEND intent of type image/jpeg whose EXTRA_STREAM is the provider URI
		// with the asset path appended, e.g. ".../FileAssetProvider/Gallery14486/<root>/rose.jpg",
		// and wraps it in a chooser.
		Intent chooserIntent = null;
		Intent shareIntent = null;

		if (shareEnabled)
		{
			if (shareEnabled)
			{
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");

				String exportPath = getPhotoPath(selectedIndex);
				if (exportPath != "")
				{
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev240792.app224394.provider.FileAssetProvider/" + exportPath));
				}
				else
				{
					shareIntent = null;
				}
			}

			if (shareIntent != null)
			{
				chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}

		return chooserIntent;
	}

	// Maps a page index to its asset-relative path, e.g. entry "rose.jpg" becomes
	// "Gallery14486/gallery_224394_240792_14486/rose.jpg". Out-of-range indexes and empty entries
	// give "", which callers treat as "no photo".
	private String getPhotoPath(int index)
	{
		String exportPath = "";

		Resources resources = getResources();
		String filenames[] = resources.getStringArray(R.array.Gallery14486_photo_files);
		if (index >= 0 && index < filenames.length && !"".equals(filenames[index]))
		{

			exportPath = "Gallery14486/" + PHOTO_ROOT_FOLDER + "/" + filenames[index];
		}

		return exportPath;
	}

	private static final String PHOTO_ROOT_FOLDER = "gallery_224394_240792_14486";

	@SuppressWarnings({"deprecation"})
	private void setAsWallpaper(int selectedIndex)
	{
		Uri exportUri = null;

		if (wallpaperEnabled)
		{
			// On API 9 and above, or when a chooser is preferred, the photo is exported and
			// offered to other apps; otherwise the asset is streamed straight into
			// WallpaperManager.
			if (Build.VERSION.SDK_INT >= 9 || WallpaperSupport.prefersChooser())
			{
				if (wallpaperEnabled)
				{
					String exportPath = getPhotoPath(selectedIndex);
					if (exportPath != "")
					{
						// The asset is copied to shared storage first because other apps cannot
						// read it from inside this package.
						exportUri = exportImage(selectedIndex, wallpaperEnabled);

						File exportFile = new File(exportUri.getPath());
						Intent wallpaperIntent;

						String exportAbsPath = exportFile.getAbsolutePath();

						// Looks for an existing MediaStore row with the same absolute path; if one
						// is found, its _ID becomes the content URI, e.g. id 42 gives
						// .../images/media/42.
						Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{exportAbsPath}, null);
						if (c != null && c.moveToFirst())
						{
							int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
							exportUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (exportFile.exists())
						{
							// If no row exists yet but the file is on disk, a new MediaStore row
							// is inserted for it and the returned content URI is used.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, exportAbsPath);
							exportUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (c != null) c.close();

						if (exportUri != null)
						{

							wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(exportUri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");

							Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try
							{
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e)
							{
								// When no app can handle the chooser, a fallback setter is used if
								// one is available; otherwise the asset is written directly with
								// WallpaperManager.
								if (WallpaperSupport.hasFallbackSetter())
								{
									WallpaperSupport.openFallbackSetter(this);
								}
								else
								{
									try
									{
										// Fall back to setting the wallpaper through the WallpaperManager API
										if (exportPath != "")
										{
											try
											{
												// Set before setStream so the WALLPAPER_CHANGED
												// broadcast it triggers shows the success toast;
												// reset on failure so a later, unrelated wallpaper
												// change does not.
												wallpaperPending = true;

												// try-with-resources closes the asset stream whether
												// or not setStream succeeds.
												try (InputStream is_drawable = getResources().getAssets().open(exportPath))
												{
													WallpaperManager wpManager = WallpaperManager.getInstance(this);
													wpManager.setStream(is_drawable);
												}

												getActivityTitleForAnalytics();
											}
											catch (IOException e1)
											{
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException ignored)
									{
										// Fall back failed
									}
								}
							}
						}
					}
				}
			}
			else
			{
				String exportPath = getPhotoPath(selectedIndex);
				if (exportPath != "")
				{
					try
					{
						wallpaperPending = true;
						try (InputStream is = getResources().getAssets().open(exportPath))
						{
							WallpaperManager wpManager = WallpaperManager.getInstance(this);
							wpManager.setStream(is);
						}

						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						// wallpaper failed
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	// Context items are told apart by group id: 1 for wallpaper, 3 for share, matching the cases
	// in onContextItemSelected.
	public void onCreateContextMenu(android.view.ContextMenu menu, android.view.View v, android.view.ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled)
		{
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = true;
		// Every context action applies to the page currently shown.
		int position = pager.getCurrentItem();

		if (position != -1)
		{
			switch (item.getGroupId())
			{
				case 1:
					if (wallpaperEnabled)
					{
						requestStoragePermission();
					}
					break;
				case 2:
					// Group 2 is consumed without any action.
					break;
				case 3:
					if (shareEnabled)
					{
						Intent shareIntent = createShareIntent(position);
						if (shareIntent != null)
						{
							Gallery14486_Content.this.startActivity(shareIntent);
						}
					}
					break;
				// Use super implementation in other cases
				default:
					result = super.onContextItemSelected(item);
					break;
			}
		}
		else
		{
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			// Stored so onCreate and onRestoreInstanceState can bring back the same caption state
			// after recreation.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	public void onBackPressed()
	{
		super.onBackPressed();
	}

	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Only wallpaper changes started by this activity produce the toast, and each change
			// produces it once.
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	// Page count comes from the files array, and each page indexes the titles and captions arrays
	// at the same position, so those two arrays must be at least as long. A weak reference is kept
	// per position so the caption toggle can reach live fragments without keeping destroyed ones
	// in memory.
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@SuppressWarnings({"ConstantConditions"})
		@Override
		public final Fragment getItem(int position)
		{
			PhotoViewerFragment fragment = null;

			Resources resources = getResources();
			if (resources != null)
			{
				String photoFileNames[] = resources.getStringArray(R.array.Gallery14486_photo_files);
				String photoTitles[] = resources.getStringArray(R.array.Gallery14486_photo_titles);
				String photoCaptions[] = resources.getStringArray(R.array.Gallery14486_photo_captions);

				if (photoFileNames != null && photoTitles != null && photoCaptions != null)
				{
					// A page created after a caption toggle picks up the current flag here, since
					// the toggle only updates fragments that already exist.
					fragment = PhotoViewerFragment.newInstance("Gallery14486/" + PHOTO_ROOT_FOLDER + "/" + photoFileNames[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
				}
			}

			return fragment;
		}


		@Override
		public final int getCount()
		{
			Resources r = getResources();
			// The length is read from resources again on each call.
			return r.getStringArray(R.array.Gallery14486_photo_files).length;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			// The map entry stays in place but its referent is cleared, so later lookups find a
			// reference that yields null.
			WeakReference<Fragment> fragmentRef = fragments.get(position);
			if (fragmentRef != null)
			{
				fragmentRef.clear();
			}
		}

		/*
			Provides instantiated Fragments as WeakReference for more memory control
		 */
		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			Object item = super.instantiateItem(container, position);
			if (item != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				// Any earlier reference for this position is cleared and replaced with one to the
				// fragment now in use.
				WeakReference<Fragment> fragmentRef = fragments.get(position);
				if (fragmentRef != null)
				{
					fragmentRef.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}
	}

	// Pager events
	@Override
	public final void onPageScrollStateChanged(int index)
	{
		// no handling needed
	}

	@Override
	public final void onPageScrolled(int pos, float posOffset, int posOffsetPixels)
	{
		// Updates both the current page and the next one without animation, so the page sliding
		// into view already matches the caption state.
		setFragmentCaptions(pos, captionsVisible, false);
		setFragmentCaptions(pos + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int pos)
	{
		pager.cachedState = null;

		setFragmentCaptions(pos, captionsVisible, false);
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
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			// Code 2 is the storage request; after a grant, the wallpaper flow runs for the page
			// shown now, which can differ from the page shown when the request began.
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// permission was granted, yay!
					setAsWallpaper(pager.getCurrentItem());
				}
				break;
			}

			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null)
		{
			// Items are removed according to the flags, so their cases in onOptionsItemSelected
			// are only reachable while the feature is on.
			if (!captionsAvailable)
			{
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled)
		{
			// Added at runtime with the R.id.share id, so the share case in onOptionsItemSelected
			// handles it.
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int current;
		int id = item.getItemId();
		switch (id)
		{
			case R.id.captions:
				// Only the visible page animates the change; other live pages switch instantly,
				// and pages not yet created read the new flag in getItem.
				captionsVisible = !captionsVisible;
				current = pager.getCurrentItem();
				setFragmentCaptions(current, captionsVisible, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++)
				{
					// A missing entry and a cleared reference are both treated as "no fragment"
					// and skipped.
					WeakReference<Fragment> fragmentRef = pagerAdapter.fragments.get(i);

					PhotoViewerFragment fragment;
					if (fragmentRef != null)
					{
						fragment = (PhotoViewerFragment)fragmentRef.get();
					}
					else
					{
						fragment = null;
					}
					if (i != current)
					{
						if (fragment != null) fragment.setCaptionVisible(captionsVisible, false);
					}
				}
				return true;
			case R.id.share:
				Intent share = createShareIntent(pager.getCurrentItem());
				startActivity(share);
				return true;
			case R.id.set_as_wallpaper:
				// Goes through the permission check, which shows a dialog, sends a request, or
				// starts the wallpaper flow directly.
				requestStoragePermission();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
