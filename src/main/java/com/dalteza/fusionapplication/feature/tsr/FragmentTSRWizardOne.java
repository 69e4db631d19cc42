/*
 * Runs the first wizard step, which loads the service form and lets the user choose between
 * reporting a problem and making a request. On view creation it reads the theme and integration,
 * wires three themed buttons, registers with TsrFormNotifier, and asks TsrServiceManager for the
 * form variables of the user's building. The reply arrives through update, which stores the
 * TSRFormModel, shows errors, warns when no tenants exist, and reveals the email-only button when
 * a URL is supplied. The Problem and Request buttons open wizard two with the model and "issue" or
 * "request", but only after the model has arrived with entries of that type.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalteza.cbreconnect.R;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.managers.TsrFormNotifier;
import com.dalteza.fusionapplication.managers.TsrServiceManager;
import com.dalteza.fusionapplication.utility.DialogButtonListener;
import com.dalteza.fusionapplication.utility.UiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsHelper;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTSRWizardOne extends CbreFragment implements View.OnClickListener, Observer {

    private ProgressBar progressBar;
    private ThemeModel themeModel;
    private String integration;
    private TSRFormModel tsrFormModel;
    /**
     * This button stays hidden until a form reply supplies tsrEmailOnlyUrl.
     */
    private TextView btnEmailOnlyTsr;
    /**
     * Set by update from the formatted form URL and opened in a browser when the email-only button
     * is tapped.
     */
    private String emailOnlyTsrUrl;

    public static FragmentTSRWizardOne newInstance() {
        return new FragmentTSRWizardOne();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tsr_wizard_one, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDataFromIntent();
        initControlls();
        addObserver();
        // The observer is added before the request is sent, and update needs progressBar from
        // initControlls.
        makeCallToFormAPI();
        AnalyticsHelper.logScreenView(getActivity(), ScreenName.TSR_WIZARD_1.getKey());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the singleton notifier stops calling update on this fragment once it is
        // destroyed.
        deleteObserver();
    }

    private void getDataFromIntent() {
        themeModel = cbreConfig.getThemeModel();
        integration = sharedPrefWrapper.getIntegration();
    }

    private void initControlls() {
        View view = requireView();

        CustomTextView btnProblem = view.findViewById(R.id.btnProblem);
        UiUtils.setButtonColor(btnProblem, Color.parseColor(themeModel.mobilePositive));
        btnProblem.setOnClickListener(this);

        CustomTextView btnRequest = view.findViewById(R.id.btnRequest);
        UiUtils.setButtonColor(btnRequest, Color.parseColor(themeModel.mobilePositive));
        btnRequest.setOnClickListener(this);

        btnEmailOnlyTsr = view.findViewById(R.id.btnRequestEmailOnly);
        UiUtils.setButtonColor(btnEmailOnlyTsr, Color.parseColor(themeModel.mobilePositive));
        btnEmailOnlyTsr.setOnClickListener(this);

        progressBar = view.findViewById(R.id.progressBar);
    }

    private void addObserver() {
        TsrFormNotifier.getInstance().addObserver(this);
    }

    private void deleteObserver() {
        TsrFormNotifier.getInstance().deleteObserver(this);
    }

    private void makeCallToFormAPI() {

        UiUtils.runOnUiThread(getActivity(), () -> {
            progressBar.setVisibility(View.VISIBLE);
            UserModel userModel = cbreConfig.getUserModel();
            JSONObject objBody = new JSONObject();
            try {

                objBody.put("action", "integration");
                // Exactly "Angus" selects that integration; any other value sends "Response".
                objBody.put("integration", integration.equals("Angus") ? "Angus" : "Response");

                objBody.put("targetid", userModel.buildingID);
                // This handler asks for the form variables, and the reply is delivered to update.
                objBody.put("handler", "get_form_variables");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TsrServiceManager.getInstance().requestTsrForm(getActivity(), objBody);
        });
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (observable instanceof TsrFormNotifier) {
            // The spinner is hidden for any reply; a null argument shows the generic error and
            // keeps tsrFormModel as it was.
            progressBar.setVisibility(View.GONE);
            if (arg == null) {
                showError(getStringFromResourceWrapper(R.string.error));
                return;
            }
            // The model is stored even when its status is error, so later taps check its lists
            // instead of the wait message.
            tsrFormModel = (TSRFormModel) arg;
            if (tsrFormModel.status.equalsIgnoreCase("error")) {
                showError(tsrFormModel.message);
            } else {
                checkForTenantList(tsrFormModel);
            }
            // The email-only button is set up whatever the status. When no label is given, the URL
            // itself becomes the button text.
            if (ValidationUtils.hasText(tsrFormModel.tsrEmailOnlyUrl)) {
                if (ValidationUtils.hasText(tsrFormModel.tsrEmailOnlyLabel)) {
                    btnEmailOnlyTsr.setText(tsrFormModel.tsrEmailOnlyLabel);
                } else {
                    btnEmailOnlyTsr.setText(tsrFormModel.tsrEmailOnlyUrl);
                }
                emailOnlyTsrUrl = UiUtils.formatUrl(tsrFormModel.tsrEmailOnlyUrl);
                btnEmailOnlyTsr.setVisibility(View.VISIBLE);
            }
        }
    }

    private void checkForTenantList(TSRFormModel tsrFormModel) {
        // Returns when at least one tenant exists; otherwise a dialog explains there is no tenant.
        if (ValidationUtils.isNotEmpty(tsrFormModel.listTenant)) {
            return;
        }
        UiUtils.showDialog(getActivity(), getStringFromResourceWrapper(R.string.tenant_request), getStringFromResourceWrapper(R.string.tsr_no_tenant_message), getStringFromResourceWrapper(R.string.ok), "", false, new DialogButtonListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                // OK pops the back stack, leaving the wizard for the previous screen.
                getParentFragmentManager().popBackStack();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnProblem) {
            // A null model means no reply yet, so a wait message shows; an issue list that is null
            // or empty shows the no-service message.
            if (tsrFormModel != null) {
                if (tsrFormModel.listIssue != null && tsrFormModel.listIssue.size() > 0)
                    startNewRequestFragment("issue", tsrFormModel);
                else
                    showError(getStringFromResourceWrapper(R.string.toast_no_service));
            } else
                showError(getStringFromResourceWrapper(R.string.toast_wait_for_data));
        } else if (view.getId() == R.id.btnRequest) {
            if (tsrFormModel != null) {
                if (tsrFormModel.listRequest != null && tsrFormModel.listRequest.size() > 0)
                    startNewRequestFragment("request", tsrFormModel);
                else
                    showError(getStringFromResourceWrapper(R.string.toast_no_service));
            } else
                showError(getStringFromResourceWrapper(R.string.toast_wait_for_data));

        } else if (view.getId() == R.id.btnRequestEmailOnly && getActivity() != null) {
            // The browser is started only if some activity resolves the VIEW intent, which avoids
            // ActivityNotFoundException on devices without one.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(emailOnlyTsrUrl));
            ActivityInfo info = browserIntent.resolveActivityInfo(getActivity().getPackageManager(), 0);
            if (info != null) {
                startActivity(browserIntent);
            }
        }
    }

    private void startNewRequestFragment(String strFrom, TSRFormModel tsrFormModel) {
        // Wizard two receives the full form model plus the origin string that later steps pass
        // along to the final submit.
        FragmentTSRWizardTwo fragment = FragmentTSRWizardTwo.newInstance(tsrFormModel, strFrom);
        fragment.display(requireActivity());
    }
}
