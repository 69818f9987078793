// Stand-in for com.artifex.sonui.editor.BaseActivity of the SmartOffice document SDK (commercial,
// not served by any registry): the activity base the app's activities extend.
package com.artifex.sonui.editor;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
