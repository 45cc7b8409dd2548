package com.lanronix.metodos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronix.pruebas.Backend;

import org.junit.Test;

public class MetodosTest {

	private static String dia(int desdeHoy) {
		return Backend.fecha(desdeHoy, 20);
	}

	@Test
	public void compararFechasMuestraLoQueNoHaTerminado() throws Exception {
		assertTrue(Metodos.compararFechas(dia(0), dia(0)));
		assertTrue(Metodos.compararFechas(dia(3), dia(3)));
		assertTrue(Metodos.compararFechas(dia(-1), dia(1)));
		assertTrue(Metodos.compararFechas(dia(-5), dia(0)));
		assertFalse(Metodos.compararFechas(dia(-2), dia(-1)));
		assertFalse(Metodos.compararFechas(dia(-2), dia(-2)));
	}

	@Test
	public void compararFechasSorteosSoloMiraElInicio() throws Exception {
		assertTrue(Metodos.compararFechasSorteos(dia(0)));
		assertTrue(Metodos.compararFechasSorteos(dia(10)));
		assertFalse(Metodos.compararFechasSorteos(dia(-1)));
	}

	@Test
	public void tratarCadenasImagenesPideLaMiniatura() {
		assertEquals("default", Metodos.tratarCadenasImagenes(""));
		assertEquals("http://a.example/foto_125x125.gif", Metodos.tratarCadenasImagenes("http://a.example/foto_300x200.gif"));
		assertEquals("http://a.example/foto.png", Metodos.tratarCadenasImagenes("http://a.example/foto.png"));
		assertEquals("http://a.example/foto-150x150.jpg", Metodos.tratarCadenasImagenes("http://a.example/foto.jpg"));
		assertEquals("http://a.example/foto-100x100.jpg", Metodos.tratarCadenasImagenes("http://a.example/foto-100x100.jpg"));
		assertEquals("http://a.example/foto-150x150.jpg", Metodos.tratarCadenasImagenes("http://a.example/foto-105x210.jpg"));
		assertEquals("http://a.example/foto.bmp", Metodos.tratarCadenasImagenes("http://a.example/foto.bmp"));
		// Un '_' o un "-10" cerca de la extension, sin tamaño completo
		assertEquals("http://a.example/cartel_1.gif", Metodos.tratarCadenasImagenes("http://a.example/cartel_1.gif"));
		assertEquals("http://a.example/foto-10-150x150.jpg", Metodos.tratarCadenasImagenes("http://a.example/foto-10.jpg"));
	}

	@Test
	public void esSorteoEsFalsoParaLosSorteos() {
		assertFalse(Metodos.esSorteo("Sorteos"));
		assertFalse(Metodos.esSorteo("sorteos"));
		assertTrue(Metodos.esSorteo("Música"));
	}
}
