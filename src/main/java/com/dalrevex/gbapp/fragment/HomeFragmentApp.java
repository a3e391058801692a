/*
 * Home screen fragment whose only behaviour is handing the home layout resource to its base
 * fragment.
 */
package com.dalrevex.gbapp.fragment;

import com.dalrevex.gbapp.base.AppBaseFragment;
import com.dalrevex.gjw.h5app.R;

public class HomeFragmentApp extends AppBaseFragment {

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_home_layout;
	}

}
