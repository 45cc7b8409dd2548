package com.lanronix.activities.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.lanronix.activities.info.MasInfoActivity;
import com.lanronix.app.R;
import com.lanronix.pruebas.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final int[] BOTONES = { R.id.buttonGalicia, R.id.buttonAcoruna, R.id.buttonLugo,
			R.id.buttonOurense, R.id.buttonPontevedra, R.id.buttonSantiago, R.id.buttonVigo };

	private String texto(android.app.Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	@Test
	public void inicioMuestraLasCiudadesYLaCabeceraDeGalicia() {
		MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();

		for (int boton : BOTONES) {
			assertTrue(inicio.findViewById(boton).isShown());
		}
		assertEquals("Vigo", inicio.findViewById(R.id.buttonVigo).getContentDescription());
		assertEquals("leisure-hub.example", texto(inicio, R.id.direccionOcio));
		assertTrue(texto(inicio, R.id.textoOcio).startsWith("Que hacer, que ver, a donde ir..."));
		assertTrue(texto(inicio, R.id.textoOcio).endsWith("en Galicia"));
	}

	@Test
	public void coruniaAbreElSelectorConSusColoresYSuCabecera() {
		MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
		inicio.findViewById(R.id.buttonAcoruna).performClick();

		MainSelectorActivity selector = Backend.abrir(MainSelectorActivity.class);

		for (int etiqueta : new int[] { R.id.agendaTextView, R.id.carteleraTextView, R.id.sorteosTextView,
				R.id.feriasTextView }) {
			assertEquals(Color.rgb(16, 141, 204), ((TextView) selector.findViewById(etiqueta)).getCurrentTextColor());
		}
		assertEquals(Color.rgb(16, 141, 204),
				((ColorDrawable) selector.findViewById(R.id.barraColorSelector).getBackground()).getColor());
		assertEquals("leisure-north.example", texto(selector, R.id.direccionOcioPrev));
		assertTrue(texto(selector, R.id.textoOcioPrev).endsWith("en Coruña"));

		selector.findViewById(R.id.layoutPrevious).performClick();
		assertTrue(selector.isFinishing());
	}

	@Test
	public void menuMasInfoYSalirVuelvenAlInicioQueSeCierra() {
		MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
		inicio.findViewById(R.id.buttonLugo).performClick();
		MainSelectorActivity selector = Backend.abrir(MainSelectorActivity.class);

		shadowOf(selector).clickMenuItem(0);
		Backend.abrir(MasInfoActivity.class);

		shadowOf(selector).clickMenuItem(1);
		AlertDialog salir = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Salir", shadowOf(salir).getTitle());
		salir.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent vuelta = shadowOf(selector).getNextStartedActivity();
		assertTrue(vuelta.getBooleanExtra("EXIT", false));
		assertTrue((vuelta.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(Robolectric.buildActivity(MainActivity.class, vuelta).setup().get().isFinishing());
	}

	@Test
	public void volverEnElInicioPreguntaAntesDeSalir() {
		MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();

		inicio.onBackPressed();

		assertFalse(inicio.isFinishing());
		AlertDialog salir = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quieres salir de la aplicación?", shadowOf(salir).getMessage());
		salir.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(inicio.isFinishing());
	}

	@Test
	public void trasMatarLaAppElSelectorRecuperaLaCiudadYSuCabecera() {
		MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
		inicio.findViewById(R.id.buttonVigo).performClick();
		Intent aVigo = shadowOf(inicio).getNextStartedActivity();
		ActivityController<MainSelectorActivity> antes = Robolectric.buildActivity(MainSelectorActivity.class, aVigo).setup();
		antes.pause().stop();

		// El sistema mata el proceso: la ciudad y la cabecera vuelven a sus valores iniciales
		MainActivity.setCiudad(0);
		MainActivity.setLocalizacion(null);
		MainActivity.setCabeceraPagina("leisure-hub.example");
		MainActivity.setCabeceraTexto("Que hacer, que ver, a donde ir... en Galicia");

		MainSelectorActivity despues = Robolectric.buildActivity(MainSelectorActivity.class, aVigo).setup().get();

		assertEquals(7, MainActivity.getCiudad());
		assertEquals("Vigo", MainActivity.getLocalizacion());
		assertEquals("agenda-ciudad7.example", texto(despues, R.id.direccionOcioPrev));
		assertTrue(texto(despues, R.id.textoOcioPrev).endsWith("en Vigo"));
		assertEquals(Color.rgb(205, 0, 255), ((TextView) despues.findViewById(R.id.agendaTextView)).getCurrentTextColor());
	}
}
