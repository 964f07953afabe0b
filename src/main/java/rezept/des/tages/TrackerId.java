/*
 * Keys for the Google Analytics trackers that MainApplication caches; APP_TRACKER is the only one.
 */
package rezept.des.tages;

public enum TrackerId {
    APP_TRACKER
};
