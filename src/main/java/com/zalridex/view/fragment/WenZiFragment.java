/*
 * Fills a plain list with one of four fixed sets of five number strings, chosen by the "index"
 * argument and shown with the platform's single-line list item layout.
 */
package com.zalridex.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.view.R;

public class WenZiFragment extends Fragment {
	@ViewInject(R.id.listview_dynamic) private ListView listView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so no layout parameters are taken from the container.
		View view = inflater.inflate(R.layout.fragment_dynamic, null);
		ViewUtils.inject(this, view);
		Bundle bundle = getArguments();
		// Without arguments, or with an index outside 1 to 4, no adapter is set and the list shows
		// nothing.
		if (bundle != null) {
			int index = bundle.getInt("index");
			switch (index) {
			case 1:
				String [] strings = {"1","2","3","4","5"};
				ArrayAdapter nr = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, strings);
				listView.setAdapter(nr);
				break;
			case 2:
				String [] strings2 = {"10","20","30","40","50"};
				ArrayAdapter nr2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, strings2);
				listView.setAdapter(nr2);
				break;
			case 3:
				String [] strings3 = {"100","200","300","400","500"};
				ArrayAdapter nr3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, strings3);
				listView.setAdapter(nr3);
				break;
			// Cases 3 and 4 show the same five values.
			case 4:
				String [] strings4 = {"100","200","300","400","500"};
				ArrayAdapter nr4 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, strings4);
				listView.setAdapter(nr4);
				break;
			}
		}
		return view;
	}
}
