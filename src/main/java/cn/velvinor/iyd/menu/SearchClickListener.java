/*
 * Closes the menu and opens the search fragment, forwarding workDir under the same "work_dir" key
 * that ReaderMenuFragment reads from its own arguments.
 */
package cn.velvinor.iyd.menu;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.iyd.SearchFragment;

class SearchClickListener implements View.OnClickListener {
    final ReaderMenuFragment fragment;

    SearchClickListener(ReaderMenuFragment readermenufragment) {
        fragment = readermenufragment;
    }

    public void onClick(View view) {
        fragment.finishPage();
        Bundle bundle = new Bundle();
        bundle.putInt("work_dir",fragment.workDir);
        fragment.activity.showIydFragment(SearchFragment.class, "fragment_txtreader_search", true, bundle);
    }
}
