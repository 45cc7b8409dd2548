/*
 * Shows the main menu for the current city, with four buttons leading to the agenda, cartelera,
 * sorteos and ferias screens, and logs each button click as an analytics event. The city code
 * comes from MainActivity's static state and sets the colors of the buttons, texts and bar. A code
 * of 0 makes the cartelera and ferias buttons first open a single-choice city dialog, whose pick
 * goes to the next activity as "ciudad" and "localizacion" extras. onStop saves the city code with
 * a "recuperarDatos" flag in shared preferences, onDestroy clears the flag, and onCreate restores
 * the city only while the flag is set.
 */
package com.lanronix.activities.principal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.lanronix.activities.CarteleraActivity;
import com.lanronix.activities.FeriasActivity;
import com.lanronix.activities.SorteosActivity;
import com.lanronix.activities.agenda.AgendaTabActivity;
import com.lanronix.activities.info.MasInfoActivity;
import com.lanronix.app.R;
import com.lanronix.metodos.Metodos;

public class MainSelectorActivity extends Activity {
	
	// Preferencias
	public static final String PREFS_NAME = "Preferencias";

	/**
	 * Code of the city last picked in either location dialog, mapped in the listeners to one of 2
	 * to 7; it stays 0 until the first pick and is shared by both dialogs.
	 */
	private int ciudadAux=0;	
	/**
	 * Name of the city last picked in a dialog, sent along with ciudadAux; it is null until the
	 * first pick.
	 */
	private String localizacion; 
	 
	/**
	 * Labels of the ferias dialog; the listener compares the tapped entry against these same
	 * literals to choose a code, so renaming one also means changing its branch.
	 */
	final CharSequence[] ciudadesFeria = {"A Coruña","Lugo","Ourense","Pontevedra","Santiago de Compostela","Vigo"};
	/**
	 * Labels of the cartelera dialog, in the same order as the ferias list.
	 */
	final CharSequence[] ciudadesCartelera = {"A Coruña","Lugo","Ourense","Pontevedra","Santiago de Compostela","Vigo"};

	/**
	 * Numeric value attached to every menu-click analytics event.
	 */
	private long publi = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view is set before addLegacyOverflowButton below, because that method throws
		// when the decor view does not exist yet.
		setContentView(R.layout.activity_main_selector);

		// Seteamos la orientación vertical
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		
		// Poner boton overflow (3 puntos del menu)
		addLegacyOverflowButton(getWindow());
		
		// Recuperamos los datos
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The flag is true only between an onStop and the next onDestroy. If the process is killed
		// after onStop, onDestroy may not run, so a saved code such as 3 is put back into
		// MainActivity. The current code is the fallback when none was stored.
		boolean recuperarDatos = settings.getBoolean("recuperarDatos", false);
		if (recuperarDatos) {
			MainActivity.setCiudad(settings.getInt("ciudad", MainActivity.getCiudad()));
			Metodos.reestablecerParametros(getWindowManager());
		}
        
        final ImageButton agenda = (ImageButton) findViewById(R.id.buttonAgenda); 
    	final ImageButton cartelera = (ImageButton) findViewById(R.id.buttonCartelera); 
    	final ImageButton sorteos = (ImageButton) findViewById(R.id.buttonSorteos); 
    	final ImageButton ferias =(ImageButton) findViewById(R.id.buttonFerias); 
    	
    	// Título de la actividad con la localización actual
    	String tituloActivity =getResources().getString(R.string.title_activity_main);
    	// Title reads as the title_activity_main string, a space, then MainActivity's current
    	// location name.
    	setTitle(tituloActivity+" "+ MainActivity.getLocalizacion());
    	
    	TextView direccionOcio = (TextView)findViewById(R.id.direccionOcioPrev);
		TextView textoOcio =(TextView)findViewById(R.id.textoOcioPrev);
		// Header link and text come from MainActivity's static state.
		direccionOcio.setText(MainActivity.getCabeceraPagina());
		textoOcio.setText(MainActivity.getCabeceraTexto());
    	
    	final LinearLayout previous = (LinearLayout) findViewById(R.id.layoutPrevious);

    	final LinearLayout barra = (LinearLayout) findViewById (R.id.barraColorSelector);
    	
    	final TextView agendaTV = (TextView) findViewById(R.id.agendaTextView);
    	final TextView carteleraTV = (TextView) findViewById(R.id.carteleraTextView);
    	final TextView sorteosTV = (TextView) findViewById(R.id.sorteosTextView);
    	final TextView feriasTV = (TextView) findViewById(R.id.feriasTextView);

    	// Cambiamos el color de los botones y textos en función de la ciudad elegida
    	cambiarColorBotones(MainActivity.getCiudad(), agenda, cartelera, sorteos, ferias);
    	// Text colors follow the same city codes as the button backgrounds, and the bar color is
    	// chosen by Metodos.elegirColor for the same code.
    	cambiarColorTexto(MainActivity.getCiudad(), agendaTV, carteleraTV, sorteosTV, feriasTV);
    	barra.setBackgroundColor(Metodos.elegirColor(MainActivity.getCiudad()));
    	
    	// One tracker is shared by all four button listeners.
    	final Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");

    	// Listeners de los botones
    	agenda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Category is the current location, the action is fixed, the label names the
				// button and the value is publi, so every click counts as 1.
				tracker.send(MapBuilder.createEvent(
						MainActivity.getLocalizacion(),     // Category
						"Click en Menu",     // Action
						"Agenda",       // Label
						publi)            // value
						.build());

				// Lanzamos la actividad para que nos muestre la agenda con las pestañas
				Intent i = new Intent(MainSelectorActivity.this, AgendaTabActivity.class);
				startActivity(i);
			}
		});

    	cartelera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				tracker.send(MapBuilder.createEvent(
						MainActivity.getLocalizacion(),     // Category
						"Click en Menu",     // Action
						"Cartelera",       // Label
						publi)            // value
						.build());

				// Code 0 means no single city is chosen, so the user picks one first. Otherwise
				// CarteleraActivity starts with no extras.
				if (MainActivity.getCiudad()==0) {
					// Recogemos los datos al seleccionar el localizador
					selectorUbicacionCartelera();
				} else {
					Intent i = new Intent(MainSelectorActivity.this, CarteleraActivity.class);
					startActivity(i);
				}
			}
		});

    	sorteos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				tracker.send(MapBuilder.createEvent(
						MainActivity.getLocalizacion(),     // Category
						"Click en Menu",     // Action
						"Sorteos",       // Label
						publi)            // value
						.build());

				// Lanzamos la actividad para que nos muestre el area de sorteos
				Intent i = new Intent(MainSelectorActivity.this, SorteosActivity.class);
				startActivity(i);
			}
		});
    	
    	ferias.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				tracker.send(MapBuilder.createEvent(
						MainActivity.getLocalizacion(),     // Category
						"Click en Menu",     // Action
						"Ferias",       // Label
						publi)            // value
						.build());

				// Same rule as cartelera: code 0 opens the city dialog, and any other code starts
				// FeriasActivity with no extras.
				if (MainActivity.getCiudad()==0) {
					// Recogemos los datos al seleccionar el localizador
					selectorUbicacionFeria();
				} else {
					Intent i = new Intent(MainSelectorActivity.this, FeriasActivity.class);
					startActivity(i);
				}
			}
		});
    	
    	previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing this activity returns to the one below it in the back stack.
				finish();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        crearMenu(menu);
        // Returning true lets the menu be shown.
        return true;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	return elige_opcion(item);
    }
    
    /**
     * Item ids 0 and 1 must match the cases in elige_opcion. Qwerty mode makes the letters 'a' and
     * 'b' the keyboard shortcuts.
     */
    private void crearMenu(Menu menu){
        menu.setQwertyMode(true);
        menu.add(0,0,0,"Más info").setAlphabeticShortcut('a');
        menu.add(0,1,1,"Salir").setAlphabeticShortcut('b');
    }
    
    /**
     * Returns true when an id is handled and false for any other id, so the framework can keep
     * processing that item.
     */
    private boolean elige_opcion(MenuItem item){
    	boolean ejecutado = true;
        switch(item.getItemId()){
        case 0:
        	Intent intent = new Intent(this, MasInfoActivity.class);
        	startActivity(intent);
            break;
        case 1:
        	dialogoSalir();
            break;
        default:
        	ejecutado = false;
        }
        return ejecutado;
    }
    
    /**
     * Asks for confirmation before leaving; "No" only closes the dialog.
     */
    public void dialogoSalir(){
    	new AlertDialog.Builder(this)
    	.setIcon(android.R.drawable.ic_dialog_alert)
    	.setTitle("Salir")
    	.setMessage("Quieres salir de la aplicación?")
    	.setPositiveButton("Si", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {    			
    			// Salimos de la aplicación
    			Intent intent = new Intent (getApplicationContext(), MainActivity.class);
    			// CLEAR_TOP removes the activities above an existing MainActivity in the task, and
    			// the EXIT extra is set to true for MainActivity to read.
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			intent.putExtra("EXIT", true);
    			startActivity(intent);
    		}
    	})
    	.setNegativeButton("No", null)
    	.show();
    }
    
   /**
    * Opens a cancelable single-choice list of cities with nothing preselected. A tap maps the name
    * to a city code, stores the code and name in the fields and starts FeriasActivity with both as
    * extras. For example, tapping "Ourense" (index 2) sets ciudadAux to 4 and localizacion to
    * "Ourense". Cancelling starts nothing.
    */
   public void selectorUbicacionFeria(){

		AlertDialog.Builder selectorCiudad = new AlertDialog.Builder(this);
		selectorCiudad.setTitle("Seleccionar ubicacion");
		selectorCiudad.setCancelable(true);

		// -1 means no item is checked when the list opens.
		selectorCiudad.setSingleChoiceItems(ciudadesFeria, -1, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (ciudadesFeria[which]=="A Coruña"){
					ciudadAux=5;
					localizacion = (String) ciudadesFeria[which];
					dialog.dismiss();
				} else if (ciudadesFeria[which]=="Lugo"){
					ciudadAux=2;
					localizacion = (String) ciudadesFeria[which];
					dialog.dismiss();
				} else if (ciudadesFeria[which]=="Ourense"){
					ciudadAux=4;
					localizacion = (String) ciudadesFeria[which];
					dialog.dismiss();
				} else if (ciudadesFeria[which]=="Pontevedra"){
					ciudadAux=3;
					localizacion = (String) ciudadesFeria[which];
					dialog.dismiss();
				} else if (ciudadesFeria[which]=="Santiago de Compostela"){
					ciudadAux=6;
					localizacion = (String) ciudadesFeria[which];
					dialog.dismiss();
				} else if (ciudadesFeria[which]=="Vigo"){
					ciudadAux=7;
					localizacion = (String) ciudadesFeria[which];
					dialog.dismiss();
				}
				// The code is only sent as an extra and never written to MainActivity, so this
				// menu keeps its own city and colors.
				Bundle informacion = new Bundle ();
				informacion.putInt("ciudad", ciudadAux);
				informacion.putString("localizacion", localizacion);
				
				Intent i = new Intent(MainSelectorActivity.this, FeriasActivity.class);
				i.putExtras(informacion);
				startActivity(i);
			}
		});
		selectorCiudad.show();
	}

   /**
    * Same flow as selectorUbicacionFeria, with the same name-to-code mapping (A Coruña 5, Lugo 2,
    * Pontevedra 3, Ourense 4, Santiago 6, Vigo 7), but the pick starts CarteleraActivity.
    */
   public void selectorUbicacionCartelera(){

		AlertDialog.Builder selectorCiudad2 = new AlertDialog.Builder(this);
		selectorCiudad2.setTitle("Seleccionar ubicacion");
		selectorCiudad2.setCancelable(true);

		selectorCiudad2.setSingleChoiceItems(ciudadesCartelera, -1, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (ciudadesCartelera[which]=="A Coruña"){
					ciudadAux=5;
					localizacion = (String) ciudadesCartelera[which];
					dialog.dismiss();
				} else if (ciudadesCartelera[which]=="Lugo"){
					ciudadAux=2;
					localizacion = (String) ciudadesCartelera[which];
					dialog.dismiss();
				} else if (ciudadesCartelera[which]=="Ourense"){
					ciudadAux=4;
					localizacion = (String) ciudadesCartelera[which];
					dialog.dismiss();
				} else if (ciudadesCartelera[which]=="Pontevedra"){
					ciudadAux=3;
					localizacion = (String) ciudadesCartelera[which];
					dialog.dismiss();
				} else if (ciudadesCartelera[which]=="Santiago de Compostela"){
					ciudadAux=6;
					localizacion = (String) ciudadesCartelera[which];
					dialog.dismiss();
				} else if (ciudadesFeria[which]=="Vigo"){
					ciudadAux=7;
					localizacion = (String) ciudadesFeria[which];
					dialog.dismiss();
				}
				// Extras carry the picked code and name under the keys "ciudad" and
				// "localizacion".
				Bundle informacion = new Bundle ();
				informacion.putInt("ciudad", ciudadAux);
				informacion.putString("localizacion", localizacion);
				
				Intent i = new Intent(MainSelectorActivity.this, CarteleraActivity.class);
				i.putExtras(informacion);
				startActivity(i);
			}
		});
		selectorCiudad2.show();
	}
	
    // Metodos extras
    // Coger el overflow button
	public static void addLegacyOverflowButton(Window window) {
		// Sets the window flag that shows the legacy three-dot menu button. The flag is read by
		// reflection, so the method works on platforms where the field exists, and it must run
		// after setContentView.
		if (window.peekDecorView() == null) {
			throw new RuntimeException( "Must call addLegacyOverflowButton() after setContentView()" );
		}
		try {
			// getInt(null) works because the field is static; the value is looked up at run time
			// instead of being referenced at compile time.
			window.addFlags( WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch( NoSuchFieldException e ) {
		} catch( IllegalAccessException e ) {
			// A missing field is passed over silently, and only an access failure is logged.
			Log.w( "Error", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
		}
	}
	
	/**
	 * Sets the same state-list background on all four buttons for a city code. Codes outside 0 and
	 * 2 to 7, such as 1, match no case and leave the layout's backgrounds unchanged.
	 */
	public void cambiarColorBotones(int ciudad, ImageView agenda, ImageView cartelera, ImageView sorteos, ImageView ferias){
    	switch (ciudad){
			case 0: // Galicia
				agenda.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_galicia));	    		
				cartelera.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_galicia));
				sorteos.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_galicia));
				ferias.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_galicia));
				break;
			case 5: // A Coruña
				agenda.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_coruna));	    		
				cartelera.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_coruna));
				sorteos.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_coruna));
				ferias.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_coruna));
				break;
			case 2: // Lugo
				agenda.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_lugo));	    		
				cartelera.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_lugo));
				sorteos.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_lugo));
				ferias.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_lugo));
				break;
			case 4: // Ourense
				agenda.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_ourense));	    		
				cartelera.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_ourense));
				sorteos.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_ourense));
				ferias.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_ourense));
				break;
			case 3: // Pontevedra
				agenda.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_pontevedra));	    		
				cartelera.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_pontevedra));
				sorteos.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_pontevedra));
				ferias.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_pontevedra));
				break;
			case 6: // Santiago
				agenda.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_santiago));	    		
				cartelera.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_santiago));
				sorteos.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_santiago));
				ferias.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_santiago));
				break;
			case 7: // Vigo
				agenda.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_vigo));	    		
				cartelera.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_vigo));
				sorteos.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_vigo));
				ferias.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_states_vigo));
				break;
		}
	}
	
	/**
	 * Text counterpart of cambiarColorBotones with the same code cases. Any other code leaves the
	 * layout's text colors unchanged.
	 */
	public void cambiarColorTexto(int ciudad, TextView agenda, TextView cartelera, TextView sorteos, TextView ferias ){
    	switch (ciudad){
		case 0: // Galicia
			agenda.setTextColor(getResources().getColor(R.color.galicia));	    		
			cartelera.setTextColor(getResources().getColor(R.color.galicia));
			sorteos.setTextColor(getResources().getColor(R.color.galicia));
			ferias.setTextColor(getResources().getColor(R.color.galicia));
			break;
		case 5: // A Coruña
			agenda.setTextColor(getResources().getColor(R.color.coru));	    		
			cartelera.setTextColor(getResources().getColor(R.color.coru));
			sorteos.setTextColor(getResources().getColor(R.color.coru));
			ferias.setTextColor(getResources().getColor(R.color.coru));
			break;
		case 2: // Lugo
			agenda.setTextColor(getResources().getColor(R.color.lugo));	    		
			cartelera.setTextColor(getResources().getColor(R.color.lugo));
			sorteos.setTextColor(getResources().getColor(R.color.lugo));
			ferias.setTextColor(getResources().getColor(R.color.lugo));
			break;
		case 4: // Ourense
			agenda.setTextColor(getResources().getColor(R.color.ou));	    		
			cartelera.setTextColor(getResources().getColor(R.color.ou));
			sorteos.setTextColor(getResources().getColor(R.color.ou));
			ferias.setTextColor(getResources().getColor(R.color.ou));
			break;
		case 3: // Pontevedra
			agenda.setTextColor(getResources().getColor(R.color.ponte));	    		
			cartelera.setTextColor(getResources().getColor(R.color.ponte));
			sorteos.setTextColor(getResources().getColor(R.color.ponte));
			ferias.setTextColor(getResources().getColor(R.color.ponte));
			break;
		case 6: // Santiago
			agenda.setTextColor(getResources().getColor(R.color.stgo));	    		
			cartelera.setTextColor(getResources().getColor(R.color.stgo));
			sorteos.setTextColor(getResources().getColor(R.color.stgo));
			ferias.setTextColor(getResources().getColor(R.color.stgo));
			break;
		case 7: // Vigo
			agenda.setTextColor(getResources().getColor(R.color.vigo));	    		
			cartelera.setTextColor(getResources().getColor(R.color.vigo));
			sorteos.setTextColor(getResources().getColor(R.color.vigo));
			ferias.setTextColor(getResources().getColor(R.color.vigo));
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with activityStart in onStart so the tracker records this screen's visible span.
		EasyTracker.getInstance(this).activityStop(this);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Saves the current code for onCreate to restore, and sets the flag that allows the
		// restore.
		editor.putInt("ciudad", MainActivity.getCiudad());
		editor.putBoolean("recuperarDatos", true);

		// Commit the edits!
		editor.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Cleared on a normal destroy, so the next onCreate keeps MainActivity's current city
		// instead of the saved one.
		editor.putBoolean("recuperarDatos", false);

		// Commit the edits!
		editor.commit();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Starts the analytics screen tracking that onStop ends.
		EasyTracker.getInstance(this).activityStart(this);
	}
}
