package com.android.graphics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class (board) as listed on the dashboard and handed to HomeMainActivity as the "flowBoard"
 * extra. Local boards are files on this device and are known by name only; other boards live on a
 * flow server at hostIp:hostPort and are known by id. fullUrl holds the announcing url of a board
 * found on the LAN and is emptied once the user selects the board.
 */
public class FlowBoard implements Parcelable {
    public String id;
    public String name;
    public String hostIp;
    public String hostPort;
    public String classKey;
    public String createdBy;
    public String fullUrl = "";
    public boolean isLocal;
    public boolean isRemote;

    public FlowBoard(String name, boolean isLocal) {
        this.name = name;
        this.isLocal = isLocal;
    }

    /**
     * A board announced on the LAN; the caller fills in id and host from the url.
     */
    public FlowBoard(String url, String name) {
        this.fullUrl = url;
        this.name = name;
    }

    public FlowBoard(String id, String name, String hostIp, String hostPort, boolean isRemote) {
        this.id = id;
        this.name = name;
        this.hostIp = hostIp;
        this.hostPort = hostPort;
        this.isRemote = isRemote;
    }

    public FlowBoard(String id, String name, String hostIp, String hostPort, boolean isRemote, String createdBy) {
        this(id, name, hostIp, hostPort, isRemote);
        this.createdBy = createdBy;
    }

    public FlowBoard(String id, String classKey, String name, String hostIp, String hostPort, boolean isRemote) {
        this(id, name, hostIp, hostPort, isRemote);
        this.classKey = classKey;
    }

    /**
     * Local boards are the same when their names match; other boards when id and host match, so
     * one class joined or announced twice is listed once.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FlowBoard)) return false;
        FlowBoard other = (FlowBoard) o;
        if (isLocal != other.isLocal) return false;
        if (isLocal) return same(name, other.name);
        return id != null && id.equals(other.id) && same(hostIp, other.hostIp);
    }

    @Override
    public int hashCode() {
        String key = isLocal ? name : id;
        return key == null ? 0 : key.hashCode();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    protected FlowBoard(Parcel in) {
        id = in.readString();
        name = in.readString();
        hostIp = in.readString();
        hostPort = in.readString();
        classKey = in.readString();
        createdBy = in.readString();
        fullUrl = in.readString();
        isLocal = in.readByte() != 0;
        isRemote = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(hostIp);
        dest.writeString(hostPort);
        dest.writeString(classKey);
        dest.writeString(createdBy);
        dest.writeString(fullUrl);
        dest.writeByte((byte) (isLocal ? 1 : 0));
        dest.writeByte((byte) (isRemote ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FlowBoard> CREATOR = new Creator<FlowBoard>() {
        @Override
        public FlowBoard createFromParcel(Parcel in) {
            return new FlowBoard(in);
        }

        @Override
        public FlowBoard[] newArray(int size) {
            return new FlowBoard[size];
        }
    };
}
