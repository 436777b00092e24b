/*
 * Tracks, for each host id, which request frames were sent and whether each got a successful
 * response, and counts read-idle events per host. checkedReqStatus adds a DataStatus record when a
 * request goes out. checkedRspStatus marks the matching records, then checks whether every request
 * enabled in SDKConfig.dataReqMarkMap has an ok response; it then broadcasts
 * ACTION_READ_ALL_DATA_FINISHED and updates the HostBox flag. Both maps are static and shared by
 * all callers. clearDataStatus drops records so a later reload starts again from "not finished".
 */
package com.solmeno.data.center;

import android.content.Intent;
import android.util.LongSparseArray;

import com.solmeno.data.Constants;
import com.solmeno.data.HostBox;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.solmeno.it2.sdk.SDKConfig;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class DataStatusManager {

    /**
     * Records per host in send order. The same FrameKey can appear more than once, because
     * checkedReqStatus appends without looking for an existing entry.
     */
    private static LongSparseArray<ArrayList<DataStatus>> hostStatusMap = new LongSparseArray<>();
    /**
     * Read-idle counter per host; a host with no entry reads as 0.
     */
    private static LongSparseArray<Integer> hostReadIdleTimeTick = new LongSparseArray<>();

    /**
     * Each call appends a fresh record with rspOk false. A repeated request adds a second entry
     * instead of resetting the first, and the lookups below return the first match.
     */
    public static void checkedReqStatus(long hostId, Constants.FrameKey req, boolean isReqSuccessed) {
        DataStatus dataStatus = DataStatus.create(req, isReqSuccessed, false);

        ArrayList<DataStatus> list = hostStatusMap.get(hostId);
        // The host's list is created on its first request, so getStatusList returns null until
        // then.
        if (list == null) {
            list = new ArrayList<>();
            hostStatusMap.put(hostId, list);
        }

        list.add(dataStatus);
    }

    /**
     * A null key, or a host with no list, returns early, and the HostBox flag is left unchanged.
     */
    public static void checkedRspStatus(long hostId, Constants.FrameKey rsp, boolean isRspSuccessed) {
        if (rsp == null)
            return;
        ArrayList<DataStatus> list = getStatusList(hostId);
        if (list == null)
            return;
        // Every record with this key is updated, not only the first, so duplicates from repeated
        // requests stay in step.
        for (DataStatus status : list) {
            if (status.getReq() == rsp) {
                status.rspOk(isRspSuccessed);
            }
        }

        HostBox hostBox = DataCenter.getHostBox(hostId);
        if (hostBox != null) {
            // The check runs after every response. Once all enabled responses are ok, each further
            // response broadcasts the finished action again.
            boolean isHostDataLoadFinished = isDataLoadFinshed(hostId);
            if (isHostDataLoadFinished) {
                DataCenter.dataNotify(new Intent(DOOYAIT2Sdk.ACTION_READ_ALL_DATA_FINISHED));
            }
            // The flag is written even when false, so an unsuccessful response clears a previously
            // finished host.
            hostBox.setHostDataLoadFinished(isHostDataLoadFinished);
        }
    }

    /**
     * Returns the request flag of the first record with this key, or false when the host or key is
     * unknown.
     */
    public static boolean getReqStatus(long hostId, Constants.FrameKey req) {
        ArrayList<DataStatus> list = getStatusList(hostId);
        if (list == null)
            return false;

        for (DataStatus status : list) {
            if (status.getReq() == req) {
                return status.isReqOk();
            }
        }
        return false;
    }

    public static ArrayList<DataStatus> getStatusList(long hostId) {
        return hostStatusMap.get(hostId);
    }

    /**
     * Returns the response flag of the first record with this key. Because checkedRspStatus
     * updates all duplicates, this reflects the latest response.
     */
    public static boolean getRspStatus(long hostId, Constants.FrameKey rsp) {
        ArrayList<DataStatus> list = getStatusList(hostId);
        if (list == null)
            return false;

        for (DataStatus status : list) {
            if (status.getReq() == rsp) {
                return status.isRspOk();
            }
        }
        return false;
    }

    /**
     * Example: with A enabled and B disabled in the map, only A needs an ok response. If no entry
     * is enabled, this returns true even for a host with no records.
     */
    public static boolean isDataLoadFinshed(long hostId) {
        Set<Map.Entry<Constants.FrameKey, Boolean>> entrySet = SDKConfig.dataReqMarkMap.entrySet();
        for (Map.Entry<Constants.FrameKey, Boolean> entry : entrySet) {
            /**
             * any enabled request without an ok response means loading is not finished
             */
            boolean enable = entry.getValue().booleanValue();
            if (enable) {
                boolean downloadOk = getRspStatus(hostId, entry.getKey());
                if (!downloadOk) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Drops all hosts' records. Unlike the per-host overload, it leaves HostBox flags and idle
     * counters untouched.
     */
    public static void clearDataStatus() {
        hostStatusMap.clear();
    }

    /**
     * Also resets the host's finished flag, so it only becomes true again after new responses
     * arrive.
     */
    public static void clearDataStatus(long hostId) {
        hostStatusMap.remove(hostId);
        HostBox hostBox = DataCenter.getHostBox(hostId);
        if (hostBox != null) {
            hostBox.setHostDataLoadFinished(false);
        }
    }

    public static int getHostReadIdleEventCount(long hostId) {
        return hostReadIdleTimeTick.get(hostId, 0);
    }

    /**
     * Stores 1 on the first call for a host that has no counter yet.
     */
    public static void increaseHostReadIdleEventCount(long hostId) {
        int readIdleCount = hostReadIdleTimeTick.get(hostId, 0);
        hostReadIdleTimeTick.put(hostId, ++readIdleCount);
    }

    public static void resetHostReadIdleEventCount(long hostId) {
        hostReadIdleTimeTick.put(hostId, 0);
    }

    /**
     * One request record: its frame key plus request and response flags. The setters return this
     * so calls can be chained.
     */
    public static class DataStatus {

        public static DataStatus create(Constants.FrameKey req, boolean isReqOk, boolean isRspOk) {
            return new DataStatus(req, isReqOk, isRspOk);
        }

        private Constants.FrameKey req;

        private boolean           reqOk;

        private boolean           rspOk;

        private DataStatus(Constants.FrameKey req, boolean isReqOk, boolean isRspOk) {
            super();
            this.req = req;
            this.reqOk = isReqOk;
            this.rspOk = isRspOk;
        }

        public Constants.FrameKey getReq() {
            return req;
        }

        public DataStatus reqOk(boolean reqOk) {
            this.reqOk = reqOk;
            return this;
        }

        public boolean isReqOk() {
            return reqOk;
        }

        public DataStatus rspOk(boolean rspOk) {
            this.rspOk = rspOk;
            return this;
        }

        public boolean isRspOk() {
            return rspOk;
        }

    }
}
