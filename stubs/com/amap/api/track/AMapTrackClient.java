/*
 * Stand-in for the AMap track SDK's client (not served): it keeps terminals (per service id),
 * tracks (per terminal) and gathered points (per track) in memory for this process. While
 * gathering it reads the device's last known location through LocationManager once per gather
 * interval and appends it to the current track. Every answer is posted to the main looper, with
 * the status codes the app checks (2005/2007 track started, 2014 stopped, 2010/2009 gathering
 * started, 2013 stopped).
 */
package com.amap.api.track;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.entity.LatestPoint;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMapTrackClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** service id -> terminal name -> terminal id */
    private final Map<Long, Map<String, Long>> terminals = new HashMap<>();
    /** terminal id -> track id -> points in gathering order */
    private final Map<Long, Map<Long, List<Point>>> tracks = new HashMap<>();
    private long nextId = 1;
    private long gatherMs = 5000;
    private long trackId;
    private boolean tracking;
    private boolean gathering;

    private final Runnable gatherTick = new Runnable() {
        @Override
        public void run() {
            List<Point> points = pointsOf(trackId);
            Location fix = lastKnownLocation();
            // getLastKnownLocation does not request new fixes, so if nothing else on the device is
            // updating a provider, the same old fix is appended again on each tick, while the real
            // SDK runs its own positioning.
            if (points != null && fix != null) {
                points.add(new Point(fix.getLatitude(), fix.getLongitude(), System.currentTimeMillis()));
            }
            main.postDelayed(this, gatherMs);
        }
    };

    public AMapTrackClient(Context context) {
        this.context = context;
    }

    /** Points are stored as soon as they are gathered, so the packing interval changes nothing. */
    public void setInterval(int gatherSec, int packSec) {
        gatherMs = gatherSec * 1000L;
    }

    /** Nothing is cached before storing. */
    public void setCacheSize(int size) {
    }

    /** The device's last known location is read whatever the mode. */
    public void setLocationMode(int mode) {
    }

    public void queryTerminal(QueryTerminalRequest request, OnTrackListener listener) {
        Map<String, Long> names = terminals.get(request.getSid());
        Long tid = names == null ? null : names.get(request.getTerminalName());
        QueryTerminalResponse response = request.getSid() <= 0
                ? new QueryTerminalResponse("invalid service id " + request.getSid(), 0)
                : new QueryTerminalResponse(null, tid == null ? 0 : tid);
        main.post(() -> listener.onQueryTerminalCallback(response));
    }

    public void addTerminal(AddTerminalRequest request, OnTrackListener listener) {
        AddTerminalResponse response;
        if (request.getSid() <= 0) {
            response = new AddTerminalResponse("invalid service id " + request.getSid(), 0);
        } else {
            Map<String, Long> names = terminals.computeIfAbsent(request.getSid(), k -> new HashMap<>());
            if (names.containsKey(request.getName())) {
                response = new AddTerminalResponse("terminal " + request.getName() + " exists", 0);
            } else {
                long tid = nextId++;
                names.put(request.getName(), tid);
                tracks.put(tid, new HashMap<>());
                response = new AddTerminalResponse(null, tid);
            }
        }
        main.post(() -> listener.onCreateTerminalCallback(response));
    }

    public void addTrack(AddTrackRequest request, OnTrackListener listener) {
        Map<Long, List<Point>> terminalTracks = tracksOf(request.getSid(), request.getTid());
        AddTrackResponse response;
        if (terminalTracks == null) {
            response = new AddTrackResponse(unknownTerminal(request.getSid(), request.getTid()), 0);
        } else {
            long trid = nextId++;
            terminalTracks.put(trid, new ArrayList<>());
            response = new AddTrackResponse(null, trid);
        }
        main.post(() -> listener.onAddTrackCallback(response));
    }

    /**
     * The TrackParam is ignored here: this only sets a flag, while the real SDK starts a service
     * for the param's service and terminal and runs it in the foreground with the param's
     * notification.
     */
    public void startTrack(TrackParam param, OnTrackLifecycleListener listener) {
        boolean already = tracking;
        tracking = true;
        main.post(() -> listener.onStartTrackCallback(already ? 2007 : 2005,
                already ? "track service already started" : "track service started"));
    }

    /** Stopping the service also stops gathering. */
    public void stopTrack(TrackParam param, OnTrackLifecycleListener listener) {
        tracking = false;
        gathering = false;
        main.removeCallbacks(gatherTick);
        main.post(() -> listener.onStopTrackCallback(2014, "track service stopped"));
    }

    /** The track that gathered points are appended to. */
    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    /** Answers, then reads the location at once and every gather interval after that. */
    public void startGather(OnTrackLifecycleListener listener) {
        boolean already = gathering;
        gathering = true;
        main.post(() -> listener.onStartGatherCallback(already ? 2009 : 2010,
                already ? "gathering already started" : "gathering started"));
        if (!already) {
            main.post(gatherTick);
        }
    }

    public void stopGather(OnTrackLifecycleListener listener) {
        gathering = false;
        main.removeCallbacks(gatherTick);
        main.post(() -> listener.onStopGatherCallback(2013, "gathering stopped"));
    }

    public void queryLatestPoint(LatestPointRequest request, OnTrackListener listener) {
        String error = trackError(request.getSid(), request.getTid(), request.getTrid());
        List<Point> points = error == null ? tracksOf(request.getSid(), request.getTid()).get(request.getTrid()) : null;
        if (error == null && points.isEmpty()) {
            error = "track " + request.getTrid() + " has no point yet";
        }
        LatestPointResponse response = error != null ? new LatestPointResponse(error, null)
                : new LatestPointResponse(null, new LatestPoint(points.get(points.size() - 1)));
        main.post(() -> listener.onLatestPointCallback(response));
    }

    /** Metres along the track's points gathered within [startTime, endTime]. */
    public void queryDistance(DistanceRequest request, OnTrackListener listener) {
        String error = trackError(request.getSid(), request.getTid(), request.getTrid());
        double metres = 0;
        if (error == null) {
            Point previous = null;
            for (Point point : tracksOf(request.getSid(), request.getTid()).get(request.getTrid())) {
                if (point.getTime() < request.getStartTime() || point.getTime() > request.getEndTime()) {
                    continue;
                }
                if (previous != null) {
                    // This sums straight great-circle segments between consecutive raw points
                    // inside the window, with no correction applied.
                    metres += greatCircleMetres(previous, point);
                }
                previous = point;
            }
        }
        DistanceResponse response = new DistanceResponse(error, metres);
        main.post(() -> listener.onDistanceCallback(response));
    }

    private Map<Long, List<Point>> tracksOf(long sid, long tid) {
        Map<String, Long> names = terminals.get(sid);
        return names != null && names.containsValue(tid) ? tracks.get(tid) : null;
    }

    private List<Point> pointsOf(long trid) {
        for (Map<Long, List<Point>> terminalTracks : tracks.values()) {
            if (terminalTracks.containsKey(trid)) {
                return terminalTracks.get(trid);
            }
        }
        return null;
    }

    private String trackError(long sid, long tid, long trid) {
        Map<Long, List<Point>> terminalTracks = tracksOf(sid, tid);
        if (terminalTracks == null) {
            return unknownTerminal(sid, tid);
        }
        return terminalTracks.containsKey(trid) ? null : "unknown track " + trid;
    }

    private static String unknownTerminal(long sid, long tid) {
        return "unknown terminal " + tid + " in service " + sid;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return fix != null ? fix : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null; // no location permission granted: nothing to gather
        }
    }

    private static double greatCircleMetres(Point a, Point b) {
        double lat1 = Math.toRadians(a.getLat());
        double lat2 = Math.toRadians(b.getLat());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b.getLng() - a.getLng()) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
