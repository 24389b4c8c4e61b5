/*
 * Downloads remote content lists as JSON with Volley and writes them into the app's SQLite
 * database on background threads, then fetches a settings response, stores that too, and stops
 * itself. Creating the service sends the content request. Its listener keeps nine arrays in fields
 * and starts a DecodeAppData task for the first one; each task's onPostExecute then starts the
 * next with the following field, so the sections are written strictly in sequence. After the last
 * section the settings request is sent, and startDecodingAppSettingData and DecodeAppSettingData
 * hand control between the AppMaster and TodayTrandingMaster steps until stopSelf. The tasks share
 * the myDatabase field, which each one opens at the start of doInBackground and closes in its
 * finally block.
 */
package com.dralenex.mikeeffects.AaenHunze.Apeldoorn;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Arnhem extends Service {
    /**
     * Holds whichever request was built last. Both request methods reassign it before adding it to
     * the queue, so it is only a handle to the most recent request.
     */
    JsonObjectRequest jsonObjRequest;
    /**
     * Each decode task reopens this in doInBackground and closes it in its finally block. Within
     * the chain the tasks run one after another, because each is started only from the previous
     * one's onPostExecute.
     */
    SQLiteDatabase myDatabase;
    /**
     * Set in onCreate, which Android runs before onBind, and used by both request methods.
     */
    private RequestQueue mVolleyQueue;
    /**
     * Each response listener reassigns responseAppData. startDecodingAppSettingData later reads
     * the AppMaster and TodayTrandingMaster arrays from it, after the settings response has
     * arrived.
     */
    JSONObject response,responseAppData;
    /**
     * Stores the last AMID written, which getAppSettingData sends with each settings request.
     */
    AppPreferences objPref;
    DatabaseAdapter objDb;
    /**
     * Success flags copied from the settings response as strings. A section is stored only when
     * its flag is exactly the text "1".
     */
    String AppDataSuccess,TodayTrandingSuccess;


    /**
     * Set on both requests, so RequestQueue.cancelAll with this tag would stop them together.
     */
    private static final String TAG_REQUEST = "MY_TAG";

    /**
     * The content response listener fills these, and DecodeAppData.onPostExecute later hands each
     * one to the next task. jsonAppData and jsonTrandingData instead hold the two settings arrays.
     */
    JSONArray jsonBackground,jsonTextures,jsonPatterns,jsonGradiants,jsoncategoryABC,
            jsonCategoryBackgrounds,jsoncategoryReady,jsonArraySticker,jsonArrayABC,jsonAppData,jsonTrandingData;
    /**
     * Builds the preferences, the database adapter and the Volley queue before sending the content
     * request, because that request's listener and the tasks it starts use all three.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");
        objPref = new AppPreferences(this);
        objDb=new DatabaseAdapter(this);
        mVolleyQueue = Volley.newRequestQueue(this);
        getAppData();
    }


    /**
     * Sends the settings request on each bind and returns null, so a binding client gets no
     * interface. The request and its decode steps carry on independently of the client.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        getAppSettingData();
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        stopSelf();
    }

    /**
     * Fetches the content JSON from AppUtils.URL with a GET and no body. Parsing and rebuilding
     * through Uri.Builder adds no parameters, so the request goes to the same address as the text.
     */
    private void getAppData() {
        String url = AppUtils.URL;

        Uri.Builder builder = Uri.parse(url).buildUpon();

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(),
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    responseAppData=response;
                    // getJSONArray throws if any of the nine keys is missing or is not an array.
                    // The catch below swallows that before any task starts, so nothing is stored
                    // and the settings request is not sent from this path.
                    jsonBackground=responseAppData.getJSONArray("Backgrounds");
                    jsonTextures=responseAppData.getJSONArray("Textures");
                    jsonPatterns=responseAppData.getJSONArray("Patterns");
                    jsonGradiants=responseAppData.getJSONArray("Gradiants");
                    jsonCategoryBackgrounds=responseAppData.getJSONArray("CategoryBackgrounds");
                    jsoncategoryABC=responseAppData.getJSONArray("CategoryABC");
                    jsoncategoryReady=responseAppData.getJSONArray("CategoryReady");
                    jsonArraySticker=responseAppData.getJSONArray("Sticker");
                    jsonArrayABC=responseAppData.getJSONArray("ABC");
                    // Only the first section starts here. The others are started one by one from
                    // onPostExecute using the fields filled above, which is why all nine must be
                    // read before this call.
                    new DecodeAppData(jsonBackground,"Backgrounds").execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // No branch takes any action, so after a failed content request no decode task or
                // settings request follows from this path.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {

                }
            }
        });

        // Uses a 30000 ms initial timeout with Volley's default retry count and backoff
        // multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Builds the settings URL from AppUtils.SettingUrl plus an amid parameter taken from the
     * stored last AMID, then queues it like the content request.
     */
    private void getAppSettingData() {

        String url = AppUtils.SettingUrl;
        // An empty or single-space stored AMID is sent as 0; otherwise the stored value is sent as
        // it is, so a stored 57 gives amid=57. The text is appended directly, so any separator
        // before amid must already end AppUtils.SettingUrl.
        if (objPref.getLastAMID().equals("") || objPref.getLastAMID().equals(" ")) {
            url += "amid=" + "0";
        } else {
            url += "amid=" + objPref.getLastAMID();
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Log.e("URl ", url);
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(),
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    responseAppData = response;
                    // getString throws if either flag is missing. The catch then drops the
                    // response, so neither settings section is stored and the service is not
                    // stopped here.
                    AppDataSuccess = responseAppData.getString("AppDataSuccess");
                    TodayTrandingSuccess = responseAppData.getString("TodayTrandingSuccess");
                    // Always starts with AppMaster. startDecodingAppSettingData moves on to the
                    // trending section by itself when AppMaster is not flagged.
                    startDecodingAppSettingData("AppMaster");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // As with the content request, no error type leads to a further step.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {

                }
            }
        });

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Picks the next settings step. For AppMaster it runs a DecodeAppSettingData task if the flag
     * is "1" and otherwise falls through to TodayTrandingMaster, which runs its task if flagged or
     * stops the service. For example, AppDataSuccess "0" with TodayTrandingSuccess "1" goes
     * straight to storing the trending rows, while both "0" stops the service at once; any other
     * type also stops it.
     */
    public void startDecodingAppSettingData(String type) {
        try {
            if (type.equalsIgnoreCase("AppMaster")) {
                if (AppDataSuccess.toString().equals("1")) {
                    jsonAppData = responseAppData.getJSONArray("AppMaster");
                    // This task's onPostExecute calls back into this method with
                    // TodayTrandingMaster, so the trending step follows the AppMaster task
                    // whatever its outcome.
                    new DecodeAppSettingData(jsonAppData, type).execute();
                } else {
                    startDecodingAppSettingData("TodayTrandingMaster");
                }
            } else if (type.equalsIgnoreCase("TodayTrandingMaster")) {
                if (TodayTrandingSuccess.toString().equals("1")) {
                    // Read from the same settings response kept in responseAppData.
                    jsonTrandingData = responseAppData.getJSONArray("TodayTrandingMaster");
                    new DecodeAppSettingData(jsonTrandingData, type).execute();
                } else {
                    stopSelf();
                }
            } else {
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one settings section, AppMaster or TodayTrandingMaster, from the given array into the
     * table of the same name in doInBackground. Then, on the main thread in onPostExecute, it
     * either moves to the trending step or stops the service.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr;
        String type;
        public DecodeAppSettingData(JSONArray response, String type) {
            jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Object... params) {

            try {
                // Opened on the worker thread. The finally block below closes it whatever happens.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
                if (type.equalsIgnoreCase("AppMaster")) {
                    if (AppDataSuccess.toString().equals("1")) {
                        // All eight columns are bound as strings read by key from each object.
                        // getString throws if a key is missing, which ends the loop at that row.
                        String InsertImageMasterQuery = "INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status) VALUES (?,?,?,?,?,?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        // A single transaction covers the loop. Because the inner catch does not
                        // rethrow, control still reaches setTransactionSuccessful below after a
                        // failing row.
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("AMID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("DAID").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("PackageName").toString());
                                InsertImageMasterStatement.bindString(4, jObj.getString("AppName").toString());
                                InsertImageMasterStatement.bindString(5, jObj.getString("IconPath").toString());
                                InsertImageMasterStatement.bindString(6, jObj.getString("FullScreenPath").toString());
                                InsertImageMasterStatement.bindString(7, jObj.getString("Category").toString());
                                InsertImageMasterStatement.bindString(8, jObj.getString("Status").toString());
                                InsertImageMasterStatement.execute();
                                // The cursor follows each stored row, so the rows before a broken
                                // one, which are committed, are not fetched again.
                                objPref.setLastAMID(jObj.getString("AMID"));

                            }

                            // With an empty array the loop stores nothing and getJSONObject(-1)
                            // throws. The catch below takes it, so the stored AMID stays unchanged
                            // and the empty transaction still commits.
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLastAMID(jObj.getString("AMID"));
                            Log.e("AMID ", " :: " + objPref.getLastAMID());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (type.equalsIgnoreCase("TodayTrandingMaster")) {
                    if (TodayTrandingSuccess.toString().equals("1")) {
                        // WHERE 1 is always true, so every row is removed. The delete shares the
                        // inserts' transaction, and because the catch does not rethrow, a failure
                        // partway still commits the delete together with the rows inserted before
                        // it.
                        String DeleteData = "DELETE FROM TodayTrandingMaster WHERE 1";
                        SQLiteStatement DeleteDataStatement = myDatabase.compileStatement(DeleteData);

                        String InsertImageMasterQuery = "INSERT INTO TodayTrandingMaster(TTID, AMID) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            DeleteDataStatement.clearBindings();
                            DeleteDataStatement.execute();

                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                // Each object supplies two string columns, TTID and AMID.
                                InsertImageMasterStatement.bindString(1, jObj.getString("TTID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("AMID").toString());
                                InsertImageMasterStatement.execute();

                            }
                            jsonArr.getJSONObject(jsonArr.length() - 1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached after either section's inner catch, so a section that failed partway
                // still commits what it wrote. This call needs the transaction begun above.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
                return null;
            } finally {

                Log.e("Insert ", "Success");
                // Closes the handle on every path, including the early return in the catch.
                myDatabase.close();
            }
            // The result is always null and onPostExecute ignores it, so a failed write still
            // continues the chain.
            return null;
        }

        /**
         * Runs on the main thread after doInBackground. AppMaster leads to the trending step, and
         * any other type ends the service.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (type.equalsIgnoreCase("AppMaster")) {
                startDecodingAppSettingData("TodayTrandingMaster");
            } else if (type.equalsIgnoreCase("TodayTrandingMaster")) {
                stopSelf();
            } else {
                stopSelf();
            }
        }
    }

    /**
     * Writes one content section per task into SQLite, chosen by type, and in onPostExecute starts
     * the task for the next section. The nested-array fields hold each group's Images list while
     * that group is written.
     */
    public class DecodeAppData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr,json_ArrayABC,json_ArraySticker;
        JSONArray json_CategoryReady,json_CategoryABC,json_CategoryBackgrounds;
        String type;

        public DecodeAppData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Object... params) {

            try {
                // Follows the same open-and-close pattern as the settings task, closing in this
                // method's finally block.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
                if (type.equalsIgnoreCase("Backgrounds")) {
                    // The four flat image sections are rewritten only when the stored row count
                    // for their category differs from the array length. For example, 20 stored
                    // rows against 22 sent deletes the 20 and inserts 22. A stored 20 against 20
                    // sent leaves the table untouched, even if the names changed.
                    if(objDb.getNoOfRecordByCategory("Backgrounds","Background")!=jsonArr.length()){
                        // The delete goes through objDb before beginTransaction on myDatabase, so
                        // rolling back the inserts below cannot bring these rows back.
                        objDb.DeleteAllRecordByCategory("Backgrounds","Background");
                        String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName, ImageName) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {

                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                // The stored CategoryName must match the string passed to the
                                // count and delete calls, or the next run's count would not see
                                // these rows.
                                InsertImageMasterStatement.bindString(1, "Background");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Background").toString());
                                InsertImageMasterStatement.execute();
                            }

                            // With an empty array, index -1 throws here before the commit, so this
                            // section's transaction rolls back; in that case there are no inserts
                            // to lose.
                            Log.e("jobj", jsonArr.getJSONObject(jsonArr.length() - 1).getString("Background").toString());

                            // Reached only when every insert succeeded, so a failure anywhere in
                            // the loop keeps none of this section's new rows.
                            myDatabase.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Ends on every path; without the commit above it rolls back.
                            myDatabase.endTransaction();
                        }
                    }

                } else if (type.equalsIgnoreCase("Textures")) {
                    // Same count, delete and insert flow as Backgrounds, with category Textures
                    // and each image name under the Texture key.
                    if(objDb.getNoOfRecordByCategory("Backgrounds","Textures")!=jsonArr.length()){
                        objDb.DeleteAllRecordByCategory("Backgrounds","Textures");

                        String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName, ImageName) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {

                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject object = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "Textures");
                                InsertImageMasterStatement.bindString(2, object.getString("Texture").toString());
                                InsertImageMasterStatement.execute();
                            }

                            Log.e("jobj ", jsonArr.getJSONObject(jsonArr.length() - 1).getString("Texture").toString());
                            myDatabase.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Ends on every path; without the commit above it rolls back.
                            myDatabase.endTransaction();
                        }
                    }

                } else if (type.equalsIgnoreCase("Patterns")) {
                    // Same flow with category pattrens and names under Pattern. The spelling must
                    // match the count and delete calls.
                    if(objDb.getNoOfRecordByCategory("Backgrounds","pattrens")!=jsonArr.length()) {
                        objDb.DeleteAllRecordByCategory("Backgrounds", "pattrens");

                        String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName, ImageName) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {

                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject object = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "pattrens");
                                InsertImageMasterStatement.bindString(2, object.getString("Pattern").toString());
                                InsertImageMasterStatement.execute();
                            }

                            Log.e("jobj ", jsonArr.getJSONObject(jsonArr.length() - 1).getString("Pattern").toString());
                            myDatabase.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Ends on every path; without the commit above it rolls back.
                            myDatabase.endTransaction();
                        }
                    }

                } else if (type.equalsIgnoreCase("Gradiants")) {
                    // Same flow with category gradiants and names under Gradiant.
                    if(objDb.getNoOfRecordByCategory("Backgrounds","gradiants")!=jsonArr.length()) {
                        objDb.DeleteAllRecordByCategory("Backgrounds", "gradiants");
                        String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName, ImageName) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject object = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "gradiants");
                                InsertImageMasterStatement.bindString(2, object.getString("Gradiant").toString());
                                InsertImageMasterStatement.execute();
                            }

                            Log.e("jobj ", jsonArr.getJSONObject(jsonArr.length() - 1).getString("Gradiant").toString());
                            myDatabase.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Ends on every path; without the commit above it rolls back.
                            myDatabase.endTransaction();
                        }
                    }
                } else if (type.equalsIgnoreCase("CategoryBackgrounds")) {
                    // The grouped sections store one row per image. Each object names a group
                    // under the section's own key and lists its images under Images.
                    String InsertImageMasterQuery = "INSERT INTO Category_Backgrounds(CategoryName,Images) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            // Bindings are cleared once per group, not per image. That does no
                            // harm because both parameters are rebound before every execute.
                            InsertImageMasterStatement.clearBindings();
                            json_CategoryBackgrounds =object.getJSONArray("Images");
                            String DirName=object.getString("CategoryBackgrounds").toString();
                            // When CheckRecord, given the open myDatabase, returns non-zero for
                            // the group name, the whole group is skipped. For example,
                            // {"CategoryBackgrounds":"Nature","Images":["a.png","b.png"]} with a
                            // zero count inserts (Nature, a.png) and (Nature, b.png).
                            int Cnt=objDb. CheckRecord("Category_Backgrounds", DirName, myDatabase );
                            if(Cnt!=0){
                                Log.e("Category_Backgrounds","Record Found "+DirName);
                            }else{
                                for(int j=0;j<json_CategoryBackgrounds.length();j++){
                                    InsertImageMasterStatement.bindString(1, object.getString("CategoryBackgrounds").toString());
                                    // get(j).toString() turns each image entry into text, whatever
                                    // its JSON type.
                                    InsertImageMasterStatement.bindString(2, json_CategoryBackgrounds.get(j).toString());
                                    InsertImageMasterStatement.execute();
                                }

                            }
                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Category_backgrounds ", " :: " + jObj.getString("CategoryBackgrounds"));
                        // A failure in any group skips this commit, so none of the section's
                        // groups are kept, including those inserted before the failure.
                        myDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Ends on every path; without the commit above it rolls back.
                        myDatabase.endTransaction();
                    }

                } else if (type.equalsIgnoreCase("CategoryABC")) {
                    // Same per-group flow as CategoryBackgrounds, writing into Category_ABC with
                    // the group name under the CategoryABC key.
                    String InsertImageMasterQuery = "INSERT INTO Category_ABC(CategoryName,Images) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            json_CategoryABC =object.getJSONArray("Images");

                            String DirName=object.getString("CategoryABC").toString();
                            int Cnt=objDb. CheckRecord("Category_ABC", DirName, myDatabase );
                            if(Cnt!=0){
                                Log.e("CategoryABC","Record Found "+DirName);
                            }else{
                                for(int j=0;j<json_CategoryABC.length();j++){
                                    InsertImageMasterStatement.bindString(1, object.getString("CategoryABC").toString());
                                    InsertImageMasterStatement.bindString(2, json_CategoryABC.get(j).toString());
                                    InsertImageMasterStatement.execute();
                                }

                            }

                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Category_ABC ", " :: " + jObj.getString("CategoryABC"));

                        myDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Ends on every path; without the commit above it rolls back.
                        myDatabase.endTransaction();
                    }

                } else if (type.equalsIgnoreCase("CategoryReady")) {
                    // Same per-group flow into Category_Ready, with the group name under
                    // CategoryReady.
                    String InsertImageMasterQuery = "INSERT INTO Category_Ready(CategoryName,Images) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            json_CategoryReady =object.getJSONArray("Images");

                            String DirName=object.getString("CategoryReady").toString();
                            int Cnt=objDb. CheckRecord("Category_Ready", DirName, myDatabase );
                            if(Cnt!=0){
                                Log.e("CategoryReady","Record Found "+DirName);
                            }else{
                                for(int j=0;j<json_CategoryReady.length();j++){
                                    InsertImageMasterStatement.bindString(1, object.getString("CategoryReady").toString());
                                    InsertImageMasterStatement.bindString(2, json_CategoryReady.get(j).toString());
                                    InsertImageMasterStatement.execute();
                                }

                            }
                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Category_Ready ", " :: " + jObj.getString("CategoryReady"));

                        myDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Ends on every path; without the commit above it rolls back.
                        myDatabase.endTransaction();
                    }

                } else if (type.equalsIgnoreCase("Sticker")) {
                    // Same per-group flow into Sticker, except that the existing-group test uses
                    // CheckStickersRecord instead of CheckRecord.
                    String InsertImageMasterQuery = "INSERT INTO Sticker(CategoryName,Images) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            json_ArraySticker=object.getJSONArray("Images");
                            String DirName=object.getString("Sticker").toString();

                            int Cnt=objDb. CheckStickersRecord(DirName, myDatabase );

                            if(Cnt!=0){
                                Log.e("Sticker","Record Found "+DirName);
                            }else{

                                for(int j=0;j<json_ArraySticker.length();j++){
                                    InsertImageMasterStatement.bindString(1, object.getString("Sticker").toString());
                                    InsertImageMasterStatement.bindString(2, json_ArraySticker.get(j).toString());
                                    InsertImageMasterStatement.execute();
                                }

                            }
                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Sticker ", " :: " + jObj.getString("Sticker"));

                        myDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Ends on every path; without the commit above it rolls back.
                        myDatabase.endTransaction();
                    }

                } else if (type.equalsIgnoreCase("ABC")) {
                    // Same per-group flow into ABCs, whose columns are ABCCategoryName and ABC.
                    // The existing-group test is CheckABCsRecord.
                    String InsertImageMasterQuery = "INSERT INTO ABCs(ABCCategoryName,ABC) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            json_ArrayABC =object.getJSONArray("Images");
                            String DirName=object.getString("ABC").toString();

                            int Cnt=objDb. CheckABCsRecord(DirName, myDatabase );
                            if(Cnt!=0){
                                Log.e("ABC","Record Found "+DirName);
                            }else{
                                for(int j=0;j<json_ArrayABC.length();j++){
                                    InsertImageMasterStatement.bindString(1, object.getString("ABC").toString());
                                    InsertImageMasterStatement.bindString(2, json_ArrayABC.get(j).toString());
                                    InsertImageMasterStatement.execute();
                                }

                            }
                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("ABC ", " :: " + jObj.getString("ABC"));

                        myDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Ends on every path; without the commit above it rolls back.
                        myDatabase.endTransaction();
                    }
                }

            } catch (Exception e) {
                // An error outside a section's own try, such as opening the database or an objDb
                // call, lands here and returns early. The finally block still closes the handle,
                // and onPostExecute still runs.
                e.printStackTrace();
                System.gc();
                return null;
            } finally {

                // Logged on every path, including after a failure.
                Log.e("Insert ", "Success");
                myDatabase.close();
            }
            return null;
        }

        /**
         * Each step reads the next array from the service fields set by getAppData's listener, in
         * the fixed order Backgrounds, Textures, Patterns, Gradiants, CategoryBackgrounds,
         * CategoryABC, CategoryReady, Sticker, ABC. A step that failed still passes control on.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Decode the sections one after another, then fetch the app settings
            if (type.equalsIgnoreCase("Backgrounds")) {
                new DecodeAppData(jsonTextures,"Textures").execute();
            } else if (type.equalsIgnoreCase("Textures")) {
                new DecodeAppData(jsonPatterns,"Patterns").execute();
            }else if (type.equalsIgnoreCase("Patterns")) {
                new DecodeAppData(jsonGradiants,"Gradiants").execute();
            }else if (type.equalsIgnoreCase("Gradiants")) {
                new DecodeAppData(jsonCategoryBackgrounds,"CategoryBackgrounds").execute();
            } else if (type.equalsIgnoreCase("CategoryBackgrounds")) {
                new DecodeAppData(jsoncategoryABC,"CategoryABC").execute();
            } else if (type.equalsIgnoreCase("CategoryABC")) {
                new DecodeAppData(jsoncategoryReady,"CategoryReady").execute();
            } else if (type.equalsIgnoreCase("CategoryReady")) {
                new DecodeAppData(jsonArraySticker,"Sticker").execute();
            } else if (type.equalsIgnoreCase("Sticker")) {
                new DecodeAppData(jsonArrayABC,"ABC").execute();
            } else if (type.equalsIgnoreCase("ABC")) {
                // After ABC, and for any unknown type, the settings request starts the AppMaster
                // and trending steps.
                getAppSettingData();
            }  else {
                getAppSettingData();
            }
        }
    }


}
