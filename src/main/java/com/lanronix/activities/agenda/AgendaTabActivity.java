package com.lanronix.activities.agenda;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lanronix.activities.info.MasInfoActivity;
import com.lanronix.activities.principal.MainActivity;
import com.lanronix.app.R;
import com.lanronix.tabGroups.TabGroup1Activity;
import com.lanronix.tabGroups.TabGroup2Activity;
import com.lanronix.tabGroups.TabGroup3Activity;
import com.lanronix.tabGroups.TabGroup4Activity;

public class AgendaTabActivity extends TabActivity {

	int color;
	int colorSec;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_agenda);
		// Must follow setContentView: the helper throws if the decor view does not exist yet.
		addLegacyOverflowButton(getWindow());

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		TextView direccionOcio =(TextView)findViewById(R.id.direccionOcioPrev);
		TextView textoOcio = (TextView)findViewById(R.id.textoOcioPrev);
		LinearLayout previous = (LinearLayout) findViewById(R.id.layoutPrevious);
		direccionOcio.setText(MainActivity.getCabeceraPagina());
		textoOcio.setText(MainActivity.getCabeceraTexto());

		MainActivity.setActualizar(true);

		final TabHost tabHost = getTabHost();

		// Tab for TODOS
		TabSpec todosSpec = tabHost.newTabSpec("tab1");
		// setting Title for the Tab
		todosSpec.setIndicator("Todos");
		Intent todosIntent = new Intent(this, TabGroup1Activity.class);
		// Each tab hosts its own activity; CLEAR_TOP applies within that tab's stack.
		todosIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		todosSpec.setContent(todosIntent);
		tabHost.addTab(todosSpec);

		//Tab for Categoria
		TabSpec categoriaSpec = tabHost.newTabSpec("tab2");
		// setting Title for the Tab
		categoriaSpec.setIndicator("Categorias");
		Intent categoriaIntent = new Intent(this, TabGroup2Activity.class);
		categoriaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		categoriaSpec.setContent(categoriaIntent);
		tabHost.addTab(categoriaSpec);

		//Tab for Fecha
		TabSpec fechaSpec = tabHost.newTabSpec("tab3");
		// setting Title for the Tab
		fechaSpec.setIndicator("Fecha");
		Intent fechaIntent = new Intent(this, TabGroup3Activity.class);
		fechaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fechaSpec.setContent(fechaIntent);
		tabHost.addTab(fechaSpec);

		//Tab for Lugar
		TabSpec lugarSpec = tabHost.newTabSpec("tab4");
		// setting Title for the Tab
		lugarSpec.setIndicator("Lugar");
		Intent lugarIntent = new Intent(this, TabGroup4Activity.class);
		lugarIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		lugarSpec.setContent(lugarIntent);
		tabHost.addTab(lugarSpec);

		final TabWidget tw = tabHost.getTabWidget();

		// colores de las pestañas segun la ciudad
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			if(MainActivity.getCiudad() == 0){
				//he necesitado de parsecolor para poder asignar un hexadecimal a la variable color
				color=Color.parseColor("#E20076");
				colorSec=Color.parseColor("#96004E");
				tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color);
				tw.setBackgroundColor(color);

			}else if(MainActivity.getCiudad() == 2){
				color=Color.parseColor("#FCBD00");
				colorSec=Color.parseColor("#997300");
				tw.setBackgroundColor(color);
				tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color);
			}else if(MainActivity.getCiudad() == 3){
				color=Color.parseColor("#FF6F0D");
				colorSec=Color.parseColor("#A5490A");
				tw.setBackgroundColor(color);
				tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color);
			}else if(MainActivity.getCiudad() == 4){
				color=Color.parseColor("#61CC14");
				colorSec=Color.parseColor("#3D800D");
				tw.setBackgroundColor(color);
				tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color);
			}else if(MainActivity.getCiudad() == 5){
				color=Color.parseColor("#108DCC");
				colorSec=Color.parseColor("#0A5880");
				tw.setBackgroundColor(color);
				tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color);
			}else if(MainActivity.getCiudad() == 6){
				color=Color.parseColor("#7766CC");
				colorSec=Color.parseColor("#4A4080");
				tw.setBackgroundColor(color);
				tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color);
			}else if(MainActivity.getCiudad() == 7){
				color=Color.parseColor("#CD00FF");
				colorSec=Color.parseColor("#71008C");
				tw.setBackgroundColor(color);
				tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color);
			}

			tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
			.setBackgroundColor(colorSec);


			//con esto me aseguro que el textos está en blanco
			TextView tv = (TextView)tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			// The title text is forced to white so it stays readable on the coloured backgrounds.
			tv.setTextColor(Color.parseColor("#FFFFFF"));



		}
		// Repaints every tab with the base colour and then marks only the current tab. Without the
		// reset, earlier selections would stay dark.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
					tabHost.getTabWidget().getChildAt(i).setBackgroundColor(color); // unselected
					//con esto me aseguro que el textos está en blanco
					TextView tv = (TextView)tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
					tv.setTextColor(Color.parseColor("#FFFFFF"));

				}

				tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
				.setBackgroundColor(colorSec); // selected
			}
		});

		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AgendaTabActivity.this.finish();//finaliza la activity
			}
		});

	}

	/**
	 * Cargamos el menú a mostrar
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Llamamos al onCreateOptionsMenu de la superclase
		super.onCreateOptionsMenu(menu);
		crearMenu(menu);//Cargamos las opciones.
		return true;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids 0 and 1 must match the ids given to menu.add in crearMenu.
		return elige_opcion(item);
	}

	/**
	 * Cargamos ciertas configuracion en el menu.
	 * @param menu
	 */
	private void crearMenu(Menu menu) {
		// The shortcut letters 'a' and 'b' work only in qwerty mode.
		menu.setQwertyMode(true);
		//1º parametro-> un grupo de datos.
		//2º parametro-> Id del menu
		//3º parametro-> Cual es su orden en la presentacion
		//4º parametro-> Contenido de menu

		MenuItem mItem = menu.add(0, 0, 0, "Más info");
		{
			mItem.setAlphabeticShortcut('a');
		}

		MenuItem mItem4 = menu.add(0, 1, 1, "Salir");
		{
			mItem4.setAlphabeticShortcut('b');
		}


	}

	/**
	 * Dependiendo de cual sea el item seleccionado devolvemos el valor correspondiente.
	 * @param item
	 * @return
	 */
	private boolean elige_opcion(MenuItem item){
		boolean valido=false;
		Intent intent;
		switch (item.getItemId()){
		case 0:
			intent = new Intent(this, MasInfoActivity.class);
			startActivity(intent);	
			valido = true;
			break;			
		case 1:
			dialogoSalir();
			valido = true;
			break;
		default:
			// Returning false lets the framework keep handling ids this menu did not add.
			valido = false;
			break;
		}
		return valido;

	}

	public void dialogoSalir(){
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Salir")
		.setMessage("Quieres salir de la aplicación?")
		.setPositiveButton("Si", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				// CLEAR_TOP removes the activities above an existing MainActivity in the task; the
				// EXIT extra is passed to it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXIT", true);
				startActivity(intent);
			}
		})
		.setNegativeButton("No", null).show();

	}

	// Muestra el menu de opciones antiguo (tres puntos) mediante FLAG_NEEDS_MENU_KEY.
	public static void addLegacyOverflowButton(Window window) {
		if (window.peekDecorView() == null)
			throw new RuntimeException("Must call addLegacyOverflowButton() after setContentView()");
		try {
			window.addFlags(WindowManager.LayoutParams.class.getField(
					"FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (NoSuchFieldException e) {
			// Ignore since this field may not exist in this version of Android
		} catch (IllegalAccessException e) {
			Log.w("Error", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
		}
	}


	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
