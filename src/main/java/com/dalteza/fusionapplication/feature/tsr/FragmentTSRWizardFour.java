/*
 * Runs the last wizard step, which collects an optional description and, for requests, a recharge
 * choice, then submits the ticket. newInstance packs the origin ("issue" or "request"), the tenant
 * index, the category ids, optional photo bytes and the form model, and getDataFromIntent reads
 * them back. Submit builds a JSON body, shrinks and base64-encodes any photo, and passes it to
 * TsrServiceManager. The reply arrives later through update, as an observer of TsrSubmitNotifier
 * registered in onViewCreated and removed in onDestroy. A success reply opens the success screen
 * and logs analytics events.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.dalteza.cbreconnect.R;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.dalteza.fusionapplication.managers.TsrServiceManager;
import com.dalteza.fusionapplication.managers.TsrSubmitNotifier;
import com.dalteza.fusionapplication.utility.UiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsHelper;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;

import java.io.ByteArrayOutputStream;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class FragmentTSRWizardFour extends CbreFragment implements View.OnClickListener, Observer {

    private ThemeModel themeModel;
    private String strFrom;
    private int tenantPosition;
    private String category_id;
    private String subcategory_id;
    /**
     * Raw photo bytes from an earlier step; null means no photo, which sends "photo" as "" and
     * logs IS_PHOTO_INCLUDED as false.
     */
    private byte[] dataByte;
    private CustomEditText etDescription;
    private CustomTextView btnSubmit;
    private ProgressBar progressBar;
    private TSRFormModel tsrFormModel;
    /**
     * Its checked state becomes istenantrecharge "1" on request jobs and is also logged as
     * IS_TENANT_RECHARGE.
     */
    private AppCompatRadioButton rb1;

    /**
     * True only when the form's ignoreServiceCharge is exactly "1"; it hides the service-charge
     * block.
     */
    private boolean ignoreServiceCharge;

    /**
     * Exactly "Angus" selects that integration in the request body; any other value sends
     * "Response".
     */
    private String integration;

    /**
     * Each key here must match the one getDataFromIntent reads; the form model is stored under its
     * class name.
     */
    public static FragmentTSRWizardFour newInstance(String strFrom, int tenantPosition, String category_id, String subcategory_id, byte[] dataByte, TSRFormModel tsrFormModel) {
        FragmentTSRWizardFour fragment = new FragmentTSRWizardFour();
        Bundle args = new Bundle();
        args.putString("strFrom", strFrom);
        args.putInt("tenant_position", tenantPosition);
        args.putString("category_id", category_id);
        args.putString("subcategory_id", subcategory_id);
        args.putByteArray("dataByte", dataByte);
        args.putParcelable(TSRFormModel.class.getName(), tsrFormModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tsr_wizard_four, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDataFromIntent();
        initControls();
        // Registration comes after initControls because update uses progressBar.
        addObserver();
        AnalyticsHelper.logScreenView(getActivity(), ScreenName.TSR_WIZARD_4.getKey());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the singleton notifier stops calling update on this fragment once it is
        // destroyed.
        TsrSubmitNotifier.getInstance().deleteObserver(this);
    }

    private void getDataFromIntent() {
        Bundle bundle = requireArguments();
        tsrFormModel = bundle.getParcelable(TSRFormModel.class.getName());
        themeModel = cbreConfig.getThemeModel();

        strFrom = bundle.getString("strFrom");
        tenantPosition = bundle.getInt("tenant_position");
        category_id = bundle.getString("category_id");
        subcategory_id = bundle.getString("subcategory_id");
        dataByte = bundle.getByteArray("dataByte");
        // hasText guards equals against a null value, so "1" gives true, and "0" or a missing
        // value gives false.
        ignoreServiceCharge = ValidationUtils.hasText(tsrFormModel.ignoreServiceCharge) && tsrFormModel.ignoreServiceCharge.equals("1");
        integration = sharedPrefWrapper.getIntegration();
    }

    private void initControls() {
        View view = requireView();
        CustomTextView btnYes = view.findViewById(R.id.btnYes);
        UiUtils.setButtonColor(btnYes, Color.parseColor(themeModel.mobilePositive));
        btnYes.setOnClickListener(this);

        CustomTextView btnNo = view.findViewById(R.id.btnNo);
        UiUtils.setButtonColor(btnNo, Color.parseColor(themeModel.mobileNegative));
        btnNo.setOnClickListener(this);

        etDescription = view.findViewById(R.id.etDescription);
        // The description and submit button stay hidden until the user answers Yes or No in
        // onClick.
        etDescription.setVisibility(View.GONE);

        btnSubmit = view.findViewById(R.id.btnSubmit);
        UiUtils.setButtonColor(btnSubmit, Color.parseColor(themeModel.mobilePositive));
        btnSubmit.setVisibility(View.GONE);
        btnSubmit.setOnClickListener(this);

        progressBar = view.findViewById(R.id.progressBar);

        LinearLayout ll_service = view.findViewById(R.id.ll_service);
        rb1 = view.findViewById(R.id.rb1);
        UiUtils.styleRadioButton(rb1, themeModel);
        UiUtils.styleRadioButton(view.findViewById(R.id.rb2), themeModel);

        // strFrom must not be null here. The service-charge block shows only for non-issue origins
        // whose form does not set ignoreServiceCharge.
        if (strFrom.equalsIgnoreCase("issue") || ignoreServiceCharge) {
            ll_service.setVisibility(View.GONE);
        } else {
            ll_service.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnYes) {
            // Yes shows the description, while No hides it; submit still sends whatever text
            // etDescription holds, even if it was typed before No was tapped.
            btnSubmit.setVisibility(View.VISIBLE);
            etDescription.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.btnNo) {
            btnSubmit.setVisibility(View.VISIBLE);
            etDescription.setVisibility(View.GONE);
        } else if (view.getId() == R.id.btnSubmit) {
            makeCAllToAPI();
        }
    }

    private void makeCAllToAPI() {
        // The whole body is built and submitted inside runOnUiThread, including decoding, scaling
        // and compressing the photo.
        UiUtils.runOnUiThread(getActivity(), () -> {
            progressBar.setVisibility(View.VISIBLE);
            UserModel userModel = cbreConfig.getUserModel();
            JSONObject objBody = new JSONObject();
            try {
                objBody.put("action", "integration");
                objBody.put("integration", integration.equals("Angus") ? "Angus" : "Response");
                objBody.put("handler", "send_tsr");

                objBody.put("targetid", userModel.buildingID);
                // tenantPosition indexes listTenant, so an out-of-range index throws here and is
                // caught below.
                objBody.put("tenant_hash", tsrFormModel.listTenant.get(tenantPosition).tenantHash);
                objBody.put("remote_tenancyid", tsrFormModel.listTenant.get(tenantPosition).tenantID);
                objBody.put("categoryid", category_id);
                objBody.put("subcategoryid", subcategory_id);
                objBody.put("description", etDescription.getText().toString());

                // An origin other than issue or request leaves out both job_type and
                // istenantrecharge.
                if (strFrom.equalsIgnoreCase("issue")) {
                    objBody.put("job_type", "issue");
                    objBody.put("istenantrecharge", "0");
                } else if (strFrom.equalsIgnoreCase("request")) {
                    objBody.put("job_type", "Request");
                    if (rb1.isChecked()) {
                        objBody.put("istenantrecharge", "1");
                    } else {
                        objBody.put("istenantrecharge", "0");
                    }
                }

                // The photo is decoded, scaled so its longer side is 1024, compressed as JPEG at
                // quality 100, then base64-encoded.
                if (dataByte != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(dataByte, 0, dataByte.length);
                    bitmap = getResizedBitmap(bitmap, 1024);

                    //convert bitmap to byte
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    try {
                        String encodedPhoto = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        objBody.put("photo", encodedPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    objBody.put("photo", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            TsrServiceManager.getInstance().submitTsr(getActivity(), objBody);
        });
    }

    private Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        // The ratio picks the side to pin at maxSize. A 4000x3000 image (ratio 1.33) becomes
        // 1024x768, and a 3000x4000 image (ratio 0.75) becomes 768x1024. A square image has ratio
        // 1, which is not above 1, so it becomes 1024x1024. Smaller images are scaled up, so
        // 500x400 becomes 1024x819.
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(image, width, height, true);

        if (bitmapRatio > 1) {

            Matrix matrix = new Matrix();

            // Landscape results are rotated 90 degrees clockwise, so 1024x768 comes out as
            // 768x1024; every returned bitmap is portrait or square.
            matrix.postRotate(90);

            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            return bitmap;
        }
    }

    private void addObserver() {
        TsrSubmitNotifier.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // The spinner is hidden for any reply, and a null argument shows the generic error string.
        if (observable instanceof TsrSubmitNotifier) {
            progressBar.setVisibility(View.GONE);
            if (arg == null) {
                showError(getStringFromResourceWrapper(R.string.error));
                return;
            }
            ResponseModel responseModel = (ResponseModel) arg;
            // Only a status equal to "success" opens the success screen; any other status shows
            // the server message.
            if (responseModel.status.equals("success")) {
                startSuccessFragment();
            } else {
                showError(responseModel.message);
            }
        }
    }

    private void startSuccessFragment() {
        FragmentTSRSuccess fragment = FragmentTSRSuccess.newInstance(strFrom);
        fragment.display(requireActivity());
        // Analytics are logged only after the success screen has been displayed.
        configureEventTrack();
    }

    private void configureEventTrack(){
        Bundle bundleParams = new Bundle();
        bundleParams.putString(EventParameter.CATEGORY_ID.getKey(), category_id);
        bundleParams.putString(EventParameter.SUB_CATEGORY_ID.getKey(), subcategory_id);
        // This is true whenever photo bytes were passed in, whether or not encoding succeeded.
        bundleParams.putBoolean(EventParameter.IS_PHOTO_INCLUDED.getKey(), dataByte!=null);

        if (ValidationUtils.hasText(strFrom) && strFrom.equalsIgnoreCase("issue"))
            AnalyticsHelper.logEventWithParams(getActivity(), EventName.TSR_ISSUE_SUBMITTED.getKey(), bundleParams);
        else if (ValidationUtils.hasText(strFrom) && strFrom.equalsIgnoreCase("request")) {
            // The recharge flag is added only for request submissions.
            bundleParams.putBoolean(EventParameter.IS_TENANT_RECHARGE.getKey(), rb1.isChecked());
            AnalyticsHelper.logEventWithParams(getActivity(), EventName.TSR_REQUEST_SUBMITTED.getKey(), bundleParams);
        }

        // This generic event is logged on every successful submit, whatever the origin.
        AnalyticsHelper.logEvent(getContext(), EventName.TSR_SERVICE_REQUEST_SUBMITTED.getKey(), EventCategory.TSR.getKey(), null);
    }
}
