// Stand-in for play-services-maps GoogleMap (no map renderer): keeps the markers and the camera
// position. While its fragment has a view, each marker is a plain View in that FrameLayout
// (content description = title, view tag = the Marker); clicking it opens the marker's info
// window, built by the InfoWindowAdapter, and clicking that window calls the
// OnInfoWindowClickListener.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private FrameLayout frame;
    private View infoWindow;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2f;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        draw(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
    }

    /** No animation without a renderer: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void clear() {
        markers.clear();
        infoWindow = null;
        if (frame != null) {
            frame.removeAllViews();
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    void attach(FrameLayout frame) {
        this.frame = frame;
        infoWindow = null;
        if (frame != null) {
            for (Marker marker : markers) {
                draw(marker);
            }
        }
    }

    /** Called by Marker.showInfoWindow. */
    public void showInfoWindow(final Marker marker) {
        View window = null;
        // Firebase wraps a getInfoContents view in its default window frame and, with no adapter
        // view, shows a default window with title and snippet; this stub shows the contents view
        // bare, or a TextView with only the title.
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (frame == null) {
            return;
        }
        if (window == null) {
            TextView title = new TextView(frame.getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        if (infoWindow != null) {
            frame.removeView(infoWindow);
        }
        infoWindow = window;
        frame.addView(window);
    }

    private void draw(final Marker marker) {
        if (frame == null) {
            return;
        }
        View view = new View(frame.getContext());
        view.setContentDescription(marker.getTitle());
        view.setTag(marker);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A marker click here only opens the info window; by default Firebase's map also
                // moves the camera to the marker.
                marker.showInfoWindow();
            }
        });
        frame.addView(view);
    }
}
