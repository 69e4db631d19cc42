/*
 * Final confirmation screen: the inflated layout is a single TextView whose text is chosen by the
 * strFrom argument given to newInstance.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalteza.cbreconnect.R;
import com.dalteza.fusionapplication.common.base.CbreFragment;

public class FragmentTSRSuccess extends CbreFragment {

    public static FragmentTSRSuccess newInstance(String strFrom) {
        FragmentTSRSuccess fragment = new FragmentTSRSuccess();
        Bundle args = new Bundle();
        args.putString("strFrom", strFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tvMessage = (TextView) inflater.inflate(R.layout.fragment_tsr_success, container, false);
        // "issue" in any case shows the issue-sent text; any other value, null included, shows the
        // request-sent text.
        tvMessage.setText("issue".equalsIgnoreCase(requireArguments().getString("strFrom")) ? R.string.tsr_issue_sent : R.string.tsr_request_sent);
        return tvMessage;
    }
}
