// Stands in for what the kotlin-android-extensions compiler plugin generates for the layout
// activity_dash_board (that plugin cannot load in the Maven Kotlin compiler): one view accessor per id
// that DashBoardActivity uses, typed as the view in the layout.
package kotlinx.android.synthetic.main.activity_dash_board

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.quadator.einsview.R
import com.quadator.einsview.widget.SpinnerWidget

val Activity.rlBg: RelativeLayout get() = findViewById(R.id.rlBg)
val Activity.userChangeSignUpBtn: ImageButton get() = findViewById(R.id.userChangeSignUpBtn)
val Activity.dashBoardItemLayout: LinearLayout get() = findViewById(R.id.dashBoardItemLayout)
val Activity.llContainer: LinearLayout get() = findViewById(R.id.llContainer)
val Activity.newClassBtnLayout: LinearLayout get() = findViewById(R.id.newClassBtnLayout)
val Activity.joinClassBtnLayout: LinearLayout get() = findViewById(R.id.joinClassBtnLayout)
val Activity.remoteClassBtnLayout: LinearLayout get() = findViewById(R.id.remoteClassBtnLayout)
val Activity.flClassGrid: FrameLayout get() = findViewById(R.id.flClassGrid)
val Activity.classGrid: RecyclerView get() = findViewById(R.id.classGrid)
val Activity.askEinsDashboardBtn: ImageButton get() = findViewById(R.id.askEinsDashboardBtn)
val Activity.spark_loading: ImageView get() = findViewById(R.id.spark_loading)
val Activity.searchClassesBtn: ImageButton get() = findViewById(R.id.searchClassesBtn)
val Activity.acsUsers: SpinnerWidget get() = findViewById(R.id.acsUsers)
val Activity.menuButton: ImageButton get() = findViewById(R.id.menuButton)
