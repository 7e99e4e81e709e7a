/*
 * Shows a grid of photo thumbnails from bundled assets, and a tap opens a detail screen for the
 * chosen position. onCreate sizes square thumbnails from the display and builds a RecyclerView
 * backed by GalleryAdapter, whose view holders bind each asset path through a shared bitmap cache.
 * When the wallpaper or share flag is on, a long-press menu carries the position as the item id
 * into onContextItemSelected. That method either shares the asset through a content URI or, once
 * storage permission is granted, calls setAsWallpaper. setAsWallpaper copies the asset to public
 * pictures storage, registers the copy with the media store and offers a set-as chooser, falling
 * back to writing the asset stream straight to WallpaperManager.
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

public class Gallery14501 extends MivorioActivity {

  /**
   * Request code for the storage permission needed before exporting a wallpaper copy;
   * onRequestPermissionsResult switches on it to resume the wallpaper action.
   */
  private static final int PERMISSION_REQUEST_SET_AS_WALLPAPER = 2;

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  GalleryAdapter adapter;
  /**
   * Request code used by the rationale dialog's OK button; onContextItemSelected sets it to
   * PERMISSION_REQUEST_SET_AS_WALLPAPER before the dialog can be shown.
   */
  int permissionRequestCode;
  int activityId = -1;
  private int lastIndex = -1;
  /**
   * These two flags gate the long-press menu: a holder registers its context menu listener only
   * when either is true, and each flag adds its own entry and enables its own branch in
   * onContextItemSelected.
   */
  private boolean wallpaperEnabled = false;
  private boolean shareEnabled = false;
  /**
   * Raised just before a WallpaperManager write and lowered by the receiver after its success
   * toast, or by the IOException handler; wallpaper changes made while it is false produce no
   * toast.
   */
  private boolean wallpaperSetPending = false;
  private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
  /**
   * Adapter position chosen for the wallpaper, kept across the permission request so the result
   * callback can resume with the same photo.
   */
  private int selectedPosition;
  /**
   * Edge length in pixels of each square thumbnail; it and columnCount are both computed in
   * onCreate from the display size.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  /**
   * 0 selects a vertical list and 1 a column grid with spacing decoration; any other value falls
   * back to a list.
   */
  private int layoutMode = 1;
  private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

  public Gallery14501() {

  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set up the wallpaper change notification system
    final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as this
    // activity instance.
    registerReceiver(wallpaperChangedReceiver, intentFilter);

    // -1 means the activity id has not been resolved yet.
    if (activityId == -1) activityId = ActivityIdResolver.resolve(this);

    setToolbarTitle(R.string.Gallery14501_activity_title);
    recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
    if (recyclerView != null) {

      final Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // The size starts at a third of the shorter side, the column count is rounded up so the
      // columns cover the full width, and the size is then shrunk to fit that many. For 1000x1800,
      // 333 gives 1000/333 = 3, which is below 3.003, so it becomes 4 columns of 250 pixels;
      // 1080x1920 stays at 3 columns of 360.
      this.thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
      this.columnCount = display.getWidth() / this.thumbnailSize;
      if(this.columnCount < (double)display.getWidth() / this.thumbnailSize) this.columnCount++;
      this.thumbnailSize = display.getWidth() / this.columnCount;


      // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
      // relayout of itself.
      recyclerView.setHasFixedSize(true);

      switch (this.layoutMode) {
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

      adapter = new GalleryAdapter(this);
      // Spacing is added only in grid mode, matching the grid layout manager chosen above.
      if (this.layoutMode == 1) recyclerView.addItemDecoration(new GridSpacingDecoration(this));
      recyclerView.setAdapter(adapter);
    }

    AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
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
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Supplies one square thumbnail per entry in the photo index array; item positions are the
   * indexes later used for the detail screen, the context menu item ids and getAssetPath.
   */
  public final class GalleryAdapter extends RecyclerView.Adapter {
    private Context context;
    private final LayoutInflater inflater;
    private BitmapCache bitmapCache = null;
    int photoIndexFilesId = R.array.Gallery14501_photo_index_files;
    Resources resources = Gallery14501.this.getResources();
    /**
     * Read once when the adapter is constructed; its length is the item count.
     */
    String[] photoFiles = resources.getStringArray(photoIndexFilesId);

    public GalleryAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.bitmapCache = BitmapCache.getInstance(context);
    }

    @Override public int getItemCount() {

      return photoFiles.length;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

      final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
      if(photoHolder != null) {

        if (photoHolder.thumbnail != null) {
          // Path relative to the assets folder; getAssetPath builds its paths with the same
          // prefix.
          String photoImage = "Gallery14501/gallery_224394_240792_14501/" + photoFiles[position];
          ImageLoadTask imageLoadTask = new ImageLoadTask(photoHolder.thumbnail, photoImage);
          // The tag records which image this recycled view expects while no drawable has been
          // applied; it is cleared below when the cache returns one at once.
          photoHolder.thumbnail.setTag(photoImage);
          // Set the Thumbnail
          BitmapDrawable bitmap = this.bitmapCache.getDrawable(photoImage, imageLoadTask);
          if(bitmap != null) {
            photoHolder.thumbnail.setImageDrawable(bitmap);
            photoHolder.thumbnail.setTag(null);
          }
        }
      }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      // Inflated without attaching; passing the parent lets the layout params resolve against the
      // RecyclerView.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(view);
    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

      ImageView thumbnail = null;

      public PhotoViewHolder(View itemView) {

        super(itemView);

        itemView.setOnClickListener(this);
        // The context menu listener is registered only when the menu would get at least one entry.
        if(wallpaperEnabled || shareEnabled) itemView.setOnCreateContextMenuListener(this);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Forces every thumbnail to the square size computed in onCreate so the columns fill the
          // display width.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      @Override public void onClick(View view) {

        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no current
        // position; the value is passed on as is.
        int position = getAdapterPosition();

        try {
          // The detail activity is looked up by name, and a ClassNotFoundException makes the click
          // do nothing.
          Class<?> cls = Class.forName("com.mivorio.dev240792.app224394.Gallery14501_Content");
          Intent intent = new Intent(Gallery14501.this, cls);
          // CLEAR_TOP reuses an existing instance of the target activity in the task and finishes
          // the activities above it instead of stacking another.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("index_position", position);
          IntentLauncher.launch(Gallery14501.this, intent);
        }
        catch (ClassNotFoundException ex) {
        }
      }

      @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // The adapter position becomes the menu item id and the group chooses the action, 1 for
        // wallpaper and 3 for share; onContextItemSelected decodes both.
        if(wallpaperEnabled) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        if(shareEnabled) menu.add(3, position, 0, R.string.photo_context_menu_share);
      }
    }
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override public String[] getParentClassNamesArray() {

    // Parent activity class names for up navigation come from a resource array.
    return this.getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override protected boolean isParentReachable() {

    return navigationHelper.isParentReachable(this, "material");
  }

  /**
   * Set the content view on this activity
   */
  @Override protected void setContentView() {
    // onCreate looks up R.id.recycler in this layout and skips all grid setup when it is absent.
    this.setContentView(R.layout.photo_index_main);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {

      return super.onCreateOptionsMenu(menu);

  }

  @Override protected boolean isDetailActivity() {
      return false;
  }

  @Override protected boolean getHandleCustomWindowColor() {
      return false;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override public boolean onContextItemSelected(MenuItem item) {

    // The item id is the adapter position set in onCreateContextMenu; an id of -1 is passed to the
    // superclass.
    final int id = item.getItemId();
    boolean returnVal = true;

    if (id != -1) {
      switch (item.getGroupId()) {
        // Groups 0 and unknown groups go to the superclass; group 2 is consumed without action and
        // returns true.
        case 0: {
          returnVal = super.onContextItemSelected(item);
          break;
        }
        case 1: {
          if(wallpaperEnabled) {
            // Recorded first so the rationale dialog requests the same code that
            // onRequestPermissionsResult matches.
            permissionRequestCode = PERMISSION_REQUEST_SET_AS_WALLPAPER;
            this.selectedPosition = id;
            // With permission already granted the wallpaper is set at once; otherwise the
            // permission result callback resumes with selectedPosition.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = getString(R.string.file_save_permission_request);
                // Attached to both dialog buttons, but only the positive button requests the
                // permission; Cancel just dismisses and nothing further happens.
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery14501.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    }
                  }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();

              }
              else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_SET_AS_WALLPAPER);
              }
            }
            else {
              setAsWallpaper(selectedPosition);
            }
          }
          break;
        }
        case 2: {
          break;
        }
        case 3: {
          if(shareEnabled) {

            Intent resultShareIntent = null;
            if (shareEnabled) {
              Intent shareIntent = new Intent(Intent.ACTION_SEND);
              shareIntent.setType("image/jpeg");
              // Sharing points at the asset through a content URI with no copy; a blank entry
              // yields an empty path, so the chooser stays null and nothing starts.
              String path = getAssetPath(id);
              if (path != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev240792.app224394.provider.FileAssetProvider/" + path));
                resultShareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
              }
            }

            if (resultShareIntent != null) startActivity(resultShareIntent);
          }
          break;
        }
        default:
          returnVal = super.onContextItemSelected(item);
          break;
      }
    }
    else {
      returnVal = super.onContextItemSelected(item);
    }
    return returnVal;
  }

  /**
   * id is an adapter position. On API 9 and later, or when WallpaperSupport prefers a chooser, the
   * asset is exported and handed to a set-as chooser; otherwise it is written straight to
   * WallpaperManager.
   */
  private void setAsWallpaper(int id) {

    if(wallpaperEnabled) {
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.prefersChooser()) {
        if (wallpaperEnabled) {
          String path = getAssetPath(id);
          if (path != "") {
            // The media store is queried by the exported file's absolute path, so an already
            // indexed copy is reused instead of inserted again.
            Uri fileUri = exportImageUri(id, wallpaperEnabled);
            File sharedFile = new File(fileUri.getPath());
            String absPath = sharedFile.getAbsolutePath();
            // Add new image to MediaStore DB
            Uri galleryUri = null;
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absPath}, null);
            if (cursor != null && cursor.moveToFirst()) {
              // The image is already in the media store
              int idCol = cursor.getColumnIndex(MediaStore.Images.Media._ID);
              int imageId = cursor.getInt(idCol);
              galleryUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            }
            else if (sharedFile.exists()) {
              // A new row is inserted only when the exported file exists, with only its DATA
              // column set.
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, absPath);
              galleryUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // The cursor is closed after either branch, whether or not a row was found.
            if (cursor != null) cursor.close();

            if (galleryUri != null) {
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(galleryUri, "image/*");
              intent.putExtra("mimeType", "image/*");
              Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
              // NEW_TASK lets the chooser start its target in a separate task.
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              getActivityTitleForAnalytics();
              try {
                startActivity(chooser);
              }
              catch (ActivityNotFoundException exception) {
                // When no app handles ATTACH_DATA, the fallback setter is used if available;
                // otherwise the asset bytes go directly to WallpaperManager.
                if (WallpaperSupport.hasFallbackSetter()) {
                  WallpaperSupport.openFallbackSetter(this);
                }
                else {
                  try {
                    if (path != "") {
                      try {
                        // Raised before the write so the WALLPAPER_CHANGED broadcast that follows
                        // shows the success toast; an IOException lowers it again and shows the
                        // failure toast.
                        this.wallpaperSetPending = true;
                        try (InputStream fileInputStream = getResources().getAssets().open(path)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(fileInputStream);
                        }
                        getActivityTitleForAnalytics();
                      }
                      catch (IOException ex) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  }
                  catch (NullPointerException npe) {
                    // Do nothing
                  }
                }
              }
            }
          }
        }
      }
      else {
        // Direct path with no exported copy, no media store entry and no chooser.
        String path = getAssetPath(id);
        if (path != "") {
          try {
            this.wallpaperSetPending = true;
            try (InputStream fileInputStream = getResources().getAssets().open(path)) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                wallpaperManager.setStream(fileInputStream);
            }
            getActivityTitleForAnalytics();
          }
          catch (IOException ex) {
            this.wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Looks the position up in the photo_files array. A non-empty entry gets the gallery asset
   * prefix and an empty entry yields "". A position outside the array throws
   * ArrayIndexOutOfBoundsException.
   */
  private String getAssetPath(int position) {
    String path;

    String[] photoFiles = this.getResources().getStringArray(R.array.Gallery14501_photo_files);
    String filePath = photoFiles[position];
    if(!"".equals(filePath)) {
      path = "Gallery14501/gallery_224394_240792_14501/" + filePath;
    }
    else {
      path = "";
    }

    return path;
  }

  private Uri exportImageUri(int id, boolean makeCopyForWallpaper) {

    Uri retVal = null;
    String inputPath = getAssetPath(id);
    if(inputPath != "") {
      Uri inputUri = Uri.parse(inputPath);
      File outputFile = null;
      if (inputUri != null) {
        final String fileName = inputUri.getLastPathSegment();
        // The extension keeps its leading dot and starts at the last dot, so "a.b.png" gives
        // ".png" and a name without a dot gives "".
        String extension = ((fileName != null && fileName.contains(".")) ? fileName.substring(fileName.lastIndexOf(".")) : "");
        String outputName;
        if (makeCopyForWallpaper) {
          if (fileName == null || "".equals(fileName)) {
            outputName = "wallpaper";
            extension = ".jpg";
          }
          else {
            extension = (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "");
            outputName = "wallpaper";
          }
        }
        else {
          if (fileName == null || "".equals(fileName)) {
            outputName = "image";
            extension = ".jpg";
          }
          else {
            outputName = fileName;
          }
        }
        File rootDir;
        // API 8 and later ask the platform for the public pictures directory; older builds
        // assemble the same location under the external storage root.
        if (Build.VERSION.SDK_INT >= 8) {
          rootDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hitchcock Woods Flora");
        }
        else {
          rootDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hitchcock Woods Flora");
        }
        if (!rootDir.exists()) rootDir.mkdirs();

        String outputPath = rootDir.getAbsolutePath();
        String uniqueFileName;
        if (outputPath != null) {
          // Construct the output path from the root path and the file name
          uniqueFileName = buildUniqueFileUri(outputPath, outputName, extension);
        }
        else {
          uniqueFileName = null;
        }
        if (uniqueFileName != null) {
          retVal = Uri.parse(uniqueFileName);
          if (retVal != null) {
            outputFile = new File(retVal.getPath());
          }
        }
        else {
          retVal = null;
        }

        if (outputFile != null) {
          try {
            // Copy the asset to a file
            AssetFileDescriptor fileDescriptor = this.getResources().getAssets().openFd(inputPath);

            // openFd throws an IOException for assets stored compressed in the package; that lands
            // in the catch below, which deletes the partly written output file.
            copyAssetToFile(fileDescriptor, outputFile);

            // Asks the media scanner to index the new file so gallery apps can see it.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retVal);
            this.sendBroadcast(scanIntent);
          }
          catch (IOException ioe) {
            ioe.printStackTrace();
            outputFile.delete();
          }
        }
      }
    }

    return retVal;
  }

  private static String buildUniqueFileUri(String outputPath, String baseUniqueFileName, String fileNameExtension) {

    int counter = 0;
    String uniqueFileName = baseUniqueFileName + fileNameExtension;
    File testFile = new File(outputPath, uniqueFileName);
    while (testFile.exists()) {
      counter++;
      uniqueFileName = baseUniqueFileName + counter + fileNameExtension;
      testFile = new File(outputPath, uniqueFileName);
    }
    String outputUriString = "file://" + outputPath + File.separator + uniqueFileName;
    return outputUriString;
  }

  /**
   * Streams the asset in 8 KB chunks until read returns -1. Read or write failures are printed and
   * rethrown to the caller, and both streams are closed in the finally block, where close failures
   * are also rethrown.
   */
  private static void copyAssetToFile(AssetFileDescriptor inputFd, File outputFile) throws IOException {
    InputStream is = null;
    OutputStream os = null;
    try {
      byte[] buffer = new byte[8192];
      int length;
      is = new BufferedInputStream(inputFd.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(outputFile));
      while ((length = is.read(buffer)) != -1) {
        os.write(buffer, 0, length);
      }
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
      // rethrow so that the calling code is aware that something went wrong
      throw (ioe);
    }
    finally {
      try {
        if (is != null) is.close();
        if (os != null) os.close();
      }
      catch (IOException nestedIoe) {
        nestedIoe.printStackTrace();
        throw(nestedIoe);
      }
    }
  }

  /**
   * Turns the system wallpaper-changed broadcast into a success message for writes started by this
   * activity.
   */
  private final class WallpaperChangedReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Changes that arrive while no write is pending are ignored.
      if (wallpaperSetPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }

  /**
   * Get the type of this activity for analytics reporting
   */
  @Override
  protected String getActivityTypeForAnalytics() {
    // Fixed type label reported for analytics.
    return "Photo Index";
  }

  /**
   * Get the title of this activity for analytics reporting
   */
  @Override
  protected String getActivityTitleForAnalytics() {
    return this.getString(R.string.Gallery14501_activity_title);
  }

  /**
   * Override onDestroy to reverse any code executed in onCreate
   */
  @Override
  public void onDestroy() {
    // Pairs with the registration in onCreate; the receiver must be unregistered before the
    // activity is gone.
    super.onDestroy();
    // Remove the wallpaper change notification system
    unregisterReceiver(wallpaperChangedReceiver);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

    switch (requestCode) {
      case PERMISSION_REQUEST_SET_AS_WALLPAPER: {
        // If the permission is granted proceed with setting the wallpaper
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(this.selectedPosition);
        }
        break;
      }
      default: {
        // Any other request code is left to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
      }
    }
  }
}
