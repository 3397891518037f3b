package com.ixlero.app.modules.Internet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlero.app.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A "waiting for the connection" panel. When it is attached, and again on each retry() or tap on
 * the panel, it asks the backend's health endpoint (on a background thread) whether the server
 * answers. It stays hidden (GONE) while the server answers and shows its "no internet connection"
 * notice while it does not; after each check it tells its listener, on the main thread.
 */
public class CheckServer extends FrameLayout {

    /**
     * Told after each check, once the panel shows the outcome.
     */
    public interface ConnectionListener {
        void onConnectionChecked();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConnectionListener connectionListener;

    public CheckServer(Context context) {
        this(context, null);
    }

    public CheckServer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView notice = new TextView(context);
        notice.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        notice.setPadding(padding, padding, padding, padding);
        notice.setText(context.getString(R.string.not_internet_connection) + "\n" + context.getString(R.string.settings_no_inte));
        addView(notice);
        setOnClickListener(v -> retry());
        setVisibility(GONE);
    }

    public void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        retry();
    }

    /**
     * Checks the server again.
     */
    public void retry() {
        final String url = getContext().getString(R.string.parse_server_url) + "health";
        new Thread(() -> {
            final boolean reachable = isReachable(url);
            mainHandler.post(() -> {
                setVisibility(reachable ? GONE : VISIBLE);
                if (connectionListener != null) {
                    connectionListener.onConnectionChecked();
                }
            });
        }).start();
    }

    private static boolean isReachable(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
