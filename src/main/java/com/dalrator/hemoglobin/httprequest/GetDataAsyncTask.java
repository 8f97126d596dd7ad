/*
 * Runs one named server call off the main thread and returns its reply to the app as a local
 * broadcast. onPreExecute loads the stored userId and accessToken on the main thread.
 * doInBackground then picks a builder by methodName, and the builders map the positional execute()
 * arguments to named fields, plus a "model" field equal to methodName, before calling
 * WebServiceCall. A reply that is a JSON object is read into CommonResponse for its returnCode and
 * message. onPostExecute then opens the login screen when returnCode is 2, or otherwise broadcasts
 * the code, message, raw JSON and method name under broadcastID.
 */
package com.dalrator.hemoglobin.httprequest;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrator.hemoglobin.LoginActivity;
import com.dalrator.hemoglobin.MyApplication;
import com.dalrator.hemoglobin.utils.SharedPreferencesHemoglobin;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The type arguments are String execute() arguments, Integer progress and a String result handed
 * to onPostExecute; publishProgress is never called, so onProgressUpdate never fires for this
 * task.
 */
public class GetDataAsyncTask extends AsyncTask<String, Integer, String> implements Utils {
    /**
     * Starts at 3 and is overwritten only after Gson has read a JSON-object reply. When no object
     * could be read, onPostExecute broadcasts 3 with an empty message and a null object, so
     * receivers see 3 for every unreadable reply. An object without a returnCode field gives 0
     * instead, since Gson leaves an absent int at its default.
     */
    private int returnCode = 3;
    /**
     * Empty until a JSON-object reply is read; it becomes null if that object has no message
     * field, because Gson leaves absent String fields null.
     */
    private String responseMessage = "";
    /**
     * methodName chooses the builder, must match one of the case labels and must be non-null,
     * because a switch on a null String throws outside the try in doInBackground. broadcastID
     * becomes the action of the result Intent, so receivers must register for that exact string.
     */
    private String methodName, broadcastID;
    private Context mContext;
    /**
     * Filled by Gson in doInBackground; only returnCode and message are read from it, and any
     * other keys in the reply are ignored by Gson.
     */
    private CommonResponse commonResponse;
    /**
     * Read once per task in onPreExecute. Every builder except login sends userId and accessToken,
     * so a token saved after execute() is called is not used by this task.
     */
    private String userId, userName, accessToken;
    /**
     * The execute() arguments, kept so each builder can read them by index. Each builder expects
     * its own count and order, and a shorter array throws ArrayIndexOutOfBoundsException inside
     * the switch, which no catch in this class covers.
     */
    private String[] params;

    /**
     * Only records which call to make and where to answer; nothing is sent until execute() runs,
     * and as with any AsyncTask an instance can be executed just once.
     */
    public GetDataAsyncTask(String methodName, String broadcastID) {
        this.methodName = methodName;
        this.broadcastID = broadcastID;
    }

    /**
     * Runs on the main thread before doInBackground starts, so userId and accessToken are already
     * set when a builder reads them on the worker thread.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mContext = MyApplication.getAppContext();
        SharedPreferencesHemoglobin.init(mContext);
        userId = SharedPreferencesHemoglobin.getString("userId", "");
        userName = SharedPreferencesHemoglobin.getString("userName", "");
        accessToken = SharedPreferencesHemoglobin.getString("accessToken", "");
    }

    /**
     * Runs on a worker thread. It builds and sends the request for methodName, then returns the
     * raw reply only when that reply parses as a JSON object, and null otherwise. The switch sits
     * outside the try, so an exception thrown by a builder or by WebServiceCall is not caught
     * here. Only the JSON check and the Gson read are guarded.
     */
    @Override
    protected String doInBackground(String... params) {
        // Must be stored before the switch, because every builder reads this.params rather than
        // receiving the varargs directly.
        this.params = params;
        // Stays empty when methodName matches no case. An empty string makes nextValue throw, so
        // such a call ends in the catch, returns null and is broadcast with returnCode 3.
        String response = "";
        // Each case label equals the "model" value its builder sends; for example "viewSKUList"
        // runs getViewSkuListResponse, which sends model=viewSKUList. A new call needs both a case
        // here and a builder with a matching model string.
        switch (methodName) {
            case "login":
                response = getLoginResponse();
                break;
            case "viewDoctorList":
                response = getViewDoctorListResponse();
                break;
            case "viewDashboardCount":
                response = getViewDashboardCountResponse();
                break;
            case "viewBrandList":
                response = getViewBrandListResponse();
                break;
            case "addPatient":
                response = getAddPatientResponse();
                break;
            case "editPatient":
                response = getEditPatientResponse();
                break;
            case "patientEditList":
                response = getPatientEditListResponse();
                break;
            case "patientList":
                response = getPatientListResponse();
                break;
            case "doctorPatientList":
                response = getDoctorPatientListResponse();
                break;
            case "patientNextVisitDateList":
                response = getPatientNextVisitDateListResponse();
                break;
            case "patientDoseDueReminderList":
                response = getPatientDoseDueReminderListResponse();
                break;
            case "viewSKUList":
                response = getViewSkuListResponse();
                break;
            case "viewFrequencyList":
                response = getViewFrequencyListResponse();
                break;
            case "addPatientCase":
                response = getAddPatientCaseResponse();
                break;
            case "patientCaseDrop":
                response = getPatientCaseDropResponse();
                break;
            case "patientCaseReOpen":
                response = getPatientCaseReOpenResponse();
                break;
            case "patientDateWiseList":
                response = getpatientDateWiseListResponse();
                break;
            case "patientBrandWiseList":
                response = getpatientBrandWiseListResponse();
                break;
            case "patientBrandAndSKUWiseList":
                response = getpatientBrandAndSKUWiseListResponse();
                break;
            case "checkVersion":
                response = getcheckVersionResponse();
                break;
            case "patientDoctorWiseList":
                response = getpatientDoctorWiseListResponse();
                break;
            case "patientOverdueList":
                response = getpatientOverdueListResponse();
                break;
            case "patientCaseHemoglobinLevel":
                response = getpatientCaseHemoglobinLevelListResponse();
                break;
            case "editPatientCaseDoseDue":
                response = geteditPatientCaseDoseDueResponse();
                break;
            case "userPerentsList":
                response = getuserPerentsListResponse();
                break;
            case "addFeedback":
                response = addFeedbackResponse();
                break;
            case "feedbackList":
                response = viewfeedbackListResponse();
                break;
        }
        try {
            // nextValue reads only the first JSON value. An object passes the check, but an array,
            // quoted string or number reply takes the else branch and returns null. Text that is
            // not JSON at all throws and is handled by the catch.
            Object json = new JSONTokener(response).nextValue();
            if (json instanceof JSONObject) {
                // Gson parses the same text again into CommonResponse, and the two assignments
                // below run only if this succeeds, so a Gson failure keeps returnCode at 3.
                commonResponse = new Gson().fromJson(response, CommonResponse.class);
                returnCode = commonResponse.returnCode;
                responseMessage = commonResponse.message;
                // The int and String are joined without a separator; for example, returnCode 1
                // with message "ok" logs "1ok", and a missing message logs "1null".
                ShowLogToast.ShowLog(returnCode + responseMessage);
                // The whole JSON text is returned, not just the two common fields, so receivers
                // can parse call-specific data from object_async.
                return response;
            } else
                return null;
        } catch (Exception e) {
            // On this path returnCode and responseMessage keep the values they had before the Gson
            // read, which is 3 and empty unless the failure came after those assignments.
            ShowLogToast.ShowLog("Get Data sync-->" + methodName + " Error--" + e.getMessage());
            return null;
        }
    }

    /**
     * Runs on the main thread with the result of doInBackground, which is either the JSON text or
     * null.
     */
    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        try {
            // A returnCode of 2 starts LoginActivity instead of broadcasting, so whoever is
            // listening on broadcastID gets no reply for this call. Every other code, including 3
            // for unreadable replies and 0 for a reply without returnCode, is broadcast.
            if (returnCode == 2) {
                Intent i = new Intent(_mContext, LoginActivity.class);
                // The start comes from a non-activity context, which requires a new task.
                // CLEAR_TOP closes any activities above an existing login activity in the stack.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                _mContext.startActivity(i);
            } else {
                // The Intent goes out through LocalBroadcastManager, so only receivers registered
                // in this process for the broadcastID action receive it.
                Intent intent = new Intent(broadcastID);
                // broadcast_type is always ASYNC_TASK from this class, and type_async carries
                // methodName, so one receiver can tell several calls apart on a shared
                // broadcastID.
                intent.putExtra("broadcast_type", "ASYNC_TASK");
                intent.putExtra("status_code_async", returnCode);
                intent.putExtra("message_async", responseMessage);
                // Holds the raw JSON text, or null when doInBackground could not read a JSON
                // object.
                intent.putExtra("object_async", response);
                intent.putExtra("type_async", methodName);
                LocalBroadcastManager.getInstance(_mContext).sendBroadcast(intent);
            }
        } catch (Exception e) {
            // A failure while starting the activity or sending the broadcast is only logged, and
            // the caller receives nothing.
            ShowLogToast.ShowLog("Async Task exception:\n" + e.getMessage());
        }

    }

    /**
     * <p>key userPosCode</p>
     * <p>key userPassword</p>
     * <p>key userDeviceType</p>
     * <p>key userFcmId</p>
     * <p>key model</p>
     */
    private String getLoginResponse() {
        // Expects execute(userPosCode, userPassword, userDeviceType, userFcmId) in that order.
        // Unlike every other builder it sends no access token or userId, so it does not depend on
        // the values loaded in onPreExecute.
        String userPosCode = this.params[0];
        String userPassword = this.params[1];
        String userDeviceType = this.params[2];
        String userFcmId = this.params[3];
        // Each WebServiceValuesDTO pairs a field name with its value, and fields are appended in
        // the order the add calls run.
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPosCode", userPosCode));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPassword", userPassword));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userDeviceType", userDeviceType));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userFcmId", userFcmId));
        // The model value repeats this builder's case label; every builder ends its field list
        // this way before sending.
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "login"));
        // The raw reply text goes back to doInBackground, which decides whether it is a JSON
        // object.
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key searchKey</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getViewDoctorListResponse() {
        // Expects execute(searchKey, userPerentsId); the token and userId come from the stored
        // credentials, not from the arguments.
        String searchKey = this.params[0];
        String userPerentsId = this.params[1];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("searchKey", searchKey));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "viewDoctorList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getViewDashboardCountResponse() {
        // Expects execute(userPerentsId) with exactly one argument read.
        String userPerentsId = this.params[0];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "viewDashboardCount"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getViewBrandListResponse() {
        // Expects execute(userPerentsId); it sends the same fields as viewDashboardCount and
        // differs only in the model value.
        String userPerentsId = this.params[0];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "viewBrandList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key doctorId</p>
     * <p>key patientName</p>
     * <p>key patientMobileNo</p>
     * <p>key brandId</p>
     * <p>key patientCaseSUV</p>
     * <p>key patientCaseHemoglobinLevel</p>
     * <p>key patientCaseFrequency</p>
     * <p>key patientCaseDate</p>
     * <p>key patientCaseNextVisitDate</p>
     * <p>key patientCaseDoseDueDate</p>
     * <p>key patientCaseDoseDueStatus</p>
     * <p>key model</p>
     */
    private String getAddPatientResponse() {
        // Expects twelve arguments, with the image path at index 9, between the next visit date
        // and the dose due date. The path is not among the keys listed above; the other eleven
        // values go out as text fields.
        String doctorId = this.params[0];
        String patientName = this.params[1];
        String patientMobileNo = this.params[2];
        String brandId = this.params[3];
        String patientCaseSUV = this.params[4];
        String patientCaseHemoglobinLevel = this.params[5];
        String patientCaseFrequency = this.params[6];
        String patientCaseDate = this.params[7];
        String patientCaseNextVisitDate = this.params[8];
        // This path is never added as a text field; it only decides whether the request also
        // carries a file.
        String patientImagePath = this.params[9];
        String patientCaseDoseDueDate = this.params[10];
        String patientCaseDoseDueStatus = this.params[11];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("doctorId", doctorId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientName", patientName));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientMobileNo", patientMobileNo));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("brandId", brandId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseSUV", patientCaseSUV));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseHemoglobinLevel", patientCaseHemoglobinLevel));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseFrequency", patientCaseFrequency));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseDate", patientCaseDate));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseNextVisitDate", patientCaseNextVisitDate));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseDoseDueDate", patientCaseDoseDueDate));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseDoseDueStatus", patientCaseDoseDueStatus));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "addPatient"));
        // A null or empty path sends a plain request. Any other value is passed to
        // webServiceWithFile under the name "patientImage", so a path that points to no file still
        // takes the file branch here.
        if (patientImagePath != null && !patientImagePath.equals("")) {
            return WebServiceCall.webServiceWithFile(listWebServiceValuesDTO, "patientImage", patientImagePath);
        } else
            return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key patientId</p>
     * <p>key doctorId</p>
     * <p>key patientName</p>
     * <p>key patientMobileNo</p>
     * <p>key patientCaseId</p>
     * <p>key brandId</p>
     * <p>key patientCaseSUV</p>
     * <p>key patientCaseHemoglobinLevel</p>
     * <p>key patientCaseFrequency</p>
     * <p>key patientCaseDate</p>
     * <p>key patientCaseNextVisitDate</p>
     * <p>key patientImage</p>
     * <p>key patientCaseDoseDueDate</p>
     * <p>key patientCaseDoseDueStatus</p>
     * <p>key model</p>
     */
    private String getEditPatientResponse() {
        // Expects fourteen arguments: patientId first, patientCaseId at index 4 and the image
        // value at index 11. The order differs from addPatient, so callers cannot reuse an
        // addPatient argument array.
        String patientId = this.params[0];
        String doctorId = this.params[1];
        String patientName = this.params[2];
        String patientMobileNo = this.params[3];
        String patientCaseId = this.params[4];
        String brandId = this.params[5];
        String patientCaseSUV = this.params[6];
        String patientCaseHemoglobinLevel = this.params[7];
        String patientCaseFrequency = this.params[8];
        String patientCaseDate = this.params[9];
        String patientCaseNextVisitDate = this.params[10];
        // Unlike addPatient, this value may also be sent as text, so it is tested below against
        // the file system rather than for emptiness.
        String patientImage = this.params[11];
        String patientCaseDoseDueDate = this.params[12];
        String patientCaseDoseDueStatus = this.params[13];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientId", patientId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("doctorId", doctorId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientName", patientName));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientMobileNo", patientMobileNo));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseId", patientCaseId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("brandId", brandId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseSUV", patientCaseSUV));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseHemoglobinLevel", patientCaseHemoglobinLevel));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseFrequency", patientCaseFrequency));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseDate", patientCaseDate));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseNextVisitDate", patientCaseNextVisitDate));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseDoseDueDate", patientCaseDoseDueDate));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseDoseDueStatus", patientCaseDoseDueStatus));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "editPatient"));
        // A photo picked on the edit screen is a file on the device and is uploaded under
        // "patientImage" as addPatient does; otherwise the current image's URL goes as text.
        if (patientImage != null && new File(patientImage).isFile()) {
            return WebServiceCall.webServiceWithFile(listWebServiceValuesDTO, "patientImage", patientImage);
        }
        // Reached only when the value is null or not an existing file. It is appended after the
        // model field, and a null value is still added as a field.
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientImage", patientImage));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key patientId</p>
     * <p>key brandId</p>
     * <p>key patientCaseSUV</p>
     * <p>key patientCaseHemoglobinLevel</p>
     * <p>key patientCaseFrequency</p>
     * <p>key patientCaseDate</p>
     * <p>key patientCaseNextVisitDate</p>
     * <p>key patientCaseDoseDueDate</p>
     * <p>key patientCaseDoseDueStatus</p>
     * <p>key model</p>
     */
    private String getAddPatientCaseResponse() {
        // Expects nine arguments starting with patientId. It carries the same case fields as
        // addPatient, but takes patientId in place of doctorId, name and mobile number, and has no
        // image slot.
        String patientId = this.params[0];
        String brandId = this.params[1];
        String patientCaseSUV = this.params[2];
        String patientCaseHemoglobinLevel = this.params[3];
        String patientCaseFrequency = this.params[4];
        String patientCaseDate = this.params[5];
        String patientCaseNextVisitDate = this.params[6];
        String patientCaseDoseDueDate = this.params[7];
        String patientCaseDoseDueStatus = this.params[8];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientId", patientId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("brandId", brandId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseSUV", patientCaseSUV));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseHemoglobinLevel", patientCaseHemoglobinLevel));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseFrequency", patientCaseFrequency));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseDate", patientCaseDate));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseNextVisitDate", patientCaseNextVisitDate));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseDoseDueDate", patientCaseDoseDueDate));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseDoseDueStatus", patientCaseDoseDueStatus));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "addPatientCase"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key patientId</p>
     * <p>key patientCaseHemoglobinLevel</p>
     * <p>key patientCaseDropDate</p>
     * <p>key patientCaseDropReason</p>
     * <p>key model</p>
     */
    private String getPatientCaseDropResponse() {
        // Expects execute(patientId, patientCaseHemoglobinLevel, patientCaseDropDate,
        // patientCaseDropReason), matching the order of the fields sent.
        String patientId = this.params[0];
        String patientCaseHemoglobinLevel = this.params[1];
        String patientCaseDropDate = this.params[2];
        String patientCaseDropReason = this.params[3];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientId", patientId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseHemoglobinLevel", patientCaseHemoglobinLevel));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseDropDate", patientCaseDropDate));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseDropReason", patientCaseDropReason));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "patientCaseDrop"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key patientId</p>
     * <p>key model</p>
     */
    private String getPatientCaseReOpenResponse() {
        // Expects execute(patientId); the request names only the patient, with no case id or
        // userPerentsId.
        String patientId = this.params[0];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientId", patientId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "patientCaseReOpen"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key patientId</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getPatientEditListResponse() {
        // Expects execute(patientId, userPerentsId).
        String patientId = this.params[0];
        String userPerentsId = this.params[1];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientId", patientId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "patientEditList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key searchKey</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getPatientListResponse() {
        // Expects execute(searchKey, userPerentsId), the same argument layout as viewDoctorList
        // and patientDoseDueReminderList.
        String searchKey = this.params[0];
        String userPerentsId = this.params[1];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("searchKey", searchKey));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "patientList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key doctorId</p>
     * <p>key searchKey</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getDoctorPatientListResponse() {
        // Expects execute(doctorId, searchKey, userPerentsId); doctorId comes first here, while
        // patientDoctorWiseList takes doctorId without a searchKey.
        String doctorId = this.params[0];
        String searchKey = this.params[1];
        String userPerentsId = this.params[2];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("doctorId", doctorId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("searchKey", searchKey));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "doctorPatientList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key searchKey</p>
     * <p>key patientCaseType</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getPatientNextVisitDateListResponse() {
        // Expects execute(searchKey, patientCaseType, userPerentsId), with patientCaseType in the
        // middle, so the usual two-argument search layout does not fit.
        String searchKey = this.params[0];
        String patientCaseType = this.params[1];
        String userPerentsId = this.params[2];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("searchKey", searchKey));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseType", patientCaseType));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "patientNextVisitDateList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key searchKey</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getPatientDoseDueReminderListResponse() {
        // Expects execute(searchKey, userPerentsId).
        String searchKey = this.params[0];
        String userPerentsId = this.params[1];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("searchKey", searchKey));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "patientDoseDueReminderList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key brandId</p>
     * <p>key model</p>
     */
    private String getViewSkuListResponse() {
        // Expects execute(brandId); this list sends no userPerentsId.
        String brandId = this.params[0];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("brandId", brandId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "viewSKUList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key model</p>
     */
    private String getViewFrequencyListResponse() {
        // Reads no arguments, so execute() may be called with none; only the stored token and
        // userId go with the model value.
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "viewFrequencyList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key startDate</p>
     * <p>key endDate</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getpatientDateWiseListResponse() {
        // Expects execute(startDate, endDate, userPerentsId). The dates are passed through as
        // given, with no formatting or range check in this class.
        String startDate = this.params[0];
        String endDate = this.params[1];
        String userPerentsId = this.params[2];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("startDate", startDate));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("endDate", endDate));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "patientDateWiseList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key brandId</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getpatientBrandWiseListResponse() {
        // Expects execute(brandId, userPerentsId).
        String brandId = this.params[0];
        String userPerentsId = this.params[1];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("brandId", brandId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "patientBrandWiseList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key brandId</p>
     * <p>key patientCaseSKU</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getpatientBrandAndSKUWiseListResponse() {
        // Expects execute(brandId, patientCaseSKU, userPerentsId); the SKU argument is sent under
        // the key patientCaseSKU.
        String brandId = this.params[0];
        String patientCaseSKU = this.params[1];
        String userPerentsId = this.params[2];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("brandId", brandId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseSKU", patientCaseSKU));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "patientBrandAndSKUWiseList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key userOSVersion</p>
     * <p>key userAppVersion</p>
     * <p>key userDeviceType</p>
     * <p>key model</p>
     */
    private String getcheckVersionResponse() {
        // Expects execute(userOSVersion, userAppVersion, userDeviceType). It also sends the stored
        // token and userId, whatever values onPreExecute found.
        String userOSVersion = this.params[0];
        String userAppVersion = this.params[1];
        String userDeviceType = this.params[2];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userOSVersion", userOSVersion));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAppVersion", userAppVersion));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userDeviceType", userDeviceType));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "checkVersion"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key doctorId</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getpatientDoctorWiseListResponse() {
        // Expects execute(doctorId, userPerentsId).
        String doctorId = this.params[0];
        String userPerentsId = this.params[1];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("doctorId", doctorId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "patientDoctorWiseList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key searchKey</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getpatientOverdueListResponse() {
        // Expects execute(searchKey, userPerentsId).
        String searchKey = this.params[0];
        String userPerentsId = this.params[1];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("searchKey", searchKey));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "patientOverdueList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key patientId</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getpatientCaseHemoglobinLevelListResponse() {
        // Expects execute(patientId, userPerentsId). Its case label and model value are
        // patientCaseHemoglobinLevel, without the List suffix that the method name has.
        String patientId = this.params[0];
        String userPerentsId = this.params[1];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientId", patientId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "patientCaseHemoglobinLevel"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key patientCaseDoseDueDate</p>
     * <p>key patientCaseDoseDueStatus</p>
     * <p>key patientCaseId</p>
     * <p>key model</p>
     */
    private String geteditPatientCaseDoseDueResponse() {
        // Expects execute(patientCaseDoseDueDate, patientCaseDoseDueStatus, patientCaseId); the
        // case id comes last, after the two values being sent for it.
        String patientCaseDoseDueDate = this.params[0];
        String patientCaseDoseDueStatus = this.params[1];
        String patientCaseId = this.params[2];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseDoseDueDate", patientCaseDoseDueDate));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseDoseDueStatus", patientCaseDoseDueStatus));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("patientCaseId", patientCaseId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "editPatientCaseDoseDue"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key userPerentsId</p>
     * <p>key model</p>
     */
    private String getuserPerentsListResponse() {
        // Expects execute(userPerentsId); the case label and model value are both userPerentsList.
        String userPerentsId = this.params[0];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userPerentsId", userPerentsId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "userPerentsList"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key feedbackComment</p>
     * <p>key model</p>
     */
    private String addFeedbackResponse() {
        // Expects execute(feedbackComment); the comment is sent exactly as given, with no length
        // or emptiness check here.
        String feedbackComment = this.params[0];
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("feedbackComment", feedbackComment));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "addFeedback"));
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }

    /**
     * <p>key userAccessToken</p>
     * <p>key userId</p>
     * <p>key model</p>
     */
    private String viewfeedbackListResponse() {
        // Reads no arguments; only the stored token and userId identify the request.
        List<WebServiceValuesDTO> listWebServiceValuesDTO = new ArrayList<>();
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userAccessToken", accessToken));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("userId", userId));
        listWebServiceValuesDTO.add(new WebServiceValuesDTO("model", "feedbackList"));
        // Like every builder, it returns the raw reply for doInBackground to check and parse.
        return WebServiceCall.WebService(listWebServiceValuesDTO);
    }
}
