/*
 * Drives MainActivity under Robolectric and checks its sound grid. Each test starts from a fresh
 * activity built in arrancar with the main looper idled. Helpers build on one another: boton finds
 * a cell's image button, menu long-presses it and takes the newest dialog, and elegir clicks one
 * of that dialog's rows. Sounds are checked by playback records on the activity's SoundPool, and
 * by comparing raw resource bytes with the files the app writes.
 */
package com.ixtevik.loquendo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContentResolver.DeleteStatement;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Replaced in each test by arrancar, and rebuilt inside the test that reroutes background
	 * loading.
	 */
	MainActivity activity;
	GridView grid;

	@Before
	public void arrancar() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		grid = activity.findViewById(R.id.gridView1);
	}

	static int imagen(ImageButton boton) {
		// Gives the resource id the drawable was inflated from, so it can be compared with the ids
		// BotonLoquendo reports.
		return shadowOf(boton.getDrawable()).getCreatedFromResId();
	}

	/**
	 * The getChildAt index counts laid-out children from the first visible one, so a position
	 * works only while the grid is unscrolled and that cell has been laid out.
	 */
	ImageButton boton(int posicion) {
		return grid.getChildAt(posicion).findViewById(R.id.imageButton1);
	}

	byte[] sonido(int raw) throws Exception {
		try (InputStream in = activity.getResources().openRawResource(raw)) {
			// Reads the whole raw resource so tests can compare it byte for byte with the copies
			// the app writes.
			return in.readAllBytes();
		}
	}

	/** Long-presses a cell and returns its context menu's dialog. */
	AlertDialog menu(int posicion) {
		boton(posicion).performLongClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void elegir(int posicion, int item) {
		// Row indexes follow the menu order asserted in pulsacionLargaAbreElMenuDeLaCelda: 0
		// sends, 1 ringtone, 2 notification, 3 alarm.
		shadowOf(menu(posicion).getListView()).performItemClick(item);
	}

	@Test
	public void arrancaConUnaCeldaPorSonido() {
		String[] nombres = { "33", "ABTV", "Agua" };
		// There are 83 cells. Only the first three names are checked against literals; the rest
		// are checked against the adapter's own items.
		assertEquals(83, grid.getAdapter().getCount());
		for (int i = 0; i < 83; i++) {
			// Passing a null convertView builds a fresh cell for every position, including ones
			// the grid never laid out.
			View celda = grid.getAdapter().getView(i, null, grid);
			BotonLoquendo dato = (BotonLoquendo) grid.getAdapter().getItem(i);
			String nombre = ((TextView) celda.findViewById(R.id.textView1)).getText().toString();
			assertEquals(i < 3 ? nombres[i] : dato.getNombre(), nombre);
			assertEquals(dato.getImagen1(), imagen((ImageButton) celda.findViewById(R.id.imageButton1)));
		}
		assertEquals("Work it Out", ((BotonLoquendo) grid.getAdapter().getItem(82)).getNombre());
	}

	@Test
	public void elAnuncioIntersticialSeMuestraUnaVez() {
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Only show() sets loaded back to false after the posted load, so this together with the
		// one dialog means the ad was shown once.
		assertFalse(activity.interstitial.isLoaded());
	}

	@Test
	public void tocarMuestraLaImagenPulsadaYTocarSuenaSuSonido() {
		BotonLoquendo dato = (BotonLoquendo) grid.getAdapter().getItem(1);
		ImageButton boton = boton(1);
		// A lone ACTION_DOWN must already switch to the pressed image, before any click.
		boton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(dato.getImagen2(), imagen(boton));

		boton.performClick();
		// Cell 1 plays only its own sound; cell 0's sound is unplayed until cell 0 is clicked
		// below.
		assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.abtv));
		assertFalse(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.a33));
		// The click restores the normal image.
		assertEquals(dato.getImagen1(), imagen(boton));

		boton(0).performClick();
		assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.a33));
	}

	@Test
	public void unaCeldaCreadaAntesDeQueTermineLaCargaSuenaAlTerminar() {
		PausedExecutorService cola = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(cola); // loads still queued after the 3 s wait
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		grid = activity.findViewById(R.id.gridView1);
		// The queued loads run only now, after the activity and its cells exist; the idle below
		// then delivers their results on the main looper.
		cola.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		boton(2).performClick();
		assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.agua));
	}

	@Test
	public void cadaBotonLlevaUnaParejaDeImagenes() {
		Set<String> vistas = new HashSet<String>();
		// Each construction with identical arguments may pick a different image pair, so many
		// draws are collected to see the full set.
		for (int i = 0; i < 200; i++) {
			BotonLoquendo boton = new BotonLoquendo(activity, "33", R.raw.a33);
			String normal = activity.getResources().getResourceEntryName(boton.getImagen1());
			// The pressed image's entry name is the normal one with bot01 replaced by bot02.
			assertEquals(normal.replace("bot01", "bot02"), activity.getResources().getResourceEntryName(boton.getImagen2()));
			vistas.add(normal);
		}
		// Exactly five distinct normal images must turn up across the 200 draws.
		assertEquals(5, vistas.size());
	}

	@Test
	public void pulsacionLargaAbreElMenuDeLaCelda() {
		AlertDialog dialogo = menu(2);
		assertEquals("Agua", shadowOf(dialogo).getTitle());
		ListAdapter items = dialogo.getListView().getAdapter();
		String[] titulos = { "Enviar", "Tono de llamada", "Notificación", "Alarma" };
		int[] ids = { R.id.bot_enviar, R.id.bot_llamada, R.id.bot_notificacion, R.id.bot_alarma };
		assertEquals(4, items.getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(titulos[i], ((MenuItem) items.getItem(i)).getTitle().toString());
			assertEquals(ids[i], ((MenuItem) items.getItem(i)).getItemId());
		}
	}

	@Test
	public void enviarCompartePorCadaCeldaSuPropioSonido() throws Exception {
		int[] raws = { R.raw.a33, R.raw.abtv };
		for (int i = 0; i < 2; i++) {
			elegir(i, 0);
			// Taking the next started intent removes it, so each pass sees only its own cell's
			// chooser.
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals("Enviar", chooser.getStringExtra(Intent.EXTRA_TITLE));
			Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, envio.getAction());
			assertEquals("audio/mp3", envio.getType());
			// The copy is named after the raw resource entry, so R.raw.a33 is expected as a33.mp3
			// in the external cache.
			File copia = new File(activity.getExternalCacheDir(),
					activity.getResources().getResourceEntryName(raws[i]) + ".mp3");
			assertEquals(Uri.fromFile(copia), envio.getParcelableExtra(Intent.EXTRA_STREAM));
			assertArrayEquals(sonido(raws[i]), Files.readAllBytes(copia.toPath()));
		}
	}

	/**
	 * Chooses menu item {@code item} (1 ringtone, 2 notification, 3 alarm) for cell 3, and checks
	 * that its sound went to {@code carpeta} and became the default of that type alone.
	 */
	void instalar(int item, String carpeta) throws Exception {
		File publica = new File(Environment.getExternalStorageDirectory(), carpeta);
		// The folder must not exist yet, so the file read below proves that this menu choice
		// created it.
		assertFalse(publica.exists());
		elegir(3, item);

		// Cell 3's sound is R.raw.ajonesa.
		File tono = new File(publica, "ajonesa.mp3");
		assertArrayEquals(sonido(R.raw.ajonesa), Files.readAllBytes(tono.toPath()));
		ShadowContentResolver resolver = shadowOf(activity.getApplicationContext().getContentResolver());
		InsertStatement insercion = resolver.getInsertStatements().get(0);
		DeleteStatement borrado = resolver.getDeleteStatements().get(0);
		// The delete and the insert must target the same media table, so a stale row for the path
		// is removed before the new one is added.
		assertEquals(insercion.getUri(), borrado.getUri());
		// The path is wrapped in double quotes, giving a clause of the form _data="…/ajonesa.mp3".
		assertEquals(MediaStore.MediaColumns.DATA + "=\"" + tono.getAbsolutePath() + "\"", borrado.getWhere());
		ContentValues fila = insercion.getContentValues();
		assertEquals(tono.getAbsolutePath(), fila.getAsString(MediaStore.MediaColumns.DATA));
		assertEquals("audio/mp3", fila.getAsString(MediaStore.MediaColumns.MIME_TYPE));
		String[] marcas = { MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
				MediaStore.Audio.AudioColumns.IS_ALARM };
		int[] tipos = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
		for (int i = 0; i < 3; i++) {
			// Only the flag for the chosen type is true; for item 2, only IS_NOTIFICATION is set.
			boolean suyo = i == item - 1;
			assertEquals(suyo, fila.getAsBoolean(marcas[i]));
			// The chosen type's default must be the inserted row, with id 1 as the first insert;
			// the other two types must stay unset.
			assertEquals(suyo ? ContentUris.withAppendedId(insercion.getUri(), 1) : null,
					RingtoneManager.getActualDefaultRingtoneUri(activity, tipos[i]));
		}
	}

	@Test
	public void tonoDeLlamada() throws Exception {
		// Menu row 1 must install into the public Ringtones folder.
		instalar(1, Environment.DIRECTORY_RINGTONES);
	}

	@Test
	public void notificacion() throws Exception {
		instalar(2, Environment.DIRECTORY_NOTIFICATIONS);
	}

	@Test
	public void alarma() throws Exception {
		instalar(3, Environment.DIRECTORY_ALARMS);
	}
}
