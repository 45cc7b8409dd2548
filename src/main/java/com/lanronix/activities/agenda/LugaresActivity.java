package com.lanronix.activities.agenda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lanronix.activities.principal.MainActivity;
import com.lanronix.adapters.LugaresAdapter;
import com.lanronix.app.R;
import com.lanronix.eventos.Evento;
import com.lanronix.eventos.JSONParser;
import com.lanronix.eventos.Lugar;
import com.lanronix.metodos.Metodos;
import com.lanronix.tabGroups.TabGroupActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;

@SuppressLint("SimpleDateFormat")
public class LugaresActivity extends Activity {

	/** Nombre del fichero donde se almacenan los datos*/
	public static final String PREFS_NAME="Preferencias";
	
	/** * Objeto de tipo JSONParser */
	JSONParser jParser = new JSONParser();

	private ListView lv;

	public ArrayList<Evento> eventos = new ArrayList<Evento>();
	public TextView eligeSitio;
	
	/** * Creando un objeto JSONArray */
	JSONArray products = null;

	private Bundle informacion = new Bundle();

	private LugaresAdapter adapter;


	ArrayList<Lugar> lugares=new ArrayList<Lugar>();

	Dialog dialogo = null;

	String fileName="eventos.dat";
	
	private File mFile;

	View linea;
	ImageView imagenNegro;
	
	int dia,mes,anio;


	static final int CUADRO_FECHA_ID=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean recuperarDatos;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donde);

		//Cargamos la vista y el elemento listview


		lv = (ListView) findViewById(R.id.listaDonde);

		eligeSitio=(TextView)findViewById(R.id.eligeSitio);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		linea=findViewById(R.id.lineaDonde);
		imagenNegro=(ImageView)findViewById(R.id.imageViewDonde);

		//Cargamos los datos definidos en onStop... si los hay
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// onStop writes true and onDestroy writes false, so the saved city is only read back when
		// the previous instance was stopped and onDestroy never ran.
		recuperarDatos = settings.getBoolean("recuperarDatos", false);

		//Recuperamos la ciudad
		if(recuperarDatos)
		{
			// If no city was saved, the current city is kept as the default.
			MainActivity.setCiudad(settings.getInt("ciudad", MainActivity.getCiudad()));	


			Metodos.reestablecerParametros(getWindowManager());

		}

	// get() returns null when the cache file is missing or cannot be read.
	eventos=get();

	//Sin fichero de caché no hay eventos
	if(eventos==null)
	{
		eventos=new ArrayList<Evento>();
	}
	
	// finish() does not return from onCreate, so the steps below still run on the empty list.
	if(eventos.size()==0)
	{
		finish();
	}

		lugares=crearSitios(eventos);



		eligeSitio.setVisibility(TextView.VISIBLE);
		adapter = new LugaresAdapter(LugaresActivity.this, R.id.listaDonde, lugares);

		// Names are compared in upper case, so the order ignores case.
		Comparator<Lugar> comparador=new Comparator<Lugar>(){
			@Override
			public int compare(Lugar evt1, Lugar evt2) {
				String lugarEvento1=evt1.getLugar().toUpperCase();
				String lugarEvento2=evt2.getLugar().toUpperCase();
				return lugarEvento1.compareTo(lugarEvento2);
			}
		};

		//Mostramos la línea y la imagen inferior con el color de la ciudad

		linea.setVisibility(View.VISIBLE);
		imagenNegro.setBackgroundColor(Metodos.elegirColor(MainActivity.getCiudad()));
		imagenNegro.setVisibility(View.VISIBLE);

		//Recuperamos la posicion registrada

		int index = lv.getFirstVisiblePosition();

		int top = 0;
		View v = lv.getChildAt(0);

		top = (v == null) ? 0 : v.getTop();

		//			ordenamos los lugares por nombre


		adapter.sort(comparador);


		lv.setAdapter(adapter);

		adapter.notifyDataSetChanged();


		lv.setSelectionFromTop(index, top);

		/**
		 * añadir un oyente al listviev
		 * */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id)
			{



				// Pasar el lugar y sus eventos a la siguiente actividad
				Intent in = new Intent(getParent(), 
						ProductosCategoriaFechaLugar.class);

				// informacion is a shared field, so each click overwrites the keys left by the
				// previous click.
				informacion.putString("nombreLugar",lugares.get(position).getLugar());   
				informacion.putInt("cantidadEventos",lugares.get(position).getCantidadEventos());   

				in.putExtras(informacion);

				in.putExtra("eventos", lugares.get(position).getEventos());
				in.putExtra("controlCategoriaFecha", false);	
				in.putExtra("controlLugar", true);	

				((TabGroupActivity)getParent())
				.startChildActivity("CategoriaActivity",
						in);
			}
		});
		
	}

	
	//Nos genera un arraylist de objetos de la clase Evento
	public  ArrayList<Evento> generarClaseEventos(ArrayList<Evento> evts,ArrayList<Evento> eventosGlobal)
	{
		ArrayList<Evento> eventosLocal=new ArrayList<Evento>();

		Evento e=null;

		boolean sw=false;


		int i,j;

//		//Si el arraylist definido no es nulo se crea la clase
		if(!evts.equals(null))
		{

			for(i=0;i<evts.size();i++)
			{

				e=new Evento(evts.get(i).getId(),
						evts.get(i).getTitulo(),
						evts.get(i).getImagen(),
						evts.get(i).getLugar(),
						evts.get(i).getFecha(),
						evts.get(i).getPost(),
						evts.get(i).getCategoria());
				
				eventosLocal.add(e);


			}	
			
		}

		
		
		
		//Añadimos al arraylist global los eventos que no estén ya en él
		if(!eventosGlobal.equals(null))
		{

			// An event from evts is added only if no event in eventosGlobal has the same id.
			// Because eventosGlobal grows inside the loop, a repeated id within evts is also added
			// only once.
			for (i=0; i<eventosLocal.size();i++)
			{
				for(j=0; j<eventosGlobal.size();j++)
				{

					if(eventosGlobal.get(j).getId()==evts.get(i).getId())
					{
						sw=true;							
					}

				}

				if(sw==false)
				{

					//Utilizamos el arraylist de objetos de tipo Evento que llega cómo parámetro
					eventosGlobal.add(evts.get(i));


				}

				
				// Reset for the next event, otherwise one match would block every later event.
				sw=false;

			}

			// eventosGlobal is modified in place and returned, not copied.
			return eventosGlobal;

		}
		else
		{
			//Devolvemos el arraylist creado
			return eventosGlobal;
		}

		
		

		
		
	}
	
	/**
	 * Groups events by place name, ignoring case. The first spelling seen names the place, and
	 * places keep first-appearance order. For example, "Vigo", "vigo" and "Lugo" give Vigo with 2
	 * events and Lugo with 1.
	 */
	public ArrayList<Lugar> crearSitios(ArrayList<Evento> eventos)
	{

		int i,j;
		int posicion=0;

		boolean sitioExiste=false;

		ArrayList<Lugar> lugares=new ArrayList<Lugar>();

		Lugar l=null;

		for(i=0;i<eventos.size();i++)
		{

			//Solo se comprueban los sitios si el arraylist tiene elementos
			if(lugares.size()!=0)
			{
				//Recorremos el arraylist de lugares
				for(j=0;j<lugares.size();j++)
				{

					if(eventos.get(i).getLugar().equalsIgnoreCase(lugares.get(j).getLugar()))
					{
						sitioExiste=true;
						posicion=j;
					}


				}
				//Si el sitio existe le añadimos el evento; si no, creamos uno y lo añadimos
				if(sitioExiste)
				{
					lugares.get(posicion).getEventos().add(eventos.get(i));
				}
				else
				{
					l=new Lugar();
					l.setLugar(eventos.get(i).getLugar());
					l.getEventos().add(eventos.get(i));
					lugares.add(l);						
				}
				sitioExiste=false;
			}
			else
			{
				l=new Lugar();
				l.setLugar(eventos.get(i).getLugar());
				l.getEventos().add(eventos.get(i));
				lugares.add(l);
			}
		}


		for(i=0;i<lugares.size();i++)
		{
			// The count is set only after all events are grouped, so it equals the final list
			// size.
			lugares.get(i).setCantidadEventos(lugares.get(i).getEventos().size());


		}

		return lugares;
	}
	
	
	//--------Recuperamos los eventos en formato objeto	------------------
	public void ObjectCacheFile(Context context, String name) {
		// The file is placed in the app cache directory, which the system may clear, and that
		// leaves the list empty.
		mFile = new File(context.getCacheDir(), name);
	}

	public File getFile() {
		return mFile;
	}

	//Leer del fichero
	@SuppressWarnings("unchecked")
	public ArrayList<Evento> get() {

		ObjectCacheFile(getApplicationContext(), fileName);
		ObjectInputStream input;

		if (!mFile.exists())
			return null;

		try {
			input = new ObjectInputStream(new FileInputStream(mFile));
		
			try {
				// The cast is unchecked, so element types are not verified here.
				return (ArrayList<Evento>) input.readObject();
			} 
			finally 
			{
				input.close();
			}
		} catch (IOException e) {
			Log.d("debug", "error reading cache file", e);
		} 
		catch (ClassNotFoundException e) {
			// A class mismatch deletes the file so the next read starts clean. An IOException
			// keeps the file.
			Log.e("debug", "cache file corrupted, deleting", e);
			mFile.delete();
		}
		return null;
	}
	//-----------------------------------------------------------------------
	//----------------------------------------------------------------
	/** Metodo que se llama cuando la actividad deja de ser visible */
	@Override
	public void onStop() {
		super.onStop();
		
		// Paired with activityStart in onStart.
		EasyTracker.getInstance(this).activityStop(this);

		//Guardamos las preferencias
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		//Creamos un editor
		SharedPreferences.Editor editor = settings.edit();
		//Asignamos valores a las preferencias
		editor.putInt("ciudad", MainActivity.getCiudad());


		//Guardamos los cambios
		editor.putBoolean("recuperarDatos", true);
		//Guardamos los cambios	
		editor.commit();
	}
	//----------------------------------------------------------------

	/** Metodo que se llama cuando una actividad va a ser destruida */
	@Override
	public void onDestroy(){
		super.onDestroy();

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		//Guardamos los cambios para reestablecer datos para la siguiente llamada a esta actividad
		editor.putBoolean("recuperarDatos", false);

		//Guardamos los cambios	
		editor.commit();
	}



	
	@Override	
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

}
