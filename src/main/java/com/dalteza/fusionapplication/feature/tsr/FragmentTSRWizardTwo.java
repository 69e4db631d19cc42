/*
 * Second wizard step, where the user picks a tenant, a category and a subcategory from the
 * parcelled form and may take a photo. The form and strFrom come from the arguments, and strFrom
 * decides whether categories come from the issue list or the request list. Each category selection
 * refills the subcategory spinner from that category. The photo is kept as JPEG bytes. On Next,
 * the photo, the tenant position and the category ids go to FragmentTSRWizardFour.
 */
package com.dalteza.fusionapplication.feature.tsr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dalteza.cbreconnect.R;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.utility.UiUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class FragmentTSRWizardTwo extends CbreFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private TSRFormModel tsrFormModel;
    private String strFrom;
    /**
     * JPEG bytes of the last photo taken; null until one arrives, and each new photo replaces the
     * previous one.
     */
    private byte[] dataByte;
    private Spinner spTenant;
    private Spinner spCategory;
    private Spinner spSubcategory;

    public static FragmentTSRWizardTwo newInstance(TSRFormModel tsrFormModel, String strFrom) {
        FragmentTSRWizardTwo fragment = new FragmentTSRWizardTwo();
        Bundle args = new Bundle();
        args.putParcelable(TSRFormModel.class.getName(), tsrFormModel);
        args.putString("strFrom", strFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tsr_wizard_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tsrFormModel = requireArguments().getParcelable(TSRFormModel.class.getName());
        strFrom = requireArguments().getString("strFrom");

        spTenant = view.findViewById(R.id.spTenant);
        spTenant.setAdapter(adapter(tsrFormModel.listTenant));
        spCategory = view.findViewById(R.id.spCategory);
        // strFrom must be non-null or equalsIgnoreCase throws; "issue" in any case picks
        // listIssue, anything else listRequest.
        spCategory.setAdapter(adapter(strFrom.equalsIgnoreCase("issue") ? tsrFormModel.listIssue : tsrFormModel.listRequest));
        spCategory.setOnItemSelectedListener(this);
        spSubcategory = view.findViewById(R.id.spSubcategory);
        // Called by hand so subcategories are filled before the first selection callback; the
        // chosen category list must be non-empty, or getSelectedItem yields null and the field
        // access throws.
        onItemSelected(spCategory, null, 0, 0);

        for (int id : new int[]{R.id.btnPhoto, R.id.btnNext}) {
            View button = view.findViewById(id);
            // mobilePositive must be a colour string Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            UiUtils.setButtonColor(button, Color.parseColor(cbreConfig.getThemeModel().mobilePositive));
            button.setOnClickListener(this);
        }
    }

    /**
     * Spinners show each item's toString, which is why Tenant and Category return their names.
     */
    private <T> ArrayAdapter<T> adapter(List<T> items) {
        return new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, items);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the spinner's own selection, not position, so the manual call with position 0 and
        // the listener give the same result.
        spSubcategory.setAdapter(adapter(((TSRFormModel.Category) spCategory.getSelectedItem()).listSubcategory));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnPhoto) {
            // Request code 1; onActivityResult below does not compare codes, so any result
            // carrying a bitmap is taken as the photo.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        } else if (view.getId() == R.id.btnNext) {
            // A category without subcategories leaves this null, and null is passed as the
            // subcategory id.
            TSRFormModel.Category subcategory = (TSRFormModel.Category) spSubcategory.getSelectedItem();
            // The tenant goes as a position in listTenant, not an id, so the next step must look
            // it up in the same form it receives.
            FragmentTSRWizardFour fragment = FragmentTSRWizardFour.newInstance(strFrom, spTenant.getSelectedItemPosition(),
                    ((TSRFormModel.Category) spCategory.getSelectedItem()).id, subcategory == null ? null : subcategory.id, dataByte, tsrFormModel);
            fragment.display(requireActivity());
        }
    }

    // The camera app returns the picture as a bitmap in the "data" extra.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture may deliver no intent, so data is checked before reading the extra.
        Bitmap photo = data == null ? null : data.getParcelableExtra("data");
        if (resultCode == Activity.RESULT_OK && photo != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 keeps the JPEG as close to the bitmap as the format allows; the bytes
            // stay in memory only.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            dataByte = stream.toByteArray();
        }
    }
}
