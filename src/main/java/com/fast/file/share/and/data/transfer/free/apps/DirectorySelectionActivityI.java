/*
 * Shows the directory selection layout and places a DirectorySelectionFragmentI in its container.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class DirectorySelectionActivityI extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_directory_selection);
    // Only on first creation; after recreation the fragment manager restores the existing
    // fragment, so adding again would stack a duplicate.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container, DirectorySelectionFragmentI.newInstance()).commit();
    }
  }
}
