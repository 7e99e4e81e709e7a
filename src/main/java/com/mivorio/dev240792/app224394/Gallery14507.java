/*
 * Shows a scrolling grid of photo thumbnails read from the app's assets, and offers a long-press
 * menu to set a photo as wallpaper or share it. onCreate sizes square thumbnails from the display
 * width, builds the layout manager and PhotoAdapter, and registers a wallpaper-change receiver
 * that onDestroy unregisters. Tapping a thumbnail opens a content activity with the tapped
 * position. The wallpaper menu item checks write-storage permission first and keeps the index in
 * selectedIndex, so onRequestPermissionsResult can resume. setAsWallpaper either streams the asset
 * to WallpaperManager, or copies it to public Pictures storage and offers an ACTION_ATTACH_DATA
 * chooser.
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

public class Gallery14507 extends MivorioActivity {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult;
     * permissionRequestCode carries the same value into the rationale dialog's listener.
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * -1 means not yet resolved; onCreate fills it from ActivityIdResolver only while it still
     * holds -1.
     */
    int activityId = -1;

    /**
     * Static, so all instances of this activity share one helper; only isParentReachable reads it.
     */
    private static MivorioActivity.NavigationHelper navigator = new MivorioActivity.NavigationHelper();

    private int lastIndex = -1;
    /**
     * Gates both the wallpaper menu item and setAsWallpaper itself; false as declared here.
     */
    private boolean wallpaperEnabled = false;
    /**
     * Gates the share menu item; PhotoViewHolder registers a context menu only when this or
     * wallpaperEnabled is true.
     */
    private boolean shareEnabled = false;
    /**
     * Set true just before a direct WallpaperManager write and cleared on failure, or by
     * WallpaperReceiver after it shows its toast.
     */
    private boolean wallpaperApplied = false;
    /**
     * Photo index kept across the asynchronous permission request, so the wallpaper action can
     * resume with the right photo.
     */
    private int selectedIndex;
    int permissionRequestCode;

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperReceiver();

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * thumbnailSize and columnCount are computed in onCreate and read when each PhotoViewHolder is
     * built. layoutMode 1 selects the spaced grid; any other value selects a plain list.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = 1;

    // Appends an increasing number to the base name until no file with that name exists.
    private static String uniqueFileUri(String baseDir, String baseFilename, String extension) {
        // Worked example: base "wallpaper" and extension ".jpg" try wallpaper.jpg, then
        // wallpaper1.jpg, then wallpaper2.jpg. The counter goes between the base name and the
        // extension.
        String filename = baseFilename + extension;
        File file = new File(baseDir, filename);
        int indexSuffix = 0;
        while (file.exists()) {
            indexSuffix++;
            filename = baseFilename + indexSuffix + extension;
            file = new File(baseDir, filename);
        }
        return "file://" + baseDir + File.separator + filename;
    }

    /**
     * Copies the descriptor's bytes into destFile in 8 KB chunks. An IOException is logged and
     * rethrown, so copyAssetToPictures can delete the partial file. Both streams are closed in
     * finally, and a close failure is rethrown too.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor,
                                   File destFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int count;
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            // read returns -1 at end of stream and may fill only part of the buffer, so only count
            // bytes are written each pass.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch(IOException e1) {
                e1.printStackTrace();
                throw e1;
            }
        }
    }

    private Uri copyAssetToPictures(int index, boolean isWallpaper) {
        Uri photoUri = null;
        final String assetFilename = getPhotoAssetPath(index);
        if (assetFilename == "") {
            return photoUri;
        }

        Uri assetUri = Uri.parse(assetFilename);
        if (assetUri == null) {
            return photoUri;
        }

        File destFile = null;
        String baseFilename = "";
        String origFilename;
        String extension;
        origFilename = assetUri.getLastPathSegment();
        // The extension keeps its dot: "rose.jpg" gives ".jpg", and a name without a dot gives "".
        extension = ((origFilename != null && origFilename.contains(".")) ? origFilename.substring(origFilename.lastIndexOf(".")) : "");
        // Wallpaper copies always use the base name "wallpaper" with the original extension. Other
        // copies use the original file name as the base. A null or empty last segment falls back
        // to ".jpg".
        if (isWallpaper) {
            if (origFilename == null || "".equals(origFilename)) {
                baseFilename = "wallpaper";
                extension = ".jpg";
            } else {
                baseFilename = "wallpaper";
                extension = (origFilename.contains(".") ? origFilename.substring(origFilename.lastIndexOf(".")) : "");
            }
        } else {
            if (origFilename == null || "".equals(origFilename)) {
                baseFilename = "image";
                extension = ".jpg";
            } else {
                baseFilename = origFilename;
            }
        }


        final File picturesDir;
        // From FROYO on, the platform's public Pictures directory is used; older versions build
        // the same path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Hitchcock Woods Flora");
        } else {
            picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "Pictures" + File.separator + "Hitchcock Woods Flora");
        }

        // mkdirs also creates missing parents. Its result is not checked, so a failure to create
        // the folder shows up as an IOException during the copy.
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }
        String photoUriString = null;

        final String picturesDirPath = picturesDir.getAbsolutePath();
        if (picturesDirPath != null) {
            photoUriString = uniqueFileUri(picturesDirPath, baseFilename, extension);
        }

        if (photoUriString != null) {
            photoUri = Uri.parse(photoUriString);

            if (photoUri != null) {
                destFile = new File(photoUri.getPath());
            }
        }

        if (destFile != null) {
            try {
                copyStream(getResources().getAssets().openFd(assetFilename), destFile);
                // Sent only after a successful copy, so the media store can index the new file.
                // Scanning runs asynchronously, which is why setAsWallpaper inserts a record
                // itself when its query finds none.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
            } catch (IOException e) {
                e.printStackTrace();
                destFile.delete();
            }
        }

        return photoUri;
    }

    /**
     * Handles ACTION_WALLPAPER_CHANGED. It shows the success toast only after this activity set
     * the wallpaper directly, then clears the flag so later changes stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperApplied) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperApplied = false;
            }
        }
    }

    /**
     * Maps a position to an asset path inside the gallery folder, using the photo_files array. An
     * empty entry returns "", which callers treat as no photo. An index past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int index) {
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery14507_photo_files);

        if (!"".equals(photoFiles[index])) {
            return "Gallery14507/gallery_224394_240792_14507/" + photoFiles[index];
        } else {
            return "";
        }
    }

    /**
     * Does nothing unless wallpaperEnabled. Below GINGERBREAD, unless
     * WallpaperSupport.prefersChooser(), the asset is streamed straight into WallpaperManager.
     * Otherwise it is copied to Pictures, given a media-store URI and handed to a "set as"
     * chooser.
     */
    private void setAsWallpaper(int photoPosition) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {
                final String wallpaperPath = getPhotoAssetPath(photoPosition);
                if (wallpaperPath == "") {
                    return;
                }

                try {
                    // Set before setStream so the flag is already true when the wallpaper-change
                    // broadcast reaches WallpaperReceiver.
                    wallpaperApplied = true;
                    try (InputStream is = getResources().getAssets().open(wallpaperPath)) {
                        WallpaperManager.getInstance(this).setStream(is);
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperApplied = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            } else if (wallpaperEnabled) {
                final String assetPath = getPhotoAssetPath(photoPosition);
                if (assetPath == "") {
                    return;
                }

                // Assets have no file path of their own, so the copy gives the media store and
                // other apps a real file to read.
                final Uri photoUri = copyAssetToPictures(photoPosition, wallpaperEnabled);
                final File file = new File(photoUri.getPath());
                final String filePath = file.getAbsolutePath();

                String contentUri;
                Uri finalUri = null;
                // Looks up an existing media-store row whose DATA column equals the copied file's
                // path; a hit gives a content URI ending in that row's _ID.
                final Cursor cursor = getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                        new String[] { filePath }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    final int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    final int fileId = cursor.getInt(columnIndex);
                    contentUri = String.valueOf(fileId);
                    finalUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentUri);
                } else if (file.exists()) {
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    finalUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) cursor.close();

                if (finalUri != null) {
                    String mimeType = "image/*";
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(finalUri, mimeType);
                    intent.putExtra("mimeType", mimeType);
                    final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Fallback order when no activity handles the chooser: WallpaperSupport's
                        // fallback setter if one exists, otherwise a direct stream of the asset.
                        if (WallpaperSupport.hasFallbackSetter()) {
                            WallpaperSupport.openFallbackSetter(this);
                        } else {
                            // No app handles "set as": set the wallpaper directly.
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperApplied = true;
                                        try (InputStream is = getResources().getAssets().open(assetPath)) {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperApplied = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The item id carries the adapter position and the group id carries the action (1 wallpaper, 3
     * share), as added in onCreateContextMenu. An id of -1, the value getAdapterPosition returns
     * for an unbound holder, is passed to super. Group 2 is consumed with no action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int index = item.getItemId();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }

        Intent chooser;
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Stored because a permission grant arrives later, through
                    // onRequestPermissionsResult, which reads selectedIndex.
                    permissionRequestCode = PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE;
                    selectedIndex = index;
                    final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    if (ContextCompat.checkSelfPermission(this, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Only the dialog's OK button requests the permission; Cancel matches no
                        // case in the switch, so the wallpaper is not set.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            final String message = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener listener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery14507.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                    break;
                                            }
                                        }
                                    };
                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    } else {
                        // Permission is already granted, so the wallpaper is set at once.
                        setAsWallpaper(selectedIndex);
                    }
                }
                return true;
            case 2:
                return true;
            case 3:
                chooser = null;
                if (shareEnabled) {
                    // The photo is shared through a content URI for the app's asset provider
                    // rather than a copied file. The MIME type is fixed to image/jpeg whatever the
                    // asset's extension.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    final String shareAssetPath = getPhotoAssetPath(index);
                    if (shareAssetPath != "") {
                        intent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.mivorio.dev240792.app224394.provider.FileAssetProvider/"
                                        + shareAssetPath));
                        chooser = Intent.createChooser(intent, getString(R.string.share_using));
                    }
                }
                // chooser stays null when sharing is off or the asset path is empty; the item is
                // still reported as handled.
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, filter);

        if (activityId == - 1) {
            activityId = ActivityIdResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery14507_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            // Worked example: on 1000x1800, min(333, 600) gives 333. 1000/333 is 3 in integers but
            // 3.003 as a double, so columnCount rises to 4 and thumbnailSize becomes 1000/4 = 250.
            // On 1080x1920, 1080/360 is exactly 3, so there are 3 columns of 360. Rounding the
            // column count up keeps the tiles within the display width.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            double colsD;
            colsD = (double) display.getWidth() / thumbnailSize;
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < colsD) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // Mode 1 gives a ColumnGridLayoutManager with columnCount columns; modes 0 and any
            // other value give a vertical list.
            switch (layoutMode) {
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

            adapter = new PhotoAdapter(this);

            // The spacing decoration is added only in grid mode.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        // Runs whether or not the recycler view was found.
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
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
            case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedIndex);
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
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery14507_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The "material" argument is passed to the shared navigator unchanged.
        return navigator.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Binds thumbnails from the photo_index_files array, and the item count is that array's
     * length. The field initialisers read resources when the adapter is built, so the file list is
     * fixed for the adapter's lifetime.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private Context context;
        private final LayoutInflater inflater;
        private BitmapCache bitmapCache = null;
        int photoFilesResId = R.array.Gallery14507_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoFilesResId);

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            bitmapCache = BitmapCache.getInstance(context);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // The thumbnail path is built from the same gallery folder as getPhotoAssetPath,
                // but uses the index-files array.
                String path = "Gallery14507/gallery_224394_240792_14507/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, path);
                // The tag records which path this view expects, since holders are recycled. It is
                // cleared when the cache returns a drawable straight away.
                photoViewHolder.thumbnail.setTag(path);
                BitmapDrawable dw = bitmapCache.getDrawable(path, task);
                if (dw != null) {
                    photoViewHolder.thumbnail.setImageDrawable(dw);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Each holder opens the content activity on tap, and builds the context menu only when it
         * registered for it in its constructor.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                        itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is forced to a square of thumbnailSize, as computed in
                    // onCreate.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // getAdapterPosition returns -1 when the holder is no longer bound, and that value
                // would be passed on unchanged.
                final int position = this.getAdapterPosition();

                try {
                    // The target activity is looked up by name; if the class cannot be loaded, the
                    // tap does nothing.
                    Class<?> cls = Class.forName("com.mivorio.dev240792.app224394.Gallery14507_Content");
                    Intent intent = new Intent(Gallery14507.this, cls);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);

                    IntentLauncher.launch(Gallery14507.this, intent);
                } catch(ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
