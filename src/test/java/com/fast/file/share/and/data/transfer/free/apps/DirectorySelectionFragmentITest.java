/*
 * Runs DirectorySelectionActivityI's open-directory flow against BooksProvider, a
 * DocumentsProvider that lives in the test process. setUp registers the provider under AUTHORITY,
 * starts the activity, presses the open button and keeps the picker request it starts. Each test
 * answers that request through receiveResult, either with a tree URI or with a cancellation, and
 * checks the name and entries on screen. BundleQueryShadow, installed by @Config, turns
 * Robolectric's old-style provider query into the bundle form that DocumentsProvider accepts.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DirectorySelectionFragmentITest.BundleQueryShadow.class)
public class DirectorySelectionFragmentITest {

  /**
   * Used both to register the provider and to build the tree URI handed back as the picker result.
   */
  static final String AUTHORITY = "com.fast.file.share.test.documents";

  /**
   * Robolectric's resolver hands a provider the pre-O query, which DocumentsProvider refuses; the
   * platform's resolver passes it on as a query bundle, and so does this shadow.
   */
  @Implements(DocumentsProvider.class)
  public static class BundleQueryShadow {
    /**
     * The provider instance itself, so the shadowed query can call its real bundle-taking query.
     */
    @RealObject DocumentsProvider provider;

    @Implementation
    protected Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
      // createSqlQueryBundle packs the selection, arguments and sort order into a Bundle; the null
      // is the CancellationSignal.
      return provider.query(uri, projection, ContentResolver.createSqlQueryBundle(selection, args, sort), null);
    }
  }

  /** A documents provider holding one directory, "Books", with three children. */
  public static class BooksProvider extends DocumentsProvider {
    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
      // A roots cursor with the root-id column and no rows.
      return new MatrixCursor(new String[] {DocumentsContract.Root.COLUMN_ROOT_ID});
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) {
      // The document id is ignored: whichever document is asked for, the answer is the "Books"
      // directory, and that is the name the test expects on screen.
      MatrixCursor cursor = new MatrixCursor(projection);
      addRow(cursor, projection, "Books", Document.MIME_TYPE_DIR);
      return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
      // The sort order is ignored, and the rows come back in the order below, which the test
      // expects unchanged.
      MatrixCursor cursor = new MatrixCursor(projection);
      addRow(cursor, projection, "Comics", Document.MIME_TYPE_DIR);
      addRow(cursor, projection, "novel.epub", "application/epub+zip");
      addRow(cursor, projection, "notes.txt", "text/plain");
      return cursor;
    }

    /**
     * Builds one row in the order of the requested projection: the display-name and MIME columns
     * get name and mime, and every other column is null. So a projection of {_id, _display_name}
     * yields {null, name}.
     */
    private static void addRow(MatrixCursor cursor, String[] projection, String name, String mime) {
      Object[] row = new Object[projection.length];
      for (int i = 0; i < projection.length; i++) {
        row[i] = Document.COLUMN_DISPLAY_NAME.equals(projection[i]) ? name
            : Document.COLUMN_MIME_TYPE.equals(projection[i]) ? mime : null;
      }
      cursor.addRow(row);
    }

    @Override
    public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) {
      // The tests only read names and types, so opening any content fails at once.
      throw new UnsupportedOperationException();
    }
  }

  DirectorySelectionActivityI activity;
  Intent request;

  @Before
  public void setUp() {
    ProviderInfo info = new ProviderInfo();
    info.authority = AUTHORITY;
    info.exported = true;
    // DocumentsProvider refuses provider info unless it is exported, grants URI permissions, and
    // requires MANAGE_DOCUMENTS for both reading and writing.
    info.grantUriPermissions = true;
    info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
    info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
    Robolectric.buildContentProvider(BooksProvider.class).create(info);
    activity = Robolectric.buildActivity(DirectorySelectionActivityI.class).setup().get();
    // The click starts the picker for a result; the request intent is kept so receiveResult can
    // route the answer back to it.
    activity.findViewById(R.id.open_directory).performClick();
    request = shadowOf(activity).getNextStartedActivityForResult().intent;
  }

  @Test
  public void chosenDirectoryShowsItsNameAndItsChildren() {
    assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());

    // A tree URI under the test authority; the id "books" only has to be accepted, because the
    // provider ignores ids.
    Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "books");
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(tree));

    assertEquals("Books", ((TextView) activity.findViewById(R.id.directory_name)).getText().toString());
    ListView list = (ListView) activity.findViewById(R.id.directory_entries);
    assertEquals(3, list.getAdapter().getCount());
    // Each row shows the child's display name on the first line and its MIME type on the second,
    // in the order the provider returned them.
    String[][] expected = {
        {"Comics", Document.MIME_TYPE_DIR}, {"novel.epub", "application/epub+zip"}, {"notes.txt", "text/plain"}};
    for (int i = 0; i < expected.length; i++) {
      View row = list.getAdapter().getView(i, null, list);
      assertEquals(expected[i][0], ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
      assertEquals(expected[i][1], ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }
  }

  @Test
  public void cancelledPickerLeavesTheScreenEmpty() {
    shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);

    // After a cancel the entry list never receives an adapter.
    assertNull(((ListView) activity.findViewById(R.id.directory_entries)).getAdapter());
  }
}
