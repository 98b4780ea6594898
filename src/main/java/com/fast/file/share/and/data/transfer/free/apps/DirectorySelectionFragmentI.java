/*
 * A button launches the system document tree picker. When the picker returns OK with data,
 * onActivityResult builds two URIs from the granted tree, one for the tree's child documents and
 * one for its root document, and queries each through the content resolver. query turns every
 * cursor row into a DirectoryEntryI holding the name and MIME type, read in PROJECTION order. The
 * root's first entry names the directory, and the children feed EntryAdapter.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a directory through the system's document tree picker, then shows its name and
 * the name and MIME type of each of its children.
 */
public class DirectorySelectionFragmentI extends Fragment {

  /**
   * Links the picker launch to its answer in onActivityResult.
   */
  private static final int REQUEST_DIRECTORY = 1;
  /**
   * The order matters: query reads column 0 as the display name and column 1 as the MIME type.
   */
  private static final String[] PROJECTION = {
      DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE};

  TextView directoryName;
  ListView entries;

  public static DirectorySelectionFragmentI newInstance() {
    return new DirectorySelectionFragmentI();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_directory_selection, container, false);
    directoryName = (TextView) view.findViewById(R.id.directory_name);
    entries = (ListView) view.findViewById(R.id.directory_entries);
    view.findViewById(R.id.open_directory).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The request is started from the fragment, so the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_DIRECTORY);
      }
    });
    return view;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker returns no data, and the screen stays as it was.
    if (requestCode != REQUEST_DIRECTORY || resultCode != Activity.RESULT_OK || data == null) {
      return;
    }
    Uri treeUri = data.getData();
    // The root document id of the picked tree; both URIs below are built from it.
    String treeId = DocumentsContract.getTreeDocumentId(treeUri);
    List<DirectoryEntryI> children =
        query(DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, treeId));
    List<DirectoryEntryI> directory =
        query(DocumentsContract.buildDocumentUriUsingTree(treeUri, treeId));
    // An empty answer for the root leaves the title blank instead of throwing on get(0).
    directoryName.setText(directory.isEmpty() ? "" : directory.get(0).fileName);
    entries.setAdapter(new EntryAdapter(getActivity(), children));
  }

  /**
   * One entry per row of the documents provider's answer for uri, or none if it gave no cursor.
   */
  private List<DirectoryEntryI> query(Uri uri) {
    List<DirectoryEntryI> result = new ArrayList<>();
    ContentResolver resolver = getActivity().getContentResolver();
    // No selection, arguments or sort order are passed, so rows come in whatever order the
    // provider gives.
    Cursor cursor = resolver.query(uri, PROJECTION, null, null, null);
    if (cursor == null) {
      return result;
    }
    try {
      while (cursor.moveToNext()) {
        DirectoryEntryI entry = new DirectoryEntryI();
        entry.fileName = cursor.getString(0);
        entry.mimeType = cursor.getString(1);
        result.add(entry);
      }
    } finally {
      // The cursor is closed even when reading a row throws.
      cursor.close();
    }
    return result;
  }

  /**
   * Shows each entry's name over its MIME type in the platform's two-line row.
   */
  private static class EntryAdapter extends ArrayAdapter<DirectoryEntryI> {

    EntryAdapter(Context context, List<DirectoryEntryI> entries) {
      // text1 is the field ArrayAdapter fills by default, from the item's toString.
      super(context, android.R.layout.simple_list_item_2, android.R.id.text1, entries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // The base call inflates or reuses the two-line row and writes toString into text1; the next
      // two lines then overwrite both lines with the entry's own fields.
      View view = super.getView(position, convertView, parent);
      DirectoryEntryI entry = getItem(position);
      ((TextView) view.findViewById(android.R.id.text1)).setText(entry.fileName);
      ((TextView) view.findViewById(android.R.id.text2)).setText(entry.mimeType);
      return view;
    }
  }
}
