package com.lanronix.activities.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanronix.app.R;
import com.lanronix.eventos.Categoria;
import com.lanronix.eventos.Evento;
import com.lanronix.eventos.Fecha;
import com.lanronix.eventos.Lugar;
import com.lanronix.pruebas.Backend;
import com.lanronix.tabGroups.TabGroup1Activity;

import java.io.File;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Set by abrirAgenda, and pestana needs it, so every test opens the agenda first.
	 */
	private AgendaTabActivity agenda;

	/** Abre la agenda de la ciudad: su primera pestaña, Todos, descarga los eventos */
	private TodosActivity abrirAgenda(int botonCiudad) {
		Backend.selector(botonCiudad).findViewById(R.id.buttonAgenda).performClick();
		agenda = Backend.abrir(AgendaTabActivity.class);
		return (TodosActivity) pestana(0);
	}

	private TodosActivity todos(int botonCiudad) throws InterruptedException {
		TodosActivity todos = abrirAgenda(botonCiudad);
		// The list adapter is set only after the events arrive, so tests of the other tabs wait
		// here first.
		Backend.esperar(() -> lista(todos, R.id.lista).getAdapter() != null);
		return todos;
	}

	private static void esperarError() throws InterruptedException {
		Backend.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Error en la conexion".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	/** La pantalla que se ve en la pestaña n de la agenda */
	private Activity pestana(int n) {
		agenda.getTabHost().setCurrentTab(n);
		// The tab content is an ActivityGroup, and its own current activity is the screen on top
		// of that tab's stack.
		return ((ActivityGroup) agenda.getCurrentActivity()).getCurrentActivity();
	}

	private static ListView lista(Activity actividad, int id) {
		return (ListView) actividad.findViewById(id);
	}

	private static Object fila(Activity actividad, int id, int posicion) {
		return lista(actividad, id).getAdapter().getItem(posicion);
	}

	private static String texto(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	@Test
	public void todosMuestraLosEventosActualesDeLaCiudadOrdenadosYPaginados() throws Exception {
		// Un id repetido se descarta sin perder los que le siguen
		backend.evento(2, 1, "Evento 1", 27, 0, "Praza Maior", "Teatro");
		for (int i = 1; i <= 27; i++) {
			backend.evento(2, i, "Evento " + i, 28 - i, 0, "Praza Maior", "Teatro");
		}
		backend.evento(2, 50, "Ya pasado", -3, 1, "Praza Maior", "Teatro");
		backend.evento(2, 51, "Sorteo de entradas", 0, 5, "Lugo", "Sorteos");
		backend.evento(7, 52, "De otra ciudad", 1, 0, "Vigo", "Teatro");

		TodosActivity todos = todos(R.id.buttonLugo);

		// Pestañas en el color de Lugo, la elegida en su tono oscuro
		TabWidget pestanas = agenda.getTabWidget();
		assertEquals(Color.parseColor("#997300"), ((ColorDrawable) pestanas.getChildAt(0).getBackground()).getColor());
		assertEquals(Color.parseColor("#FCBD00"), ((ColorDrawable) pestanas.getChildAt(3).getBackground()).getColor());

		ListView lv = lista(todos, R.id.lista);
		// Of the 31 events added, only the 27 distinct current Lugo ones count; the duplicate id,
		// the past event, the giveaway and the Vigo event are dropped. Twelve rows show, footer
		// excluded.
		assertEquals(12, lv.getCount() - lv.getFooterViewsCount());
		assertEquals("12 de 27 eventos", texto(todos, R.id.cantidadEventosLista));
		// No row may end before the one above it, which holds only if the list is sorted by
		// getFechaFin.
		for (int i = 1; i < 12; i++) {
			Evento anterior = (Evento) lv.getItemAtPosition(i - 1);
			assertFalse(((Evento) lv.getItemAtPosition(i)).getFechaFin().before(anterior.getFechaFin()));
		}
		// eventosFULL holds only "Evento n" titles, so the dropped events never enter the full
		// list.
		for (Evento e : todos.eventosFULL) {
			assertTrue(e.getTitulo().startsWith("Evento "));
		}
		// El pie (cargando mas) no abre nada
		shadowOf(lv).performItemClick(12);

		// Loading the next page is expected to bring the shown rows to 25 of 27.
		todos.actualizarListView();

		assertEquals(25, lv.getCount() - lv.getFooterViewsCount());
		assertEquals("25 de 27 eventos", texto(todos, R.id.cantidadEventosLista));

		// Los 27 de su lugar, paginados igual
		shadowOf(lista(pestana(3), R.id.listaDonde)).performItemClick(0);
		Activity delLugar = ((ActivityGroup) agenda.getCurrentActivity()).getCurrentActivity();
		// The place list's first row, expected to be Praza Maior, holds the same 27 events paged
		// the same way, and its footer click at 12 opens nothing.
		assertEquals("12 de 27 eventos", texto(delLugar, R.id.cantidadEventosCatFechaLug));
		shadowOf(lista(delLugar, R.id.listaCategoriaElegida)).performItemClick(12);
	}

	@Test
	public void todosRecreadoSinDescargarMuestraLaCacheAunqueEsteVaciaOFalte() throws Exception {
		backend.evento(2, 1, "Ya pasado", -3, 1, "Praza Maior", "Teatro");
		todos(R.id.buttonLugo);

		// El sistema vuelve a crear la pestaña: no descarga, lee la lista vacia de la cache...
		Activity recreada = Robolectric.buildActivity(TabGroup1Activity.class).setup().get().getCurrentActivity();
		// A TabGroup1Activity built from scratch plays the system recreating the tab. Its screen
		// shows what the cache holds, here an empty list, because the only event was already past.
		assertEquals("0 de 0 eventos", texto(recreada, R.id.cantidadEventosLista));

		// ...o no encuentra el fichero
		new File(recreada.getCacheDir(), "eventos.dat").delete();
		// With eventos.dat deleted, a missing cache must also give 0 of 0 rather than fail.
		recreada = Robolectric.buildActivity(TabGroup1Activity.class).setup().get().getCurrentActivity();
		assertEquals("0 de 0 eventos", texto(recreada, R.id.cantidadEventosLista));
	}

	@Test
	public void sinExitoOSinConexionTodosAvisaDelErrorEnLaConexion() throws Exception {
		// Ourense no tiene eventos: el servidor responde success 0
		abrirAgenda(R.id.buttonOurense);
		esperarError();
		// Clearing the dialog record makes the second esperarError wait for a new dialog instead
		// of passing on the first.
		ShadowAlertDialog.reset();

		// Sin servidor al otro lado del proxy
		System.setProperty("http.proxyPort", "1");
		abrirAgenda(R.id.buttonLugo);
		esperarError();
	}

	@Test
	public void categoriasCuentaLaMusicaEnConciertosYAbreSusEventosEnLaPestana() throws Exception {
		backend.evento(7, 1, "Gaitas", 1, 0, "Vigo", "Música");
		backend.evento(7, 2, "Jazz", 2, 0, "Vigo", "Conciertos");
		backend.evento(7, 3, "Comedia", 3, 0, "Vigo", "Teatro");
		todos(R.id.buttonVigo);

		CategoriasActivity categorias = (CategoriasActivity) pestana(1);
		Categoria conciertos = (Categoria) fila(categorias, R.id.listaCategoria, 0);
		assertEquals("Conciertos", conciertos.getNombre());
		// Música is counted under Conciertos, so Gaitas plus Jazz gives 2, while Comedia is not
		// counted here.
		assertEquals(2, conciertos.getCantidad());
		// All twelve categories are listed, empty ones included.
		assertEquals(12, lista(categorias, R.id.listaCategoria).getCount());

		ListView lv = lista(categorias, R.id.listaCategoria);
		shadowOf(lv).performItemClick(0);
		ActivityGroup grupo = (ActivityGroup) agenda.getCurrentActivity();
		Activity eventos = grupo.getCurrentActivity();
		// The category's events open inside the same tab group, as its current screen.
		assertTrue(eventos instanceof ProductosCategoriaFechaLugar);
		assertEquals("Conciertos", texto(eventos, R.id.categoriaElegida));
		assertEquals("2 de 2 eventos", texto(eventos, R.id.cantidadEventosCatFechaLug));

		// Back finishes the events screen, and the group then shows categorias again with its
		// window put back as the tab content; the next three assertions check this.
		grupo.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		assertSame(categorias, grupo.getCurrentActivity());
		assertTrue(eventos.isFinishing());
		assertSame(categorias.getWindow().getDecorView(),
				((ViewGroup) grupo.findViewById(android.R.id.content)).getChildAt(0));

		// Cine no tiene eventos
		shadowOf(lv).performItemClick(2);
		// An empty category shows its notice as the last child of the screen's layout.
		ViewGroup vacia = (ViewGroup) grupo.getCurrentActivity().findViewById(R.id.productos_categorias);
		assertEquals("No hay eventos en esta categoría",
				((TextView) vacia.getChildAt(vacia.getChildCount() - 1)).getText().toString());
	}

	@Test
	public void fechaCuentaHoyYLosEventosDelDiaElegido() throws Exception {
		backend.evento(3, 1, "Hoy", 0, 0, "Alameda", "Teatro");
		backend.evento(3, 2, "Dentro de tres dias", 3, 0, "Alameda", "Teatro");
		backend.evento(3, 3, "Toda la semana", -1, 6, "Alameda", "Talleres");
		backend.evento(3, 4, "El mes que viene", 40, 0, "Alameda", "Teatro");
		todos(R.id.buttonPontevedra);

		FechasActivity fechas = (FechasActivity) pestana(2);
		Fecha hoy = (Fecha) fila(fechas, R.id.listaCategoriaDonde, 0);
		assertEquals("Hoy", hoy.getNombreRango());
		// Two of the four are expected for today: "Hoy" and the week-long event.
		assertEquals(2, hoy.getCantidadEventos());
		// Desde mañana: lo que acaba hoy no cuenta
		Fecha semana = (Fecha) fila(fechas, R.id.listaCategoriaDonde, 5);
		assertEquals("Próximos 7 días", semana.getNombreRango());
		// Of the four, the three-day event and the week-long one fall in this range, and "El mes
		// que viene" lies beyond it.
		assertEquals(2, semana.getCantidadEventos());

		ListView lv = lista(fechas, R.id.listaCategoriaDonde);
		// Row 8 is not a fixed range: clicking it opens a DatePickerDialog.
		assertEquals("Elegir Fecha", ((Fecha) lv.getItemAtPosition(8)).getNombreRango());
		shadowOf(lv).performItemClick(8);
		Calendar dia = Calendar.getInstance();
		dia.add(Calendar.DAY_OF_MONTH, 3);
		DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Picks the day three days from now and confirms; idling the looper runs the posted work
		// that opens the results.
		calendario.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
		calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Activity eventos = ((ActivityGroup) agenda.getCurrentActivity()).getCurrentActivity();
		assertTrue(eventos instanceof ProductosCategoriaFechaLugar);
		// The title is day/month/year without zero padding, adding 1 to Calendar.MONTH because it
		// counts from 0; the 5th of the third month reads 5/3/ followed by the year.
		assertEquals(dia.get(Calendar.DAY_OF_MONTH) + "/" + (dia.get(Calendar.MONTH) + 1) + "/" + dia.get(Calendar.YEAR),
				texto(eventos, R.id.categoriaElegida));
		assertEquals("2 de 2 eventos", texto(eventos, R.id.cantidadEventosCatFechaLug));
		// The same count also travels as the cantidadEventos extra of the results screen.
		assertEquals(2, eventos.getIntent().getIntExtra("cantidadEventos", 0));
	}

	@Test
	public void lugarAgrupaSinDistinguirMayusculasYOrdena() throws Exception {
		backend.evento(6, 1, "Uno", 1, 0, "vigo", "Teatro");
		backend.evento(6, 2, "Dos", 2, 0, "Obradoiro", "Teatro");
		backend.evento(6, 3, "Tres", 3, 0, "Vigo", "Teatro");
		backend.evento(6, 4, "Cuatro", 4, 0, "alameda", "Teatro");
		todos(R.id.buttonSantiago);

		LugaresActivity lugares = (LugaresActivity) pestana(3);
		ListAdapter filas = lista(lugares, R.id.listaDonde).getAdapter();
		// "vigo" and "Vigo" fall in one group, so four events give three places.
		assertEquals(3, filas.getCount());
		String[] nombres = { "alameda", "Obradoiro", "vigo" };
		int[] cantidades = { 1, 1, 2 };
		for (int i = 0; i < 3; i++) {
			// The order ignores case (alameda, Obradoiro, vigo), and the merged group keeps
			// "vigo", the spelling added first, with 2 events.
			assertEquals(nombres[i], ((Lugar) filas.getItem(i)).getLugar());
			assertEquals(cantidades[i], ((Lugar) filas.getItem(i)).getCantidadEventos());
		}
	}
}
