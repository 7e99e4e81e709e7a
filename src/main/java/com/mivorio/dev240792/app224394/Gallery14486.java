/*
 * Shows a grid of bundled photo thumbnails and lets the user open one, set it as wallpaper or
 * share it. The thumbnail size and column count are worked out from the display in onCreate,
 * before the adapter builds any holders that read them. Each thumbnail's context menu carries the
 * action in its group id and the adapter position in its item id, and onContextItemSelected
 * decodes both. Setting a wallpaper needs write-storage permission: the chosen position waits in
 * pendingItemId until permission is granted. The photo is then copied into public Pictures and
 * handed to a chooser, or streamed straight to WallpaperManager, with a registered receiver
 * toasting on success.
 */
package com.mivorio.dev240792.app224394;

import android.Manifest;
import android.app.Dialog;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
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

public class Gallery14486 extends MivorioActivity {

	/**
	 * Request code for the storage permission; onRequestPermissionsResult only acts on results
	 * that carry this code.
	 */
	private static final int REQUEST_WRITE_STORAGE = 2;

	/**
	 * Static, so a single checker instance serves every instance of this activity.
	 */
	private static MivorioActivity.NavigationHelper parentChecker = new MivorioActivity.NavigationHelper();
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;
	int permissionRequestCode;
	/**
	 * Position chosen from the context menu, kept so the wallpaper can still be applied after the
	 * asynchronous permission callback returns.
	 */
	private int pendingItemId;
	
	int activityId = -1;
	private int lastIndex = -1;
	/**
	 * Both flags start false. While wallpaperEnabled is false, applyPhotoAsWallpaper does nothing.
	 * While both are false, holders attach no context menu.
	 */
	private boolean wallpaperEnabled = false;
	private boolean shareEnabled = false;
	/**
	 * Set just before a direct WallpaperManager write so the receiver shows the success toast only
	 * for wallpapers set here.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Side length in pixels of each square thumbnail; zero until onCreate computes it.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 0 selects a vertical list, 1 a grid with columnCount columns; any other value falls back to
	 * the list.
	 */
	private int layoutType = 1;
	
	private final Uri copyAssetToPictures(int itemId, boolean bIsWallpaper) {
		Uri uri = null;
		String assetUriStr = getAssetPath(itemId);
		if (assetUriStr != "") {
			uri = Uri.parse(assetUriStr);
			if (uri != null) {
				String newFileName = uri.getLastPathSegment();
				// Takes the text from the last dot onward, so "a.b.jpg" gives ".jpg" and a name
				// without a dot gives an empty extension.
				String extension = ((newFileName != null && newFileName.contains(".")) ? newFileName.substring(newFileName.lastIndexOf(".")) : "");
				
				// Wallpaper copies are always named "wallpaper" but keep the source extension, so
				// "rose.png" becomes "wallpaper.png". A missing name becomes "wallpaper.jpg"; a
				// missing name in the non-wallpaper branch becomes "image.jpg".
				if (bIsWallpaper) {
					if (newFileName != null && !"".equals(newFileName)) {
						extension = (newFileName.contains(".") ? newFileName.substring(newFileName.lastIndexOf(".")) : "");
						newFileName = "wallpaper";
					} else {
						newFileName = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if (newFileName == null || "".equals(newFileName)) {
						newFileName = "image";
						extension = ".jpg";
					}
				}

				File picturesDirectory;
				if (Build.VERSION.SDK_INT >= 8) {
					picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hitchcock Woods Flora");
				} else {
					// Before API 8 the public pictures directory is built by hand
					picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hitchcock Woods Flora");
				}
				// Creates any missing parent folders so the later FileOutputStream has a directory
				// to write into.
				if(!picturesDirectory.exists()) {
					picturesDirectory.mkdirs();
				}
	
				String directoryPath = picturesDirectory.getAbsolutePath();
				String fileUriStr = null;
				if (directoryPath != null) {
					// Earlier copies are never overwritten; a numbered name is chosen instead.
					fileUriStr = uniqueFileUri(directoryPath, newFileName, extension);
				}
				if (fileUriStr != null) {
					uri = Uri.parse(fileUriStr);
				} else {
					uri = null;
				}
				
				File file;
				if (uri != null) {
					file = new File(uri.getPath());
				} else {
					file = null;
				}
				if (file != null) {
					try {
						// The media scanner broadcast runs only after the copy finishes, so the
						// gallery indexes a complete file.
						copyAsset(getResources().getAssets().openFd(assetUriStr), file);
						sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri) ); // Tell the system that a new media file has been created
					} catch (IOException e) {
						e.printStackTrace();
						// Removes the partly written file when the copy fails.
						file.delete();
					}
				}
			}
		}
		return uri;
	}
	
	/**
	 * Builds the asset-relative path for a position from the photo files array, or returns "" when
	 * that entry is empty. The position must lie within the array.
	 */
	private final String getAssetPath(int itemId) {
		String assetUriStr = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery14486_photo_files);
		if (!"".equals(photoFiles[itemId])) {
			assetUriStr = "Gallery14486/gallery_224394_240792_14486/" + photoFiles[itemId];
		}
		
		return assetUriStr;
	}
	
	private static String uniqueFileUri(String directory, String fileName, String extension) {
		String newFileName = fileName + extension;
		File file = new File(directory, newFileName);
		int i = 0;
		while (file.exists()) {
			i++;
			newFileName = fileName + i + extension;
			file = new File(directory, newFileName);
		}
		
		return "file://" + directory + File.separator + newFileName;
	}
	
	/**
	 * Streams the asset into destination through 8 KB buffered reads until read returns -1. IO
	 * errors are printed and rethrown so the caller can delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File destination) throws IOException {
		final byte[] buf = new byte[8192];
		InputStream in = null;
		OutputStream out = null;
		try {
			InputStream is = assetFileDescriptor.createInputStream();
			in = new BufferedInputStream(is);
			out = new BufferedOutputStream(new FileOutputStream(destination));
			while (true) {
				final int numBytesRead = in.read(buf);
				if (numBytesRead == -1) {
					break;
				}
				out.write(buf, 0, numBytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}
	
	/**
	 * On Gingerbread and later, or when the chooser is preferred, it copies the photo out and
	 * offers it to a chooser that handles ACTION_ATTACH_DATA. On older systems it streams the
	 * asset straight to WallpaperManager.
	 */
	private final void applyPhotoAsWallpaper(int itemId) {
		Uri uri = null;
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersChooser()) {
				if (wallpaperEnabled) {
					String assetUriStr = getAssetPath(itemId);
					if (assetUriStr != "") {
						Uri fileUri = copyAssetToPictures(itemId, wallpaperEnabled);
						File file = new File(fileUri.getPath());
						String path = file.getAbsolutePath();
						ContentResolver contentResolver = getContentResolver();
						// Looks for an existing MediaStore row whose DATA column equals the copied
						// file's absolute path, so its content URI can be reused.
						Cursor cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID }, Media.DATA + "=? ",
							new String[] { path }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							uri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else {
							if (file.exists()) {
								ContentValues values = new ContentValues();
								values.put(Media.DATA, path);

								uri = contentResolver.insert(Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if (cursor != null) cursor.close();
						
						if (uri != null) {
							try {
								// ACTION_ATTACH_DATA with an image type lets the user pick a
								// wallpaper or other "set as" handler. FLAG_ACTIVITY_NEW_TASK
								// starts that handler in its own task.
								Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
								intent.setDataAndType(uri, "image/*");
								intent.putExtra("mimeType", "image/*");
								Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
								chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getActivityTitleForAnalytics();
								startActivity(chooserIntent);
								
							} catch (ActivityNotFoundException ex) {
								// Use another method to set the wallpaper
								if (WallpaperSupport.hasFallbackSetter()) {
									WallpaperSupport.openFallbackSetter(this);
								} else {
									try {
									if (assetUriStr != "") {
										try {
											// The flag is raised before setStream because the
											// WALLPAPER_CHANGED broadcast can arrive as soon as
											// the stream is applied.
											wallpaperPending = true;
											try (InputStream inputStream = getResources().getAssets().open(assetUriStr)) {
												WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
												wallpaperManager.setStream(inputStream);
											}
											getActivityTitleForAnalytics();
										} catch (IOException e) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
									} catch (NullPointerException npe) { }
								}
							}
						}
					}
				}
			} else {
				// Reads the asset directly from the APK, so no copy to external storage happens in
				// this branch.
				String assetUriStr = getAssetPath(itemId);
				if (assetUriStr != "") {
					try {
						wallpaperPending = true;
						try (InputStream inputStream = getResources().getAssets().open(assetUriStr)) {
							WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
							wallpaperManager.setStream(inputStream);
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	/**
	 * Reacts to the system's wallpaper-changed broadcast, but shows the toast only when this
	 * activity started the change, then clears the flag.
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

	/**
	 * Binds one square thumbnail per entry of the index files array, loading images through the
	 * shared BitmapCache.
	 */
	public final class GalleryAdapter extends RecyclerView.Adapter {

		private BitmapCache imageCache = null;
		/**
		 * Thumbnails come from the index array, while getAssetPath reads the photo files array
		 * with the same position.
		 */
		int fileArrayId = R.array.Gallery14486_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(fileArrayId);
		private final LayoutInflater inflater;
		
		public GalleryAdapter(Context context) {
			mContext = context;
			this.inflater = LayoutInflater.from(context);
			this.imageCache = BitmapCache.getInstance(context);
		}
		
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder)holder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				// Thumbnails are read from the same asset folder that getAssetPath uses.
				String assetUriStr = "Gallery14486/gallery_224394_240792_14486/" + photoFiles[position];

				ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, assetUriStr);
				// The view is tagged with the path this bind expects, so a recycled view can be
				// matched against the image meant for it.
				thumbnailHolder.thumbnail.setTag(assetUriStr);
				// If the cache already holds the drawable, it is shown at once and the tag is
				// cleared; otherwise the task built above is passed to the cache.
				BitmapDrawable bitmap = imageCache.getDrawable(assetUriStr, task);
				if (bitmap != null) {
					thumbnailHolder.thumbnail.setImageDrawable(bitmap);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}
		
		private Context mContext;
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
		    ThumbnailViewHolder vh = new ThumbnailViewHolder(v);
		    return vh;
		}
		
		/**
		 * Holds one grid cell, opens the detail screen on tap, and builds the per-item context
		 * menu.
		 */
		public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			
			public ThumbnailViewHolder(View view) {
				super(view);
				
				view.setOnClickListener(this);
				
				// Without either feature, long-press shows no menu.
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Uses the thumbnailSize computed in onCreate, so every cell is a square of
					// equal size.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}
			
			@Override
			public final void onClick(View view) {
				// May be RecyclerView.NO_POSITION (-1) during layout changes; it is passed on
				// unchanged.
				int itemId = getAdapterPosition();
				try {
					// The detail class is resolved by name; if it cannot be found, the tap does
					// nothing.
					Class<?> contentClass = Class.forName("com.mivorio.dev240792.app224394.Gallery14486_Content");
					Intent intent = new Intent(Gallery14486.this, contentClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", itemId);
					IntentLauncher.launch(Gallery14486.this, intent);
				} catch (ClassNotFoundException e) {
				}
			}
			
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int itemId = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(Menu.FIRST, itemId, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(Menu.FIRST + 2, itemId, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery14486_activity_title);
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
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isParentReachable(this, "material");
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
		boolean bResult;
		final int itemId = item.getItemId();
		// -1 means the holder had no adapter position, so the item is not treated as one of this
		// grid's actions.
		if (itemId != -1) {
			bResult = true;
			switch (item.getGroupId()) {
				case Menu.FIRST:
					if (wallpaperEnabled) {
						// The position is stored before any permission prompt so either callback
						// path can apply the same photo.
						permissionRequestCode = REQUEST_WRITE_STORAGE;
						pendingItemId = itemId;
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								
								String rationale = getString(R.string.file_save_permission_request);
								Dialog dialog = new AlertDialog.Builder(this)
									.setMessage(rationale)
										.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
											public final void onClick(DialogInterface dialog, int whichButton) {
												switch (whichButton) {
													case DialogInterface.BUTTON_POSITIVE:
														// Uses permissionRequestCode, which holds
														// REQUEST_WRITE_STORAGE, so the result reaches the
														// matching case in onRequestPermissionsResult.
														ActivityCompat.requestPermissions(Gallery14486.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
														break;
												}
											}
										})
										.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
											public final void onClick(DialogInterface dialog, int whichButton) {
												switch (whichButton) {
													case DialogInterface.BUTTON_POSITIVE:
														break;
												}
											}
										})
										.create();
										dialog.show();
							} else {
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
							}
						} else {
							// Permission is already held, so the wallpaper is applied at once
							// without a callback.
							applyPhotoAsWallpaper(pendingItemId);
						}
					}
					break;
				case Menu.FIRST + 1:
					break;
				case Menu.FIRST + 2:
					if (shareEnabled) {
						Intent intent = null;
						final boolean[] isSharingPhoto = new boolean[] {
							shareEnabled
						};
						if (isSharingPhoto[0]) {
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							String uri = getAssetPath(itemId);
							if (uri != "") {
								String contentAuthority = "com.mivorio.dev240792.app224394";
								intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://" + contentAuthority + ".provider.FileAssetProvider/" + uri));
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							} else {
								intent = null;
							}
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				default:
					bResult = super.onContextItemSelected(item);
			}
		} else {
			bResult = super.onContextItemSelected(item);
		}

		return bResult;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registering here lets WallpaperReceiver hear changes for as long as the activity exists.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// -1 marks activityId as unresolved, so a value set before onCreate is kept.
		if (activityId == -1) {
			activityId = ActivityIdResolver.resolve(this);
		}
		
		setToolbarTitle(R.string.Gallery14486_activity_title);

		this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
		    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		    // Starts from a third of the shorter side, rounds the column count up, then widens the
		    // cells to fill the width exactly. For example, 1920x1080: min(640,360)=360;
		    // 1920/360=5 but 5<5.33, so 6 columns; size becomes 320.
		    thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
		    columnCount = (int)(display.getWidth() / thumbnailSize);
		    if (columnCount < (double)display.getWidth() / thumbnailSize) {
		    	++columnCount;
		    }
		    thumbnailSize = (int)(display.getWidth() / columnCount);
		    
		    // Configure the existing recyclerView and its layout manager
		    recyclerView.setHasFixedSize(true);
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				// The grid uses the column count computed above, so thumbnails exactly fill each
				// row.
				layoutManager = new ColumnGridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
		    recyclerView.setLayoutManager(layoutManager);

		    // Specify an adapter
		    adapter = new GalleryAdapter(this);
		    if (layoutType == 1) {
		        // Spacing is added only for the grid layout.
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
		
		// Balances the registration in onCreate; skipping it would leak the receiver.
		this.unregisterReceiver(wallpaperReceiver);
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
			case REQUEST_WRITE_STORAGE:
				// Only the first result is read because a single permission is requested.
				if (grantResults.length > 0) {
					// If request is cancelled, the result arrays are empty.
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						applyPhotoAsWallpaper(pendingItemId);
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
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
		// Supplies the layout that holds the recycler and ad container that onCreate looks up.
		this.setContentView(R.layout.photo_index_main);
	}
}
