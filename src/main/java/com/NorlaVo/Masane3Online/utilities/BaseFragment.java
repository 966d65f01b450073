package com.NorlaVo.Masane3Online.utilities;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * Base of the app's fragments; the fragment counterpart of BaseActivity.
 */
public class BaseFragment extends Fragment {

    /** Called with the parsed reply, or null when the request failed. */
    public void onCallBackResult(JSONObject json, ActivityHelper.Tags tag) {
    }

    public void onRefresh() {
    }
}
