package com.lanronix.activities.agenda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lanronix.activities.principal.MainActivity;
import com.lanronix.adapters.CategoriasAdapter;
import com.lanronix.app.R;
import com.lanronix.eventos.Categoria;
import com.lanronix.eventos.Evento;
import com.lanronix.eventos.JSONParser;
import com.lanronix.metodos.Metodos;
import com.lanronix.tabGroups.TabGroupActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import org.json.JSONArray;

@SuppressLint("SimpleDateFormat") public class CategoriasActivity extends Activity{

	private ListView lv;
	public TextView eligeCategoria;
	View linea;
	ImageView imagenNegro;
	private CategoriasAdapter adapter;

	Dialog dialogo;
	// JSON parser class
	JSONParser jParser = new JSONParser();

	//mis eventos
	public ArrayList<Evento> eventos = new ArrayList<Evento>();

	//mis categorias
	ArrayList<Categoria> categorias = new ArrayList<Categoria>();

	// products JSONArray
	JSONArray products = null;

	String fileName = "eventos.dat";
	private File mFile;

	public static final String PREFS_NAME = "Preferencias";//nombre de las preferencias

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_que);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);//abrimos el fichero de las preferencias
		// The flag is true only when onStop ran without a later onDestroy, which is the case after
		// the system killed the process.
		boolean recuperarDatos = settings.getBoolean("recuperarDatos", false);//si no existe ponemos false

		if(recuperarDatos){
			//si el sistema ha cerrado la aplicación recuperamos la ciudad guardada
			MainActivity.setCiudad(settings.getInt("ciudad", MainActivity.getCiudad()));
			Metodos.reestablecerParametros(getWindowManager());//tambien hay que cargar el layout de cada ciudad
		}
		
		//PARA LEER DE CACHE
		eventos = get();
		if(eventos == null){
			eventos = new ArrayList<Evento>();
		}

		if(eventos.size()==0){
			//cerramos la activity actual
			finish();

		}

		lv = (ListView) findViewById(R.id.listaCategoria);

		eligeCategoria = (TextView) findViewById(R.id.categoriaTitulo);
		linea=findViewById(R.id.lineaCategorias);
		imagenNegro = (ImageView) findViewById(R.id.imageViewCategoria);

		//generar el array con las diferentes categorias y su color asociado
		categorias = contarEventos(eventos,categorias);

		eligeCategoria.setVisibility(View.VISIBLE);
		linea.setVisibility(View.VISIBLE);
		imagenNegro.setBackgroundColor(Metodos.elegirColor(MainActivity.getCiudad()));//CAMBIAR COLOR DE IMAGEN
		imagenNegro.setVisibility(View.VISIBLE);

		adapter = new CategoriasAdapter(this, R.id.listaCategoria, categorias); 

		//PARA QUE NO SALTE AL FINAL DE LA LISTVIEW, LA PRIMERA VEZ
		int index = lv.getFirstVisiblePosition();
		View v = lv.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		lv.setAdapter(adapter);
		// "preparas" el jerarquía de la lista
		adapter.notifyDataSetChanged();

		//PARA QUE NO SALTE AL FINAL DE LA LISTVIEW, LA PRIMERA VEZ
		lv.setSelectionFromTop(index, top);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {

				// The parent is used as the context because this activity lives inside a
				// TabGroupActivity; the cast further down depends on that parent type.
				Intent intent = new Intent(CategoriasActivity.this.getParent(),ProductosCategoriaFechaLugar.class);

				Bundle informacion = new Bundle();
				// The position indexes categorias in the fixed order set by contarEventos.
				informacion.putString("categoria", categorias.get(position).getNombre());
				informacion.putInt("cantidad", categorias.get(position).getCantidad());
				informacion.putInt("color", categorias.get(position).getColor());
				intent.putExtras(informacion);
				intent.putExtra("eventos", categorias.get(position).getEventos());
				intent.putExtra("controlCategoriaFecha", false);//QUE TENGA AL METER INTENT, PARA QUE NO FALLA AL INSTANCIARLO
				intent.putExtra("controlLugar", false);//QUE TENGA AL METER INTENT, PARA QUE NO FALLA AL INSTANCIARLO
				((TabGroupActivity) getParent()).startChildActivity("CategoriaActivity",intent);


			}
		});

		Log.d("Eventos", "Estoy en el evento onCreate()");

	}

	/**
	 * Appends to eventos, in place, each element of evts whose id is not already in eventos, and
	 * returns that same list. The inner loop re-reads eventos.size(), so repeated ids inside evts
	 * are added once. Example: eventos ids {1,2} and evts ids {2,3,3} give {1,2,3}.
	 */
	public ArrayList<Evento> generarClaseEventos(ArrayList<Evento> evts, ArrayList<Evento> eventos){

		ArrayList<Evento> eventosLocal= new ArrayList<Evento>();
		boolean duplicado=false;
		Evento e;

		if(!evts.equals(null)){
			for(int i = 0; i<evts.size(); i++){

				e = new Evento(evts.get(i).getId(), evts.get(i).getTitulo(), evts.get(i).getImagen(), evts.get(i).getLugar(), evts.get(i).getFecha(), evts.get(i).getFechaFin(), evts.get(i).getPost(),evts.get(i).getCategoria(),evts.get(i).isInterfaloFechas());
				eventosLocal.add(e);

			}

		}
		if(!eventos.equals(null)){

			for(int i=0;i<eventosLocal.size();i++){
				duplicado=false;
				for(int j=0;j<eventos.size();j++){
					if(eventos.get(j).getId()==evts.get(i).getId()){//si corresponden con el mismo evento no lo metemos en la lista
						duplicado=true;
					}
				}
				if(!duplicado){//no esta duplicado
					eventos.add(evts.get(i));
				}
			}
			return eventos;
		}else{
			return eventos;
		}

	}

	/**
	 * Appends twelve categories in a fixed order, and that order is the list order on screen. Each
	 * call adds twelve more entries to the list it is given.
	 */
	public ArrayList<Categoria> contarEventos(ArrayList<Evento>eventos,ArrayList<Categoria> categorias){

		int color;

		color = Color.RED;
		Categoria musica = new Categoria("Conciertos",color);
		musica = contar(eventos, musica);
		categorias.add(musica);

		color = Color.GREEN;
		Categoria teatro= new Categoria("Teatro",color);
		teatro = contar(eventos,teatro);
		categorias.add(teatro);

		color = Color.rgb(0, 0, 128);
		Categoria cine= new Categoria("Cine",color);//navy
		cine = contar(eventos,cine);
		categorias.add(cine);

		color = Color.rgb(255, 127, 80);
		Categoria humor= new Categoria("Humor",color);//coral
		humor = contar(eventos,humor);
		categorias.add(humor);

		color = Color.rgb(0, 0, 255);
		Categoria exposiciones= new Categoria("Exposiciones",color);//BLUE
		exposiciones = contar(eventos,exposiciones);
		categorias.add(exposiciones);

		color = Color.rgb(128, 0, 128);
		Categoria deportes= new Categoria("Deportes",color);//purple
		deportes = contar(eventos,deportes);
		categorias.add(deportes);

		color = Color.rgb(165, 42, 42);
		Categoria ferias= new Categoria("Ferias",color);//brown
		ferias = contar(eventos,ferias);
		categorias.add(ferias);
		// The rename happens after counting, so events still match on "Ferias" but the list shows
		// "Congresos-Ferias".
		ferias.setNombre("Congresos-Ferias");

		// This is a packed ARGB int: -65281 is 0xFFFF00FF, the same value as Color.MAGENTA.
		color = -65281;
		Categoria infantil= new Categoria("Infantil",color);//MAGENTA
		infantil = contar(eventos,infantil);
		categorias.add(infantil);

		color = Color.rgb(0, 255, 0);
		Categoria jornadas= new Categoria("Conferencias",color);//LIME
		jornadas = contar(eventos,jornadas);
		categorias.add(jornadas);
		
		color = Color.rgb(255, 165, 0);
		Categoria talleres= new Categoria("Talleres",color);//Orange
		talleres = contar(eventos,talleres);
		categorias.add(talleres);

		color = Color.rgb(255, 69, 0);
		Categoria fiestas= new Categoria("Fiestas",color);//orangeRed 
		fiestas = contar(eventos,fiestas);
		categorias.add(fiestas);

		color = Color.rgb(220, 20, 60);
		Categoria otros= new Categoria("Otros",color);//crimson
		otros = contar(eventos,otros);
		categorias.add(otros);


		return categorias;
	}

	/**
	 * Matching ignores case. "Conciertos" also takes events whose category is "Música". Matches
	 * are appended to the category's own event list, so counting the same category twice
	 * duplicates them. cantidad covers only this call.
	 */
	public Categoria contar(ArrayList<Evento>eventos,Categoria categoria){
		int cantidad=0;

		for(int i=0; i<eventos.size(); i++){

			if(categoria.getNombre().equalsIgnoreCase("Conciertos")){

				if(eventos.get(i).getCategoria().equalsIgnoreCase(categoria.getNombre())||eventos.get(i).getCategoria().equalsIgnoreCase("Música")){  
					categoria.getEventos().add(eventos.get(i));       
					cantidad++;
				}

			}else{

					if(eventos.get(i).getCategoria().equalsIgnoreCase(categoria.getNombre())){  
						categoria.getEventos().add(eventos.get(i));       
						cantidad++;
					}

			}


		}
		categoria.setCantidad(cantidad);//introducimos la cantidad de eventos 

		return categoria;
	}

	public void ObjectCacheFile (Context context, String name) {
		// The file lives in the app cache directory, which the system may clear; get then returns
		// null.
		mFile = new File(context.getCacheDir(), name);
	}

	public File getFile() {
		return mFile;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<Evento> get (){//coger al inicializar datos de cache.

		ObjectCacheFile(getApplicationContext() ,fileName);//inicializo el directorio y el nombre del fichero
		if (!mFile.exists()) {//ver si existe el fichero
			return null;
		}

		try {
			ObjectInputStream objIn = new ObjectInputStream(new FileInputStream(mFile));
			try {
				return (ArrayList<Evento>) objIn.readObject();//cargo los datos de la cache
			} finally {
				// Closes the stream even when readObject throws.
				objIn.close();
			}
		} catch (IOException e) {
			Log.d("debug", "error reading cache file", e);
		} catch (ClassNotFoundException e) {
			Log.e("debug", "cache file corrupted, deleting", e);
			// A file whose classes cannot be resolved is deleted so later reads stop failing on
			// it.
			mFile.delete();
		}

		return null;
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		//guardamos la ciudad para recuperarla si el sistema cierra la aplicación
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Saves the city so a restart after the process is killed can restore it in onCreate.
		editor.putInt("ciudad", MainActivity.getCiudad());
		editor.putBoolean("recuperarDatos", true);
		// commit writes synchronously, so the values are stored before the activity can be killed.
		editor.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// A normal destroy clears the flag, so the next onCreate does not restore the saved city.
		editor.putBoolean("recuperarDatos", false);
		editor.commit();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

}
