/*
 * Shows one gallery's photos in a full-screen pager; the photos are assets listed in string-array
 * resources, and menus let the user toggle captions, share the current photo or set it as
 * wallpaper. onCreate connects a PhotoPagerAdapter to the PhotoViewPager and registers a
 * wallpaper-change receiver, which onDestroy unregisters. Page callbacks and the captions toggle
 * push captionsVisible into PhotoViewerFragment instances reached through the adapter. Setting a
 * wallpaper first passes a storage-permission check; it then either streams the asset to
 * WallpaperManager or copies it into Pictures and hands a MediaStore Uri to a chooser.
 * wallpaperPending links setAsWallpaper to the receiver so that only this activity's own changes
 * produce a success toast.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery14539_Content extends MivorioActivity
						implements ViewPager.OnPageChangeListener {

						  /**
						   * Static, so one helper is shared by every instance of this activity;
						   * only isParentReachable uses it.
						   */
						  private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
                          Gallery14539_Content.PhotoPagerAdapter pagerAdapter;
                          PhotoViewPager viewPager;
                          /**
                           * Set to 2 before each request, which matches both the code passed in
                           * the direct request and the case handled in onRequestPermissionsResult.
                           */
                          private int storagePermissionRequestCode;
                          int selectedPosition = -1;
                          /**
                           * When true, onCreate opens the pager on the page given by the launch
                           * intent's index_position extra.
                           */
                          private boolean shouldRestoreIndex = true;
                          /**
                           * This flag and shareEnabled decide which menu and context items are
                           * built and whether the wallpaper and share actions run at all.
                           */
                          private boolean wallpaperEnabled = false;
                          private boolean shareEnabled = false;
                          /**
                           * Initial caption state on a fresh start; when false,
                           * onCreateOptionsMenu also removes the captions toggle.
                           */
                          private boolean captionsDefault = true;
                          private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
                          /**
                           * Raised just before WallpaperManager.setStream, cleared on IOException
                           * or by WallpaperChangeReceiver after it shows its toast.
                           */
                          private boolean wallpaperPending = false;
                          /**
                           * Current caption visibility, saved and restored under "CaptionState"
                           * and handed to each fragment that getItem creates.
                           */
                          private boolean captionsVisible = captionsDefault;
                          /**
                           * Filled from BitmapCache.getInstance in onCreate and passed to every
                           * fragment the adapter builds.
                           */
                          private BitmapCache bitmapCache = null;

						/**
						 * Copies the asset at aPosition into the app's folder under Pictures with
						 * a name that is free, then asks the media scanner to index it. Returns
						 * null only when the position has no path; an IOException during the copy
						 * is logged, the partial file deleted, and the Uri still returned.
						 */
						private Uri copyAssetToPictures(final int aPosition, final boolean aIsWallpaper) {
							// An empty path means the position has no photo, so the method skips
							// everything and returns null.
							String path = getPhotoPath(aPosition);
							if (path != "") {
								Uri uri = Uri.parse(path);
								if (uri != null) {
									String filename = uri.getLastPathSegment();
									// The extension keeps its leading dot and starts at the last
									// dot: "rose.png" gives ".png", and a name without a dot gives
									// "".
									String extension = ((filename != null && filename.contains(".")) ? filename.substring(filename.lastIndexOf(".")) : "");
                                    // Wallpaper copies keep the source extension but take the base
                                    // name "wallpaper", so "rose.png" becomes "wallpaper.png"; a
                                    // missing name becomes "wallpaper.jpg", or "image.jpg" outside
                                    // wallpaper mode.
                                    if (aIsWallpaper) {
                                        if ((filename != null) && (!"".equals(filename))) {
                                            extension = (filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "");
                                            filename = "wallpaper";
                                        } else {
                                            filename = "wallpaper";
                                            extension = ".jpg";
                                        }
                                    } else if ((filename == null) || ("".equals(filename))) {
                                        filename = "image";
                                        extension = ".jpg";
                                    }
                                    File rootDir = null;
                                    // On FROYO and later the platform supplies the public Pictures
                                    // directory; older releases build the same location by hand
                                    // from the external storage root.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                                        rootDir =
                                            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                                     File.separator + "Hitchcock Woods Flora");
                                    } else //noinspection deprecation
                                    {
                                        rootDir =
                                            new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                                                     File.separator + "Hitchcock Woods Flora");
                                    }
                                    // The mkdirs result is ignored; if the folder can't be made,
                                    // the FileOutputStream in copyStream throws and the catch
                                    // below deletes the file.
                                    if (!rootDir.exists()) {
                                        //noinspection ResultOfMethodCallIgnored
                                        rootDir.mkdirs();
                                    }
                                    String dirPath = rootDir.getAbsolutePath();
                                    if (dirPath != null) {
                                        dirPath = uniqueFileUrl(dirPath, filename, extension);
                                    }
                                    final Uri newFileUrl = (dirPath != null) ? Uri.parse(dirPath) : null;
                                    // getPath drops the file scheme, so the File points at the
                                    // plain absolute path.
                                    final File newFile = (newFileUrl != null) ? new File(newFileUrl.getPath()) : null;
                                    if (newFile != null) {
                                        try {
                                            // The scan broadcast is inside the try after the copy,
                                            // so it is sent only when every byte was written and
                                            // both streams closed.
                                            copyStream(getResources().getAssets().openFd(path), newFile);
                                            {
                                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUrl);
                                                sendBroadcast(intent);
                                            }
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                            newFile.delete();
                                        }
                                    }
                                    return newFileUrl;
                                }
							}
							return null;
						}

                          private static String uniqueFileUrl(String aDir,String aNamePart, String aExtension)
                            {
                            String result = "";
                            //noinspection UnusedAssignment
                            File f = null;
                            String name = aNamePart + aExtension;
                            f = new File(aDir,name);
                            int i = 0;
                            // append a counter until the name is free
                            while(f.exists())
                            {
                                    i++;
                                    name = aNamePart + i+aExtension;
                                f = new File(aDir,name);
                            }
							result = "file://"+aDir+File.separator+name;
                            return result;
                            }

                          /**
                           * If write-storage permission is held, it calls setAsWallpaper on the
                           * current page at once. Otherwise it requests the permission, first
                           * showing a rationale dialog when the platform says one is due, and
                           * leaves the rest to onRequestPermissionsResult.
                           */
                          private void checkStoragePermissionThenSetWallpaper()
                            {
                            storagePermissionRequestCode = 2;
                            if (ContextCompat.
                                    checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                              // Permission to write to external storage is missing.
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        String rationale = getString(R.string.file_save_permission_request);
                                        DialogInterface.OnClickListener listener =
												         new DialogInterface.OnClickListener() {
															     @Override
                                                                 public void onClick(final DialogInterface aDialog, final int aWhich) {
                                                                         // Only the OK button starts the permission request;
                                                                         // Cancel just dismisses the dialog, and nothing more
                                                                         // happens until the user tries again.
                                                                         switch (aWhich) {
                                                                               case DialogInterface.BUTTON_POSITIVE:
                                                                               ActivityCompat.
																				            requestPermissions(Gallery14539_Content.this,
																					            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
																					            storagePermissionRequestCode);
                                                                                                        break;
                                                                                                        default:
                                                                                                        break;
                                                                                                }
                                                                                        }
                                                                 };
                                        new AlertDialog.Builder(this)
											        .setMessage(rationale)
									                .setPositiveButton(android.R.string.ok,listener)
									                .setNegativeButton(android.R.string.cancel,listener)
                                            .create().show();
                                    } else {
                                        // Storage permission has not been granted yet. Request it directly.
                                        ActivityCompat.
										   requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                                    }
                            } else {
                              // Permission is already granted. Do the wallpaper set operation.
                                setAsWallpaper(viewPager.getCurrentItem());
                            }
                            }

                          /**
                           * Pushes caption visibility into the fragment at aPosition and ignores
                           * positions outside 0..count-1, so callers may pass position+1 from the
                           * last page. instantiateItem returns the fragment the adapter already
                           * holds, or creates one, and the adapter's override records it in
                           * fragmentRefs.
                           */
                          private void refreshFragment(final int aPosition,
                                                       final boolean aShowCaptions,
                                                       final boolean aForceUpdate)
                            {
                             if ((aPosition >= 0) &&
                                (aPosition < pagerAdapter.getCount())) {
                                    PhotoViewerFragment fragment =
                                        (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager,aPosition);
                                    if (fragment != null) {
                                            fragment.setCaptionVisible(aShowCaptions,aForceUpdate);
                                        }
                                }
                            }

                          /**
                           * Copies the descriptor's stream into aFile in 8192-byte chunks until
                           * read returns -1; FileOutputStream truncates any existing file first.
                           * Both streams are closed in finally, and any IOException from copying
                           * or closing is printed and rethrown to the caller.
                           */
                          private static void copyStream(AssetFileDescriptor aDescriptor, File aFile) throws IOException {
                                  byte[] buffer = new byte[8192];
                                  InputStream stream = null;
                                  OutputStream os = null;
                                  try {
                                      stream = new BufferedInputStream(aDescriptor.createInputStream());
                                      os = new BufferedOutputStream(new FileOutputStream(aFile));
                                      while (true) {
                                          int read = stream.read(buffer);
                                          if (read == -1) {
                                              break;
                                          }
                                          os.write(buffer, 0, read);
                                      }
                                  } catch (IOException e) {
                                      e.printStackTrace();
                                      throw e;
                                  } finally {
                                      try {
                                          if (stream != null)
                                              stream.close();
                                          if (os != null)
                                              os.close();
                                      } catch (IOException e) {
                                          e.printStackTrace();
                                          throw e;
                                      }
                                  }
                          }

                            /**
                             * Returns a chooser wrapping an ACTION_SEND image/jpeg intent whose
                             * EXTRA_STREAM is a content Uri: the provider authority followed by
                             * the asset path from getPhotoPath. Returns null when sharing is off
                             * or the position has no path.
                             */
                            private Intent createShareIntent(final int aPosition) {
                            Intent result = null;
                            if (shareEnabled) {
                                Intent intent = null;
                                if (shareEnabled) {
                                    intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("image/jpeg");
                                    String path = getPhotoPath(aPosition);
                                    if (path != "") {
                                        Uri streamUri = Uri.parse("content://com.mivorio.dev240792.app224394.provider.FileAssetProvider/"+path);
                                        intent.putExtra(Intent.EXTRA_STREAM, streamUri);
                                    } else {
                                        intent = null;
                                    }
                                }
                                if (intent != null) {
                                    result = Intent.createChooser(intent,getString(R.string.share_using));
                                }
                            }
                            return result;
                            }

                           /**
                            * Maps a pager position to an asset path by putting the gallery folder
                            * in front of the entry in R.array.Gallery14539_photo_files; a position
                            * out of range or an empty entry gives "". PhotoPagerAdapter.getItem
                            * uses the same folder prefix, so the two must change together.
                            */
                           private String getPhotoPath(final int aPosition) {
                                    String path = "";
                                    Resources resources = getResources();
                                    final String photoFiles[] = resources.getStringArray(R.array.Gallery14539_photo_files);
                                    if (((aPosition >= 0) && (aPosition < photoFiles.length)) &&
										 (!"".equals(photoFiles[aPosition]))) {
                                            path = "Gallery14539/gallery_224394_240792_14539/" + photoFiles[aPosition];
                                        }
                                    return path;
                                }

                          /**
                           * Takes one of two routes. Before GINGERBREAD, unless
                           * WallpaperSupport.prefersChooser(), the asset is streamed straight into
                           * WallpaperManager. Otherwise the photo is copied into Pictures, given a
                           * MediaStore Uri and offered to other apps through an ACTION_ATTACH_DATA
                           * chooser. While wallpaperEnabled is false, neither route runs.
                           */
                          private void setAsWallpaper(final int aPosition) {
                              if ((wallpaperEnabled) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) &&
                                  (!WallpaperSupport.prefersChooser())) {

                                  final String path = getPhotoPath(aPosition);
                                  if (path != "") {
                                      try {
                                          InputStream stream = null;
                                          // Set before setStream so that the WALLPAPER_CHANGED
                                          // broadcast after a success is reported by
                                          // WallpaperChangeReceiver; reset on failure so a later
                                          // change by another app shows no toast.
                                          wallpaperPending = true;
                                          stream = getResources().getAssets().open(path);
                                          try {
                                              WallpaperManager.getInstance(this).setStream(stream);
                                          } finally {
                                              // Closing in finally releases the asset stream
                                              // whether or not setStream throws.
                                              stream.close();
                                          }
                                          getActivityTitleForAnalytics();
                                      } catch (IOException e) {
                                          wallpaperPending = false;
                                          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                      }
                                  }

                              } else if (wallpaperEnabled) {

                                  final String photoPath = getPhotoPath(aPosition);
                                  if (photoPath != "") {
                                      // wallpaperEnabled is true on this branch, so the copy is
                                      // named "wallpaper" plus the source extension, with a
                                      // counter if that name is taken.
                                      final Uri newFileUrl = copyAssetToPictures(aPosition, wallpaperEnabled);
                                      final File newFile = new File(newFileUrl.getPath());
                                      Uri wallpaperUri = null;
                                      if (newFile != null) {
                                          final String realPath = newFile.getAbsolutePath();
                                          {
                                              // Looks up the copy's MediaStore row by its DATA
                                              // column, because the scan requested during the copy
                                              // may not have indexed the file yet.
                                              Cursor c = getContentResolver().
                                                      query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                                                            MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{realPath}, null);
                                              if (c != null && c.moveToFirst()) {
                                                  int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                                                  wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                                              } else if (newFile.exists()) {
                                                  ContentValues values = new ContentValues();
                                                  values.put(MediaStore.Images.Media.DATA, realPath);
                                                  wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                              }
                                              // The cursor is closed whether or not a row was
                                              // found.
                                              if (c != null) c.close();
                                          }
                                      }
                                      if (wallpaperUri != null) {
                                          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                          intent.setDataAndType(wallpaperUri, "image/*");
                                          intent.putExtra("mimeType", "image/*");
                                          Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                                          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                          getActivityTitleForAnalytics();
                                          try {
                                              startActivity(chooser);
                                          } catch (ActivityNotFoundException e) {
                                              if (WallpaperSupport.hasFallbackSetter()) {
                                                  WallpaperSupport.openFallbackSetter(this);
                                              } else {
                                                  // no chooser available: set the wallpaper directly
                                                  try {
                                                      if (photoPath != "") {
                                                          try {
                                                              InputStream stream = null;
                                                              wallpaperPending = true;
                                                              stream = getResources().getAssets().open(photoPath);
                                                              try {
                                                                  WallpaperManager.getInstance(this).setStream(stream);
                                                              } finally {
                                                                  stream.close();
                                                              }
                                                              getActivityTitleForAnalytics();
                                                          } catch (IOException e2) {
                                                              wallpaperPending = false;
                                                              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                          }
                                                      }
                                                  } catch (NullPointerException e2) {
                                                      // ignored
                                                  }
                                              }
                                          }
                                      }
                                  }
                              }
                            }

						  @Override
						  public final void onPageScrollStateChanged(final int aState) {
						  }

						  @Override
						  public final void onPageScrolled(final int aPosition,
														   @SuppressWarnings("UnusedParameters") final float aPositionOffset, final int aPositionOffsetPixels) {
                              // During a drag, pages aPosition and aPosition+1 are both on screen,
                              // so both get the current caption state without forcing an update.
                              refreshFragment(aPosition,captionsVisible, false);
                              refreshFragment(aPosition + 1,captionsVisible, false);
						  }

						  @Override
						  public final void onPageSelected(final int aPosition) {
							  viewPager.cachedState = null;
                              refreshFragment(aPosition,captionsVisible, false);
						  }

								@Override
								protected String getActivityTitleForAnalytics() {
									return getString(R.string.Gallery14539_activity_title);
								}

								@Override
								protected String getActivityTypeForAnalytics() {
									return "Photo";
								}

						@Override
						public void onBackPressed() {
							super.onBackPressed();
						}

						@Override
						public boolean onContextItemSelected(final MenuItem aItem) {
							// The group ids match those added in onCreateContextMenu (1 is
							// wallpaper, 3 is share); group 2 is consumed with no action, and any
							// other group goes to the superclass.
							boolean consumed = false;
							final int positionId = viewPager.getCurrentItem();
							if (positionId != -1) {
								switch (aItem.getGroupId()) {
									case 1:
									//noinspection ConstantConditions
										if (wallpaperEnabled) {
											checkStoragePermissionThenSetWallpaper();
										}
										consumed = true;
										break;
									case 2:
										consumed = true;
										break;
									case 3:
									//noinspection ConstantConditions
										if (shareEnabled) {
											Intent intent = createShareIntent(positionId);
											if (intent != null) {
												startActivity(intent);
											}
										}
										consumed = true;
										break;
								}
							}
							if (!consumed) {
								consumed = super.onContextItemSelected(aItem);
							}
							return consumed;
						}

						@Override
						public void onCreate(final Bundle aSavedInstanceState) {
							super.onCreate(aSavedInstanceState);
                            setToolbarTitle(R.string.Gallery14539_activity_title);
                            // On recreation the caption state comes from "CaptionState",
                            // defaulting to true; on a fresh start it comes from captionsDefault.
                            if (aSavedInstanceState != null) {
								captionsVisible = aSavedInstanceState.getBoolean("CaptionState",true);
							}
							else {
								captionsVisible = captionsDefault;
							}
							bitmapCache = BitmapCache.getInstance(this);
                            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
                            // Registered here and unregistered in onDestroy, so the receiver lives
                            // exactly as long as the activity.
                            registerReceiver(wallpaperReceiver, intentFilter);
							pagerAdapter = new Gallery14539_Content.PhotoPagerAdapter(getSupportFragmentManager());
							viewPager = (PhotoViewPager)findViewById(R.id.pager);
							final float density = getResources().getDisplayMetrics().density;
							// Sets a 16 dp gap between pages; at density 2.0 that is 32 px.
							viewPager.setPageMargin((int) (16 * density));
							viewPager.setAdapter(pagerAdapter);
							viewPager.setOnPageChangeListener(this);
							if (shouldRestoreIndex) {
								final Bundle extras = getIntent().getExtras();
								int selectedIndex = -1;
								if (extras != null) {
									selectedIndex = extras.getInt("index_position",-1);
								}
								if (selectedIndex != -1) {
									// Passing false skips the scroll animation so the pager opens
									// directly on the chosen photo; -1 or a missing extra leaves
									// it on page 0.
									viewPager.setCurrentItem(selectedIndex,false);
								}
							}
							AdLoader.load(this,
									   (LinearLayout)findViewById(R.id.contentAdLayout),
									   AdSettings.Placement.CONTENT);
						}

						@Override
						public void onCreateContextMenu(final ContextMenu aContextMenu, final View aView,
														final ContextMenu.ContextMenuInfo aContextMenuInfo) {
							super.onCreateContextMenu(aContextMenu, aView, aContextMenuInfo);
							// Items are added under group ids 1 and 3, which onContextItemSelected
							// switches on; each appears only when its feature flag is set.
							aContextMenu.setHeaderTitle(R.string.photo_context_menu_title);
							if (wallpaperEnabled) {
								aContextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
							}
							if (shareEnabled) {
								aContextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
							}
						}

						@Override
						public boolean onCreateOptionsMenu(final Menu aMenu) {
							// Items for disabled features are removed from the inflated menu; the
							// share item is added in code under R.id.share and always shown in the
							// action bar with its icon.
							getMenuInflater().inflate(R.menu.photo_viewer_options_menu,aMenu);
							if (aMenu != null) {
								if (!captionsDefault) {
									aMenu.removeItem(R.id.captions);
								}
								if (!wallpaperEnabled) {
									aMenu.removeItem(R.id.set_as_wallpaper);
								}
							}
							if (shareEnabled) {
								MenuItem shareItem = aMenu.add(0,R.id.share,0,R.string.options_menu_share);
								if (shareItem != null) {
                                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                    if (shareItem != null) {
                                        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                        shareItem.setIcon(R.drawable.ic_share_black_24dp);
                                    }
								}
							}
							return super.onCreateOptionsMenu(aMenu);
						}

						@Override
						public void onDestroy() {
							super.onDestroy();
							// Pairs with registerReceiver in onCreate.
							unregisterReceiver(wallpaperReceiver);
						}

						@Override
						public boolean onOptionsItemSelected(final MenuItem aItem) {
							boolean consumed = true;
							switch (aItem.getItemId()) {
								case R.id.set_as_wallpaper:
									checkStoragePermissionThenSetWallpaper();
									break;
								case R.id.captions:
                                    // The toggle flips the state, force-refreshes the visible
                                    // page, then updates every other fragment still reachable
                                    // through its weak reference without forcing. Fragments
                                    // created later pick up the new state in getItem.
                                    captionsVisible = !captionsVisible;
									final int positionId = viewPager.getCurrentItem();
                                    refreshFragment(positionId,captionsVisible, true);
                                    for (int fragIndex = 0; fragIndex < pagerAdapter.getCount(); fragIndex++) {
										WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(fragIndex);
										PhotoViewerFragment fragFromMgr = (fragRef != null) ? (PhotoViewerFragment)fragRef.get() : null;
										if ((fragIndex != positionId) && (fragFromMgr != null)) {
											fragFromMgr.setCaptionVisible(captionsVisible,false);
										}
									}
									break;
								case R.id.share:
									final int currentItemIndex = viewPager.getCurrentItem();
									startActivity(createShareIntent(currentItemIndex));
									break;
								default:
									consumed = super.onOptionsItemSelected(aItem);
									break;
							}
							return consumed;
						}

						@Override
						protected void onPause() {
							super.onPause();
						}

						@Override
						public void onRequestPermissionsResult(final int aRequestCode,
															   @SuppressWarnings("NullableProblems") final String[] aPermissions,
															   @SuppressWarnings("NullableProblems") final int[] aGrantResults) {
							switch (aRequestCode) {
								// Code 2 is the storage request from
								// checkStoragePermissionThenSetWallpaper; when granted, the
								// wallpaper is set from whichever page is current at that moment.
								case 2:
                                        // If request is cancelled, the result arrays are empty.
                                        if (aGrantResults.length > 0 && aGrantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                                // Permission granted by user. Do the wallpaper set operation.
									setAsWallpaper(viewPager.getCurrentItem());
                                            }
                                    return;
								default:
									super.onRequestPermissionsResult(aRequestCode, aPermissions, aGrantResults);
									break;
                            }
						}

						@Override
						protected void onRestoreInstanceState(final Bundle aSavedInstanceState) {
							if (aSavedInstanceState != null) {
								// Uses the same key and default as onCreate.
								captionsVisible = aSavedInstanceState.getBoolean("CaptionState",true);
							}
							super.onRestoreInstanceState(aSavedInstanceState);
						}

						@Override
						protected void onResume() {
							super.onResume();
						}

						@Override
						public void onSaveInstanceState(final Bundle aOutState) {
							super.onSaveInstanceState(aOutState);
							if (aOutState != null) {
								// Saved under the key that onCreate and onRestoreInstanceState
								// read back.
								aOutState.putBoolean("CaptionState",captionsVisible);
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
						protected boolean getHandleCustomWindowColor() {
							return false;
						}

						@Override
						public String[] getParentClassNamesArray() {
							return getResources().getStringArray(R.array.activity_000_classes);
						}

						@Override
						protected boolean isDetailActivity() {
							return true;
						}

						@Override
						protected boolean isParentReachable() {
							return navigationHelper.isParentReachable(this, "material");
						}

						@Override
						protected boolean isToolbarEnabled() {
							return true;
						}

						@Override
						protected void setContentView() {
							setContentView(R.layout.photo_main);
						}

						public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

						    /**
						     * Weak references to live fragments, keyed by position, so the
						     * captions toggle can reach pages other than the current one without
						     * keeping them alive. instantiateItem replaces an entry; destroyItem
						     * clears the reference but leaves the key in the map.
						     */
						    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

							public PhotoPagerAdapter(final FragmentManager aFragmentManager) {
								super(aFragmentManager);
							}

                            @Override
                            public final void destroyItem(final ViewGroup aContainer,final int aPosition,final Object aObject) {
                                super.destroyItem(aContainer,aPosition,aObject);
                                WeakReference<Fragment> fragRef = fragmentRefs.get(aPosition);
                                if (fragRef != null) {
                                    fragRef.clear();
                                }
                            }

                            @Override
                            public final int getCount() {
                                // Reads the resource array on each call, so the page count is
                                // always the number of photo file entries.
                                return getResources().getStringArray(R.array.Gallery14539_photo_files).length;
                            }

							@Override
							public final Fragment getItem(final int aPosition) {
								PhotoViewerFragment f = null;
								final Resources r = getResources();
								if (r != null) {
									final String photoFiles[] = r.getStringArray(R.array.Gallery14539_photo_files);
									final String photoTitles[] = r.getStringArray(R.array.Gallery14539_photo_titles);
									final String photoCaptions[] = r.getStringArray(R.array.Gallery14539_photo_captions);
									if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
										f = PhotoViewerFragment.newInstance("Gallery14539/gallery_224394_240792_14539/" + photoFiles[aPosition], photoTitles[aPosition],
														   photoCaptions[aPosition], captionsVisible, bitmapCache);
									}
								}
								return f;
							}

                            @Override
                            public final Object instantiateItem(final ViewGroup aContainer, final int aPosition) {
                                Object obj = super.instantiateItem(aContainer,aPosition);
                                if (obj != null) {
                                    final PhotoViewerFragment fragFromMgr = (PhotoViewerFragment)obj;
                                    WeakReference<Fragment> fragRef = fragmentRefs.get(aPosition);
                                    if (fragRef != null) {
                                        // Clears any older reference for this position before
                                        // storing the fragment the manager returned.
                                        fragRef.clear();
                                    }
                                    fragmentRefs.put(aPosition, new WeakReference<Fragment>(fragFromMgr));
                                }
                                return obj;
                            }

						}

						/**
						 * Receives every ACTION_WALLPAPER_CHANGED while the activity exists, but
						 * shows a toast only when this activity raised wallpaperPending, and then
						 * clears the flag so one change gives one toast.
						 */
						private final class WallpaperChangeReceiver extends BroadcastReceiver
						{
								@Override
								public void onReceive(final Context aContext, final Intent aIntent) {
									if (wallpaperPending) {
										Toast.makeText(aContext, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
										wallpaperPending = false;
									}
								}
						}

}
