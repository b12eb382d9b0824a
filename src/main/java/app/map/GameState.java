package app.map;

import android.os.Parcel;
import android.os.Parcelable;

import app.graph.Graph;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Bundles a Graph with unit, city and score collections plus a count, time and limit. Only the
 * public constructor sets count, time and limit. writeToParcel writes nothing and the parcel
 * constructor reads nothing, so a parcelled copy has a fresh empty graph, empty collections and
 * zero count, time and limit.
 */
public class GameState implements Parcelable {

    private Graph state;
    public Graph getState() {
        return state;
    }

    private ArrayList units;
    private ArrayList cities;
    /**
     * A TreeMap, so any scores stored in it are kept in key order.
     */
    private TreeMap scores;

    private int count;
    public int getCount() {return count;}

    private int limit;
    private long time;
    public long getTime() {
        return time;
    }

    public GameState(int count, long time, int limit) {
        state = new Graph();
        units = new ArrayList();
        cities = new ArrayList();
        scores = new TreeMap();
        this.count = count;
        this.time = time;
        this.limit = limit;
    }

    @Override
    public String toString() {
        // Shows the number of edges in the graph.
        return  AppUtils.intToString(state.getEdges().size());
    }

    /**
     * Only the containers are created here; count, time and limit keep their default value of 0.
     */
    private GameState(Parcel parcel) {
        state = new Graph();
        units = new ArrayList();
        cities = new ArrayList();
        scores = new TreeMap();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameState> CREATOR = new Creator<GameState> () {
        @Override
        public GameState createFromParcel(Parcel parcel) {
            return new GameState(parcel);
        }

        @Override
        public GameState[] newArray(int i) {
            return new GameState[i];
        }
    };
}
