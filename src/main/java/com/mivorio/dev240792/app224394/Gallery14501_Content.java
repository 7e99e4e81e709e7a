/*
 * Shows a swipeable gallery of photos bundled as app assets, one fragment per page, with titles
 * and captions taken from parallel string arrays. The pager adapter builds a PhotoViewerFragment
 * for each position and keeps weak references to them, so the activity can switch caption
 * visibility on every live page; that flag survives recreation through the saved-state bundle.
 * Menu and context-menu actions share the current photo through a content URI or set it as
 * wallpaper. Wallpaper first checks external-storage write permission, then either streams the
 * asset straight to WallpaperManager or copies it to the public Pictures folder, finds or inserts
 * its MediaStore row and offers an attach-data chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast when a direct wallpaper set is pending.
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
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery14501_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * One helper is shared by every instance of this activity. It is used here only to decide
     * whether the parent screen is reachable.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
    /**
     * Created with the activity and registered and unregistered across onCreate and onDestroy. As
     * an inner class it reads and clears wallpaperPending on this instance.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int lastPosition = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean handleIndexExtra = true;
    /**
     * Gates the wallpaper entries in both menus and both wallpaper branches in setAsWallpaper.
     */
    private boolean canSetWallpaper = false;
    /**
     * Gates the share entries in both menus, and createShareIntent returns null while it is false.
     */
    private boolean canShare = false;
    /**
     * Default caption visibility on a fresh start. When false, the captions toggle is also removed
     * from the options menu.
     */
    private boolean captionsEnabledDefault = true;
    /**
     * Set to true just before a direct WallpaperManager.setStream call. It is cleared by an
     * IOException or by the receiver once the wallpaper-changed broadcast arrives, so the success
     * toast appears at most once per set.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in declaration order, so this reads the already-initialized true
     * value; onCreate assigns it again anyway.
     */
    private boolean captionsVisible = this.captionsEnabledDefault;
    /**
     * Obtained in onCreate and handed to every fragment that getItem creates.
     */
    private BitmapCache bitmapCache = null;
    /**
     * Set to 2 before each request and used by the rationale dialog. The direct request passes the
     * literal 2, and onRequestPermissionsResult matches case 2.
     */
    private int permissionRequestCode;

    // Builds a "file://" URI inside dir that does not collide with an existing file.
    private static String uniqueFileUri(String dir, String name, String extension) {
        int counter = 0;
        String fileName = name + extension;

        File file;
        for (file = new File(dir, fileName); file.exists(); file = new File(dir, fileName)) {
            ++counter;
            fileName = name + counter + extension;
        }

        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Copies the asset's bytes into destination through an 8 KB buffer. A read, write or close
     * failure is logged and rethrown, so the caller can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File destination) throws IOException {
        BufferedOutputStream output = null;
        BufferedInputStream input = null;
        byte[] buffer = new byte[8192];

        try {
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destination));

            // read returns -1 at end of stream. Only the count actually read is written, so a
            // final partial chunk is not padded with stale buffer bytes.
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }

                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its remaining bytes, so a failure while writing
            // the tail also surfaces here as an IOException.
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
                throw closeException;
            }

        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The same title string is used for the toolbar in onCreate.
        return this.getString(R.string.Gallery14501_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity classes come from a resource array rather than from code.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Passes the fixed key "material" to the shared helper.
        return navigationHelper.isParentReachable(this, "material");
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
        // getCurrentItem is checked against -1 before any action uses the position.
        int currentItem = this.pager.getCurrentItem();
        boolean handled;
        if (currentItem != -1) {
            // Groups match the ones added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Both items have id 0, so the switch is on the group. Group 2 is consumed without any
            // action.
            switch (item.getGroupId()) {
                case 1:
                    if (this.canSetWallpaper) {
                        // Goes through the permission check, which sets the wallpaper at once when
                        // permission is already granted.
                        this.requestStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.canShare) {
                        Intent shareIntent = this.createShareIntent(currentItem);
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    // Unknown groups go to the superclass, and that result is returned directly.
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs in order: title, caption flag, bitmap cache, receiver, pager, starting page, then
        // the ad. The pager must have its adapter before setCurrentItem can use a position.
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery14501_activity_title);
        if (savedInstanceState != null) {
            // A missing "CaptionState" key falls back to visible.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsEnabledDefault;
        }

        this.bitmapCache = BitmapCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here so it is live for the whole lifetime of the activity; onDestroy
        // unregisters it.
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        // The view comes from the layout set in setContentView(), which the base class is expected
        // to call before this point.
        this.pager = (PhotoViewPager) this.findViewById(R.id.pager);
        // A 16 dp gap between pages, e.g. 32 px at density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.handleIndexExtra) {
            Bundle extras = this.getIntent().getExtras();
            int position = -1;
            if (extras != null) {
                // Without extras, or with a missing key, position stays -1 and the pager stays on
                // page 0.
                position = extras.getInt("index_position", -1);
            }

            if (position != -1) {
                // false jumps straight to the page without a smooth-scroll animation.
                this.pager.setCurrentItem(position, false);
            }
        }
        // The ad goes into the layout's contentAdLayout container, with the content placement.
        LinearLayout host = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, host, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Each option is added only when its capability flag is set. A menu with neither option
        // shows only the header title.
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.canSetWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is trimmed afterwards: the captions toggle is removed when captions
        // are off by default, and the wallpaper item is removed when wallpaper cannot be set.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        MenuItem shareItem;
        if (menu != null) {
            if (!this.captionsEnabledDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.canShare) {
            // Share is added at runtime with the R.id.share id, so onOptionsItemSelected handles
            // it in the same switch as the inflated items.
            shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                // SHOW_AS_ACTION_ALWAYS keeps Share in the toolbar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.captions:
                // The toggled flag also feeds getItem, so fragments created later start in the
                // same state.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                // Only the visible page animates its change.
                this.setFragmentCaptions(currentItem, this.captionsVisible, true);

                // The other live pages switch without animation. A reference is null for a
                // position that was never instantiated; get() is null once destroyItem cleared it
                // or the fragment was collected. Both cases are skipped.
                for (int index = 0; index < this.pagerAdapter.getCount(); ++index) {
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(index);
                    PhotoViewerFragment fragment;
                    if (reference != null) {
                        fragment = (PhotoViewerFragment) reference.get();
                    } else {
                        fragment = null;
                    }

                    if (index != currentItem && fragment != null) {
                        fragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                // This item only exists when canSetWallpaper is true, because onCreateOptionsMenu
                // removes it otherwise.
                this.requestStoragePermission();
                break;
            case R.id.share:
                // The share item is only added when canShare is true.
                Intent shareIntent = this.createShareIntent(this.pager.getCurrentItem());
                this.startActivity(shareIntent);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2 is the request code used by requestStoragePermission in both of its request paths.
        switch (requestCode) {
            case 2:
                // An empty grantResults means the request was interrupted. Only an explicit grant
                // proceeds, and it acts on whatever page is current when the answer arrives.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(this.pager.getCurrentItem());
                }
                break;
            default:
                // Other request codes are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key and default as onCreate. It runs before super, so the flag is set
            // before views restore their state.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under "CaptionState", which onCreate and onRestoreInstanceState both read
            // back.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }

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
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // While dragging, the page at position and the one after it are both on screen, so both
        // get the current flag. Past the last page, position + 1 is out of range and
        // setFragmentCaptions ignores it; for example, with 5 pages and position 4, index 5 is
        // skipped.
        this.setFragmentCaptions(position, this.captionsVisible, false);
        this.setFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // pager.cachedState is cleared before the new page's captions are applied.
        this.pager.cachedState = null;
        // Without animation, because the page has just settled into view.
        this.setFragmentCaptions(position, this.captionsVisible, false);
    }

    @Override
    protected void setContentView() {
        // The layout must provide the pager and contentAdLayout views that onCreate looks up.
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Three outcomes: already granted sets the wallpaper at once; after an earlier denial a
     * rationale dialog appears first; otherwise the system request is shown directly.
     */
    private void requestStoragePermission() {
        this.permissionRequestCode = 2;
        // Any result other than PERMISSION_GRANTED means the permission is missing. In that case
        // the wallpaper is set only after the user answers the request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // This returns true when the user has denied the permission before without choosing
            // not to be asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Cancel does nothing, so no permission is requested and no
                            // wallpaper is set.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery14501_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery14501_Content.this.permissionRequestCode);
                            default:
                        }
                    }
                };
                (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // The literal 2 equals permissionRequestCode, which was set above.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // With permission already held, the page that is current right now is used.
            this.setAsWallpaper(this.pager.getCurrentItem());
        }

    }

    private void setFragmentCaptions(int position, boolean visible, boolean animate) {
        // The range check covers -1 and the position + 1 lookahead from onPageScrolled.
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            // Goes through the adapter's override, which also refreshes the weak reference. The
            // base FragmentStatePagerAdapter returns the existing fragment or builds a new one
            // through getItem.
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }

    }

    /**
     * Wraps an ACTION_SEND intent in a chooser. The result is null when sharing is off or the
     * index has no photo.
     */
    private Intent createShareIntent(int position) {
        Intent chooserIntent = null;
        if (this.canShare) {
            Intent shareIntent;
            if (this.canShare) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                // The type is always image/jpeg, whatever the asset's extension.
                shareIntent.setType("image/jpeg");
                String photoPath = this.getPhotoPath(position);
                // getPhotoPath returns "" for an invalid index or a blank entry, and that case
                // produces no intent.
                if (photoPath != "") {
                    // The fixed content prefix is followed by the asset-relative path, for example
                    // ".../Gallery14501/gallery_224394_240792_14501/rose.jpg" for an entry
                    // "rose.jpg".
                    Uri streamUri = Uri.parse("content://com.mivorio.dev240792.app224394.provider.FileAssetProvider/" + photoPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
                } else {
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }

            if (shareIntent != null) {
                chooserIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return chooserIntent;
    }

    private Uri copyToPictures(int position, boolean asWallpaper) {
        File destFile = null;
        String path = getPhotoPath(position);
        if (path != "") {
            // The path is relative to assets, so its last segment is the asset's file name.
            Uri photoUri = Uri.parse(path);
            if (photoUri != null) {
                String title = photoUri.getLastPathSegment();
                // The extension keeps its dot: "rose.png" gives ".png", and a name without a dot
                // gives "".
                String extension = ((title != null && title.contains(".")) ? title.substring(title.lastIndexOf(".")) : "");
                // asWallpaper only changes naming. True saves under the base name "wallpaper" with
                // the asset's extension; false keeps the asset's own name.
                if (asWallpaper) {
                    if (title != null && !"".equals(title)) {
                        extension = (title.contains(".") ? title.substring(title.lastIndexOf(".")) : "");
                        title = "wallpaper";
                    } else {
                        title = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (title == null || "".equals(title)) {
                    title = "image";
                    extension = ".jpg";
                }

                File picturesDir;
                // getExternalStoragePublicDirectory exists from API 8 on. Older versions build the
                // same Pictures subfolder path by hand.
                if (Build.VERSION.SDK_INT >= 8) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hitchcock Woods Flora");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hitchcock Woods Flora");
                }

                if (!picturesDir.exists()) {
                    // If the folder cannot be created, opening the output file fails later, and
                    // the IOException handler below deals with it.
                    picturesDir.mkdirs();
                }

                String filePath = picturesDir.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileUri(filePath, title, extension);
                }

                Uri fileUri;
                if (filePath != null) {
                    fileUri = Uri.parse(filePath);
                    if (fileUri != null) {
                        destFile = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }

                // A copy failure is logged, the partial file deleted and the URI still returned,
                // so callers check the file on disk; setAsWallpaper does this with exists().
                if (destFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package. A
                        // compressed asset makes it throw FileNotFoundException, which the catch
                        // below handles.
                        copyStream(this.getResources().getAssets().openFd(path), destFile);
                        // The scan broadcast is asynchronous, so setAsWallpaper cannot count on a
                        // MediaStore row existing and inserts one when its query finds none.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        this.sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        destFile.delete();
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    private void setAsWallpaper(int position) {
        Uri photoUri = null;
        // Both branches require canSetWallpaper.
        if (this.canSetWallpaper)
            if (Build.VERSION.SDK_INT < 9 && !WallpaperSupport.prefersChooser()) {
                String wallpaperPath = getPhotoPath(position);
                if (wallpaperPath != "") {
                    try {
                        // The flag is set before setStream so that the wallpaper-changed broadcast
                        // produces the success toast.
                        wallpaperPending = true;
                        // Try-with-resources closes the asset stream even when setStream throws.
                        try (InputStream stream = this.getResources().getAssets().open(wallpaperPath)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.canSetWallpaper) {
                String path = getPhotoPath(position);
                if (path != "") {
                    // canSetWallpaper is true in this branch, so the copy is saved under the base
                    // name "wallpaper".
                    Uri pictureUri = this.copyToPictures(position, this.canSetWallpaper);
                    File pictureFile = new File(pictureUri.getPath());
                    String pictureFilePath = pictureFile.getAbsolutePath();
                    // Looks up an existing MediaStore row whose _data column equals the copy's
                    // absolute path.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{pictureFilePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        // Example: row id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                        photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (pictureFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", pictureFilePath);
                        photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed on every path through the lookup.
                    if (cursor != null) cursor.close();

                    if (photoUri != null) {
                        // ACTION_ATTACH_DATA with an image type lets the user choose a wallpaper
                        // setter or another "set as" handler for the MediaStore URI.
                        Intent photoSetIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        photoSetIntent.setDataAndType(photoUri, "image/*");
                        photoSetIntent.putExtra("mimeType", "image/*");
                        Intent photoSetChooserIntent = Intent.createChooser(photoSetIntent, this.getString(R.string.set_as_chooser_title));
                        // FLAG_ACTIVITY_NEW_TASK starts the chooser as a new task.
                        photoSetChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();

                        try {
                            this.startActivity(photoSetChooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperSupport.hasFallbackSetter()) {
                                WallpaperSupport.openFallbackSetter(this);
                            } else {
                                try {
                                    if (path != "") {
                                        try {
                                            wallpaperPending = true;
                                            try (InputStream stream = this.getResources().getAssets().open(path)) {
                                                WallpaperManager.getInstance(this).setStream(stream);
                                            }
                                            this.getActivityTitleForAnalytics();
                                        } catch (IOException ioException) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // Ignored: the wallpaper is simply left unchanged.
                                }
                            }
                        }
                    }
                }
            }

    }

    /**
     * Maps a pager index to its asset path under the gallery folder. Example: index 0 with entry
     * "rose.jpg" gives "Gallery14501/gallery_224394_240792_14501/rose.jpg"; an out-of-range index
     * or a blank entry gives "".
     */
    private String getPhotoPath(int index) {
        String[] photoPaths = getResources().getStringArray(R.array.Gallery14501_photo_files);
        String path = "";
        if (index >= 0 && index < photoPaths.length && !"".equals(photoPaths[index])) {
            path = "Gallery14501/gallery_224394_240792_14501/" + photoPaths[index];
        }
        return path;
    }

    /**
     * Receives every ACTION_WALLPAPER_CHANGED broadcast while registered, whatever set the
     * wallpaper. Only the pending flag decides whether a toast appears.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery14501_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag means later wallpaper changes show no toast until another
                // direct set starts.
                Gallery14501_Content.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Creates one PhotoViewerFragment per entry in the photo files array and keeps weak references
     * to the live ones, so the activity can reach them without keeping destroyed pages alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps each position to its fragment; instantiateItem fills it and destroyItem clears the
         * reference. Entries are never removed, so a lookup can return a reference whose get() is
         * null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but stays in the map, which is why callers check both the
            // reference and its get() result.
            WeakReference<Fragment> reference = this.fragmentRefs.get(position);
            if (reference != null) {
                reference.clear();
            }

        }

        @Override
        public final int getCount() {
            // The files array defines the page count and is read again from resources on each
            // call.
            return Gallery14501_Content.this.getResources().getStringArray(R.array.Gallery14501_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery14501_Content.this.getResources();
            PhotoViewerFragment fragment = null;
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery14501_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery14501_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery14501_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // Titles and captions use the same index as files, so each of those arrays
                    // needs at least as many entries as the files array, or this index goes out of
                    // bounds.
                    fragment = PhotoViewerFragment.newInstance("Gallery14501/gallery_224394_240792_14501/" + files[position], titles[position], captions[position], Gallery14501_Content.this.captionsVisible, Gallery14501_Content.this.bitmapCache);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the existing fragment or one created through getItem. The
            // weak reference is replaced each time so it always points at the current instance.
            PhotoViewerFragment fragment = (PhotoViewerFragment) super.instantiateItem(container, position);
            if (fragment != null) {
                WeakReference<Fragment> reference = this.fragmentRefs.get(position);
                if (reference != null) {
                    reference.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return fragment;
        }
    }
}
