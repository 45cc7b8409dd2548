/*
 * Home screen for choosing a region of Galicia. Each of seven image buttons writes a region code,
 * a location name and two header strings into static fields, then opens MainSelectorActivity;
 * other screens can read those values through the static getters without any Intent extras.
 * onCreate clears the saved preferences and picks header text by screen diagonal. The options menu
 * offers more info or exit, and both exit and the back key go through a confirmation dialog.
 * onStart and onStop report to analytics.
 */
package com.lanronix.activities.principal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lanronix.activities.info.MasInfoActivity;
import com.lanronix.app.R;
import com.lanronix.eventos.Evento;
import com.lanronix.metodos.Metodos;

import java.util.ArrayList;

public class MainActivity extends Activity {

	private static String localizacion;
	/**
	 * Region code set by the buttons: 0 for Galicia, 2 to 7 for the cities. It does not equal the
	 * ciudades index, so Lugo stores 2 but takes its name from ciudades[1].
	 */
	private static int ciudad = 0;
	private static String cabeceraPagina = "leisure-hub.example";
	private static String cabeceraTexto = "Que hacer, que ver, a donde ir... en Galicia";
	/**
	 * List shared through static access. getEventos returns this same object and setEventos swaps
	 * the reference.
	 */
	public static ArrayList<Evento> eventos = new ArrayList<Evento>();
	public static boolean actualizar = true;
	/**
	 * Stays -1 until onCreate measures the screen diagonal in inches.
	 */
	public static double TAM_PANTALLA = -1;
	/**
	 * Set to true when the diagonal is under 4 inches. Nothing here resets it to false, so once
	 * set it stays true while the class is loaded.
	 */
	public static boolean TAM_PAN = false;
	public static final String PREFS_NAME = "Preferencias";

	/**
	 * Index 0 is the whole region; indices 1 to 6 are the cities used by the button handlers.
	 */
	final CharSequence[] ciudades = new CharSequence[] { "Galicia", "Lugo", "Pontevedra", "Ourense",
	    "A Coruña", "Santiago de Compostela", "Vigo"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// finish() does not return from onCreate, so the layout and listeners below are still set
		// up before the activity closes.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
		}
		// Must come before addLegacyOverflowButton, which throws while the decor view is still
		// null.
		setContentView(R.layout.activity_main);

		// Añadir a el menu_main boton de menu de opciones
		addLegacyOverflowButton(getWindow());
		
		// Borrar preferencias guardadas.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,
		    Context.MODE_PRIVATE);
		// Preferences are wiped on every creation; commit writes them synchronously before the
		// buttons are usable.
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();

		ImageView galicia = (ImageView) findViewById(R.id.buttonGalicia);
		ImageView lugo = (ImageView) findViewById(R.id.buttonLugo);
		ImageView pontevedra = (ImageView) findViewById(R.id.buttonPontevedra);
		ImageView ourense = (ImageView) findViewById(R.id.buttonOurense);
		ImageView coruna = (ImageView) findViewById(R.id.buttonAcoruna);
		ImageView santiago = (ImageView) findViewById(R.id.buttonSantiago);
		ImageView vigo = (ImageView) findViewById(R.id.buttonVigo);
		TextView direccionOcio = (TextView) findViewById(R.id.direccionOcio);
		TextView textoOcio = (TextView) findViewById(R.id.textoOcio);
		// The statics outlive the activity, so the header is reset to the Galicia values instead
		// of keeping a previously chosen city.
		cabeceraPagina = "leisure-hub.example";
		TAM_PANTALLA = Metodos.tamanoPantalla(getWindowManager());
		// Small screens get a line break before the place name. For example, a 3.5-inch diagonal
		// gives "...\nen Galicia" so the header fits.
		if (TAM_PANTALLA < 4) {
			TAM_PAN = true;
			cabeceraTexto = "Que hacer, que ver, a donde ir...\nen Galicia";
		} else {
			cabeceraTexto = "Que hacer, que ver, a donde ir... en Galicia";
		}
		direccionOcio.setText(cabeceraPagina);
		textoOcio.setText(cabeceraTexto);

		// Every button handler follows the same steps: set the header strings, the region code and
		// the name, then start the selector screen.
		galicia.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				cabeceraPagina = "leisure-hub.example";
				if (TAM_PAN) {
					cabeceraTexto = "Que hacer, que ver, a donde ir...\nen Galicia";
				} else {
					cabeceraTexto = "Que hacer, que ver, a donde ir... en Galicia";
				}
				ciudad = 0;
				localizacion = (String) ciudades[0];

				Intent i = new Intent(MainActivity.this, MainSelectorActivity.class);
				MainActivity.this.startActivity(i);
			}
		});

		// Coruña stores code 5 but its name comes from ciudades[4].
		coruna.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				cabeceraPagina = "leisure-north.example";
				if (TAM_PAN) {
					cabeceraTexto = "Que hacer, que ver, a donde ir...\nen Coruña";
				} else {
					cabeceraTexto = "Que hacer, que ver, a donde ir... en Coruña";
				}
				ciudad = 5;
				localizacion = (String) ciudades[4];

				Intent i = new Intent(MainActivity.this, MainSelectorActivity.class);
				MainActivity.this.startActivity(i);
			}
		});

		lugo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				cabeceraPagina = "leisure-east.example";
				if (TAM_PAN) {
					cabeceraTexto = "Que hacer, que ver, a donde ir...\nen Lugo";
				} else {
					cabeceraTexto = "Que hacer, que ver, a donde ir... en Lugo";
				}
				ciudad = 2;
				localizacion = (String) ciudades[1];

				Intent i = new Intent(MainActivity.this, MainSelectorActivity.class);
				MainActivity.this.startActivity(i);

			}
		});
		
		ourense.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				cabeceraPagina = "leisure-south.example";
				if (TAM_PAN) {
					cabeceraTexto = "Que hacer, que ver, a donde ir...\nen Ourense";
				} else {
					cabeceraTexto = "Que hacer, que ver, a donde ir... en Ourense";
				}
				ciudad = 4;
				localizacion = (String) ciudades[3];

				Intent i = new Intent(MainActivity.this, MainSelectorActivity.class);
				MainActivity.this.startActivity(i);

			}
		});
		
		pontevedra.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				cabeceraPagina = "leisure-west.example";
				if (TAM_PAN) {
					cabeceraTexto = "Que hacer, que ver, a donde ir...\nen Pontevedra";
				} else {
					cabeceraTexto = "Que hacer, que ver, a donde ir... en Pontevedra";
				}
				ciudad = 3;
				localizacion = (String) ciudades[2];

				Intent i = new Intent(MainActivity.this, MainSelectorActivity.class);
				MainActivity.this.startActivity(i);

			}
		});
		
		santiago.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				cabeceraPagina = "leisure-centre.example";
				if (TAM_PAN) {
					cabeceraTexto = "Que hacer, que ver, a donde ir...\nen Santiago";
				} else {
					cabeceraTexto = "Que hacer, que ver, a donde ir... en Santiago";
				}
				ciudad = 6;
				localizacion = (String) ciudades[5];

				Intent i = new Intent(MainActivity.this, MainSelectorActivity.class);
				MainActivity.this.startActivity(i);

			}
		});

		vigo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				cabeceraPagina = "leisure-coast.example";
				if (TAM_PAN) {
					cabeceraTexto = "Que hacer, que ver, a donde ir...\nen Vigo";
				} else {
					cabeceraTexto = "Que hacer, que ver, a donde ir... en Vigo";
				}
				ciudad = 7;
				localizacion = (String) ciudades[6];

				Intent i = new Intent(MainActivity.this, MainSelectorActivity.class);
				MainActivity.this.startActivity(i);
			}
		});

	}

	/**
	 * Returning true makes the menu show.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		crearMenu(menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return elige_opcion(item);
	}

	private void crearMenu(Menu menu) {
		menu.setQwertyMode(true);

		// Item ids 0 and 1 are the values elige_opcion switches on; the letter shortcuts work
		// because qwerty mode is enabled.
		MenuItem mnu2 = menu.add(0, 0, 0, "Más info");
		{
			mnu2.setAlphabeticShortcut('a');
		}
		MenuItem mnu1 = menu.add(0, 1, 1, "Salir");
		{
			mnu1.setAlphabeticShortcut('b');
		}
	}

	/* Opciones del menu_main */
	private boolean elige_opcion(MenuItem item) {

		// Returns false for ids it does not handle, so the framework can process them.
		boolean nr = true;
		switch (item.getItemId()) {
			case 0: // Más info
				Intent intent = new Intent(MainActivity.this, MasInfoActivity.class);
				startActivity(intent);
				break;
			case 1: // Salir
				dialogoSalir();
				break;
			default:
				nr = false;
		}
		return nr;
	}

	/**
	 * Used by both the Salir menu item and the back key.
	 */
	public void dialogoSalir() {
		// Preparamos el dialogo
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialogBuilder.setTitle("Salir");
		alertDialogBuilder.setMessage("Quieres salir de la aplicación?");

		alertDialogBuilder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Closes only this activity; activities started from here are not finished by this
				// call.
				MainActivity.this.finish();
			}
		});
		// A null listener just dismisses the dialog.
		alertDialogBuilder.setNegativeButton("No", null);

		// Mostramos el dialogo
		alertDialogBuilder.show();

	}

	/**
	 * Asks the window to show a menu button on devices without a hardware menu key. The flag is
	 * looked up by name so the code still runs where the constant does not exist.
	 */
	public static void addLegacyOverflowButton(Window window) {
		if (window.peekDecorView() == null) {
			throw new RuntimeException(
			    "Must call addLegacyOverflowButton() after setContentView()");
		}
		try {
			// getInt(null) reads the constant as a static field. A missing field is ignored and
			// the window keeps its flags.
			window.addFlags(WindowManager.LayoutParams.class.getField(
			    "FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (NoSuchFieldException e) {
			// Ignore
		} catch (IllegalAccessException e) {
			Log.w("Error", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
		}
	}
	
	/**
	 * Diagonal in inches is the square root of (widthPixels/xdpi)^2 + (heightPixels/ydpi)^2. For
	 * example, 720x1280 at 320 dpi gives 2.25 and 4, so sqrt(5.0625 + 16) ≈ 4.59.
	 */
	public double calcularTamanoPantalla(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		Log.d("debug", "Screen inches : " + screenInches);
		return screenInches;
	}

	/**
	 * Replaces the default back behaviour with the exit confirmation.
	 */
	public void onBackPressed() {
		dialogoSalir();
	}

	/*----------Getters y Setters----------*/
	public static int getCiudad() {
		return ciudad;
	}

	public static void setCiudad(int ciudad) {
		MainActivity.ciudad = ciudad;
	}

	public static String getLocalizacion() {
		return localizacion;
	}

	public static void setLocalizacion(String localizacion) {
		MainActivity.localizacion = localizacion;
	}

	public static String getCabeceraPagina() {
		return cabeceraPagina;
	}

	public static void setCabeceraPagina(String cabeceraPagina) {
		MainActivity.cabeceraPagina = cabeceraPagina;
	}

	public static String getCabeceraTexto() {
		return cabeceraTexto;
	}

	public static void setCabeceraTexto(String cabeceraTexto) {
		MainActivity.cabeceraTexto = cabeceraTexto;
	}

	public static ArrayList<Evento> getEventos() {
		return eventos;
	}

	/**
	 * Callers keep the list they pass in, since no copy is made.
	 */
	public static void setEventos(ArrayList<Evento> eventos) {
		MainActivity.eventos = eventos;
	}

	public static boolean isActualizar() {
		return actualizar;
	}

	public static void setActualizar(boolean actualizar) {
		MainActivity.actualizar = actualizar;
	}

	/**
	 * Paired with activityStart in onStart so analytics sees when this screen is visible.
	 */
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

}
