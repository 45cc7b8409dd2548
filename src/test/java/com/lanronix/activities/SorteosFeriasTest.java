/*
 * Robolectric tests of the giveaways list and the fairs screen. Giveaways are expected from every
 * city, counted and paged like the agenda. Fairs are split from one post's content into a monthly
 * and a yearly tab, each shown in its own WebView. The city comes from the selector, from the
 * Galicia dialog or from the starting intent.
 */
package com.lanronix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanronix.activities.agenda.PostActivity;
import com.lanronix.activities.principal.MainActivity;
import com.lanronix.app.R;
import com.lanronix.eventos.Evento;
import com.lanronix.pruebas.Backend;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SorteosFeriasTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void sorteosListaLosSorteosActualesDeTodasLasCiudades() throws Exception {
		backend.evento(2, 1, "Sorteo de una cena", 0, 5, "Lugo", "Sorteos");
		// Un id repetido se descarta sin perder los que le siguen
		backend.evento(2, 1, "Sorteo de una cena", 0, 5, "Lugo", "Sorteos");
		backend.evento(7, 2, "Sorteo de entradas", -1, 10, "Vigo", "sorteos");
		for (int i = 10; i < 21; i++) {
			backend.evento(4, i, "Sorteo " + i, 1, 20, "Ourense", "Sorteos");
		}
		backend.evento(5, 3, "Sorteo ya cerrado", -5, 3, "Coruña", "Sorteos");
		backend.evento(2, 4, "Teatro", 1, 0, "Lugo", "Teatro");

		Backend.selector(R.id.buttonLugo).findViewById(R.id.buttonSorteos).performClick();
		SorteosActivity sorteos = Backend.abrir(SorteosActivity.class);
		ListView lv = (ListView) sorteos.findViewById(R.id.lista);
		Backend.esperar(() -> lv.getAdapter() != null);

		// Counted: the duplicated cena once, the Vigo giveaway with lowercase "sorteos", and the
		// eleven Ourense ones, so 1 + 1 + 11 = 13. The closed giveaway and the Lugo play are left
		// out, and twelve rows fill the first page.
		assertEquals("12 de 13 sorteos", ((TextView) sorteos.findViewById(R.id.cantidadEventosLista)).getText().toString());
		assertEquals("Sorteo de una cena", ((Evento) lv.getItemAtPosition(0)).getTitulo());
		assertEquals("Sorteo de entradas", ((Evento) lv.getItemAtPosition(1)).getTitulo());
		// El pie (cargando mas) no abre nada
		shadowOf(lv).performItemClick(12);

		shadowOf(lv).performItemClick(0);
		PostActivity post = Backend.abrir(PostActivity.class);
		// Opening a row passes the sorteo flag, which makes PostActivity show its giveaway image.
		assertTrue(post.getIntent().getBooleanExtra("sorteo", false));
		assertEquals(View.VISIBLE, post.findViewById(R.id.imagenSorteos).getVisibility());
	}

	private static void comprobarFerias(FeriasActivity ferias, String mensual, String anual) throws Exception {
		TabWidget pestanas = ferias.getTabWidget();
		// Waits until both tabs exist before checking titles and the HTML each WebView was given.
		Backend.esperar(() -> pestanas.getTabCount() == 2);
		assertEquals("Ferias Mensuales", ((TextView) pestanas.getChildTabViewAt(0).findViewById(android.R.id.title)).getText());
		assertEquals("Ferias Anuales", ((TextView) pestanas.getChildTabViewAt(1).findViewById(android.R.id.title)).getText());
		// Each WebView holds only the HTML between one [tab] and its [/tab], without the markers.
		assertEquals(mensual, shadowOf((WebView) ferias.findViewById(R.id.webviewMensual)).getLastLoadDataWithBaseURL().data);
		assertEquals(anual, shadowOf((WebView) ferias.findViewById(R.id.webviewAnual)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void feriasDeVigoEnSusDosPestanas() throws Exception {
		backend.feria(7, "[tab]<p>Feria mensual de Vigo</p>[/tab][tab]<p>Feria anual de Vigo</p>[/tab]");
		backend.feria(2, "[tab]<p>Feria mensual de Lugo</p>[/tab][tab]<p>Feria anual de Lugo</p>[/tab]");

		Backend.selector(R.id.buttonVigo).findViewById(R.id.buttonFerias).performClick();

		// Both cities have fairs, so this checks that the Vigo button picks Vigo's post and not
		// Lugo's.
		comprobarFerias(Backend.abrir(FeriasActivity.class), "<p>Feria mensual de Vigo</p>", "<p>Feria anual de Vigo</p>");
	}

	@Test
	public void desdeGaliciaSeEligeLaCiudadDeLasFerias() throws Exception {
		backend.feria(4, "[tab]<p>Feria mensual de Ourense</p>[/tab][tab]<p>Feria anual de Ourense</p>[/tab]");

		Backend.selector(R.id.buttonGalicia).findViewById(R.id.buttonFerias).performClick();
		// Item 2 of the city dialog is expected to open Ourense; idling the looper lets the
		// click's posted work start FeriasActivity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();

		comprobarFerias(Backend.abrir(FeriasActivity.class), "<p>Feria mensual de Ourense</p>", "<p>Feria anual de Ourense</p>");
	}

	@Test
	public void trasMatarLaAppLasFeriasSonLasDeLaCiudadGuardada() throws Exception {
		backend.feria(7, "[tab]<p>Feria mensual de Vigo</p>[/tab][tab]<p>Feria anual de Vigo</p>[/tab]");
		Backend.selector(R.id.buttonVigo).findViewById(R.id.buttonFerias).performClick();
		Intent aFerias = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Takes FeriasActivity through setup, pause and stop, as when the app goes to the
		// background.
		Robolectric.buildActivity(FeriasActivity.class, aFerias).setup().pause().stop();

		// El sistema mata el proceso: la ciudad vuelve a Galicia
		MainActivity.setCiudad(0);

		// A fresh activity built from the same intent must still show Vigo, so the city cannot
		// come from MainActivity's current city alone.
		comprobarFerias(Robolectric.buildActivity(FeriasActivity.class, aFerias).setup().get(),
				"<p>Feria mensual de Vigo</p>", "<p>Feria anual de Vigo</p>");
	}

	@Test
	public void feriasSinSusDosSeccionesAvisanDelError() throws Exception {
		// The second section has no [/tab], so the content does not yield two sections and the
		// screen must show the connection error dialog.
		backend.feria(2, "[tab]<p>Feria mensual de Lugo</p>[/tab][tab]<p>Sin cerrar");

		Backend.selector(R.id.buttonLugo).findViewById(R.id.buttonFerias).performClick();
		Backend.abrir(FeriasActivity.class);

		Backend.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Error en la conexion".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	@Test
	public void crearEventosSacaCadaSeccionDeCadaPost() {
		ArrayList<Evento> posts = new ArrayList<Evento>();
		// Three posts: two sections separated by a newline, one with null content, and one with a
		// heading outside its section and brackets inside it.
		for (String contenido : new String[] { "[tab]<p>Mensual</p>[/tab]\n[tab]<p>Anual</p>[/tab]", null,
				"<h2>Ferias</h2>[tab]Otra [nota] feria[/tab]" }) {
			Evento post = new Evento();
			post.setContenidoPost(contenido);
			posts.add(post);
		}

		ArrayList<String> secciones = new ArrayList<String>();
		for (Evento seccion : new FeriasActivity().crearEventos(posts)) {
			secciones.add(seccion.getContenidoPost());
		}

		// Each [tab]...[/tab] becomes one Evento, in order. The null post adds nothing, text
		// outside the markers is dropped, and "[nota]" inside a section is kept.
		assertEquals(Arrays.asList("<p>Mensual</p>", "<p>Anual</p>", "Otra [nota] feria"), secciones);
	}
}
