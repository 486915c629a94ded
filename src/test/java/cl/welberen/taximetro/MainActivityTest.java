/*
 * Drives the taxi meter screen through Robolectric and checks what the user sees: the five-digit
 * display, the two lamps, the fare as time passes and GPS fixes arrive, and the tariff read from
 * and written to shared preferences. Helpers launch the activity, read the display, click views
 * and advance the main looper clock. Every delayed post, including the meter's one-second tick,
 * runs only when idle advances that clock, so each test's assertions depend on the seconds it
 * idles.
 */
package cl.welberen.taximetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystem;

import com.google.ads.AdView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Checks that the launcher intent resolves to MainActivity, then runs it through setup so it
	 * is created, started and resumed before any click.
	 */
	static ActivityController<MainActivity> launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	static String display(MainActivity a) {
		return ((TextView) a.findViewById(R.id.pantalla)).getText().toString();
	}

	static void click(MainActivity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Advances the paused main looper clock and runs every post that falls due, so time passes
	 * only here.
	 */
	static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static Bitmap lamp(MainActivity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void startsFromLauncher() {
		MainActivity a = launch().get();
		TextView tv = a.findViewById(R.id.pantalla);
		assertEquals("00000", display(a));
		assertEquals(Color.RED, tv.getCurrentTextColor());
		assertEquals("fonts/digital.ttf", shadowOf(tv.getTypeface()).getFontDescription().getFamilyName());
		assertSame(a.bgray, lamp(a, R.id.imageView1));
		assertSame(a.bgray, lamp(a, R.id.imageView2));
		assertTrue(a.findViewById(R.id.adView) instanceof AdView);
		assertTrue(a.wakelock.isHeld());
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void startShowsTheFlagDropOnce() {
		MainActivity a = launch().get();
		click(a, R.id.starttext);
		assertEquals("250", display(a));
		click(a, R.id.starttext);
		assertEquals("250", display(a));
	}

	/**
	 * With the default tariff of a 250 flag drop plus 120 per 60 seconds, 59 seconds leave 250.
	 * The 60th second charges one ficha, giving 370, and turns the lamp gray. Another 60 seconds
	 * give 490.
	 */
	@Test
	public void waitingChargesAFichaEachFullPeriodAndBlinksGreen() {
		MainActivity a = launch().get();
		click(a, R.id.starttext);
		idle(59);
		assertEquals("250", display(a));
		assertSame(a.bgreen, lamp(a, R.id.imageView1));
		idle(1);
		assertEquals("370", display(a));
		assertSame(a.bgray, lamp(a, R.id.imageView1));
		idle(60);
		assertEquals("490", display(a));
	}

	/**
	 * Dividing by 110574, the metres in one degree of latitude at the equator, moves the fix that
	 * many metres north of the origin. The fix is stamped ageSeconds old, and one second is idled
	 * so the tick runs.
	 */
	static void gps(MainActivity a, double metersNorth, long ageSeconds) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(metersNorth / 110574.0);
		fix.setAccuracy(10);
		fix.setTime(ShadowSystem.currentTimeMillis() - ageSeconds * 1000);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle(1);
	}

	/**
	 * The default is 200 metres per ficha. Reaching 230 metres charges 370 and keeps 30 metres. At
	 * 400 metres, 30 plus 170 makes 200 more, so the fare is 490. The next 14 metres stay under
	 * 200. The 30-second-old fix at 1000 metres changes nothing.
	 */
	@Test
	public void distanceChargesPerMetrosKeepingTheSurplusAndBlinksRed() {
		MainActivity a = launch().get();
		click(a, R.id.starttext);
		gps(a, 0, 0);
		gps(a, 230, 0);
		assertEquals("370", display(a));
		assertSame(a.bred, lamp(a, R.id.imageView2));
		idle(1);
		assertSame(a.bgray, lamp(a, R.id.imageView2));
		gps(a, 400, 0);
		assertEquals("490", display(a));
		gps(a, 407, 0);
		gps(a, 414, 0);
		assertEquals("490", display(a));
		gps(a, 1000, 30);
		assertEquals("490", display(a));
	}

	@Test
	public void drivingTimeIsNotChargedAsWaitingTime() {
		MainActivity a = launch().get();
		click(a, R.id.starttext);
		// There are 76 fixes, 12 metres and one second apart.
		for (int m = 0; m <= 900; m += 12) {
			gps(a, m, 0);
		}
		int fare = Integer.parseInt(display(a));
		// A fix at the same spot starts the stop. Its idled second plus 59 more make one full
		// 60-second period, so the fare is exactly one ficha of 120 above the driving fare.
		gps(a, 900, 0);
		assertEquals(fare, Integer.parseInt(display(a)));
		idle(59);
		assertEquals(fare + 120, Integer.parseInt(display(a)));
	}

	/**
	 * After stop, neither time nor a second start changes the fare. Only reset allows a new trip.
	 */
	@Test
	public void stopFreezesTheFareUntilReset() {
		MainActivity a = launch().get();
		click(a, R.id.starttext);
		idle(30);
		click(a, R.id.stoptext);
		idle(120);
		assertEquals("250", display(a));
		click(a, R.id.starttext);
		idle(120);
		assertEquals("250", display(a));
	}

	@Test
	public void resetClearsTheDisplayForANewTrip() {
		MainActivity a = launch().get();
		click(a, R.id.starttext);
		idle(60);
		click(a, R.id.resettext);
		assertEquals("00000", display(a));
		click(a, R.id.starttext);
		assertEquals("250", display(a));
		idle(1);
		assertSame(a.bgreen, lamp(a, R.id.imageView1));
	}

	/**
	 * Prices stored before launch replace the defaults: 300 at start, plus 100 after 30 seconds.
	 * Clearing the file and calling guardarConfiguracion shows that the loaded values are written
	 * back.
	 */
	@Test
	public void savedTariffIsChargedAndWrittenBack() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("taximetro", 0);
		prefs.edit().putInt("bajada_bandera", 300).putInt("precio_ficha", 100).putInt("distancia", 150)
				.putInt("segundos", 30).commit();
		MainActivity a = launch().get();
		click(a, R.id.starttext);
		assertEquals("300", display(a));
		idle(30);
		assertEquals("400", display(a));
		prefs.edit().clear().commit();
		a.guardarConfiguracion();
		assertEquals(300, prefs.getInt("bajada_bandera", 0));
		assertEquals(100, prefs.getInt("precio_ficha", 0));
		assertEquals(150, prefs.getInt("distancia", 0));
		assertEquals(30, prefs.getInt("segundos", 0));
	}

	/**
	 * After destroy, a second is idled. The green lamp from the first tick stays, because no later
	 * tick toggles it.
	 */
	@Test
	public void leavingReleasesTheWakeLockTheGpsAndTheTick() {
		ActivityController<MainActivity> controller = launch();
		MainActivity a = controller.get();
		click(a, R.id.starttext);
		idle(1);
		controller.destroy();
		idle(1);
		assertFalse(a.wakelock.isHeld());
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(0, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
		assertSame(a.bgreen, lamp(a, R.id.imageView1));
	}
}
