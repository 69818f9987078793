/*
 * Stores and reads a set of code strings in the app's private preferences file, through one lazily
 * created shared instance.
 */
package com.quadator.einsview.data_manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quadator.einsview.EinsClassApp;
import com.quadator.einsview.data_manager.objects.AskEinsLocalModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SharedPrefHelper {

  public static final String ASK_EINS_RESULT = "askEinsResult";
  private static SharedPrefHelper sharedPrefHelper;
  /**
   * Static, so each constructor call replaces it; getInstance creates the instance only once.
   */
  private static SharedPreferences sharedPref;
  private ArrayList<AskEinsLocalModel> askEinsLocalModels;

  public SharedPrefHelper() {
    sharedPref = EinsClassApp.getAppContext()
        .getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
  }

  public static SharedPrefHelper getInstance() {
    if (sharedPrefHelper == null) {
      sharedPrefHelper = new SharedPrefHelper();
    }
    return sharedPrefHelper;
  }

  public void setEinsCodeList(List<String> list) {
    // Copying into a HashSet drops duplicates and loses the list order, so getEinsCodeList may
    // return the codes in any order.
    Set<String> set = new HashSet<String>(list);
    sharedPref.edit().putStringSet(ASK_EINS_RESULT, set).apply();
    Log.d("SPH", "setEinsCodeList: askEinsList");
  }

  public Set<String> getEinsCodeList() {
    // Returns an empty set when nothing has been saved yet.
    final Set<String> stringSet = sharedPref.getStringSet(ASK_EINS_RESULT, new HashSet<>());
    return stringSet;
  }
}
