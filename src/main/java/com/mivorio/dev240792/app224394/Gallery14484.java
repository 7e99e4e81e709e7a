/*
 * Shows the bundled gallery photos as a grid of square thumbnails and opens a detail activity when
 * one is tapped. When the wallpaper or share flags are set, a long press offers those actions in a
 * context menu. Each menu item stores the action in its group id and the adapter position in its
 * item id, and onContextItemSelected reads both back. Setting a wallpaper first obtains
 * WRITE_EXTERNAL_STORAGE, keeping the position in selectedPosition while the permission request is
 * open. It then copies the asset into public Pictures storage and passes a MediaStore URI to a
 * "Set as" chooser, or writes the image straight to WallpaperManager, which wallpaperPending ties
 * to the WALLPAPER_CHANGED receiver.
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
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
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

public class Gallery14484 extends MivorioActivity {
	int activityId = -1;
	private int lastIndex = -1;
	/**
	 * This flag and shareEnabled control both the entries that onCreateContextMenu adds and the
	 * handlers in onContextItemSelected. With both false, view holders attach no context menu
	 * listener at all.
	 */
	private boolean wallpaperEnabled = false;
	private boolean shareEnabled = false;

	/**
	 * Set to true just before a direct WallpaperManager.setStream. It is cleared on IOException or
	 * when WallpaperReceiver shows its toast, so the receiver reports success only while a direct
	 * set is outstanding.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
	 * the activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/** The size of a thumbnail. */
	private int thumbnailSize = 0;

	/**
	 * Calculated in onCreate from the display width. It is used as the span count for the grid
	 * layout manager.
	 */
	private int columnCount = 0;

	/**
	 * 0 selects a vertical list. 1 selects the column grid plus GridSpacingDecoration. Any other
	 * value falls back to the list.
	 */
	private int layoutType = 1;

	/**
	 * Set to 2 before permission is requested. The rationale dialog's OK button sends it, and
	 * onRequestPermissionsResult handles only code 2.
	 */
	int permissionRequestCode;
	/**
	 * Keeps the chosen item while the permission request is pending, so onRequestPermissionsResult
	 * can continue with the same photo.
	 */
	private int selectedPosition;

	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Static, so all instances share it. It is used only to answer isParentReachable.
	 */
	private static MivorioActivity.NavigationHelper activityHelper = new MivorioActivity.NavigationHelper();

	/**
	 * Copies the asset into a new, uniquely named file in a subdirectory of the public Pictures
	 * directory and asks the media scanner to index it. The file URI is assigned before the copy,
	 * so it is returned even when the copy throws, after the partial file is deleted.
	 * setWallpaper checks whether the file exists before inserting it.
	 */
	private Uri buildWallpaperUri(int position, boolean forWallpaper) {
		Uri wallpaperUri = null;
		String assetName = getPhotoAssetPath(position);
		// Comparing references with "" matches the empty result of getPhotoAssetPath, because both
		// use the same interned literal.
		if (assetName != "") {
			Uri imageUri = Uri.parse(assetName);
			if (imageUri != null) {
				String fileName = imageUri.getLastPathSegment();
				// The extension keeps its dot: "rose.png" gives ".png", and a name without a dot
				// gives "".
				String extension = ((fileName != null && fileName.contains(".")) ? fileName.substring(fileName.lastIndexOf(".")) : "");

				// For a wallpaper only the extension is kept, so "rose.png" becomes "wallpaper" +
				// ".png". A missing name becomes wallpaper.jpg, and in the non-wallpaper branch it
				// becomes image.jpg.
				if (forWallpaper) {
					if (fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						extension = ".jpg";
					}
					else {
						extension = (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "");
						fileName = "wallpaper";
					}
				}
				else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						extension = ".jpg";
					}
				}

				File wallpaperDirectory = null;
				// getExternalStoragePublicDirectory exists only from API 8. Older builds assemble
				// the Pictures path by hand, and both branches end in the same album folder.
				if (Build.VERSION.SDK_INT >= 8) {
					wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hitchcock Woods Flora");
				}
				else {
					wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hitchcock Woods Flora");
				}

				if (!wallpaperDirectory.exists()) {
					wallpaperDirectory.mkdirs();
				}

				String wallpaperPath = wallpaperDirectory.getAbsolutePath();
				if (wallpaperPath != null) {
					wallpaperPath = uniqueFileUri(wallpaperPath, fileName, extension);
				}

				if (wallpaperPath != null) {
					wallpaperUri = Uri.parse(wallpaperPath);
				}

				File tempWallpaper = null;
				if (wallpaperUri != null) {
					tempWallpaper = new File(wallpaperUri.getPath());
				}

				if (tempWallpaper != null) {
					try {
						// openFd throws an IOException for assets stored compressed in the APK.
						// That case lands in the catch, which removes the partial file.
						copyAssetToFile(this.getResources().getAssets().openFd(assetName), tempWallpaper);
						// The scan broadcast lets MediaStore index the new file, which
						// setWallpaper then looks up by path.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri);
						sendBroadcast(intent);
					}
					catch (IOException e) {
						e.printStackTrace();
						tempWallpaper.delete();
					}
				}
			}
		}

		return wallpaperUri;
	}



	/**
	 * Maps a grid position to an asset path using the photo_files array, returning "" for an empty
	 * entry. An index outside the array throws. The grid lists the photo_index_files array, so the
	 * two arrays must match entry for entry.
	 */
	private String getPhotoAssetPath(int index) {
		String assetName = "";

		String[] nav = getResources().getStringArray(R.array.Gallery14484_photo_files);
		if (!"".equals(nav[index])) {
			assetName = "Gallery14484/gallery_224394_240792_14484/" + nav[index];
		}

		return assetName;
	}

	private static String uniqueFileUri(String path, String filename, String ext) {
		String fileName = filename + ext;

		File file = new File(path, fileName);

		int count = 0;
		while (file.exists()) {
			fileName = filename + (++count) + ext;
			file = new File(path, fileName);
		}

		String uri = "file://" + path + File.separator + fileName;
		return uri;
	}

	/**
	 * Copies in 8 KB chunks and rethrows any read, write or close failure. Closing the
	 * BufferedOutputStream flushes the final buffered bytes, so the file is complete only after
	 * target.close succeeds.
	 */
	private static void copyAssetToFile(AssetFileDescriptor in, File out) throws IOException {
		InputStream source = null;
		OutputStream target = null;
		byte[] buf = new byte[8192];
		int len = 0;

		try {
			source = new BufferedInputStream(in.createInputStream());
			target = new BufferedOutputStream(new FileOutputStream(out));
			while ((len = source.read(buf)) != -1) {
				target.write(buf, 0, len);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (source != null) {
					source.close();
				}
				if (target != null) {
					target.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Does nothing unless wallpaperEnabled is set. From API 9, or when WallpaperSupport prefers a
	 * chooser, it goes through a "Set as" chooser; otherwise it writes the asset directly as the
	 * wallpaper.
	 */
	private void setWallpaper(int index) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= 9 || WallpaperSupport.prefersChooser()) {
				if (wallpaperEnabled) {
					String assetName = getPhotoAssetPath(index);
					if (assetName != "") {
						// wallpaperEnabled is true here, so the copy is named wallpaper<N><ext>,
						// for example wallpaper.jpg and then wallpaper1.jpg.
						Uri wallpaperUri = buildWallpaperUri(index, wallpaperEnabled);
						File wallpaper = new File(wallpaperUri.getPath());
						Uri contentUri = null;

						String absFilePath = wallpaper.getAbsolutePath();

						// The scan may already have given the file a MediaStore row, so the row is
						// looked up by its DATA path and reused. If no row exists, one is
						// inserted, but only when the copy still exists; after a failed copy
						// contentUri stays null and nothing is launched.
						Cursor c = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.Media._ID}, Images.Media.DATA + "=? ", new String[]{absFilePath}, null);
						if (c != null && c.moveToFirst()) {
							int id = c.getInt(c.getColumnIndex(Images.Media._ID));
							contentUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (wallpaper.exists()) {
							ContentValues values = new ContentValues();
							values.put(Images.Media.DATA, absFilePath);
							contentUri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (c != null) c.close();

						if (contentUri != null) {
							Intent setWallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
							setWallpaper.setDataAndType(contentUri, "image/*");
							setWallpaper.putExtra("mimeType", "image/*");
							Intent chooser = Intent.createChooser(setWallpaper, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							}
							catch (ActivityNotFoundException e) {
								if (WallpaperSupport.hasFallbackSetter()) {
									WallpaperSupport.openFallbackSetter(this);
								}
								else {
									try {
										if (assetName != "") {
											try {
												// Set before setStream so the WALLPAPER_CHANGED
												// broadcast that follows finds it true and shows the
												// success toast.
												wallpaperPending = true;
												try (InputStream is = this.getResources().getAssets().open(assetName)) {
													WallpaperManager.getInstance(this).setStream(is);
												}
												getActivityTitleForAnalytics();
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
			else {// API levels below 9: set the wallpaper directly
				// Direct route: the asset stream goes straight to WallpaperManager with no file
				// copy and no MediaStore entry.
				if (wallpaperEnabled) {
					String assetName = getPhotoAssetPath(index);
					if (assetName != "") {
						try {
							wallpaperPending = true;
							try (InputStream is = this.getResources().getAssets().open(assetName)) {
								WallpaperManager.getInstance(this).setStream(is);
							}
							getActivityTitleForAnalytics();
						}
						catch (IOException ioe) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery14484_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		String[] parentClasses = getResources().getStringArray(R.array.activity_000_classes);
		return parentClasses;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return activityHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id holds the adapter position. It is -1 when the holder had no position, and
		// that case goes to the superclass.
		int index = item.getItemId();

		if (index != -1) {
			switch (item.getGroupId()) {
				case 1: {
					if (!wallpaperEnabled) {
						return true;
					}
					
					// Stored before the permission check so that both the dialog listener and
					// onRequestPermissionsResult can find the request code and the photo.
					permissionRequestCode = 2;
					selectedPosition = index;
					
					// If permission is already granted, the wallpaper is set at once. Otherwise
					// the rationale dialog or a direct request is shown and true is returned; the
					// work continues in onRequestPermissionsResult.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String exceptionMessage = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int button) {
									switch (button) {
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery14484.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
										default:
									}
								}
							};
							
							AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(exceptionMessage).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).create();
							alertDialog.show();
						}
						else {
							ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
						
						return true;
					}
					else {
						setWallpaper(selectedPosition);
					}
					
					return true;
				}
				// Group 2 is used up without any action. onCreateContextMenu adds only groups 1
				// and 3.
				case 2: {
					return true;
				}
				case 3: {
					if (shareEnabled) {
						Intent chooser = null;
						if (shareEnabled) {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							String assetName = getPhotoAssetPath(index);
							if (assetName != "") {
								// Shares a content URI built from the provider authority plus the
								// asset path, typed as image/jpeg. Nothing is copied, so no
								// storage permission is needed.
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev240792.app224394.provider.FileAssetProvider/" + assetName));
								chooser = Intent.createChooser(intent, getString(R.string.share_using));
							}
						}
						if (chooser != null) {
							startActivity(chooser);
						}
					}
					return true;
				}
				default: {
					return super.onContextItemSelected(item);
				}
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before any wallpaper can be set from this screen, so a pending direct set
		// never misses its broadcast.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// The activity id is resolved only while it still holds the -1 default.
		if (activityId == -1) {
			activityId = ActivityIdResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery14484_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			// Example in portrait at 1000x1920: min(333, 640) = 333, 1000/333 = 3, 3 < 3.003 gives
			// 4 columns, and 1000/4 = 250 px. In landscape at 1920x1080: 360, then 5 < 5.33 gives
			// 6 columns of 320 px.
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			thumbnailSize = Math.min(display.getWidth() / ((3)), display.getHeight() / ((3)));

			// Round the column count up so the thumbnails fill the whole width
			columnCount = display.getWidth() / thumbnailSize;
			if ((double) columnCount < ((double) display.getWidth() / thumbnailSize)) {
				columnCount++;
			}
			// thumbnailSize must be final before the adapter creates holders, since
			// PhotoViewHolder sizes each thumbnail from it.
			thumbnailSize = display.getWidth() / columnCount;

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
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this);

			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}

			recyclerView.setAdapter(adapter);
		}

		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// An empty grantResults array, meaning the request was interrupted, is treated the
				// same as a denial: nothing happens.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(selectedPosition);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	protected void setContentView() {
		// The layout must contain R.id.recycler. Without it, onCreate skips all grid setup.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * The field initializers below run before the constructor body and read the photo_index_files
	 * array through the outer activity's resources. getItemCount is that array's length.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private Context context;
		private final LayoutInflater inflater;
		private BitmapCache bitmapCache = null;

		public PhotoAdapter(Context context) {
			this.context = context;

			inflater = LayoutInflater.from(context);
			bitmapCache = BitmapCache.getInstance(context);
		}

		int fileArrayId = R.array.Gallery14484_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(fileArrayId);

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(ViewHolder holder, int position) {
			PhotoViewHolder photoViewHolder = ((PhotoViewHolder) holder);

			if (photoViewHolder != null) {
				if (photoViewHolder.thumbnail != null) {

					BitmapDrawable bitmap = null;

					// The tag is set to the asset path before the cache lookup. It is cleared only
					// when getDrawable returns a drawable at once; when it returns null, the tag
					// keeps the path.
					String uri = "Gallery14484/gallery_224394_240792_14484/" + photoFiles[position];
					if (uri != null) {
						ImageLoadTask loadTask = new ImageLoadTask(photoViewHolder.thumbnail, uri);

						photoViewHolder.thumbnail.setTag(uri);
						bitmap = bitmapCache.getDrawable(uri, loadTask);
					}
					if (bitmap != null) {
						photoViewHolder.thumbnail.setImageDrawable(bitmap);
						photoViewHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated against the parent without attaching it, because RecyclerView attaches the
			// view itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view);
		}

		public final class PhotoViewHolder extends ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			public PhotoViewHolder(View view) {
				super(view);
				view.setOnClickListener(this);

				// With neither action enabled, no listener is attached, so a long press shows no
				// menu.
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {

					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v) {
				// The position is sent as index_position to the detail activity, which is found by
				// class name. If that class is missing, the tap is silently ignored.
				int position = getAdapterPosition();

				try {
					Class<?> contentClass = Class.forName("com.mivorio.dev240792.app224394.Gallery14484_Content");

					Intent intent = new Intent(Gallery14484.this, contentClass);
					if (intent != null) {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("index_position", position);

						IntentLauncher.launch(Gallery14484.this, intent);
					}
				}
				catch (ClassNotFoundException e) {
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Each item uses its action as the group id (1 wallpaper, 3 share) and this
				// position as the item id, which onContextItemSelected reads back.
				int index = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Shows the success toast only while wallpaperPending is set, then clears it, so later
	 * wallpaper changes show nothing.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
