/*
 * Splash screen that fills the local SQLite data on a first run and then opens the Ermelo screen.
 * onCreate copies stored URLs into AppUtils statics, resets the PromoAppLists lists, starts the
 * Boxmeer service and calls loadData, which branches on whether objDb.getPIPMasterSize() is zero.
 * On that first-run branch two chains start side by side: the settings request feeds
 * DecodeAppSettingData for AppMaster and then TodayTrandingMaster, while DHKEY_AGREEMENT_CIPHER
 * runs three key calls, reloads the URLs and starts getAppData, whose nine JSON arrays are written
 * one section at a time by DecodeAppData tasks that end in callHome. The JSON arrays, the success
 * flags and the myDatabase handle are fields shared by these callbacks. Otherwise the Arnhem
 * service starts and callHome runs at once.
 */
package com.dralenex.mikeeffects.AaenHunze;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.dralenex.mikeeffects.AaenHunze.Apeldoorn.Appingedam;
import com.dralenex.mikeeffects.AaenHunze.Apeldoorn.Arnhem;
import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;
import com.dralenex.mikeeffects.Brielle.Brummen.PromoAppLists;
import com.dralenex.mikeeffects.Brielle.Brummen.Boxmeer;
import com.dralenex.mikeeffects.Drimmelen.AppPreferences;
import com.dralenex.mikeeffects.Drimmelen.AppUtils;
import com.dralenex.mikeeffects.Drimmelen.Ede;
import com.dralenex.mikeeffects.Dronten;
import com.dralenex.mikeeffects.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Volley listeners and AsyncTask.onPostExecute both run on the main thread, so all chaining
 * between steps happens there and only the SQLite writes run in the background.
 */
public class Ameland extends Activity {
	
	

	DatabaseAdapter objDb;
	/**
	 * Opened at the start of each decode task's doInBackground and closed in its finally block;
	 * the default AsyncTask.execute runs tasks one at a time, so the two decode chains never hold
	 * it at once.
	 */
	SQLiteDatabase myDatabase;
	AppPreferences objPrefs;
	private static final String TAG_REQUEST = "MY_TAG";
	/**
	 * Holds whichever request was built last; each request method overwrites it only after the
	 * earlier request is already queued.
	 */
	JsonObjectRequest jsonObjRequest;
	private RequestQueue mVolleyQueue;
	/**
	 * Settings reply, kept so startDecodingAppSettingData can read AppMaster and later
	 * TodayTrandingMaster from the same object.
	 */
	JSONObject responseAppData;
	/**
	 * Content sections, all set together in getAppData's listener; DecodeAppData.onPostExecute
	 * reads the next one from here when it chains, so all must be set before the first task
	 * finishes.
	 */
	JSONArray jsonBackground, jsonTextures, jsonPatterns, jsonGradiants, jsonCategoryBackgrounds, jsoncategoryABC,
			jsoncategoryReady, jsonArraySticker, jsonArrayABC;

	JSONArray jsonTrandingData, jsonAppData;
	/**
	 * Flags from the settings reply; a section is stored only when its flag is the string "1".
	 */
	String AppDataSuccess, TodayTrandingSuccess;

	/**
	 * Static, so other screens can read it; callHome sets it to the first Ready category.
	 */
	public static String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_splash);
		mVolleyQueue = Volley.newRequestQueue(this);
		objDb = new DatabaseAdapter(this);
		objPrefs = new AppPreferences(Ameland.this);

		// These static URLs and paths are read from AppPreferences here and read again in
		// DHKEY_AGREEMENT_CIPHER.onPostExecute once the key calls have run.
		AppUtils.SDCardPath =objPrefs.getSaveDirURL();
		// The download base and the file name are joined directly, with nothing added between
		// them.
		AppUtils.URL =objPrefs.getDownloadURL()	+objPrefs.getFileName();
		AppUtils.DataURL = objPrefs.getALLDataURL();
		AppUtils.stickerURL = objPrefs.getStickersDataURL();

		try {
			// Replaces the four shared static lists with empty ones on every splash start, so
			// entries from an earlier start in the same process are dropped before Boxmeer is
			// started.
			PromoAppLists.allAppsArrayList = new ArrayList<>();
			PromoAppLists.withBannersArrayList = new ArrayList<>();
			PromoAppLists.withoutBannersArrayList = new ArrayList<>();
			PromoAppLists.commonAllAppsArrayList = new ArrayList<>();
		} catch (Exception e) {
		}

		Intent promoServiceIntent = new Intent(Ameland.this, Boxmeer.class);
		startService(promoServiceIntent);

		loadData();
	
	}

	private void loadData() {
		// A zero count selects the first-run path that downloads everything; any stored row sends
		// the user straight on and starts the Arnhem service instead.
		if (objDb.getPIPMasterSize() == 0) {
			objPrefs.setIsFirstTimeLoading("false");

			// The key task and the settings request start together; the settings request does not
			// wait for it, while getAppData runs only after it.
			new DHKEY_AGREEMENT_CIPHER().execute();

			// Its result fills only AppMaster and TodayTrandingMaster and never opens home; on
			// this path callHome comes from the content chain.
			getAppSettingData();
		} else {
			Log.e("Service", "Started from splash");
			Intent syncServiceIntent = new Intent(Ameland.this, Arnhem.class);
			startService(syncServiceIntent);
			callHome();
		}

	}

	/**
	 * Downloads the content JSON from AppUtils.URL. That value must already be set, which is
	 * why this is only called from DHKEY_AGREEMENT_CIPHER.onPostExecute.
	 */
	private void getAppData() {

		String requestURL = AppUtils.URL;

		final Uri.Builder builder = Uri.parse(requestURL).buildUpon();

		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject _response) {
						try {

							// Local: the settings reply in the field still feeds the trending step.
							JSONObject responseAppData = _response;

							// Each getJSONArray throws if its key is absent; the catch then skips
							// everything after it, so no decoding starts and callHome is not
							// reached from this reply.
							jsonBackground = responseAppData.getJSONArray("Backgrounds");
							jsonTextures = responseAppData.getJSONArray("Textures");
							jsonPatterns = responseAppData.getJSONArray("Patterns");

							jsonGradiants = responseAppData.getJSONArray("Gradiants");
							jsonCategoryBackgrounds = responseAppData.getJSONArray("CategoryBackgrounds");
							jsoncategoryABC = responseAppData.getJSONArray("CategoryABC");
							jsoncategoryReady = responseAppData.getJSONArray("CategoryReady");
							jsonArraySticker = responseAppData.getJSONArray("Sticker");
							jsonArrayABC = responseAppData.getJSONArray("ABC");

							// Starts the chain with Backgrounds; each DecodeAppData.onPostExecute
							// starts the next section from the fields set above.
							new DecodeAppData(jsonBackground, "Backgrounds").execute();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request starts no decoding; home opens with what is stored, and
						// the next start, still a first run, asks again.
						if (error instanceof NetworkError) {
						} else if (error instanceof ServerError) {
						} else if (error instanceof AuthFailureError) {
						} else if (error instanceof ParseError) {
						} else if (error instanceof NoConnectionError) {
						} else if (error instanceof TimeoutError) {
						}
						callHome();
					}
				});
		// A 30 s first timeout with Volley's default single retry and multiplier 1, so the retry
		// waits 60 s and an unreachable server is reported after about 90 s.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Same tag as the settings request, so cancelling by TAG_REQUEST would stop both.
		jsonObjRequest.setTag(TAG_REQUEST);
		mVolleyQueue.add(jsonObjRequest);
	}

	private void getAppSettingData() {

		String requestURL = AppUtils.SettingUrl;

	// An empty or single-space last AMID counts as none: a stored "57" gives SettingUrl +
	// "amid=57", otherwise "amid=0". The parameter is appended directly, with no "?" or "&" added
	// here.
	if(!objPrefs.getLastAMID().equals(" ") && !objPrefs.getLastAMID().equals("")) {
		requestURL += "amid="+	objPrefs.getLastAMID();
	} else {
		requestURL += "amid=0";	
	}
	
		final Uri.Builder builder = Uri.parse(requestURL).buildUpon();
		
		Log.e("URl ",requestURL);

		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject _response) {
						try {
							
							// Kept in the field rather than a local because
							// startDecodingAppSettingData and its recursive call read it later.
							responseAppData = _response;

							
							// getString throws if a flag is missing, and then neither settings
							// table is touched.
							AppDataSuccess = responseAppData.getString("AppDataSuccess");
							TodayTrandingSuccess = responseAppData
									.getString("TodayTrandingSuccess");

							
							startDecodingAppSettingData("AppMaster");
						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are dropped: the settings tables stay as they were, and nothing
						// else waits for this request.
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
				30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		jsonObjRequest.setTag(TAG_REQUEST);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Runs the two settings steps in order. AppMaster comes first; TodayTrandingMaster follows,
	 * either by recursion when AppMaster's flag isn't "1" or from
	 * DecodeAppSettingData.onPostExecute after AppMaster is written. Trending is skipped when its
	 * own flag isn't "1".
	 */
	public void startDecodingAppSettingData(String type) {

		try {

			if (type.equalsIgnoreCase("AppMaster")) {

				// Any exception here, including a null flag, is caught below and ends both steps.
				if (AppDataSuccess.toString().equals("1")) {
					jsonAppData = responseAppData.getJSONArray("AppMaster");
					new DecodeAppSettingData(jsonAppData, type).execute();
				} else {
					startDecodingAppSettingData("TodayTrandingMaster");
				}

			} else if (type.equalsIgnoreCase("TodayTrandingMaster")) {

				if (TodayTrandingSuccess.toString().equals("1")) {
					jsonTrandingData = responseAppData
							.getJSONArray("TodayTrandingMaster");
					new DecodeAppSettingData(jsonTrandingData, type).execute();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes one settings array into SQLite off the main thread; the type string picks the table
	 * and is "AppMaster" or "TodayTrandingMaster".
	 */
	public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

		JSONArray jsonArr;
		String type;

		public DecodeAppSettingData(JSONArray response, String Type) {
			jsonArr = response;
			type = Type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			
			String DeleteData = "";
			SQLiteStatement DeleteDataStatement;
			try {
					
				myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);
				if(type.equalsIgnoreCase("AppMaster")) {
					
					// Same flag test as the caller, so this branch writes only when the flag is
					// "1".
					if (AppDataSuccess.toString().equals("1")) {
						
						String InsertImageMasterQuery = "INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status)"
								+ " VALUES (?,?,?,?,?,?,?,?);";

						
						SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
						// The transaction is marked successful only after the branch, past the
						// inner catch, so a row that fails to parse stops the loop while the rows
						// before it are still committed.
						myDatabase.beginTransaction();
						try {

								// Every field is read with getString, so a missing key throws and
								// ends the loop at that row.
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
									// The cursor follows each stored row, so the rows before a
									// broken one, which are committed, are not fetched again.
									objPrefs.setLastAMID(jObj.getString("AMID"));
								}
								// Remember the last AMID so the next request only fetches newer apps
								JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
								// With an empty array the lookup above throws first, so the stored
								// AMID keeps its previous value.
								objPrefs.setLastAMID(jObj.getString("AMID"));
								Log.e("AMID ", " :: " + objPrefs.getLastAMID());

						}

						catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else if(type.equalsIgnoreCase("TodayTrandingMaster")) {
					
					if (TodayTrandingSuccess.toString().equals("1")) {
						
						// WHERE 1 matches every row, so each reply replaces the whole table.
						DeleteData = "DELETE FROM TodayTrandingMaster WHERE 1";
						DeleteDataStatement = myDatabase.compileStatement(DeleteData);
						
						
						String InsertImageMasterQuery = "INSERT INTO TodayTrandingMaster(TTID, AMID)"
								+ " VALUES (?,?);";
						SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
						myDatabase.beginTransaction();
						try {
							
								DeleteDataStatement.clearBindings();
								// The delete and the inserts share one transaction, but the inner
								// catch swallows errors, so a bad row still leaves the delete and
								// the earlier inserts committed.
								DeleteDataStatement.execute();
							
							
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject jObj = jsonArr.getJSONObject(i);
									InsertImageMasterStatement.clearBindings();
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
			
				// Commits whatever the branch wrote, including a loop cut short by the inner
				// catch.
				myDatabase.setTransactionSuccessful();
				myDatabase.endTransaction();

			} catch (Exception e) {
				e.printStackTrace();
				System.gc();
				return null;
			} finally {
				Log.e("Insert ", "Success");
				// Closes the handle on every path, so each task reopens it at the start of
				// doInBackground.
				myDatabase.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs after the write even when it failed, so the trending step is still tried after
			// AppMaster.
			if (type.equalsIgnoreCase("AppMaster")) {
				startDecodingAppSettingData("TodayTrandingMaster");
			} else if (type.equalsIgnoreCase("TodayTrandingMaster")) {

			}
		}

	}

	/**
	 * Writes one content section per task; the type names both the JSON shape read and the target
	 * table, and onPostExecute starts the next section.
	 */
	public class DecodeAppData extends AsyncTask<Object, Integer, String> {

		JSONArray jsonArr;
		String type;

		JSONArray json_CategoryBackgrounds, json_CategoryReady, json_ArraySticker, json_CategoryABC, json_ArrayABC;

		public DecodeAppData(JSONArray response, String Type) {
			jsonArr = response;
			type = Type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			try {
				myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);

				// The four flat sections share the Backgrounds table and are told apart by the
				// CategoryName label bound first: "Background", "Textures", "Patterns" or
				// "Gradients".
				if (type.equalsIgnoreCase("Backgrounds")) {

					String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName, ImageName)"
							+ " VALUES (?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

					myDatabase.beginTransaction();
					try {
						{
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject jObj = jsonArr.getJSONObject(i);
								InsertImageMasterStatement.clearBindings();
								InsertImageMasterStatement.bindString(1, "Background");
								// Each element must be an object with the section's key; a missing
								// key throws and ends this section at that element.
								InsertImageMasterStatement.bindString(2, jObj.getString("Background").toString());
								InsertImageMasterStatement.execute();
							}
							// On an empty array, index -1 throws; the catch leaves nothing written
							// for this section and the chain still goes on.
							JSONObject jobj = jsonArr.getJSONObject(jsonArr.length() - 1);
							Log.e("jobj", jobj.getString("Background").toString());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type.equalsIgnoreCase("Textures")) {

					String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName, ImageName)"
							+ " VALUES (?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

					myDatabase.beginTransaction();
					try {
						{
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject object = jsonArr.getJSONObject(i);
								InsertImageMasterStatement.clearBindings();
								InsertImageMasterStatement.bindString(1, "Textures");
								InsertImageMasterStatement.bindString(2, object.getString("Texture").toString());
								InsertImageMasterStatement.execute();
							}
							JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
							Log.e("jobj ", jObj.getString("Texture").toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type.equalsIgnoreCase("Patterns")) {
					String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName, ImageName)"
							+ " VALUES (?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

					myDatabase.beginTransaction();
					try {
						{
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject object = jsonArr.getJSONObject(i);
								InsertImageMasterStatement.clearBindings();
								InsertImageMasterStatement.bindString(1, "Patterns");
								InsertImageMasterStatement.bindString(2, object.getString("Pattern").toString());
								InsertImageMasterStatement.execute();
							}

							JSONObject jobjx = jsonArr.getJSONObject(jsonArr.length() - 1);
							Log.e("jobj ", jobjx.getString("Pattern").toString());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type.equalsIgnoreCase("Gradiants")) {
					String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName, ImageName)"
							+ " VALUES (?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

					myDatabase.beginTransaction();
					try {
						{
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject object = jsonArr.getJSONObject(i);
								InsertImageMasterStatement.clearBindings();
								// The stored label is spelt "Gradients", while the JSON key and
								// the type are "Gradiants".
								InsertImageMasterStatement.bindString(1, "Gradients");
								InsertImageMasterStatement.bindString(2, object.getString("Gradiant").toString());
								InsertImageMasterStatement.execute();
							}
							JSONObject jobjx = jsonArr.getJSONObject(jsonArr.length() - 1);
							Log.e("jobj ", jobjx.getString("Gradiant").toString());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type.equalsIgnoreCase("CategoryBackgrounds")) {
					String InsertImageMasterQuery = "INSERT INTO Category_Backgrounds(CategoryName,Images)"
							+ " VALUES (?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

					myDatabase.beginTransaction();
					try {

						{

							// Nested sections store one row per image:
							// {"CategoryBackgrounds":"A","Images":["x","y"]} gives rows (A,x) and
							// (A,y), and an object whose Images array is empty adds no rows.
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject object = jsonArr.getJSONObject(i);
								InsertImageMasterStatement.clearBindings();
								json_CategoryBackgrounds = object.getJSONArray("Images");
								for (int j = 0; j < json_CategoryBackgrounds.length(); j++) {
									InsertImageMasterStatement.bindString(1,
											object.getString("CategoryBackgrounds").toString());
									// get(j).toString() also accepts non-string elements and
									// stores their text form.
									InsertImageMasterStatement.bindString(2, json_CategoryBackgrounds.get(j).toString());
									InsertImageMasterStatement.execute();
								}
							}

							JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
							Log.e("Category_backgrounds ", " :: " + jObj.getString("CategoryBackgrounds"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type.equalsIgnoreCase("CategoryABC")) {
					String InsertImageMasterQuery = "INSERT INTO Category_ABC(CategoryName,Images)"
							+ " VALUES (?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

					myDatabase.beginTransaction();
					try {

						{

							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject object = jsonArr.getJSONObject(i);
								InsertImageMasterStatement.clearBindings();
								json_CategoryABC = object.getJSONArray("Images");
								for (int j = 0; j < json_CategoryABC.length(); j++) {
									Log.e("Category_ABC1-- ", "  " + object.getString("CategoryABC"));
									Log.e("Category_ABC1-- ", "  " + json_CategoryABC.get(j));
									InsertImageMasterStatement.bindString(1, object.getString("CategoryABC").toString());
									InsertImageMasterStatement.bindString(2, json_CategoryABC.get(j).toString());
									InsertImageMasterStatement.execute();
								}

							}
							JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
							Log.e("Category_ABC ", " :: " + jObj.getString("CategoryABC"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type.equalsIgnoreCase("CategoryReady")) {
					String InsertImageMasterQuery = "INSERT INTO Category_Ready(CategoryName,Images)"
							+ " VALUES (?,?);";
					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
					myDatabase.beginTransaction();
					try {

						{

							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject object = jsonArr.getJSONObject(i);
								InsertImageMasterStatement.clearBindings();
								json_CategoryReady = object.getJSONArray("Images");
								for (int j = 0; j < json_CategoryReady.length(); j++) {
									InsertImageMasterStatement.bindString(1,
											object.getString("CategoryReady").toString());
									InsertImageMasterStatement.bindString(2, json_CategoryReady.get(j).toString());
									InsertImageMasterStatement.execute();
								}

							}
							JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);

							Log.e("Category_Ready ", " :: " + jObj.getString("CategoryReady"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type.equalsIgnoreCase("Sticker")) {
					String InsertImageMasterQuery = "INSERT INTO Sticker(CategoryName,Images)"
							+ " VALUES (?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

					myDatabase.beginTransaction();
					try {

						{

							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject object = jsonArr.getJSONObject(i);
								InsertImageMasterStatement.clearBindings();
								json_ArraySticker = object.getJSONArray("Images");
								for (int j = 0; j < json_ArraySticker.length(); j++) {
									InsertImageMasterStatement.bindString(1, object.getString("Sticker").toString());
									InsertImageMasterStatement.bindString(2, json_ArraySticker.get(j).toString());
									InsertImageMasterStatement.execute();
								}

							}
							JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
							Log.e("Sticker ", " :: " + jObj.getString("Sticker"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type.equalsIgnoreCase("ABC")) {
					// ABC writes to ABCs with its own column names, but uses the same
					// one-row-per-image layout.
					String InsertImageMasterQuery = "INSERT INTO ABCs(ABCCategoryName,ABC)"
							+ " VALUES (?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
					myDatabase.beginTransaction();
					try {

						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject object = jsonArr.getJSONObject(i);
							InsertImageMasterStatement.clearBindings();
							json_ArrayABC = object.getJSONArray("Images");
							for (int j = 0; j < json_ArrayABC.length(); j++) {
								InsertImageMasterStatement.bindString(1, object.getString("ABC").toString());
								InsertImageMasterStatement.bindString(2, json_ArrayABC.get(j).toString());
								InsertImageMasterStatement.execute();
							}

						}
						JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
						Log.e("ABC ", " :: " + jObj.getString("ABC"));
						
					} catch

					(Exception e) {
						e.printStackTrace();
					}
				}

				// Commits what the branch wrote; an error inside a branch was already caught, so
				// the earlier rows of a section cut short are kept.
				myDatabase.setTransactionSuccessful();
				myDatabase.endTransaction();

			} catch (Exception e) {
				e.printStackTrace();
				System.gc();
				return null;
			} finally {
				Log.e("Insert ", "Success");

				myDatabase.close();
			}
			return null;
		}

		// Decodes the sections one after another, then opens the home screen
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Order: Backgrounds, Textures, Patterns, Gradiants, CategoryBackgrounds, CategoryABC,
			// CategoryReady, Sticker, ABC, then home. A failed section still reaches this point,
			// so one bad section does not stop the rest.
			if (type.equalsIgnoreCase("Backgrounds")) {
				new DecodeAppData(jsonTextures, "Textures").execute();
			} else if (type.equalsIgnoreCase("Textures")) {
				new DecodeAppData(jsonPatterns, "Patterns").execute();
			} else if (type.equalsIgnoreCase("Patterns")) {
				new DecodeAppData(jsonGradiants, "Gradiants").execute();
			} else if (type.equalsIgnoreCase("Gradiants")) {
				new DecodeAppData(jsonCategoryBackgrounds, "CategoryBackgrounds").execute();
			} else if (type.equalsIgnoreCase("CategoryBackgrounds")) {
				new DecodeAppData(jsoncategoryABC, "CategoryABC").execute();
			} else if (type.equalsIgnoreCase("CategoryABC")) {
				new DecodeAppData(jsoncategoryReady, "CategoryReady").execute();
			} else if (type.equalsIgnoreCase("CategoryReady")) {
				new DecodeAppData(jsonArraySticker, "Sticker").execute();
			} else if (type.equalsIgnoreCase("Sticker")) {
				new DecodeAppData(jsonArrayABC, "ABC").execute();
			} else if (type.equalsIgnoreCase("ABC")) {
				callHome();
			} else {
				// Any other type also ends in callHome.
				callHome();
			}
		}

	}

	/**
	 * Runs three key-generator calls off the main thread, each given the same two strings and the
	 * application context, then refreshes the URLs and starts the content download.
	 */
	public class DHKEY_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {

			try {
				// Each call has its own try, so one failure still lets the others run.
				Dronten.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(
						"oauthentication_base64_hash128",
						"MODE_BASE_64_PRIVATE", getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Ede.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(
						"oauthentication_base64_hash128",
						"MODE_BASE_64_PRIVATE", getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Appingedam.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(
						"oauthentication_base64_hash128",
						"MODE_BASE_64_PRIVATE", getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			// Reloaded after the key calls so that getAppData() uses the values stored in AppPreferences
			// at this point rather than those read in onCreate.
			AppUtils.SDCardPath =objPrefs.getSaveDirURL();
			AppUtils.URL =objPrefs.getDownloadURL()	+objPrefs.getFileName();
			AppUtils.DataURL = objPrefs.getALLDataURL();
			AppUtils.stickerURL = objPrefs.getStickersDataURL();
			
			
			Log.e("Save ", AppUtils.SDCardPath);
	
			// getAppData is called only from here, so the content download always follows the key
			// calls.
			getAppData();

		}
	}

	/**
	 * Opens Ermelo and finishes this splash; it is reached from the end of the content chain, from
	 * a failed content request, or directly when data already exists.
	 */
	private void callHome() {
		try {
			// The home screen's "HomeFragment" (HomeTabFragment) lists this category: the first Ready one.
			ArrayList<String> ready = objDb.getAllCategoryReady();
			// With no Ready rows, the static name keeps its earlier value.
			if (!ready.isEmpty()) name = ready.get(0);
			Intent startfreshIntent = new Intent(Ameland.this, Ermelo.class);
			startfreshIntent.putExtra("FragmentName", "Main");
			startActivity(startfreshIntent);

			// The Handler is made on the main thread, where every caller runs, so finish() is
			// posted to the main looper 500 ms after the new activity is requested.
			Handler ha = new Handler();
			ha.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
