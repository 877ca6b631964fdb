/*
 * A ContentProvider that builds the AppBrain init provider by reflection at construction and
 * forwards almost every ContentProvider call to it. When that class cannot be found or created, a
 * NullContentProvider takes its place and answers with null, 0 or false. Overloads added in later
 * Android versions are forwarded only when the device's API level has them. Below that level they
 * fall back to the base ContentProvider method or return null. attachInfo goes to both this object
 * and the delegate, so both hold the same context and provider info.
 */
package co.fentenex.game.ad.appbrain;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import co.calnovik.game.core.util.Logger;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Forwards every call to the AppBrain init provider, or to a no-op provider
 * when the AppBrain SDK is not available.
 */
public class AppBrainInitProxyProvider extends ContentProvider {

  /**
   * Tag passed to Logger.error when the delegate cannot be created.
   */
  public static final String tag = "TapsellPlusAppBrainInitProvider";

  /**
   * Assigned only in the constructor; the finally block there ensures it is non-null whenever
   * construction completes.
   */
  private ContentProvider delegate = null;

  /**
   * Fallback delegate. Its query, getType and insert return null, delete and update return 0, and
   * other calls keep the base ContentProvider behavior.
   */
  private static class NullContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
      // Per the ContentProvider contract, false from onCreate means the provider did not load.
      return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
      return null;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues,
                      String selection, String[] selectionArgs) {
      return 0;
    }
  }

  public AppBrainInitProxyProvider() {
    try {
      // Loads the class by its fully qualified name and calls its public no-argument constructor.
      // Because of this, the proxy compiles and loads without AppBrain classes on the classpath.
      delegate = (ContentProvider) Class.forName("com.appbrain.AppBrainInitProvider").newInstance();
    } catch (ClassNotFoundException e) {
      // A missing class is only logged, without a stack trace, unlike the other two failures
      // below.
      Logger.error(tag, "Init provider not found ");
    } catch (IllegalAccessException e) {
      Logger.error(tag, "could not instantiate appbrain init provider");
      e.printStackTrace();
    } catch (InstantiationException e) {
      Logger.error(tag, "could not instantiate appbrain init provider");
      e.printStackTrace();
    } finally {
      // Runs after each of the three caught failures as well as on success. Any failed reflective
      // creation therefore leaves the no-op fallback in place.
      if (delegate == null) {
        delegate = new NullContentProvider();
      }
    }
  }

  @Override
  public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
    throws OperationApplicationException {
    return delegate.applyBatch(operations);
  }

  @Override
  public void attachInfo(Context context, ProviderInfo info) {
    // The platform attaches only the proxy it created. The reflectively built delegate gets its
    // context and ProviderInfo only through this second call.
    super.attachInfo(context, info);
    delegate.attachInfo(context, info);
  }

  @Override
  public int bulkInsert(Uri uri, ContentValues[] values) {
    return delegate.bulkInsert(uri, values);
  }

  @Override
  public Bundle call(String method, String arg, Bundle extras) {
    return delegate.call(method, arg, extras);
  }

  @Override
  public Uri canonicalize(Uri uri) {
    // canonicalize exists from KitKat (API 19). Below that, the base implementation is used and
    // the delegate is not called.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return delegate.canonicalize(uri);
    } else {
      return super.canonicalize(uri);
    }
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return delegate.delete(uri, selection, selectionArgs);
  }

  @Override
  public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
    // dump is forwarded from API 18 (JELLY_BEAN_MR2). On older devices the base dump runs.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      delegate.dump(fd, writer, args);
    } else {
      super.dump(fd, writer, args);
    }
  }

  @Override
  public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
    return delegate.getStreamTypes(uri, mimeTypeFilter);
  }

  @Override
  public String getType(Uri uri) {
    return delegate.getType(uri);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return delegate.insert(uri, values);
  }

  @Override
  protected boolean isTemporary() {
    // isTemporary is protected, so Java does not allow calling it on a ContentProvider reference
    // from another package. The proxy's own base result is returned instead.
    return super.isTemporary();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Only the delegate is told about the new configuration; the proxy's base method is not
    // called.
    delegate.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onCreate() {
    return delegate.onCreate();
  }

  @Override
  public void onLowMemory() {
    delegate.onLowMemory();
  }

  @Override
  public void onTrimMemory(int level) {
    delegate.onTrimMemory(level);
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode)
    throws FileNotFoundException {
    return delegate.openAssetFile(uri, mode);
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri,
                                           String mode, CancellationSignal signal)
    throws FileNotFoundException {
    // The CancellationSignal overload reaches the delegate only from API 19. Below that, the base
    // method handles it without the delegate.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return delegate.openAssetFile(uri, mode, signal);
    } else {
      return super.openAssetFile(uri, mode, signal);
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode)
    throws FileNotFoundException {
    return delegate.openFile(uri, mode);
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri,
                                       String mode, CancellationSignal signal)
    throws FileNotFoundException {
    // The same API 19 rule as openAssetFile with a signal applies here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return delegate.openFile(uri, mode, signal);
    } else {
      return super.openFile(uri, mode, signal);
    }
  }

  @Override
  public <T> ParcelFileDescriptor openPipeHelper(Uri uri,
                                                 String mimeType,
                                                 Bundle opts,
                                                 T args,
                                                 PipeDataWriter<T> writer)
    throws FileNotFoundException {
    // The delegate's base helper creates the pipe and runs the writer on it. The returned
    // descriptor is the read end.
    return delegate.openPipeHelper(uri, mimeType, opts, args, writer);
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri,
                                                String mimeTypeFilter,
                                                Bundle opts) throws FileNotFoundException {
    return delegate.openTypedAssetFile(uri, mimeTypeFilter, opts);
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri,
                                                String mimeTypeFilter, Bundle opts,
                                                CancellationSignal signal)
    throws FileNotFoundException {
    // Forwarded only from API 19; older levels use the base implementation.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return delegate.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
    } else {
      return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection,
                      Bundle queryArgs, CancellationSignal cancellationSignal) {
    // The Bundle-based query exists from API 26 (O). Below that, null is returned without calling
    // the delegate.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return delegate.query(uri, projection, queryArgs, cancellationSignal);
    } else {
      return null;
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) {
    return delegate.query(uri, projection, selection, selectionArgs, sortOrder);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
    // This overload is forwarded from API 16 (JELLY_BEAN). Below that, it returns null and never
    // reaches the delegate.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      return delegate.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    } else {
      return null;
    }
  }

  @Override
  public boolean refresh(Uri uri, Bundle args, CancellationSignal cancellationSignal) {
    // refresh is forwarded from API 26. Below that, the base method gives its default answer.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return delegate.refresh(uri, args, cancellationSignal);
    } else {
      return super.refresh(uri, args, cancellationSignal);
    }
  }

  @Override
  public void shutdown() {
    // Only the delegate is shut down; the proxy's base shutdown is not called.
    delegate.shutdown();
  }

  @Override
  public Uri uncanonicalize(Uri uri) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return delegate.uncanonicalize(uri);
    } else {
      return super.uncanonicalize(uri);
    }
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return delegate.update(uri, values, selection, selectionArgs);
  }
}
