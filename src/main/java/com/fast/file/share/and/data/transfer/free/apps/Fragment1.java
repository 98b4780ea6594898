/*
 * Shows one tab whose content is the tabfragment4 layout, inflated without attaching it to the
 * container, with no logic of its own.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.tabfragment4, container, false);
    }

}
