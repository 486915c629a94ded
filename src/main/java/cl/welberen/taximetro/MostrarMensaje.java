/*
 * Edits the four fare settings in the same preferences file, with the same keys and defaults as
 * MainActivity. onCreate loads the saved values into the text fields. The save button parses all
 * four fields, commits them and navigates up. The cancel button navigates up without writing
 * anything. MainActivity reads these values in leerConfiguracion, which its onCreate calls.
 */
package cl.welberen.taximetro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

public class MostrarMensaje extends Activity {
	EditText et_bandera;
	EditText et_ficha;
	EditText et_distancia;
	EditText et_tiempo;
	/**
	 * Must match MainActivity's PREFS_NAME, or the two screens would read and write different
	 * files.
	 */
	private static final String PREFS_NAME = "taximetro";
	private int ficha;
	private int bajada_bandera;
	private int distancia;
	private int segundos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mostrar_mensaje);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		et_bandera = (EditText) this.findViewById(R.id.config_bandera);
		et_ficha = (EditText) this.findViewById(R.id.config_ficha);
		et_distancia = (EditText) this.findViewById(R.id.config_distancia);
		et_tiempo = (EditText) this.findViewById(R.id.config_segundos);
		leerConfiguracion();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_mostrar_mensaje, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar home button leaves without saving, the same as cancel.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void guardarconfig(View view) {
		guardarConfiguracion();
	}

	public void cancelareditarconfig(View view) {
		NavUtils.navigateUpFromSameTask(this);
	}

	public void leerConfiguracion() {
		// Restore preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		ficha = settings.getInt("precio_ficha", 120);
		bajada_bandera = settings.getInt("bajada_bandera", 250);
		distancia = settings.getInt("distancia", 200);
		segundos = settings.getInt("segundos", 60);
		// Shows each stored int in decimal, so the user edits the current values.
		et_bandera.setText(Integer.valueOf(bajada_bandera).toString());
		et_ficha.setText(Integer.valueOf(ficha).toString());
		et_distancia.setText(Integer.valueOf(distancia).toString());
		et_tiempo.setText(Integer.valueOf(segundos).toString());
	}

	/**
	 * Blank or non-numeric fields make Integer.parseInt throw NumberFormatException; then nothing
	 * is saved and the screen stays open.
	 */
	public void guardarConfiguracion() {
		// Lee los valores ingresados en configuracion y los guarda.
		try {
			// All four fields are parsed before anything is written, so one bad field leaves every
			// saved value unchanged; zero and negative numbers are accepted as entered.
			bajada_bandera = Integer.parseInt(et_bandera.getText().toString());
			ficha = Integer.parseInt(et_ficha.getText().toString());
			distancia = Integer.parseInt(et_distancia.getText().toString());
			segundos = Integer.parseInt(et_tiempo.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		// Save preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("bajada_bandera", bajada_bandera);
		editor.putInt("precio_ficha", ficha);
		editor.putInt("distancia", distancia);
		editor.putInt("segundos", segundos);
		// Commit the edits!
		editor.commit();
		// Leaves the screen only after a successful commit.
		NavUtils.navigateUpFromSameTask(this);
	}
}
