/*
 * Shows a list backed by BuyHouseAdapter over four entries of the same placeholder drawable ID.
 * The ID array is copied into imageList, and when arguments exist an adapter is built over that
 * list and attached.
 */
package com.zalridex.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.adapter.BuyHouseAdapter;
import com.zalridex.view.R;

import java.util.ArrayList;

public class YiHaoFragment extends Fragment {
	private BuyHouseAdapter adapter;
	private ArrayList<Integer> imageList;
	/**
	 * The list passed to the adapter gets exactly these four entries, all the same resource ID.
	 */
	private Integer[] imags ={R.drawable.touxiang_null,R.drawable.touxiang_null,R.drawable.touxiang_null,R.drawable.touxiang_null};
	@ViewInject(R.id.lv_house) private ListView lv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_buyhouse, null);
		ViewUtils.inject(this, view);
		imageList = new ArrayList<Integer>();
		for (int i = 0; i < imags.length; i++) {
			imageList.add(imags[i]);
		}
		Bundle bundle = getArguments();
		// Without arguments no adapter is attached.
		if (bundle != null) {
			int index = bundle.getInt("index");
			// Indexes 0 to 5 all build the same adapter; any other index leaves the field as it
			// was, null on first creation, and that value is still passed to setAdapter.
			switch (index) {
			case 0:
				adapter = new BuyHouseAdapter(getActivity(), imageList);
				break;
			case 1:
				adapter = new BuyHouseAdapter(getActivity(), imageList);
				break;
			case 2:
				adapter = new BuyHouseAdapter(getActivity(), imageList);
				break;
			case 3:
				adapter = new BuyHouseAdapter(getActivity(), imageList);
				break;
			case 4:
				adapter = new BuyHouseAdapter(getActivity(), imageList);
				break;
			case 5:
				adapter = new BuyHouseAdapter(getActivity(), imageList);
				break;
			}
			lv.setAdapter(adapter);
		}
		return view;
	}
}
