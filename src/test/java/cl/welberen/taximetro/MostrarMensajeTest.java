/*
 * Checks the settings screen for the tariff. It opens from the main menu or a button and shows
 * defaults of 250, 120, 200 and 60. Saving stores the four values and goes up to the main screen.
 * A blank field, Cancel or the home button each save nothing.
 */
package cl.welberen.taximetro;

import static cl.welberen.taximetro.MainActivityTest.launch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MostrarMensajeTest {
	/**
	 * This is the same preference file the main screen reads. The isEmpty assertions rely on each
	 * test starting with nothing stored.
	 */
	final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("taximetro", 0);

	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static MostrarMensaje open() {
		return Robolectric.buildActivity(MostrarMensaje.class).setup().get();
	}

	static EditText field(Activity m, int id) {
		return m.findViewById(id);
	}

	/**
	 * Leaving is expected to start MainActivity with CLEAR_TOP and to finish the settings screen.
	 */
	static void assertUpToMain(MostrarMensaje m) {
		Intent up = shadowOf(m).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(m.isFinishing());
	}

	@Test
	public void menuAndSettingsViewOpenSettings() {
		MainActivity a = launch().get();
		a.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_settings, 0);
		assertEquals(MostrarMensaje.class.getName(), started(a));
		a.findViewById(R.id.button1).performClick();
		assertEquals(MostrarMensaje.class.getName(), started(a));
	}

	@Test
	public void showsTheDefaults() {
		MostrarMensaje m = open();
		assertEquals("250", field(m, R.id.config_bandera).getText().toString());
		assertEquals("120", field(m, R.id.config_ficha).getText().toString());
		assertEquals("200", field(m, R.id.config_distancia).getText().toString());
		assertEquals("60", field(m, R.id.config_segundos).getText().toString());
	}

	/**
	 * Fields left untouched are saved with their defaults, 120 and 60. A new screen shows 300, so
	 * it reads the stored values.
	 */
	@Test
	public void saveStoresTheValuesAndGoesUp() {
		MostrarMensaje m = open();
		field(m, R.id.config_bandera).setText("300");
		field(m, R.id.config_distancia).setText("150");
		m.findViewById(R.id.button2).performClick();
		assertEquals(300, prefs.getInt("bajada_bandera", 0));
		assertEquals(120, prefs.getInt("precio_ficha", 0));
		assertEquals(150, prefs.getInt("distancia", 0));
		assertEquals(60, prefs.getInt("segundos", 0));
		assertUpToMain(m);
		assertEquals("300", field(open(), R.id.config_bandera).getText().toString());
	}

	/**
	 * One blank field blocks the whole save: the screen stays open and not even the untouched
	 * values are written.
	 */
	@Test
	public void saveWithABlankFieldStaysAndSavesNothing() {
		MostrarMensaje m = open();
		field(m, R.id.config_ficha).setText("");
		m.findViewById(R.id.button2).performClick();
		assertFalse(m.isFinishing());
		assertTrue(prefs.getAll().isEmpty());
	}

	@Test
	public void cancelAndUpSaveNothing() {
		MostrarMensaje m = open();
		field(m, R.id.config_bandera).setText("999");
		ArrayList<View> cancel = new ArrayList<>();
		// The Cancel button is found by its visible text, not by an id.
		m.getWindow().getDecorView().findViewsWithText(cancel, "Cancel", View.FIND_VIEWS_WITH_TEXT);
		cancel.get(0).performClick();
		assertUpToMain(m);
		MostrarMensaje up = open();
		field(up, R.id.config_bandera).setText("999");
		shadowOf(up).clickMenuItem(android.R.id.home);
		assertUpToMain(up);
		assertTrue(prefs.getAll().isEmpty());
	}
}
