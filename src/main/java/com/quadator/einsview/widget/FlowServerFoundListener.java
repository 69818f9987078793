/*
 * Turns Flow discovery events into actions on the dashboard activity, each run on its UI thread. A
 * found server starts the activity's Flow client. An announced open class is added to the joined
 * boards and scheduled for removal after a timeout. A join request opens the home screen for the
 * class when the URL host matches. Port 8082 is fixed in all three paths.
 */
package com.quadator.einsview.widget;

import android.os.Handler;

import com.android.graphics.FlowBoard;
import com.android.graphics.IFlowServerFoundListener;
import com.quadator.einsview.DashBoardActivity;

import java.net.MalformedURLException;
import java.net.URL;

import timber.log.Timber;

// For event from Flow plugin.
public class FlowServerFoundListener extends IFlowServerFoundListener {
    DashBoardActivity mainActivity;

    public  FlowServerFoundListener(DashBoardActivity mainAct) {
        mainActivity = mainAct;
    }
    @Override
    public void serverFound(String ip) {
        final String flowServerIp = ip;
        mainActivity.runOnUiThread(() -> {
            Timber.d("Flow server found at Ip:%s", ip);
            mainActivity.getMFlowClient().start(flowServerIp, "8082");
        });
    }
    @Override
    public void openClassFound(String url, String name, int timeout) {
        // The board's fields are filled from the URL. If the URL does not parse, the exception is
        // logged and the board keeps whatever the constructor set. The id is the last path
        // segment, so a path of /class/abc gives abc.
        final FlowBoard board = new FlowBoard(url, name);
        try {
            URL boardUrl = new URL(url);
            board.hostIp = boardUrl.getHost();
            board.hostPort = "8082";
            String path = boardUrl.getPath();
            board.id = path.substring(path.lastIndexOf('/') + 1);
            board.isRemote = false;
        } catch (MalformedURLException me) {
            Timber.d("exception: %s", me.getMessage());
        }
        mainActivity.runOnUiThread(() -> {
            mainActivity.addJoinedBoard(board);
            // Created inside the UI-thread runnable, so this Handler posts to the main looper.
            // timeout is in milliseconds. fullUrl is checked when the delay ends, not when the
            // removal is scheduled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Timber.d("removing board if not joined already board.fullUrl: %s",board.fullUrl);
                    if(!board.fullUrl.isEmpty())
                        mainActivity.getDashboardList().removeBoard(board.id);
                }
            }, timeout);

        });
    }

    @Override
    public void joinClass(String url, String hostIp) {
        Timber.d("Here in join class");
        mainActivity.runOnUiThread(() -> {
            try {

                URL hostUrl = new URL(url);
                // Joining only starts when the URL host matches hostIp. Any exception is logged
                // and leaves the class unjoined.
                if (hostUrl.getHost().equals(hostIp)) {
                    // Cut from the whole URL rather than its path, so any query string would stay
                    // part of the id.
                    final String classId = url.substring(url.lastIndexOf("/")+1);
                    Timber.i("page exists setup client and join Flow server:"+url + " classID: "+classId);
                    FlowBoard board = new FlowBoard(classId, "", hostIp, "8082", false);
                    // The board is stored on the activity before the home screen is opened with
                    // it.
                    mainActivity.setBoardToJoin(board);
                    // The class is joined by HomeMainActivity's own FlowClient; the dashboard has none.
                    mainActivity.openHomeMainActivity(board);
                }
            }catch(Exception e){
                Timber.e(e, "Failed to join class at url: %s", url);
            }

        });
    }
}
