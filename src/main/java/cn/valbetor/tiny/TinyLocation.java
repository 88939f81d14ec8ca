/*
 * Collects location fixes from every enabled provider, keeps the best one by age and accuracy, and
 * forwards it and provider status codes to the registered callbacks. start() registers for updates
 * and launches LocationTimeoutTask, whose timer sets timedOut after timeout ms. The task's loop
 * then posts message 1 to LocationHandler, which reports status 101 to each callback. A better fix
 * or a disabled provider cancels the task so that report is skipped, and stop() unregisters and
 * ends the loop.
 */
package cn.valbetor.tiny;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.valbetor.tiny.log.TinyLog;

import java.util.Timer;
import java.util.Vector;

/**
 * Receives location updates and forwards them to the registered callbacks.
 */
public class TinyLocation implements LocationListener {
	/**
	 * Milliseconds before timedOut is set. It is read when each task starts, so a change affects
	 * only later starts.
	 */
	public static long timeout = 20000;
	private Vector listeners;
	private Location lastLocation;
	private boolean searching;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the constructing thread's
	 * Looper, and the constructor must be called on a thread that has one.
	 */
	private LocationHandler handler;
	LocationTimeoutTask timeoutTask;
	boolean timedOut;
	private LocationManager locationManager;

	public TinyLocation(Context context) {
		listeners = new Vector();
		handler = new LocationHandler();
		handler.owner = this;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void addListener(LocationCallback callback) {
		listeners.add(callback);
	}

	/**
	 * Listens to every enabled provider and starts the timeout task, which reports 101 unless a
	 * fix or a disabled provider cancels it first.
	 */
	public void start() {
		searching = true;
		timedOut = false;
		// Only providers enabled at this moment are requested, with zero minimum time and
		// distance, so updates are not throttled.
		for (String provider : locationManager.getProviders(true)) {
			locationManager.requestLocationUpdates(provider, 0, 0, this);
		}
		timeoutTask = new LocationTimeoutTask();
		timeoutTask.owner = this;
		timeoutTask.execute();
	}

	public void stop() {
		searching = false;
		locationManager.removeUpdates(this);
	}

	private boolean sameString(String a, String b) {
		if (a == null) {
			return b == null;
		}
		return a.equals(b);
	}

	protected boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		boolean isBetter = true;

		if (currentBestLocation != null) {
			// Example: a fix more than 2 minutes newer always wins, and one more than 2 minutes
			// older always loses; in between, accuracy and provider decide. A first fix, with no
			// current best, always wins.
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > 2 * 60 * 1000;
			boolean isSignificantlyOlder = timeDelta < -2 * 60 * 1000;
			boolean isNewer = timeDelta > 0;

			if (isSignificantlyNewer) {
				isBetter = true;
			} else if (isSignificantlyOlder) {
				isBetter = false;
			} else {
				// The difference is truncated to int. Radii of 50 and 30 give 20, which counts as
				// less accurate yet still wins if the fix is newer and from the same provider. A
				// fix 250 worse from the same provider loses.
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
						.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				boolean isSameProvider = sameString(location.getProvider(),
						currentBestLocation.getProvider());
				if (isMoreAccurate) {
					isBetter = true;
				} else if (isNewer && !isLessAccurate) {
					isBetter = true;
				} else if (isNewer && !isSignificantlyLessAccurate
						&& isSameProvider) {
					isBetter = true;
				} else {
					isBetter = false;
				}
			}
		}
		return isBetter;
	}

	@Override
	public void onLocationChanged(Location location) {
		TinyLog.i("TinyLocation", "onLocationChanged:" + location);
		if (isBetterLocation(location, lastLocation)) {
			lastLocation = location;
			for (LocationCallback callback : (Vector<LocationCallback>) this.listeners) {
				callback.onLocationUpdate(location);
			}
			timeoutTask.cancel(true);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		TinyLog.i("TinyLocation", "onProviderDisabled");
		for (LocationCallback callback : (Vector<LocationCallback>) this.listeners) {
			callback.onProviderStatus(100);
		}
		timeoutTask.cancel(true);
	}

	@Override
	public void onProviderEnabled(String provider) {
		TinyLog.i("TinyLocation", "onProviderEnabled");
		for (LocationCallback callback : (Vector<LocationCallback>) this.listeners) {
			callback.onProviderStatus(200);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		TinyLog.i("TinyLocation", "onStatusChanged:" + provider);
	}

	class LocationTimeoutTask extends AsyncTask {
		TinyLocation owner;
		Timer myTimer;

		@Override
		protected Object doInBackground(Object[] params) {
			TinyLog.i("TinyLocation", "doInBackground");
			// Interrupts from cancel(true) are swallowed, so the loop keeps sleeping until
			// timedOut is set or searching ends; the cancelled flag then decides whether 101 is
			// sent.
			while (!owner.timedOut && owner.searching) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// keep waiting
				}
			}
			myTimer.cancel();

			// stop() before the timeout also ends the loop, so it too produces 101 unless the task
			// was cancelled.
			if (!this.isCancelled()) {
				Message message = this.owner.handler.obtainMessage();
				message.what = 1;
				this.owner.handler.sendMessage(message);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			TinyLog.i("TinyLocation", "onPreExecute");
			super.onPreExecute();

			myTimer = new Timer();
			myTimer.schedule(new TimeoutTimerTask(this), timeout);
		}

	}

	private class LocationHandler extends Handler {
		TinyLocation owner;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				for (LocationCallback callback : (Vector<LocationCallback>) this.owner.listeners) {
					callback.onProviderStatus(101);
				}
				break;

			default:
				break;
			}
		}
	}
}
