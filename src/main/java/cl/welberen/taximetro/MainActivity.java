/*
 * Runs a GPS taximeter on a landscape screen. onCreate restores the fare settings, draws the
 * indicator bitmaps and subscribes to GPS fixes. usarLocation keeps a pair of fixes (last and
 * new). While appstate is CALCULANDO, checkstate runs about once a second through Waiter: it
 * decides between moving and stopped, adds ficha for each metros travelled or each segundos spent
 * stopped, and blinks the indicators. The buttons call start, stop and reset, which move appstate
 * between READY, CALCULANDO and NOTHING; a new trip can only start from READY, so reset must
 * follow stop.
 */
package cl.welberen.taximetro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdView;

public class MainActivity extends Activity {
	public final static String EXTRA_MESSAGE = "com.example.myfirstapp.MESSAGE";
	Bitmap bgreen;
	Bitmap bgray;
	Bitmap bred;
	ImageView iv1;
	ImageView iv2;
	String appstate;
	String estado;
	TextView tv;
	/**
	 * Running fare shown in tv; start adds bajada_bandera to it, and only reset sets it back to 0.
	 */
	Integer tarifa;
	Integer stoped_time;
	/**
	 * nanoTime at which the current stopped period began; checkstate compares it with stop to
	 * charge waiting time.
	 */
	long start;
	long stop;
	private final Runnable call = new Runnable() {
		public void run() {
			checkstate();
		}
	};
	protected PowerManager.WakeLock wakelock;
	boolean greenon;
	boolean redon;
	/**
	 * Last result of isMoving, kept between calls.
	 */
	boolean state;
	private static final boolean DEBUG = false;
	private static final String PREFS_NAME = "taximetro";
	public static final String AVANZANDO = "avanzando";
	public static final String DETENIDO = "detenido";
	public static final String NOTHING = "nothing";
	public static final String READY = "ready";
	public static final String CALCULANDO = "calculando";
	Location lastLocation;
	Location newLocation;
	/**
	 * Set when checkstate has charged the segment lastLocation to newLocation; the next fix then
	 * shifts newLocation into lastLocation, so the same segment is not counted twice.
	 */
	boolean locationReaded;
	long newLocationTime;
	long lastLocationTime;
	int ficha;
	int bajada_bandera;
	/**
	 * Metres travelled but not yet charged, carried between ticks.
	 */
	int distancia;
	int segundos;
	int nfichas;
	int metros;
	AdView adView;
	WebView wv;
	LocationListener locationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Keeps the screen on (dimmed) while the meter runs; onDestroy releases it.
		wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "etiqueta");
		wakelock.acquire();
		// font config digital.ttf
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
		// text settings
		tv = (TextView) findViewById(R.id.pantalla);
		tv.setTextColor(Color.RED);
		tv.setTypeface(tf);
		iv1 = (ImageView) findViewById(R.id.imageView1);
		iv2 = (ImageView) findViewById(R.id.imageView2);
		greenon = false;
		redon = false;
		state = false;
		estado = NOTHING;
		appstate = READY;
		tarifa = 0;
		stoped_time = 0;
		distancia = 0;
		locationReaded = false;
		nfichas = 0;
		// Must run before start, which adds bajada_bandera.
		leerConfiguracion();
		// Must follow the findViewById calls, because it sets images on iv1 and iv2.
		test();
		iniciarLocation();
		adView = (AdView) this.findViewById(R.id.adView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// The settings menu item opens the configuration screen.
		Intent i = new Intent(getApplicationContext(), MostrarMensaje.class);
		MenuItem menuItem = menu.findItem(R.id.menu_settings);
		menuItem.setIntent(i);
		return true;
	}

	/**
	 * Uses the same keys MostrarMensaje reads; note that metros is stored under "distancia".
	 */
	public void guardarConfiguracion() {
		// Save preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("bajada_bandera", bajada_bandera);
		editor.putInt("precio_ficha", ficha);
		editor.putInt("distancia", metros);
		editor.putInt("segundos", segundos);
		// Commit the edits!
		editor.commit();
	}

	public void leerConfiguracion() {
		// Restore preferences guardados en configuracion y define las variables
		// usadas en la app.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Defaults when nothing is saved: 120 per ficha, 250 flag drop, 200 metres, 60 seconds.
		ficha = settings.getInt("precio_ficha", 120);
		bajada_bandera = settings.getInt("bajada_bandera", 250);
		metros = settings.getInt("distancia", 200);
		segundos = settings.getInt("segundos", 60);
	}

	public void iniciarLocation() {
		// Location
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean gpsisenabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				usarLocation(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		// A zero time and zero distance ask for every GPS fix.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, // provider
				0, // time
				0, // distance
				locationListener);
	}

	// arranca el taximetro;
	public void start(View view) {
		// Only READY starts a trip: with defaults, tarifa goes from 0 to 250 and the display shows
		// 250.
		if (appstate.equals(CALCULANDO) != true) {
			// start the clock
			if (appstate.equals(READY) == true) {
				appstate = CALCULANDO;
				tarifa = tarifa + bajada_bandera;
				tv.setText(tarifa.toString());
				nfichas = 0;
				distancia = 0;
				estado = DETENIDO;
				start = System.nanoTime();
				stop = System.nanoTime();
				// The first tick is scheduled after the start time is taken, so the tick at
				// segundos seconds sees a full period. A tick still pending from a trip stopped
				// within the last second is dropped, so only one loop runs.
				Waiter.handler.removeCallbacks(call);
				new Waiter(call, 1000);
			}
		}
	}

	// Detiene el taximetro.
	public void stop(View view) {
		// stop the clock
		if (appstate.equals(NOTHING) != true) {
			// Setting NOTHING makes checkstate stop scheduling itself; the fare stays on screen.
			if (appstate.equals(CALCULANDO) == true) {
				appstate = NOTHING;
				estado = NOTHING;
				start = 0;
				stop = 0;
				nfichas = 0;
			}
		}
	}

	// resets the value;
	public void reset(View view) {
		// Returns to READY so start works again, and blanks the display to "00000".
		if (appstate.equals(NOTHING) != true) {
			stop(view);
		}
		tarifa = 0;
		start = 0;
		stop = 0;
		nfichas = 0;
		appstate = READY;
		estado = NOTHING;
		tv.setText("00000");
	}

	/**
	 * With fixes A then B, last=A and new=B. Once checkstate counts A–B, fix C gives last=B and
	 * new=C. If B was never counted, C simply replaces it and distance is still measured from A.
	 */
	public void usarLocation(Location location) {
		// The first fix seeds both ends, so the first segment has zero length.
		if (lastLocation == null) {
			lastLocation = location;
			newLocation = location;
			lastLocationTime = System.nanoTime();
			newLocationTime = System.nanoTime();
		}
		if (locationReaded) {
			lastLocation = newLocation;
			lastLocationTime = newLocationTime;
			locationReaded = false;
		}
		newLocation = location;
		newLocationTime = System.nanoTime();
	}

	// En movimiento si la ultima ubicacion es reciente y el desplazamiento
	// supera la precision.
	private boolean isMoving() {
		if (newLocation != null && lastLocation != null) {
			// getTime is the fix time in milliseconds; a fix older than 20 s counts as stopped.
			long t = (System.currentTimeMillis() - newLocation.getTime()) / 1000;
			if (t > 20) {
				state = false;
			} else if (newLocation.distanceTo(lastLocation) > newLocation.getAccuracy()) {
				state = true;
			} else {
				state = false;
			}

		} else {
			state = false;
		}
		return state;
	}

	private void checkstate() {
		if (isMoving()) {
			estado = AVANZANDO;
			// The indicator that is not in use is set to gray; the active one blinks below.
			iv1.setImageBitmap(bgray);
		} else {
			estado = DETENIDO;
			iv2.setImageBitmap(bgray);
		}
		if (appstate.equals(CALCULANDO)) {
			if (estado.equals(DETENIDO)) {
				stop = System.nanoTime();
				// Whole seconds stopped. With segundos 60, the tick at 60 s adds ficha and sets
				// start=stop, so the next charge comes 60 s later.
				long diff = (stop - start) / 1000000000L;
				if (diff >= segundos) {
					tarifa = tarifa + ficha;
					nfichas = nfichas + 1;
					start = stop;
					tv.setText(tarifa.toString());
				}
				if (greenon) {
					iv1.setImageBitmap(bgray);
					greenon = false;
				} else {
					iv1.setImageBitmap(bgreen);
					greenon = true;
				}
			} else if (estado.equals(AVANZANDO)) {
				// Time spent moving is not waiting time, so the stopped-time clock restarts here.
				start = System.nanoTime();
				if (locationReaded == false) {
					if (newLocation.distanceTo(lastLocation) >= newLocation.getAccuracy()) {
						// Whole metres between the two fixes, e.g. distancia 180 plus 35 gives
						// 215.
						distancia = distancia + (int) Math.floor(newLocation.distanceTo(lastLocation));
						locationReaded = true;
					}
				}
				// Continuing the example, 215 ≥ 200 charges one ficha and carries 15 m over; at
				// most one ficha is charged per tick, and any surplus is charged on later ticks.
				if (distancia >= metros) {
					tarifa = tarifa + ficha;
					nfichas = nfichas + 1;
					distancia = distancia - metros;
					tv.setText(tarifa.toString());
				}
				// Toggles red and gray on each moving tick, as iv1 does green and gray while
				// stopped.
				if (redon) {
					iv2.setImageBitmap(bgray);
					redon = false;
				} else {
					iv2.setImageBitmap(bred);
					redon = true;
				}
			}
			// Reschedules only while CALCULANDO, so stop or reset ends the loop after the current
			// tick.
			new Waiter(call, 1000);
		}
	}

	public void debug() {
	}

	public void test() {
		// llenar bitmaps de prueba
		bgreen = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		bgray = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		bred = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		Canvas cgreen = new Canvas(bgreen);
		Canvas cgray = new Canvas(bgray);
		Canvas cred = new Canvas(bred);
		Paint paint = new Paint();
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		cgreen.drawCircle(15, 15, 8, paint);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		cgray.drawCircle(15, 15, 8, paint);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		cred.drawCircle(15, 15, 8, paint);
		// pruebas
		iv1.setImageBitmap(bgray);
		iv2.setImageBitmap(bgray);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Launch the preference screen.
	public void openConfig(View view) {
		Intent intent = new Intent(this, MostrarMensaje.class);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		// Stop the GPS updates and the meter's tick, which would otherwise keep this activity alive.
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
		Waiter.handler.removeCallbacks(call);
		wakelock.release();
		super.onDestroy();
	}
}
