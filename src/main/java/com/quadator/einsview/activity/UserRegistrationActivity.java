/*
 * Registers this device by collecting location and contact details and posting them to a server.
 * On first start a non-cancelable dialog asks for a six-character PIN code whose lookup fills the
 * city and district spinners. In the background, a chained country, state and district request
 * fills mStateDistrictList and mDistrictModels. The change-city button swaps the district spinner
 * to that server list, after which picking a district loads its cities from the matching model.
 * Every network reply arrives in onNetworkResponse, dispatched on the NETWORK_CALL_* code the
 * request was made with, and a successful registration stores a flag and opens the dashboard.
 */
package com.quadator.einsview.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.quadator.einsview.DashBoardActivity;
import com.quadator.einsview.HelperUtility;
import com.quadator.einsview.R;
import com.quadator.einsview.helpers.DatastoreManager;
import com.quadator.einsview.models.DistrictModel;
import com.quadator.einsview.models.PinCodeModel;
import com.quadator.einsview.utils.INetworkCallback;
import com.quadator.einsview.utils.JSONUtils;
import com.quadator.einsview.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

public class UserRegistrationActivity extends Activity implements View.OnClickListener, INetworkCallback {
    private Spinner mCity, mDistrict, mZone;
    private TextInputEditText mProjectId, mDeviceName, mSchoolName, mSchoolAddress,
            mContactNumber, mEmail, mContactPerson;
    private Button mRegister,mChangeAddress;
    /**
     * Call-type codes are passed to NetworkUtils.getInstance and matched in onNetworkResponse to
     * tell the replies apart, so each must stay distinct.
     */
    private static final int NETWORK_CALL_DEVICE_REGISTRATION = 2;
    private static final int NETWORK_CALL_COUNTRY_INFO = 3;
    /**
     * Fixed country and state values go with every registration request, while the district and
     * city come from the spinners.
     */
    private static final String COUNTRY = "India";
    private static final String STATE = "Gujrat";
    private static final int NETWORK_CALL_DISTRICT_INFO = 5;
    private static final int NETWORK_CALL_STATE_INFO = 4;
    private static final int NETWORK_CALL_PIN = 1;
    /**
     * Current spinner choices, set by the selection listeners; district and city must be non-empty
     * for registration to go ahead.
     */
    private String mSelectedCity, mSelectedDistrict, mSelectedZone;
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    private ArrayList<String> mZoneList;
    /**
     * mDistrictList and mCityList hold the exact lists given to the spinner adapters, so a
     * selected position indexes straight into them.
     */
    private ArrayList<String> mDistrictList;
    private ArrayList<String> mCityList;
    /**
     * Parsed server districts, in the same order as the names in mStateDistrictList, so a position
     * in one is valid in the other.
     */
    private ArrayList<DistrictModel> mDistrictModels;
    private RelativeLayout mProgressBar;
    private AlertDialog dialog;
    /**
     * Set once the user asks for server addresses. From then on a finished district download is
     * shown at once, and district picks load their cities.
     */
    private boolean isServerDataPopulated=false;
    /**
     * Names of the server districts. Its identity, not just its content, marks when the district
     * spinner shows server data, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<String> mStateDistrictList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView();
    }

    private void loadView() {
        setContentView(R.layout.user_registration_layout);
        mProjectId = findViewById(R.id.input_projectid);
        mDeviceName = findViewById(R.id.input_devicename);
        mSchoolName = findViewById(R.id.input_schoolname);
        mSchoolAddress = findViewById(R.id.input_schooladdress);
        mContactNumber = findViewById(R.id.input_contactnumber);
        mEmail = findViewById(R.id.input_email);
        mContactPerson = findViewById(R.id.input_name);
        mProgressBar = findViewById(R.id.progress);
        mCity = findViewById(R.id.spinner_for_city);
        mDistrict = findViewById(R.id.spinner_for_district);
        mZone = findViewById(R.id.spinner_for_zone);
        mZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedZone = mZoneList.get(position);
                Log.e("sns",mSelectedZone);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedDistrict = mDistrictList.get(position);
                // The reference check tells the server list apart from a PIN lookup list, whose
                // positions do not line up with mDistrictModels. Only for the server list is the
                // city list taken from the model at the same position.
                if(isServerDataPopulated && mDistrictList == mStateDistrictList){
                    ArrayList<String> mCityList = JSONUtils.getCityList(mDistrictModels.get(position).cityJsonArray);
                    populateSeverCity(mCityList);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedCity = mCityList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mRegister = findViewById(R.id.add_device);
        mChangeAddress = findViewById(R.id.changeCity);
        mRegister.setOnClickListener(this);
        mChangeAddress.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A null district list means no PIN lookup has filled the spinners yet, so the PIN dialog
        // is shown again, including after onPause dismissed it.
        if (mDistrictList == null) {
            showPinEntry();
        }
        // The country, state and district chain starts only while no server districts are held, so
        // returning to the activity does not refetch them.
        if (mStateDistrictList.isEmpty()) {
            loadCountryId();
        }
    }

    @Override
    public void onClick(View view) {
        hideKeyboard();
        switch (view.getId()) {
            case R.id.add_device:
                // The progress view is shown first. registerDevice hides it again if validation
                // fails, and onNetworkResponse hides it when the reply arrives.
                showProgress();
                registerDevice();
                break;
            case R.id.changeCity:
                populateSeverDistrict();

        }
    }

    @Override
    public void onNetworkResponse(int networkCallType, String response) {
        // The progress view is hidden for every reply before dispatching, and a null response
        // stops there with no message.
        hideProgressBar();
        if(response == null){
            return;
        }
        if (networkCallType == NETWORK_CALL_PIN) {
            // An empty PIN reply is ignored and leaves the spinners unchanged.
            if (!response.isEmpty()) {
                ArrayList<PinCodeModel> pinCodeModels = JSONUtils.getPINCodeEntry(response);
                populateSearchResult(pinCodeModels);
            }

        } else if (networkCallType == NETWORK_CALL_DEVICE_REGISTRATION) {

            String result = JSONUtils.parseDeviceRegistrationResponse(response);
            // "fail" is checked first, so a result containing both words counts as a failure. A
            // result with neither does nothing beyond hiding the progress view.
            if (result.contains("fail")) {
                Log.e("sns","fail 2: " + response);
                showErrorDialog("Please recheck all entered informations");
            } else if (result.contains("ok")) {
                Log.e("sns","OK");
                onDeviceRegistrationFinish();
            }
        }
        else if(networkCallType == NETWORK_CALL_COUNTRY_INFO){
            // country info received
            String countryId = JSONUtils.parseCountryInfoResponse(response);
            // Each step of the chain issues the next request with the id it parsed, and a null id
            // is reported by loadStateList as an error.
            loadStateList(countryId);
        }
        else if(networkCallType == NETWORK_CALL_STATE_INFO){
            // state info received
            String stateId = JSONUtils.parseStateList(response);
            loadDistrictList(stateId);
        }
        else if(networkCallType == NETWORK_CALL_DISTRICT_INFO){
            // The models are replaced and the names rebuilt in the same order, keeping positions
            // aligned with mDistrictModels.
            mDistrictModels = JSONUtils.parseDistrictResponse(response);
            Log.e("sns","got City list");
            // keep the names in step with the latest district models
            mStateDistrictList.clear();
            for(DistrictModel model: mDistrictModels){
                Log.e("sns","process City list");
                mStateDistrictList.add(model.name);
            }
            // The districts are shown right away only when the user already pressed change-city.
            // Otherwise the list waits until populateSeverDistrict is called.
            if(isServerDataPopulated){
                hideProgressBar();
                populateSeverDistrict();
            }
        }

    }

    /**
     * The dialog is non-cancelable, so back or outside taps cannot close it. Its views are looked
     * up after show() because the dialog content exists only then. It closes only for a
     * six-character entry, while verifyPIN reports any other length as an error and leaves it
     * open.
     */
    private void showPinEntry() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(UserRegistrationActivity.this);

        mBuilder.setView(R.layout.pin_entry_alert_dialog);
        mBuilder.setCancelable(false);
        dialog = mBuilder.create();
        dialog.show();
        final TextInputEditText pin = dialog.findViewById(R.id.input_pin);
        View mSavePin = dialog.findViewById(R.id.pin_save);
        mSavePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pinEntry = pin.getText().toString();
                verifyPIN(pinEntry);
                if (pinEntry.length() == 6) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void verifyPIN(String pinCode) {
        // Any non-empty six-character code passes. For example 123456 starts a GET with the code
        // appended to the lookup path, while 12345 shows an error instead.
        if (isValidUserInput(pinCode) && pinCode.length() == 6) {
            showProgress();
            NetworkUtils.getInstance(NETWORK_CALL_PIN, this).execute("GET", "http://postalpincode.in/api/pincode/" + pinCode);
        } else {
            hideProgressBar();
            showErrorDialog("Please enter a valid PIN code");
        }
    }

    /**
     * Distinct cities, districts and zones across all entries are collected in hash sets, so list
     * order follows set iteration rather than reply order. For example three post offices in two
     * cities give a two-item city spinner. Only cities and districts are handed to spinners, which
     * also makes them the lists the listeners index into.
     */
    private void populateSearchResult(ArrayList<PinCodeModel> pinCodeModels) {
        HashSet<String> cities = new HashSet<>();
        HashSet<String> districts = new HashSet<>();
        HashSet<String> zones = new HashSet<>();
        ArrayList<String> citiesList = new ArrayList<>();
        ArrayList<String> districtsList = new ArrayList<>();
        ArrayList<String> zonesList = new ArrayList<>();
        for (PinCodeModel model : pinCodeModels) {
            cities.add(model.getCity());
            districts.add(model.getDistrict());
            zones.add(model.getZone());
        }
        for (String city : cities) {
            citiesList.add(city);
        }
        for (String district : districts) {
            districtsList.add(district);
        }
        for (String zone : zones) {
            zonesList.add(zone);
        }
        showCitySpinner(citiesList);
        showDistrictSpinner(districtsList);

    }

    private void onDeviceRegistrationFinish() {
        Log.e("sns","onDeviceRegistrationFinish");
        // The registered flag is stored through DatastoreManager before this activity is left.
        DatastoreManager.setDeviceRegister(UserRegistrationActivity.this, true);
        NavigateToDashBoard();
    }

    private void NavigateToDashBoard() {
        startActivity(new Intent(UserRegistrationActivity.this, DashBoardActivity.class));
        // finish() removes this activity, so back from the dashboard does not return to
        // registration.
        finish();
    }

    private void registerDevice() {
        String projectID = mProjectId.getText().toString();
        String deviceName = mDeviceName.getText().toString();
        String schoolName = mSchoolName.getText().toString();
        String schoolAddress = mSchoolAddress.getText().toString();
        String contactNumber = mContactNumber.getText().toString();
        String email = mEmail.getText().toString();
        String contactPerson = mContactPerson.getText().toString();
        // The platform's per-device ANDROID_ID goes into the request, and a null or empty value
        // blocks registration.
        String androidID = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The checks run as one short-circuit chain, so only fields up to the first failure are
        // checked and marked. Project id and school address are sent without checks.
        if (
                validateViewInput(mDeviceName) &&
                        validateViewInput(mSchoolName) &&
                        validateViewInput(mContactNumber) && validateMobileNumber(mContactNumber) &&
                        validateViewInput(mEmail) && isValidEmail(mEmail) &&
                        validateViewInput(mContactPerson)
                        && isValidUserInput(androidID)
                        && isValidUserInput(mSelectedDistrict) && isValidUserInput(mSelectedCity)
                ) {
            String jsonString = JSONUtils.getDeviceResistrationJSON(projectID, androidID, schoolName,
                    deviceName, contactPerson, email, contactNumber, schoolAddress, COUNTRY, STATE, mSelectedDistrict, mSelectedCity);
            NetworkUtils.getInstance(NETWORK_CALL_DEVICE_REGISTRATION, this::onNetworkResponse).execute("POST", "http://203.0.113.10:8060/device/updateDeviceAddress", jsonString);
        } else {
            hideProgressBar();
        }
    }


    /**
     * Shows a non-cancelable dialog with a fixed title that must be closed with OK. It is used
     * alike for PIN, address-loading and registration errors.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Device Registration Fail");
        builder.setMessage(msg);
        builder.setCancelable(false);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Starts the three-step chain whose replies are handled in onNetworkResponse.
     */
    private void loadCountryId() {
        NetworkUtils.getInstance(NETWORK_CALL_COUNTRY_INFO,this).execute("POST", "http://203.0.113.10:8060/admin/getInfo", JSONUtils.getCountryListJSON());
    }

    private void loadStateList(String countryId) {
        // A null id ends the chain with an error dialog and leaves mStateDistrictList empty, so
        // the next onStart or change-city press retries from the country step.
        if(countryId != null) {
            NetworkUtils.getInstance(NETWORK_CALL_STATE_INFO, this).execute("POST", "http://203.0.113.10:8060/admin/getInfo", JSONUtils.getStateListJSONFromCountryId(countryId));
        }
        else{
            hideProgressBar();
            showErrorDialog("Unable to load address data, please try again");
        }
    }

    private void loadDistrictList(String stateId){
        if(stateId != null) {
            NetworkUtils.getInstance(NETWORK_CALL_DISTRICT_INFO, this::onNetworkResponse).execute("POST", "http://203.0.113.10:8060/admin/getInfo", JSONUtils.getDistrictListJSON(stateId));
        }
        else {
            hideProgressBar();
            showErrorDialog("Unable to load address data, please try again");
        }
    }

    /**
     * Returns true for any non-null, non-empty string, including whitespace-only text.
     */
    private boolean isValidUserInput(String input) {
        return input != null && !input.isEmpty();
    }

    /**
     * Only the length is checked. Exactly 10 characters turn the text to the normal colour and
     * pass, and anything else turns it red, so 98765 43210, with 11 characters counting the space,
     * fails.
     */
    private boolean validateMobileNumber(TextInputEditText field){
        String input = field.getText().toString();
        if(input.length() != 10){
            field.setTextColor(getResources().getColor(R.color.colorRed));
            return false;
        }else{
            field.setTextColor(getResources().getColor(R.color.altButtonBg));
            return true;
        }
    }

    private boolean isValidEmail(TextInputEditText field) {
        // The field is coloured to match the result, normal colour on a match and red otherwise.
        boolean input = VALID_EMAIL_ADDRESS_REGEX.matcher(field.getText()).find();
        if(input){
            field.setTextColor(getResources().getColor(R.color.altButtonBg));
        }else{
            field.setTextColor(getResources().getColor(R.color.colorRed));
        }
        return input;
    }

    /**
     * An empty field gets the background colour and a warning hint. A non-empty field is left as
     * it is, so marking from an earlier failed attempt is not cleared here.
     */
    private boolean validateViewInput(TextInputEditText key) {
        String input = key.getText().toString();
        if (!isValidUserInput(input)) {
            key.setBackgroundColor(getResources().getColor(R.color.backgroundColor));
            key.setHint("This field should not be empty");
            return false;
        }
        return true;
    }


    /**
     * Posted through runOnUiThread so callbacks can call it from any thread; on the main thread it
     * runs at once.
     */
    private void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void showDistrictSpinner(ArrayList<String> districtList) {
        ArrayAdapter dataAdapter = new ArrayAdapter(getApplicationContext(),
                R.layout.spinner_item_long, districtList);
        // mDistrictList points at the very list given to the adapter, which is what the reference
        // check in the district listener relies on.
        mDistrictList = districtList;
        mDistrict.setAdapter(dataAdapter);
    }

    private void showCitySpinner(ArrayList<String> cityList) {
        ArrayAdapter dataAdapter = new ArrayAdapter(getApplicationContext(),
                R.layout.spinner_item_long, cityList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_long);
        mCityList = cityList;
        mCity.setAdapter(dataAdapter);

    }
    private void hideKeyboard() {
        boolean mKeyboardVisible = true;
        HelperUtility.setKeyboardHidden(getApplicationContext(), mKeyboardVisible, mContactPerson);
        HelperUtility.setKeyboardHidden(getApplicationContext(), mKeyboardVisible, mContactPerson);
    }


    /**
     * Marks server data as wanted. With no districts yet it shows progress and restarts the
     * country chain, whose district reply calls back here. Otherwise the spinner switches to
     * mStateDistrictList itself.
     */
    private void populateSeverDistrict() {
        isServerDataPopulated = true;
        if(mStateDistrictList.size() == 0){
            showProgress();
            loadCountryId();
            return;
        }
        hideProgressBar();
        mDistrictList = mStateDistrictList;
        showDistrictSpinner(mDistrictList);
    }

    private void populateSeverCity(ArrayList<String> mCityList) {
        // The parameter shadows the field, so this. is needed to assign the field that the city
        // listener reads.
        this.mCityList = mCityList;
        showCitySpinner(this.mCityList);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The PIN dialog is dismissed when the activity pauses, and onStart builds a fresh one if
        // the district list is still null.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
