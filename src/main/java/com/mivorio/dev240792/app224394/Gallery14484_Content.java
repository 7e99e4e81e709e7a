/*
 * Shows a swipeable pager of photos bundled as app assets, with one PhotoViewerFragment per entry
 * of the photo-files string array, and lets the user toggle captions, share a photo or use it as
 * wallpaper. Caption visibility is one flag shared by every page: it is saved in the instance
 * state, read when fragments are created, and pushed to live fragments through the adapter's
 * weak-reference map. The wallpaper action always starts with a storage-permission check that
 * leads to setPhotoAs. That method either streams the asset straight into WallpaperManager, or
 * exports a copy to public Pictures, registers it with MediaStore and offers a "set as" chooser. A
 * receiver is registered in onCreate and unregistered in onDestroy, and shows a success toast when
 * a wallpaper this activity set is pending.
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

public class Gallery14484_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance shares one helper; in the code shown it is read only by
     * isParentReachable.
     */
    private static MivorioActivity.NavigationHelper navigationHelper;
    int selectedIndex;
    /**
     * Holds the code used when the rationale dialog asks for permission again;
     * ensureStoragePermission sets it to 2, which is the case onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * When true, onCreate opens the pager at the index passed in the launching intent.
     */
    private boolean restorePosition;
    /**
     * Gates the wallpaper menu item, its context-menu entry and setPhotoAs itself.
     */
    private boolean canSetWallpaper;
    /**
     * Gates the share menu item, its context-menu entry and createShareIntent.
     */
    private boolean canShare;
    /**
     * Initial caption state, and whether the captions toggle stays in the options menu.
     */
    private boolean defaultCaptions;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Set to true just before a wallpaper stream is written and cleared on failure; the receiver
     * reports success only while it is true.
     */
    private boolean wallpaperPending;
    /**
     * Current caption state applied to every page; getItem reads it when creating fragments.
     */
    private boolean captionsVisible;
    /**
     * Obtained in onCreate and handed to every fragment the adapter creates.
     */
    private BitmapCache bitmapCache;

    static {
        navigationHelper = new MivorioActivity.NavigationHelper();
    }

    public Gallery14484_Content() {
        super();
        this.selectedIndex = -1;
        this.restorePosition = true;
        this.canSetWallpaper = false;
        this.canShare = false;
        this.defaultCaptions = true;
        // Created once here so that the same instance registered in onCreate is the one
        // unregistered in onDestroy.
        this.wallpaperReceiver = new WallpaperChangeReceiver();
        this.wallpaperPending = false;
        // Depends on defaultCaptions being assigned on the line above.
        this.captionsVisible = this.defaultCaptions;
        this.bitmapCache = null;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery14484_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    private Uri exportPhoto(final int position, final boolean asWallpaper) {
        Uri uri = null;
        File file = null;
        final String photoPath = this.getPhotoPath(position);
        final Uri photoUri;
        if (photoPath != "" && (photoUri = Uri.parse(photoPath)) != null) {
            final String lastPathSegment = photoUri.getLastPathSegment();
            // The extension keeps its dot: "rose.png" gives ".png", and a segment with no dot
            // gives "".
            String extension = ((lastPathSegment != null && lastPathSegment.contains(".")) ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "");
            String baseName;
            // Wallpaper exports are renamed to "wallpaper" and keep the source extension, so
            // "rose.png" becomes wallpaper.png, then wallpaper1.png once that name is taken.
            if (asWallpaper) {
                if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    baseName = "wallpaper";
                    extension = ".jpg";
                }
                else {
                    baseName = "wallpaper";
                    extension = (lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "");
                }
            }
            else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                baseName = "image";
                extension = ".jpg";
            }
            else {
                baseName = lastPathSegment;
            }
            File directory;
            // API 8 and later use the public Pictures directory API; older builds build the same
            // path from the external storage root.
            if (Build.VERSION.SDK_INT >= 8) {
                directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hitchcock Woods Flora");
            }
            else {
                directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hitchcock Woods Flora");
            }
            // The folder is created on first export.
            if (!directory.exists()) {
                directory.mkdirs();
            }
            final String absolutePath = directory.getAbsolutePath();
            String fileUrl;
            if (absolutePath != null) {
                fileUrl = buildUniqueFileUrl(absolutePath, baseName, extension);
            }
            else {
                fileUrl = null;
            }
            if (fileUrl != null) {
                uri = Uri.parse(fileUrl);
            }
            if (uri != null) {
                file = new File(uri.getPath());
            }
            if (file == null) {
                return uri;
            }
            try {
                // openFd throws an IOException subclass for assets stored compressed in the
                // package, and that case lands in the catch below.
                copyAssetToFile(this.getResources().getAssets().openFd(photoPath), file);
                // Asks for the new file to be indexed. The scan runs asynchronously, so setPhotoAs
                // inserts its own MediaStore row when its query finds none.
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                return uri;
            }
            catch (IOException ex) {
                ex.printStackTrace();
                file.delete();
            }
        }
        return uri;
    }

    // Appends a counter to the name until no file with that name exists.
    private static String buildUniqueFileUrl(final String directory, final String baseName, final String extension) {
        int counter = 0;
        String fileName = baseName + extension;
        // Example: with wallpaper.jpg and wallpaper1.jpg present, the loop tries wallpaper1.jpg
        // and then wallpaper2.jpg, and returns the first name that is free.
        for (File file = new File(directory, fileName); file.exists(); file = new File(directory, fileName)) {
            fileName = baseName + ++counter + extension;
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Shared entry point for the wallpaper action from both the options menu and the context menu.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        // With the permission granted, setPhotoAs runs at once. Otherwise it
        // runs only from onRequestPermissionsResult after a grant, and a denial does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // With no rationale to show, the system dialog is requested directly; otherwise an
            // explanation dialog appears first and only its OK button asks.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
            else {
                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int which) {
                        switch (which) {
                            default: {
                                break;
                            }
                            // Any other button closes the dialog without asking again.
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Gallery14484_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery14484_Content.this.permissionRequestCode);
                            }
                        }
                    }
                };
                // Both buttons share one listener, and its switch tells them apart by the which
                // argument.
                new AlertDialog.Builder(this).setMessage(this.getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
            }
        }
        else {
            // Always acts on the page currently shown, not on the page the menu was opened for.
            this.setPhotoAs(this.viewPager.getCurrentItem());
        }
    }

    /**
     * Applies the caption state to the fragment at position. Positions outside the adapter are
     * ignored, such as position + 1 on the last page during a scroll. instantiateItem returns the
     * existing fragment or creates one, and also refreshes the adapter's weak-reference entry.
     */
    private void applyCaptionState(final int position, final boolean visible, final boolean animate) {
        if (position < 0 || position >= this.pagerAdapter.getCount()) {
            return;
        }
        final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
        if (photoViewerFragment != null) {
            photoViewerFragment.setCaptionVisible(visible, animate);
        }
    }

    /**
     * Streams the asset into the file through an 8 KB buffer until read returns -1. Closing the
     * buffered output in the finally block flushes the last bytes, so the file is complete only
     * after that close. Any IOException is printed and rethrown to the caller.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            final byte[] array = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                final int read = bufferedInputStream.read(array);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(array, 0, read);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
                throw ex2;
            }
        }
    }

    /**
     * Returns a chooser wrapping an ACTION_SEND of the photo, or null when sharing is off or the
     * position has no photo. The stream is a content URI made of the provider authority followed
     * by the asset path, and the type is always image/jpeg.
     */
    private Intent createShareIntent(final int position) {
        Intent chooser = null;
        if (this.canShare) {
            Intent intent;
            if (this.canShare) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                final String photoPath = this.getPhotoPath(position);
                if (!photoPath.equals("")) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev240792.app224394.provider.FileAssetProvider/" + photoPath));
                }
                else {
                    intent = null;
                }
            }
            else {
                intent = null;
            }
            if (intent != null) {
                chooser = Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }
        return chooser;
    }

    /**
     * Returns "" for an out-of-range position or a blank entry. Otherwise it returns the asset
     * path, so an entry "a.jpg" becomes the gallery folder prefix plus "/a.jpg". getItem builds
     * the same prefix, and the two must stay in step.
     */
    private String getPhotoPath(final int position) {
        final String[] stringArray = this.getResources().getStringArray(R.array.Gallery14484_photo_files);
        return (position < 0 || position >= stringArray.length || "".equals(stringArray[position])) ? "" : ("Gallery14484/gallery_224394_240792_14484/" + stringArray[position]);
    }

    /**
     * Uses the photo at position as wallpaper. Below API 9, when WallpaperSupport does not prefer
     * a chooser, the asset is streamed straight into WallpaperManager. Otherwise a copy is
     * exported, found in or added to MediaStore, and offered through an ACTION_ATTACH_DATA
     * chooser. If no activity can take the chooser, it falls back to WallpaperSupport's setter or
     * to a direct stream.
     */
    private void setPhotoAs(final int position) {
        Uri uri = null;
        if (this.canSetWallpaper) {
            if (Build.VERSION.SDK_INT < 9 && !WallpaperSupport.prefersChooser()) {
                final String photoPath = this.getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the receiver sees it when the wallpaper-changed
                        // broadcast is delivered.
                        this.wallpaperPending = true;
                        try (InputStream photoStream = this.getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(photoStream);
                        }
                        this.getActivityTitleForAnalytics();
                    }
                    catch (IOException ex) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (this.canSetWallpaper) {
                final String photoPath = this.getPhotoPath(position);
                if (photoPath != "") {
                    final Uri exportUri = this.exportPhoto(position, this.canSetWallpaper);
                    final File file = new File(exportUri.getPath());
                    final String absolutePath = file.getAbsolutePath();
                    // Looks up the exported file's MediaStore row by its absolute path in the
                    // _data column.
                    final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { absolutePath }, null);
                    int imageId;
                    if (cursor != null && cursor.moveToFirst()) {
                        imageId = cursor.getInt(cursor.getColumnIndex("_id"));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    }
                    else if (file.exists()) {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("_data", absolutePath);
                        uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    if (cursor != null) cursor.close();
                    if (uri != null) {
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // Launches the chooser in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();
                        try {
                            this.startActivity(chooser);
                        }
                        catch (ActivityNotFoundException e) {
                            // No activity handles the chooser: WallpaperSupport's own setter is
                            // used when it reports one, otherwise the asset is streamed directly
                            // as in the first branch.
                            if (WallpaperSupport.hasFallbackSetter()) {
                                WallpaperSupport.openFallbackSetter(this);
                            }
                            else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            this.wallpaperPending = true;
                                            try (InputStream photoStream = this.getResources().getAssets().open(photoPath)) {
                                                WallpaperManager.getInstance(this).setStream(photoStream);
                                            }
                                            this.getActivityTitleForAnalytics();
                                        }
                                        catch (IOException ioe) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException npe) {}
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageScrolled(final int position, final float offset, final int offsetPixels) {
        // During a swipe, both visible pages get the current caption state without animation, so
        // the page sliding in matches the current toggle.
        this.applyCaptionState(position, this.captionsVisible, false);
        this.applyCaptionState(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(final int position) {
        this.viewPager.cachedState = null;
        // Re-applied on selection, because the fragment may have been created before the last
        // toggle.
        this.applyCaptionState(position, this.captionsVisible, false);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // Caption state and the bitmap cache are set below before the adapter exists, because
        // getItem reads both when creating fragments.
        super.onCreate(bundle);
        this.setToolbarTitle(R.string.Gallery14484_activity_title);
        if (bundle != null) {
            // Falls back to showing captions when the saved bundle lacks the key.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        else {
            this.captionsVisible = this.defaultCaptions;
        }
        this.bitmapCache = BitmapCache.getInstance(this);
        this.registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        (this.viewPager = (PhotoViewPager)this.findViewById(R.id.pager)).setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.restorePosition) {
            final Bundle extras = this.getIntent().getExtras();
            int startIndex;
            if (extras != null) {
                startIndex = extras.getInt("index_position", -1);
            }
            else {
                startIndex = -1;
            }
            // -1 means no start index was passed; false jumps to the page without a smooth scroll.
            if (startIndex != -1) {
                this.viewPager.setCurrentItem(startIndex, false);
            }
        }
        // Loads an ad into the content ad container below the pager.
        AdLoader.load(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids identify the actions: 1 is wallpaper and 3 is share, matching the switch in
        // onContextItemSelected.
        if (this.canSetWallpaper) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.canShare) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items for disabled features are removed from the inflated menu, while share is added
            // at runtime under R.id.share.
            if (!this.defaultCaptions) {
                menu.removeItem(R.id.captions);
            }
            if (!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.canShare) {
            final MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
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
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            default: {
                handled = super.onOptionsItemSelected(menuItem);
                break;
            }
            case R.id.set_as_wallpaper: {
                this.ensureStoragePermission();
                break;
            }
            case R.id.share: {
                this.startActivity(this.createShareIntent(this.viewPager.getCurrentItem()));
                break;
            }
            // Flips the shared flag. The current page animates, and other live fragments reached
            // through weak references switch instantly; fragments not created yet pick up the flag
            // in getItem.
            case R.id.captions: {
                this.captionsVisible = !this.captionsVisible;
                final int currentItem = this.viewPager.getCurrentItem();
                this.applyCaptionState(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                    PhotoViewerFragment fragment;
                    final WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(i);
                    if (weakReference != null) {
                        fragment = (PhotoViewerFragment)weakReference.get();
                    }
                    else {
                        fragment = null;
                    }
                    // Cleared or collected references give null and are skipped.
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                break;
            }
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
            case 2: {
                // An empty grantResults array arrives when the request was interrupted, and it is
                // treated like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setPhotoAs(this.viewPager.getCurrentItem());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Read back under the same key in onCreate and onRestoreInstanceState.
            bundle.putBoolean("CaptionState", this.captionsVisible);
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the "material" argument.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        final int currentItem = this.viewPager.getCurrentItem();
        // A group 2 item is accepted with no action, and any item from a handled group returns
        // true even when its feature is off.
        if (currentItem != -1) {
            switch (menuItem.getGroupId()) {
                default: {
                    return super.onContextItemSelected(menuItem);
                }
                case 1: {
                    if (this.canSetWallpaper) {
                        this.ensureStoragePermission();
                        break;
                    }
                    break;
                }
                case 3: {
                    if (this.canShare) {
                        final Intent shareIntent = this.createShareIntent(currentItem);
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                        break;
                    }
                    break;
                }
                case 2:
                    break;
            }
        }
        else {
            return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        if (bundle != null) {
            // Restores the flag again before the superclass restores its own state, using the same
            // default as onCreate.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    /**
     * Shows a success toast only when a wallpaper set by this activity is pending, and clears the
     * flag so each set gives at most one toast; other wallpaper changes are ignored.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery14484_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery14484_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Creates one PhotoViewerFragment per photo entry. fragmentRefs maps position to a weak
     * reference so the captions toggle can reach live fragments without keeping destroyed ones in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(final ViewGroup viewGroup, final int position, final Object object) {
            super.destroyItem(viewGroup, position, object);
            // Only the reference is cleared, and the map entry stays, so later lookups get a
            // reference whose get() returns null.
            final WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final int getCount() {
            // Reads the resource array on every call, so the page count always equals the length
            // of the photo-files array.
            return Gallery14484_Content.this.getResources().getStringArray(R.array.Gallery14484_photo_files).length;
        }

        @Override
        public final Fragment getItem(final int position) {
            Fragment fragment = null;
            final Resources resources = Gallery14484_Content.this.getResources();
            if (resources != null) {
                final String[] files = resources.getStringArray(R.array.Gallery14484_photo_files);
                final String[] titles = resources.getStringArray(R.array.Gallery14484_photo_titles);
                final String[] captions = resources.getStringArray(R.array.Gallery14484_photo_captions);
                // Titles and captions are indexed by the same position, so both arrays must be at
                // least as long as the files array.
                if (files != null && titles != null && captions != null) {
                    fragment = PhotoViewerFragment.newInstance("Gallery14484/gallery_224394_240792_14484/" + files[position], titles[position], captions[position], Gallery14484_Content.this.captionsVisible, Gallery14484_Content.this.bitmapCache);
                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(final ViewGroup viewGroup, final int position) {
            final Object item = super.instantiateItem(viewGroup, position);
            if (item != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                // Any older reference for this position is cleared and replaced by one to the
                // fragment returned now.
                final WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
    }
}
