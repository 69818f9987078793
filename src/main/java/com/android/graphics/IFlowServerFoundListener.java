package com.android.graphics;

import timber.log.Timber;

public abstract class IFlowServerFoundListener {

    /**
     * invoked when a flow server is found.
     * @param serverName the name of the server
     */
    public void serverFound(String serverName){
        Timber.d("Not implemented ");
    }

    /**
     * invoked when an open class is found.
     * @param className the name of the class
     */
    public abstract void openClassFound(String className, String classId, int num);

    abstract public void joinClass(String className, String classId);
}
