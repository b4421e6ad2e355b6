/*
 * Shows the current account's devices in a grid. onCreate registers an observer on the account
 * held by the AccountManager2 singleton. onCreateView either binds the cached device list at once
 * or, when it is empty, calls requestAction(21) and shows a progress bar. When the account later
 * reports action 21, the observer posts a message to the handler, which binds the new list and
 * swaps the progress bar for the grid. The listener is removed in onDestroy.
 */
package com.velberia.wpsaccount.test;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.wpsaccount.WpsDeviceInfo;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.view.WPSAccountActivity;

import java.util.ArrayList;

public class WPSDevicesFragment  extends Fragment{
	public static String tag = "WPSDevicesFragment";
	private View mRootView;
	private WpsAccount mAccount;
	private GridView mGridView;
	private AccountObserver mObserver;
	private Context mContext;
	private ProgressBar mLoadingBar;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
	 * observer callbacks reach the grid and progress bar on that thread, not on the thread that
	 * fired them.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				switch (msg.arg1) {
				// Rebinds from the singleton's account at delivery time, so the adapter sees
				// whatever list the fetch left there, even an empty one.
				case 21: // device list request
					mGridView.setAdapter(new DevicesAdapter(
							AccountManager2.getInstance().account.devices));
					mLoadingBar.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        ((WPSAccountActivity)getActivity()).setViewMode(2);
        mObserver = new AccountObserver();
        mAccount = AccountManager2.getInstance().account;
        // Registration here is paired with removal in onDestroy; adding it elsewhere without the
        // matching removal would leave the account holding this fragment.
        mAccount.addListener(mObserver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	mRootView = inflater.inflate(R.layout.wps_devices_layout, container,
                false);
    	mGridView = (GridView) mRootView.findViewById(R.id.devices_grid);
    	mLoadingBar = (ProgressBar) mRootView.findViewById(R.id.loading_device_list);
    	// An empty list is taken as not yet loaded: the request's answer arrives through
    	// AccountObserver as action 21, and the grid stays hidden until then.
    	if(mAccount.devices.isEmpty()){
    		AccountManager2.getInstance().requestAction(21);
    		mLoadingBar.setVisibility(View.VISIBLE);
    	}else{
    		mGridView.setAdapter(new DevicesAdapter(mAccount.devices));
    		mGridView.setVisibility(View.VISIBLE);
    	}	
    	return mRootView;
    }
 

	@Override
	public void onDestroy() {
		// Unregisters before the fragment is torn down so the account stops calling into it.
		mAccount.removeListener(mObserver);
		super.onDestroy();
	}
	
	
	/**
	 * Only action 21 is forwarded; every other account change is ignored by this screen.
	 */
	class AccountObserver implements WpsAccount.AccountListener {
		@Override
		public void onAccountChanged(int action) {
			switch (action) {
			case 21:
				// what=0 and arg1=action are exactly the two fields the handler tests before
				// rebinding.
				Message message = new Message();
				message.what = 0;
				message.arg1 = action;
				mHandler.sendMessage(message);
				break;
			}
		}

	}
	
	/**
	 * Holds the list it is given as its own reference, so each view reads the account's list at
	 * draw time.
	 */
	private class DevicesAdapter extends BaseAdapter {
		public ArrayList<WpsDeviceInfo> mList = new ArrayList<WpsDeviceInfo>();
	
		
		public DevicesAdapter (ArrayList<WpsDeviceInfo> list){
			mList = list;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WpsDeviceInfo dev = mList.get(position);
			// A recycled row is reused as is and only its two text fields are overwritten; a new
			// row is inflated only when the grid supplies none.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.wps_devices_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.device_name);
			TextView ip = (TextView) convertView.findViewById(R.id.device_ip);
			name.setText(dev.name);
			ip.setText(dev.ip);
			return convertView;
		}

	}
}
