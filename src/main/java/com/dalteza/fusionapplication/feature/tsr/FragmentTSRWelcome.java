/*
 * Shows the entry screen for tenant service requests. After the layout is inflated, onViewCreated
 * reads the theme from the application config and the "screen_title" argument, then sets the
 * toolbar title, the header image and two themed buttons. Both buttons go through onClick, which
 * opens either the first wizard step or the request list with display on the host activity. Only
 * the list path logs an analytics event.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalteza.cbreconnect.R;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.TsrImageUtils;
import com.dalteza.fusionapplication.utility.UiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsHelper;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;

public class FragmentTSRWelcome extends CbreFragment implements View.OnClickListener {

    private String screenTitle;
    private ThemeModel themeModel;

    /**
     * Method to return an instance of this Fragment
     *
     * @return An instance of FragmentTSRWelcome
     */
    public static FragmentTSRWelcome newInstance(String strScreenTitle) {
        // The title goes into the arguments Bundle under "screen_title", the same key
        // getDataFromIntent reads, so it is still there when the system re-creates the fragment.
        FragmentTSRWelcome fragment = new FragmentTSRWelcome();
        Bundle args = new Bundle();
        args.putString("screen_title", strScreenTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lifecycle method that gets called to create the {@link View} instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tsr_welcome, container, false);
    }

    /**
     * Lifecycle method that gets called when the {@link View} instance is created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDataFromIntent must run before initControlls, because initControlls reads screenTitle
        // and themeModel.
        getDataFromIntent();
        initControlls();
        AnalyticsHelper.logScreenView(getActivity(), ScreenName.TSR_HOME.getKey());
    }

    private void getDataFromIntent() {
        // requireContext and requireArguments throw if the fragment is not attached or was built
        // without arguments, so create it through newInstance.
        themeModel = ((CbreApplication) requireContext().getApplicationContext()).getCbreConfig().getThemeModel();
        screenTitle = requireArguments().getString("screen_title");
    }

    private void initControlls() {

        // When hasText rejects the argument, for example null from newInstance(null), the
        // tenant_request string becomes the title.
        if (ValidationUtils.hasText(screenTitle)) {
            cbreToolbar.setTitle(screenTitle);
        } else {
            cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.tenant_request));
        }

        View view = requireView();
        ImageView imgTSR = view.findViewById(R.id.imgTsr);
        // The same drawable id from TsrImageUtils is both shown here and handed to applyTheme
        // together with the theme.
        imgTSR.setImageDrawable(getResources().getDrawable(TsrImageUtils.getImageResource()));
        UiUtils.applyTheme(TsrImageUtils.getImageResource(), requireContext(), themeModel);

        CustomTextView btnStartWizard = view.findViewById(R.id.btnStartWizard);
        // Color.parseColor throws IllegalArgumentException unless mobilePositive is a colour
        // string it accepts, such as "#RRGGBB".
        UiUtils.setButtonColor(btnStartWizard, Color.parseColor(themeModel.mobilePositive));
        btnStartWizard.setOnClickListener(this);

        CustomTextView btnViewRequest = view.findViewById(R.id.btnViewRequest);
        UiUtils.setButtonColor(btnViewRequest, Color.parseColor(themeModel.mobilePositive));
        btnViewRequest.setOnClickListener(this);
    }

    private void startTSRWizardOneFragment() {
        FragmentTSRWizardOne fragment = FragmentTSRWizardOne.newInstance();
        fragment.display(requireActivity());
    }

    private void startListingFragment() {
        FragmentTSRRequestList fragment = FragmentTSRRequestList.newInstance();
        fragment.display(requireActivity());
    }

    @Override
    public void onClick(View view) {

        // Clicks are told apart by view id, and any other id is ignored.
        if (view.getId() == R.id.btnStartWizard) {
            startTSRWizardOneFragment();
        } else if (view.getId() == R.id.btnViewRequest) {
            startListingFragment();
            AnalyticsHelper.logEvent(getContext(), EventName.TSR_SERVICE_REQUEST_VIEWED.getKey(), EventCategory.TSR.getKey(), null);
        }
    }
}
